/*
 * Background thread that, once a second, copies the media player's position and duration into the
 * fragment and posts message 20 to the fragment's handler.
 */
package com.ixlevo.prenatal.fragment;

final class ProgressUpdater extends Thread {
	
	ProgressUpdater(PlayBarFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	final PlayBarFragment fragment;

	public final void run() {
		// Polls until interrupted: the fragment interrupts it when it pauses.
		while (!isInterrupted()) {
			// Nothing is copied or posted while the player is absent or not playing.
			if ((this.fragment.app.mediaPlayer != null)
					&& (this.fragment.app.mediaPlayer.isPlaying())) {
				this.fragment.position = this.fragment.app.mediaPlayer
						.getCurrentPosition();
				this.fragment.duration = this.fragment.app.mediaPlayer
						.getDuration();
				this.fragment.handler
						.sendEmptyMessage(20);
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// An interrupt during sleep clears the interrupt flag, so the loop test would not
				// see it. Returning here ends the thread instead.
				return;
			}
		}
	}
}
