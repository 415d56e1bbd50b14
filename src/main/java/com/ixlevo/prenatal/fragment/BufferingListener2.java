package com.ixlevo.prenatal.fragment;

import android.media.MediaPlayer;

/**
 * Mirrors the player's buffering percentage onto the seek bar's secondary progress.
 */
final class BufferingListener2 implements MediaPlayer.OnBufferingUpdateListener {
	
	BufferingListener2(PlayBarReceiver paramPlayBarReceiver) {
		this.receiver = paramPlayBarReceiver;
	}
	
	final PlayBarReceiver receiver;

	public final void onBufferingUpdate(MediaPlayer paramMediaPlayer,
			int paramInt) {
		// paramInt is a 0-100 percentage, so the seek bar max is assumed to match that scale.
		this.receiver.fragment.seekBar.setSecondaryProgress(paramInt);
	}
}
