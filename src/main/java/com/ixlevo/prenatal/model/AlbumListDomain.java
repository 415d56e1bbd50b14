/*
 * Holds an album page: an optional album header plus its song list, both read from one JSON object
 * by parseJson.
 */
package com.ixlevo.prenatal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlbumListDomain {
	
	private String updated;	//专辑刷新时间
	
	private AlbumDomain album;	//专辑实体
	private List musicDomains;	//歌曲列表
	
    public final AlbumDomain getAlbum() {
		return album;
	}

	public AlbumListDomain() {
	}

	public final void parseJson(JSONObject obj) {
		if (obj != null) {
			updated= obj.optString("updated");
			JSONObject albumJson = obj.optJSONObject("album");
			// A missing or empty album object is skipped, so getAlbum can return null.
			if (albumJson != null && albumJson.length()>0) {
				album = new AlbumDomain();
				album.parseJson(albumJson);
			}
			JSONArray array = obj.optJSONArray("items");
			// musicDomains stays null when items is missing or empty. Entries that are null or
			// empty objects are dropped, so list positions need not match array indexes.
			if (array != null && array.length()>0 ){
				musicDomains = new ArrayList();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject json = array.optJSONObject(i);
					if (json != null && json.length()>0) {
						MusicDomain domain = new MusicDomain();
						domain.parseJson(json);
						musicDomains.add(domain);
					}
				}
			}
		}
    }

	public final List getMusicDomains() {
		return musicDomains;
	}
	
	@Override
	public final String toString() {
		return "AlumListDomain [updated=" + updated + ", mAlumDomain="
				+ album + ", mMusicDomains=" + musicDomains
				+ "]";
	}
	
	
}
