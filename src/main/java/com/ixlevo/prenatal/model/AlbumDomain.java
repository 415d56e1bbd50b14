/*
 * Holds one album read from one JSON object by parseJson. It serves as the album part of
 * AlbumListDomain and as each entry of HotAlbumMenuDomain. Only some fields have getters; the
 * others are kept for toString.
 */
package com.ixlevo.prenatal.model;

import org.json.JSONObject;

/**
 * @类描述：专辑基本信息
 */
public final class AlbumDomain {

	private String albumId;	//专辑id
    public final String getAlbumId() {
		return albumId;
	}

	private String albumName;	//专辑名称
	private String albumDescription;	//专辑描述	
	@SuppressWarnings("unused")
	private String singerId;	//歌手id
	private String songNumber;	//歌曲总数
	
	@SuppressWarnings("unused")
	private String albumUrl;	//跳转地址
	private String albumCover;	//封面地址
	@SuppressWarnings("unused")
	private String singerUrl;	//歌手链接
	private String singerCover;	//歌手图像
	private String singerName;	//歌手名称
	
	public AlbumDomain() {
	}
	
	/**
	 * A null object leaves every field as it was. Otherwise each field is overwritten, and because
	 * optString returns an empty string for a missing key, no field ends up null.
	 */
	public final void parseJson(JSONObject json) {
		if (json != null) {
			albumId = json.optString("album_id");
			albumName = json.optString("album_name");
			albumDescription = json.optString("album_description");
			singerId = json.optString("singer_id");
			songNumber = json.optString("song_number");
			albumUrl = json.optString("album_url");
			albumCover = json.optString("album_cover");
			singerUrl = json.optString("singer_url");
			singerCover = json.optString("singer_cover");
			singerName = json.optString("singer_name");
		}
	}
	public final String getAlbumName() {
		return albumName;
	}
	public final String getAlbumDescription() {
		return albumDescription;
	}

	public final String getAlbumCover() {
		return albumCover;
	}
	
	public final String getSingerName() {
		return singerName;
	}
	
	@Override
	public final String toString() {
		// The output labels use the JSON key names rather than the field names.
		return "HotAlumDomain [album_id=" + albumId + ", album_name="
				+ albumName + ", album_description=" + albumDescription
				+ ", singer_id=" + singerId + ", song_number=" + songNumber
				+ ", album_url=" + albumUrl + ", album_cover=" + albumCover
				+ ", singer_url=" + singerUrl + ", singer_cover=" + singerCover
				+ ", singer_name=" + singerName + "]";
	}

	
}
