/*
 * Stores downloaded songs in the download table, turning MusicDomain objects into rows and rows
 * back into MusicDomain objects. Each public method opens its own database through DatabaseHelper
 * and closes it before returning, so no connection is held between calls. Both read methods share
 * addFromCursor, which maps one row per call into a list the caller supplies.
 */
package com.ixlevo.prenatal.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlevo.prenatal.model.MusicDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载歌曲的数据库操作类
 *
 */
public final class DownloadDao {
	
	private DatabaseHelper dbHelper;
	
	public DownloadDao(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * 处理数据库信息转化为对象信息
	 * @param cursor
	 * @param musicList
	 */
	private static void addFromCursor(Cursor cursor, List musicList){
		// Columns are looked up by name, so their order in the table does not matter. _id is not
		// copied into the object.
		MusicDomain musicDomain = new MusicDomain();
		musicDomain.setSongId(cursor.getString(cursor.getColumnIndex("song_id")));
		musicDomain.setSongName(cursor.getString(cursor.getColumnIndex("song_name")));
		musicDomain.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
		musicDomain.setSingerId(cursor.getString(cursor.getColumnIndex("singer_id")));
		musicDomain.setSongPublic(cursor.getString(cursor.getColumnIndex("song_public")));
		musicDomain.setSongCreated(cursor.getString(cursor.getColumnIndex("song_created")));
		musicDomain.setSongPath(cursor.getString(cursor.getColumnIndex("song_path")));
		musicDomain.setPlayerUrl(cursor.getString(cursor.getColumnIndex("player_url")));
		musicDomain.setAlbumUrl(cursor.getString(cursor.getColumnIndex("album_url")));
		musicDomain.setAlbumCover(cursor.getString(cursor.getColumnIndex("album_cover")));
		musicDomain.setSingerUrl(cursor.getString(cursor.getColumnIndex("singer_url")));
		musicDomain.setSingerCover(cursor.getString(cursor.getColumnIndex("singer_cover")));
		musicDomain.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
		musicDomain.setSingerName(cursor.getString(cursor.getColumnIndex("singer_name")));
		
		musicList.add(musicDomain);
	}
	
	/**查询全部已下载的数据
	 * @return
	 */
	public final List getAll() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// Newest rows come first, since the autoincrement _id grows with each insert.
		Cursor cursor = db.rawQuery("select * from download order by _id desc", null);
		List musicList = new ArrayList();
		// An empty table gives a cursor with no rows, so an empty list is returned, never null.
		while (cursor.moveToNext()) {
			addFromCursor(cursor, musicList);
		}
		cursor.close();
		db.close();
		return musicList;
	}
	
	/**
	 * 插入操作
	 * @param song
	 */
	public final void insert(MusicDomain song) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Values bind to the ? markers in order, so the array must follow the column list exactly.
		// Each call adds a new row, even when the song_id is already stored.
		db.execSQL("insert into download (song_id,song_name,album_id,singer_id,song_public,song_created,song_path,player_url,album_url,album_cover,singer_url,singer_cover,album_name,singer_name) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{song.getSongId(), song.getSongName(), song.getAlbumId(), song.getSingerId(), song.getSongPublic(), song.getSongCreated(), song.getSongPath(), song.getPlayerUrl(), song.getAlbumUrl(), song.getAlbumCover(), song.getSingerUrl(), song.getSingerCover(), song.getAlbumName(), song.getSingerName()});
		db.close();
	}

	/**
	 * 根据歌曲id,删除对应的下载信息
	 */
	public final void deleteBySongId(String song_id) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		/* Object[]{} 中为sql中?标识的参数*/
		db.execSQL("delete from download where song_id = ?", new Object[]{song_id});
		db.close();
	}
	
	/**
	 * 按照歌曲的id查找数据库
	 * @param song_id
	 * @return
	 */
	public final List findBySongId(String song_id) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// _id is part of every selected row, so distinct does not merge repeated inserts of one
		// song. An empty list means no row has that song_id.
		Cursor cursor = db.rawQuery("select distinct* from download where  song_id = ?", new String[]{song_id});
		List musicList = new ArrayList();
		while (cursor.moveToNext()) {
			addFromCursor(cursor, musicList);
		}
		cursor.close();
		db.close();
		return musicList;
	}
}
