/*
 * Holds a title and URL pair read from one JSON object. A null object leaves both fields
 * unchanged, and a missing key gives an empty string.
 */
package com.ixlevo.prenatal.model;

import org.json.JSONObject;

public final class SongHome {

	private String title;	//标题
	private String url;	//URl
	
	public SongHome() {
		super();
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void parseJson(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			url = json.optString("url");
		}
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final String toString() {
		return "SongHome [title=" + title + ", url=" + url + "]";
	}

	
	
}
