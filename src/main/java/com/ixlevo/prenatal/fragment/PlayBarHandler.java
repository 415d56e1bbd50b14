/*
 * Applies the fragment's position and duration fields to the play bar on the main thread when
 * message 20 arrives.
 */
package com.ixlevo.prenatal.fragment;

import android.os.Handler;
import android.os.Message;

import com.ixlevo.prenatal.util.FileUtils;

/**
 * Refreshes the play bar's time texts and progress.
 */
final class PlayBarHandler extends Handler {
	
	final PlayBarFragment fragment;
	
	PlayBarHandler(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 20:
			this.fragment.durationText.setText(FileUtils.formatTime(this.fragment.duration));

			try {
				// Progress is a percent: position 30000 of duration 120000 gives 3000000 / 120000
				// = 25. A zero duration throws ArithmeticException, which is caught below and
				// leaves the seek bar unchanged.
				this.fragment.progress = (this.fragment.position * 100 / this.fragment.duration);
				this.fragment.seekBar.setProgress(this.fragment.progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			this.fragment.positionText.setText(FileUtils.formatTime(this.fragment.position));
			
			break;
		}
	}
}
