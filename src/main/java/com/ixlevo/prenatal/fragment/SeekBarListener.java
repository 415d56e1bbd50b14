/*
 * Turns seek bar drags into a seek broadcast: moves made by the user are stored as the fragment's
 * progress percent and sent when the finger lifts.
 */
package com.ixlevo.prenatal.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final PlayBarFragment fragment;
	
	SeekBarListener(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser) { 
			this.fragment.progress = progress;
        } 
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// A seek is sent only while playing; a drag while paused changes only the bar.
		// controlIntent is replaced, so later button clicks reuse this intent with its seekcurr
		// extra.
		if(this.fragment.app.mediaPlayer != null && this.fragment.app.mediaPlayer.isPlaying()) {
			this.fragment.controlIntent = new Intent("com.ixlevo.prenatal.seek");
			this.fragment.controlIntent.putExtra("seekcurr", this.fragment.progress);
			this.fragment.playButton.setVisibility(View.VISIBLE);
    		this.fragment.pauseButton.setVisibility(View.GONE);
			this.fragment.activity.sendBroadcast(this.fragment.controlIntent);
		}
	}
}
