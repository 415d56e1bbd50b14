package com.ixlevo.prenatal.service;

/**
 * Prepares and starts the player once its data source is set.
 */
final class ResourceLoader implements Runnable {
	final PlaybackHandler handler;

	ResourceLoader(PlaybackHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		MusicService service = handler.service;
		try {
			service.app.mediaPlayer.prepare();
			service.app.mediaPlayer.start();
			service.state = 0;
			service.showNotification();
		} catch (Exception e) {
			e.printStackTrace();
			// PlaybackHandler skips to the next song
			service.handler.sendEmptyMessage(1);
		}
	}
}
