/*
 * Reads the featured-album response: parseJson keeps the error string and turns each non-empty
 * object in the response array into an AlbumDomain.
 */
package com.ixlevo.prenatal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @类描述：专辑 - 精选专辑
 */
public final class HotAlbumMenuDomain {

    private String error;//返回值
    
    private List hotAlbums;
   

    public final List getHotAlbums() {
		return hotAlbums;
	}

	public HotAlbumMenuDomain() {
    }

    public final void parseJson(JSONObject json) {
        if (json != null) {

            // Stored only for toString; nothing in this class checks it.
            this.error = json.optString("error");
            
            JSONArray array = json.optJSONArray("response");
            
            // With no array, or an empty one, hotAlbums is left null rather than empty, so callers
            // of getHotAlbums must check for null.
            if (array != null && array.length() > 0) {
            	this.hotAlbums = new ArrayList();
            	for (int i = 0; i< array.length(); i ++) {
            		JSONObject jsonObject = array.optJSONObject(i);
            		if (jsonObject != null && jsonObject.length() > 0) {
            			AlbumDomain album = new AlbumDomain();
            			album.parseJson(jsonObject);
            			hotAlbums.add(album);
            		}
            	}
            }
        }
    }

	@Override
	public final String toString() {
		return "HotAlumMenuDomain [error=" + error + ", hotalumdomains="
				+ hotAlbums + "]";
	}
	
	
}
