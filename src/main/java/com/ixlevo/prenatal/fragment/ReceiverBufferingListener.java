package com.ixlevo.prenatal.fragment;

import android.media.MediaPlayer;

/**
 * Mirrors the player's buffering percentage onto the seek bar's secondary progress.
 */
final class ReceiverBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	
	ReceiverBufferingListener(PlayBarReceiver receiver) {
		this.receiver = receiver;
	}
	
	final PlayBarReceiver receiver;

	public final void onBufferingUpdate(MediaPlayer player,
			int percent) {
		// percent is a 0-100 percentage, so the seek bar max is assumed to match that scale.
		this.receiver.fragment.seekBar.setSecondaryProgress(percent);
	}
}
