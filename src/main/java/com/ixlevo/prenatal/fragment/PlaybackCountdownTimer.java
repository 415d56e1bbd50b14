/*
 * Countdown timer that fires once a second and shows the remaining time in the play bar. When it
 * finishes, it either pauses playback or exits the app. It then resets the timer display,
 * re-enables the controls and sets the shared AppConfig.timerMinutes back to zero.
 */
package com.ixlevo.prenatal.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.config.AppConfig;

final class PlaybackCountdownTimer extends CountDownTimer {
	
	public PlaybackCountdownTimer(PlayBarFragment fragment,
			long millisInFuture) {
		super(millisInFuture, 1000L);
		this.fragment = fragment;
	}
	
	final PlayBarFragment fragment;

	public final void onFinish() {
		// The pause or exit step runs only when the helper holds a non-null key and value and the
		// key contains "prenatal_time". Otherwise only the UI reset below runs.
		if ((this.fragment.timerHelper.key != null)
				&& (this.fragment.timerHelper.value != null) && (this.fragment.timerHelper.key.contains("prenatal_time"))) {
			this.fragment.timerHelper.clearStartTime();
			// If the local store reports stopped, a PAUSE broadcast is sent. Otherwise the whole
			// app exits.
			if (this.fragment.app.localStore.isStopped())
				this.fragment.activity.sendBroadcast(new Intent("com.ixlevo.prenatal.PAUSE"));
			else
				this.fragment.app.exitApp();
		}
		this.fragment.playButton.setVisibility(View.VISIBLE);
		this.fragment.pauseButton.setVisibility(View.GONE);
		this.fragment.setControlsEnabled(true);
		AppConfig.timerMinutes = 0;
		this.fragment.timerText.setText("00:00");
		this.fragment.timerLabel.setVisibility(View.GONE);
		this.fragment.timerButton.setImageResource(R.drawable.title_clock);
	}

	public final void onTick(long millisUntilFinished) {
		// Example: 125000 ms left gives 125 s, which is minutes 2 and seconds 5, shown as "02:05".
		long minutes = millisUntilFinished / 1000L / 60L;
		long seconds = millisUntilFinished / 1000L % 60L;
		String text = String.format("%02d:%02d", minutes, seconds);
		this.fragment.timerText.setText(text);
		this.fragment.timerLabel.setVisibility(View.VISIBLE);
		this.fragment.timerLabel.setText(text);
		this.fragment.timerButton.setImageResource(R.drawable.play_time_after_background);
	}
}
