/*
 * Holds one song, either from a JSON object through parseJson or from a download table row through
 * the setters. DownloadDao writes it back to that table through the getters. It implements
 * Serializable, so a song can be placed in a Bundle or an Intent extra. Every field is a String,
 * dates and URLs included, so nothing here parses or checks formats.
 */
package com.ixlevo.prenatal.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * @类描述：专辑中一首音乐的实体
 */
public final class MusicDomain implements Serializable {

    /**
     * The key DownloadDao uses to find and delete downloaded rows.
     */
    private String songId;	//歌曲ID
    private String songName;	//歌曲名称
    private String albumId;	//专辑ID
    private String singerId;	//歌手ID
    private String songPublic;	//更新时间
    private String songCreated;	//创建时间
    
    @SuppressWarnings("unused")
	private String songPath;	//跳转地址
    private String playerUrl;	//播放地址
    private String albumUrl;	//专辑链接
    private String albumCover;	//专辑封面
    @SuppressWarnings("unused")
	private String singerUrl;	//歌手链接
    private String singerCover;	//歌手封面
    private String albumName;	//专辑名称
    private String singerName;	//歌手名称

    /**
     * Leaves every field null; values come later from parseJson or the setters.
     */
    public MusicDomain() {
    }

    public final String getSongId() {
		return songId;
	}

	/**
	 * The setters only store the value. DownloadDao calls one per column when it rebuilds a song
	 * from the database.
	 */
	public final void setSongId(String songId) {
		this.songId = songId;
	}

	public final String getSongName() {
		return songName;
	}

	public final void setSongName(String songName) {
		this.songName = songName;
	}

	public final String getAlbumId() {
		return albumId;
	}

	public final void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public final String getSingerId() {
		return singerId;
	}

	public final void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public final String getSongPublic() {
		return songPublic;
	}

	public final void setSongPublic(String songPublic) {
		this.songPublic = songPublic;
	}

	public final String getSongCreated() {
		return songCreated;
	}

	public final void setSongCreated(String songCreated) {
		this.songCreated = songCreated;
	}

	public final String getSongPath() {
		return songPath;
	}

	public final void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public final String getPlayerUrl() {
		return playerUrl;
	}

	public final void setPlayerUrl(String playerUrl) {
		this.playerUrl = playerUrl;
	}

	public final String getAlbumUrl() {
		return albumUrl;
	}

	public final void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public final String getAlbumCover() {
		return albumCover;
	}

	public final void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public final String getSingerUrl() {
		return singerUrl;
	}

	public final void setSingerUrl(String singerUrl) {
		this.singerUrl = singerUrl;
	}

	public final String getSingerCover() {
		return singerCover;
	}

	public final void setSingerCover(String singerCover) {
		this.singerCover = singerCover;
	}

	public final String getAlbumName() {
		return albumName;
	}

	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public final String getSingerName() {
		return singerName;
	}

	public final void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	/**
	 * A null object changes nothing. Each JSON key is the same name as the matching download table
	 * column, so a parsed song can be inserted without renaming. Missing keys give empty strings,
	 * so no field is null after parsing. An object built through the setters can still hold null
	 * where a column was NULL.
	 */
	public final void parseJson(JSONObject json) {
        if (json != null) {
        	this.songId = json.optString("song_id");
        	this.songName = json.optString("song_name");
        	this.albumId = json.optString("album_id");
        	this.singerId = json.optString("singer_id");
        	this.songPublic = json.optString("song_public");
        	this.songCreated = json.optString("song_created");
        	this.songPath = json.optString("song_path");
        	this.playerUrl = json.optString("player_url");
        	this.albumUrl = json.optString("album_url");
        	this.albumCover = json.optString("album_cover");
        	this.singerUrl = json.optString("singer_url");
        	this.singerCover = json.optString("singer_cover");
        	this.albumName = json.optString("album_name");
        	this.singerName = json.optString("singer_name");       	
        }
    }

	@Override
	public final String toString() {
		// Lists all fourteen fields under their JSON names.
		return "MusicDomain [song_id=" + songId + ", song_name="
				+ songName + ", album_id=" + albumId + ", singer_id="
				+ singerId + ", song_public=" + songPublic
				+ ", song_created=" + songCreated + ", song_path=" + songPath
				+ ", player_url=" + playerUrl + ", album_url=" + albumUrl
				+ ", album_cover=" + albumCover + ", singer_url=" + singerUrl
				+ ", singer_cover=" + singerCover + ", album_name=" + albumName
				+ ", singer_name=" + singerName
				+ "]";
	}
	

}
