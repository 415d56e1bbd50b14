/*
 * Broadcast receiver that keeps the play bar fragment's controls in step with playback and
 * download broadcasts, choosing a branch by the intent's action string. Each branch writes
 * directly into the fragment's fields and views, so those must be set before a matching broadcast
 * arrives.
 */
package com.ixlevo.prenatal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixlevo.prenatal.util.FileUtils;

final class PlayBarReceiver extends BroadcastReceiver {
	
	PlayBarReceiver(PlayBarFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	final PlayBarFragment fragment;

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.ixlevo.prenatal.action_update")) {
			// On a general update, a fresh buffering listener is attached to the app's media
			// player before the play/pause and download icons are refreshed.
			fragment.app.mediaPlayer
					.setOnBufferingUpdateListener(new ReceiverBufferingListener(this));
			fragment.updatePlayPauseButtons();
			fragment.updateDownloadIcon();
		} else if (intent.getAction().equals("com.ixlevo.prenatal.action_update_current")) {
			// When the current track changes, progress, secondary progress and position text are
			// reset to zero, and the play button is shown but left disabled and not clickable.
			fragment.seekBar.setSecondaryProgress(0);
			fragment.seekBar.setProgress(0);
			fragment.positionText.setText(FileUtils.formatTime(0));
			fragment.playButton.setVisibility(View.VISIBLE);
			fragment.pauseButton.setVisibility(View.GONE);
			fragment.playButton.setClickable(false);
			fragment.playButton.setEnabled(false);
			fragment.updateDownloadIcon();
		} else if (intent.getAction().equals("com.ixlevo.prenatal.download_update")) {
			fragment.updateDownloadIcon();
		}
	}
}
