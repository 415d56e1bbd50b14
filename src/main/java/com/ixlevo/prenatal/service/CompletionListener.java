/*
 * Runs when the shared player finishes a track: after the last track with cycle play off, it
 * pauses, sets state to 2 and resets the current song to "default"; otherwise it advances the
 * MusicService index, wrapping from the last track to 0, and plays that track.
 */
package com.ixlevo.prenatal.service;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicService service;

	CompletionListener(MusicService service) {
		this.service = service;
	}

	/*
	 * 音频资源播放完成后，会执行
	 */
	@Override
	public final void onCompletion(MediaPlayer player) {
		if (service.index == service.playlist.size() - 1 && !service.app.localStore.isCyclePlayEnabled()) {
			service.app.mediaPlayer.pause();
			service.state = 2;
			service.setCurrentSong("default");
		} else if ((service.playlist != null) && (service.playlist.size() > 0)) {
			if (service.index == service.playlist.size() - 1) {
				service.index = 0;
			} else {
				service.index++;
			}
			service.playCurrent();
			return;
		}

	}
}
