/*
 * Reads a response wrapper: parseJson keeps the error string and turns each non-empty object of
 * the response array into a SongHome.
 */
package com.ixlevo.prenatal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SongHomeHeader {
	
	private String error;	//返回值
	
	private List songHomes;

    public SongHomeHeader() {
    }
    
    public final List getSongHomes() {
		return songHomes;
	}

	public final void parseJson(JSONObject json) {
		if (json != null){
			this.error = json.optString("error");
			
            JSONArray array = json.optJSONArray("response");
            
            // songHomes is created only for a non-empty array, so getSongHomes returns null when
            // the array is missing or empty. Entries that are null or empty objects are skipped.
            if (array != null && array.length() > 0) {
            	this.songHomes = new ArrayList();
            	for (int i = 0; i< array.length(); i ++) {
            		JSONObject jsonObject = array.optJSONObject(i);
            		if (jsonObject != null && jsonObject.length() > 0) {
            			SongHome s = new SongHome();
            			s.parseJson(jsonObject);
            			songHomes.add(s);
            		}
            	}
            }
            
		}
	}


	
	@Override
	public final String toString() {
		return "Header [error=" + error + ", songhomes=" + songHomes + "]";
	}
	
	
}
