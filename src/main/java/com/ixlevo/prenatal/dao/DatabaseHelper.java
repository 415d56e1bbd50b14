/*
 * Opens the prenatal.db file at schema version 2 and creates the single download table that
 * DownloadDao reads and writes.
 */
package com.ixlevo.prenatal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 *
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "prenatal.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. These column names must match the
		// ones DownloadDao uses in its SQL and cursor lookups.
		db.execSQL("create table download (_id integer primary key autoincrement,song_id varchar(20), song_name varchar(20),album_id varchar(20),singer_id varchar(20),song_public varchar(20),song_created varchar(80),song_path varchar(80),player_url varchar(20),album_url varchar(20),album_cover varchar(20),singer_url varchar(20),singer_cover varchar(20),album_name varchar(20),singer_name varchar(20))");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
