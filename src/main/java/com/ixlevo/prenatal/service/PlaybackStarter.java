package com.ixlevo.prenatal.service;

import com.ixlevo.prenatal.util.FileUtils;

import java.io.File;

/**
 * Sets the player's data source to the current song: the downloaded file if there is one, else the
 * server's MP3.
 */
final class PlaybackStarter implements Runnable {
	final MusicService service;

	PlaybackStarter(MusicService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			File file = new File("/sdcard/Prenatal_music/music/"
					+ FileUtils.toFileName(service.currentItem.getSongName()) + ".mp3");
			if (file.exists()) {
				service.app.mediaPlayer.setDataSource(file.getPath());
			} else {
				// the same URL that DownloadThread downloads from
				service.app.mediaPlayer.setDataSource("http://media.example/96kmp3"
						+ FileUtils.formatSongPath(service.currentItem.getSongPath()) + "mp3");
			}
			service.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(1);
		}
	}
}
