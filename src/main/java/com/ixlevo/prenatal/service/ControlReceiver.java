package com.ixlevo.prenatal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries out the control broadcasts that the screens and the notification send to MusicService.
 */
final class ControlReceiver extends BroadcastReceiver {
	final MusicService service;

	ControlReceiver(MusicService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.ixlevo.prenatal.PLAY")) {
			if (service.state == 1) {
				// nothing loaded yet: load and play the current song
				service.playCurrent();
			} else {
				service.app.mediaPlayer.start();
				service.state = 0;
				service.showNotification();
			}
		} else if (action.equals("com.ixlevo.prenatal.PAUSE")) {
			if (service.app.mediaPlayer.isPlaying()) {
				service.app.mediaPlayer.pause();
				service.state = 2;
			}
		} else if (action.equals("com.ixlevo.prenatal.PREVIOUS")) {
			service.playPrevious();
		} else if (action.equals("com.ixlevo.prenatal.NEXT")) {
			service.playNext();
		} else if (action.equals("com.ixlevo.prenatal.seek")) {
			// "seekcurr" is a percent of the duration
			int percent = intent.getIntExtra("seekcurr", 0);
			service.app.mediaPlayer.seekTo(percent * service.app.mediaPlayer.getDuration() / 100);
			service.app.mediaPlayer.start();
			service.state = 0;
			// action_update makes the play bar show the real state again
			service.showNotification();
		} else if (action.equals("com.ixlevo.prenatal.stop")) {
			service.app.mediaPlayer.stop();
		} else if (action.equals("com.ixlevo.prenatal.jump_other")) {
			service.playlist = service.app.getMusicList();
			service.playAt(intent.getIntExtra("position", 0));
		} else if (action.equals("com.ixlevo.prenatal.EXIT")) {
			service.app.exitApp();
		}
	}
}
