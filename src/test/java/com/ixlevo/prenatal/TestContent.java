package com.ixlevo.prenatal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A content folder that a test writes for the content server: files by host and path, JSON in GBK
 * as the app reads it. Songs are numbered: song N is "Song N" by "Singer N", its page is
 * http://www.songs.example/song/N.html and its MP3 http://media.example/96kmp3/song/N.mp3.
 */
final class TestContent {
	final File root;

	TestContent(File root) {
		this.root = root;
	}

	TestContent put(String url, byte[] body) throws IOException {
		File file = new File(root, url.replaceFirst("^http://", ""));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(body);
		}
		return this;
	}

	TestContent json(String url, String body) throws IOException {
		// Written in GBK because the app decodes it so. Other bytes would garble any text outside
		// ASCII.
		return put(url, body.getBytes(Charset.forName("GBK")));
	}

	static String song(int n) {
		return "{\"song_id\":\"" + n + "\",\"song_name\":\"Song " + n + "\",\"singer_name\":\"Singer "
				+ n + "\",\"album_name\":\"Album\",\"song_path\":\"http://www.songs.example/song/" + n
				+ ".html\",\"player_url\":\"http://www.songs.example/play/" + n + "\"}";
	}

	static String album(int n) {
		return "{\"album_id\":\"" + n + "\",\"album_name\":\"Album " + n + "\",\"singer_name\":\"Singer "
				+ n + "\",\"album_cover\":\"http://img.example/cover/s100_" + n + ".jpg\"}";
	}

	/** A category's song list of the given songs, each with its MP3. */
	TestContent songs(String url, int... songs) throws IOException {
		StringBuilder body = new StringBuilder("{\"error\":\"0\",\"response\":[");
		for (int i = 0; i < songs.length; i++) {
			// A comma goes before every entry but the first.
			body.append(i > 0 ? "," : "").append(song(songs[i]));
			mp3(songs[i]);
		}
		return json(url, body.append("]}").toString());
	}

	TestContent mp3(int n) throws IOException {
		// The three bytes ID3 plus the song number make each file's bytes distinct. The number is
		// cast to a byte, so it wraps past 127.
		return put("http://media.example/96kmp3/song/" + n + ".mp3", new byte[] { 'I', 'D', '3', (byte) n });
	}

	/** The home JSON: category N (0 to 7) at http://api.example/cat/N.json. */
	TestContent home() throws IOException {
		StringBuilder body = new StringBuilder("{\"error\":\"0\",\"response\":[");
		// Eight categories, to match the home grid.
		for (int i = 0; i < 8; i++) {
			body.append(i > 0 ? "," : "").append("{\"title\":\"Category ").append(i)
					.append("\",\"url\":\"http://api.example/cat/").append(i).append(".json\"}");
		}
		return json("http://api.example/prenatal/api.json", body.append("]}").toString());
	}

	/** The recommended albums 1 to count at the given address. */
	TestContent albums(String url, int count) throws IOException {
		StringBuilder body = new StringBuilder("{\"error\":\"0\",\"response\":[");
		for (int i = 1; i <= count; i++) {
			body.append(i > 1 ? "," : "").append(album(i));
		}
		return json(url, body.append("]}").toString());
	}
}
