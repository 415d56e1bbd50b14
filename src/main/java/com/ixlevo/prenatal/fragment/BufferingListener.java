/*
 * Mirrors the media player's buffering percentage onto the play bar's seek bar as secondary
 * progress, beside the playback percent.
 */
package com.ixlevo.prenatal.fragment;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	
	final PlayBarFragment fragment;
	
	BufferingListener(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onBufferingUpdate(MediaPlayer player, int percent) {
		this.fragment.seekBar.setSecondaryProgress(percent);
	}
}
