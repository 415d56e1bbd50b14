package com.ixlevo.prenatal.util;

import java.io.File;

public final class FileUtils {

	/*
	 * Creates the folder and any missing parents.
	 */
	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/*
	 * The song name with the characters a file name cannot hold replaced by '_'.
	 */
	public static String toFileName(String songName) {
		return songName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/*
	 * The path of song_path without its host and without what follows its last dot (the dot
	 * stays), so that appending "mp3" names the MP3.
	 */
	public static String formatSongPath(String songPath) {
		int start = songPath.indexOf('/', songPath.indexOf("://") + 3);
		return songPath.substring(start, songPath.lastIndexOf('.') + 1);
	}

	/*
	 * Milliseconds as "mm:ss".
	 */
	public static String formatTime(int ms) {
		int minutes = ms / 60000;
		int seconds = ms / 1000 % 60;
		return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/*
	 * The last path segment of the URL.
	 */
	public static String fileNameOf(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
