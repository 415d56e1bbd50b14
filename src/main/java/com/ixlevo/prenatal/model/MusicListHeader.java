/*
 * Reads a song-list response: parseJson keeps the error string and builds a MusicDomain for each
 * non-empty object in the response array.
 */
package com.ixlevo.prenatal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲列表实体类
 *
 */
public final class MusicListHeader {

    private String error;//返回值

    private List musicDomains;

    public final List getMusicDomains() {
		return musicDomains;
	}

	public MusicListHeader() {
    }

    public final void parseJson(JSONObject json) {
        if (json != null) {

            this.error = json.optString("error");

            JSONArray array = json.optJSONArray("response");
            // musicDomains stays null when response is missing or empty. A second parseJson call
            // with such input keeps the list from the earlier call, because the field is only
            // replaced inside this branch.
            if (array != null && array.length() > 0) {
                JSONObject jsonObject = null;
                this.musicDomains = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    if (jsonObject != null && jsonObject.length() > 0) {
                        MusicDomain sub = new MusicDomain();
                        sub.parseJson(jsonObject);
                        this.musicDomains.add(sub);
                    }
                }
            }
        }
    }

	@Override
	public final String toString() {
		return "MusicListHeader [error=" + error + ", mMusicDomain="
				+ musicDomains + "]";
	}
    
    
}
