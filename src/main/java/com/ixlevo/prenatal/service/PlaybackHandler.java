/*
 * Handles messages for MusicService: 0 starts a ResourceLoader thread, and 1 resets the current
 * song, shows a toast and skips to the next song, wrapping to the first; other codes are ignored.
 */
package com.ixlevo.prenatal.service;

import android.os.Handler;
import android.os.Message;

import com.ixlevo.prenatal.util.Toaster;

final class PlaybackHandler extends Handler {
	final MusicService service;

	PlaybackHandler(MusicService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default: {
			break;
		}

		case 0: {
			new Thread(new ResourceLoader(this)).start();
			break;
		}

		case 1: {
			service.setCurrentSong("default");
			// Toaster hides this toast after 1000 ms.
			Toaster.show(this.service, "找不到资源", 1000);
			if ((service.playlist != null) && (service.playlist.size() > 0)) {
				if (service.index == service.playlist.size() - 1) {
					service.index = 0;
				} else {
					service.index++;
				}
				service.playCurrent();
			}
			break;
		}
		}
	}
}
