/*
 * Turns JSON response strings into the app's model objects. Each parse method builds a JSONObject
 * and lets a fresh model read it through parseJson. It then caches the result in its own field,
 * replacing the previous one, and returns it. Malformed text throws JSONException before any field
 * changes.
 */
package com.ixlevo.prenatal.parser;

import android.content.Context;

import com.ixlevo.prenatal.model.AlbumListDomain;
import com.ixlevo.prenatal.model.HotAlbumMenuDomain;
import com.ixlevo.prenatal.model.MusicListHeader;
import com.ixlevo.prenatal.model.SongHomeHeader;
import com.ixlevo.prenatal.model.UpdateHeader;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

	private Context context;
	private SongHomeHeader homeData;
	private HotAlbumMenuDomain categoryData;
	private MusicListHeader musicListData;
	private AlbumListDomain albumData;
	private UpdateHeader versionData;

	public ResponseParser(Context context) {
		this.context = context;
	}

	public final SongHomeHeader parseHome(String result) throws JSONException {
		// HomeHandler passes the home response text here; the returned SongHomeHeader supplies the
		// home list.
		JSONObject jsonObject = new JSONObject(result);
		SongHomeHeader songHomeHeader = new SongHomeHeader();
		songHomeHeader.parseJson(jsonObject);
		this.homeData = songHomeHeader;
		return homeData;
	}

	/**
	 * Same steps as parseHome, for the category menu response; categoryData is assigned only after
	 * parseJson returns.
	 */
	public final HotAlbumMenuDomain parseCategory(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		HotAlbumMenuDomain hotAlbumMenu = new HotAlbumMenuDomain();
		hotAlbumMenu.parseJson(jsonObject);
		this.categoryData = hotAlbumMenu;
		return categoryData;
	}

	/**
	 * Parses a song list response into a MusicListHeader, which is stored as musicListData.
	 */
	public final MusicListHeader parseMusicList(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		MusicListHeader musicListHeader = new MusicListHeader();
		musicListHeader.parseJson(jsonObject);
		this.musicListData = musicListHeader;
		return musicListData;
	}

	/**
	 * Same steps, for an album list response; the result also stays in albumData until the next
	 * call.
	 */
	public final AlbumListDomain parseAlbum(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		AlbumListDomain albumList = new AlbumListDomain();
		albumList.parseJson(jsonObject);
		this.albumData = albumList;
		return albumData;
	}
	
	/**
	 * Parses the version response into an UpdateHeader, which is stored as versionData.
	 */
	public final UpdateHeader parseVersion(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		UpdateHeader updateHeader = new UpdateHeader();
		updateHeader.parseJson(jsonObject);
		this.versionData = updateHeader;
		return versionData;
	}

}
