/*
 * Bottom play bar that shows playback progress and sends play, pause, previous, next and seek
 * requests as broadcasts. It also runs the sleep timer and downloads or deletes the current song.
 * Package-private fields such as seekBar, popup, progress, position, duration, controlIntent and
 * downloadBinder are shared with the helper listeners, handler, receiver and service connection,
 * which read or update them. onActivityCreated sets activity, rootView and app, registers the
 * receiver, starts and binds DownloadService and opens the DownloadDao before
 * super.onActivityCreated. onResume starts a ProgressUpdater and restores any running timer from
 * preferences; onPause interrupts the updater, and onDestroyView unbinds and unregisters.
 */
package com.ixlevo.prenatal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.callback.StringCallback;
import com.ixlevo.prenatal.common.BaseFragment;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.service.DownloadBinder;
import com.ixlevo.prenatal.service.DownloadService;
import com.ixlevo.prenatal.service.MusicService;
import com.ixlevo.prenatal.util.FileUtils;
import com.ixlevo.prenatal.util.PrenatalTimer;
import com.ixlevo.prenatal.view.ExpandAnimation;

import java.io.File;
import java.util.List;

/**
 * 播放控制条
 */
public class PlayBarFragment extends BaseFragment implements OnClickListener {

	/**
	 * Registered in onActivityCreated for the update, update_current and download_update actions,
	 * and null-checked before unregistering.
	 */
	private PlayBarReceiver receiver;
	
	/**
	 * Replaced whenever a countdown starts; onResume cancels any existing one before deciding
	 * whether to start another.
	 */
	private PlaybackCountdownTimer countDownTimer;

	/**
	 * Null until the first delete dialog is built; the dialog listeners check it before
	 * dismissing.
	 */
	PopupWindow popup;
	/**
	 * PlayBarHandler refreshes the time texts and seek bar for message 20.
	 */
	Handler handler = new PlayBarHandler(this);
	/**
	 * The same instance is passed to bindService and unbindService.
	 */
	private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);
	StringCallback downloadListener = new DownloadCallback(this);

	FragmentActivity activity;
	private View rootView;
	SeekBar seekBar;
	TextView durationText;
	TextView positionText;
	/**
	 * Null until DownloadServiceConnection connects and again after a disconnect; enqueueing is
	 * skipped while it is null.
	 */
	DownloadBinder downloadBinder;
	MyApplication app;

	private ImageView timerMinusButton;
	private ImageView timerPlusButton;
	private ImageView stopNowButton;
	private ImageView stopAfterSongButton;
	private ImageView startTimerButton;
	private ImageView cancelTimerButton;
	/**
	 * Set by updateDownloadIcon; the more button acts on it and does nothing while it is null.
	 */
	private MusicDomain currentSong;

	DownloadDao database;

	private ImageView previousButton;
	ImageView pauseButton;
	ImageView playButton;
	private ImageView nextButton;

	TextView timerText, timerLabel;
	LinearLayout container;

	private ImageView moreButton;

	/**
	 * progress is a 0 to 100 percent; position and duration are formatted by FileUtils.formatTime
	 * in PlayBarHandler. SeekBarListener overwrites progress while the user drags.
	 */
	int progress, position, duration;
	
	/**
	 * Reused for each control broadcast, with its action reset before sending; SeekBarListener
	 * swaps in a new seek intent.
	 */
	Intent controlIntent;

	/**
	 * Shared timer helper; a positive "prenatal_time" in its prefs marks a countdown in progress.
	 */
	PrenatalTimer timerHelper;
	ImageButton timerButton;
	private ProgressUpdater progressUpdater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_play_bar, null);
	}

	@Override
	protected void initView() {
		timerButton = (ImageButton) rootView.findViewById(R.id.timer_btn);
		container = (LinearLayout) rootView.findViewById(R.id.timer_container);
		moreButton = (ImageView) rootView.findViewById(R.id.more);
		previousButton = (ImageView) rootView.findViewById(R.id.prev);
		playButton = (ImageView) rootView.findViewById(R.id.play);
		nextButton = (ImageView) rootView.findViewById(R.id.next);

		timerMinusButton = (ImageView) rootView
				.findViewById(R.id.btn_timer_minus);
		timerPlusButton = (ImageView) rootView.findViewById(R.id.btn_timer_plus);
		stopNowButton = (ImageView) rootView
				.findViewById(R.id.btn_start_stop_favorite);
		stopAfterSongButton = (ImageView) rootView
				.findViewById(R.id.btn_end_stop_favorite);
		startTimerButton = (ImageView) rootView.findViewById(R.id.btn_start);
		cancelTimerButton = (ImageView) rootView.findViewById(R.id.btn_cancel);

		pauseButton = (ImageView) rootView.findViewById(R.id.pause);

		seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
		durationText = (TextView) rootView.findViewById(R.id.text_duration);
		positionText = (TextView) rootView.findViewById(R.id.text_position);

		timerText = (TextView) rootView.findViewById(R.id.timer_text);
		timerLabel = (TextView) rootView.findViewById(R.id.timer_label);
	}

	@Override
	protected void initData() {
		// The timer button uses VisibilityToggleListener instead of this fragment's onClick.
		timerButton.setOnClickListener(new VisibilityToggleListener(this));
		moreButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		timerMinusButton.setOnClickListener(this);
		timerPlusButton.setOnClickListener(this);

		stopNowButton.setOnClickListener(this);
		stopAfterSongButton.setOnClickListener(this);
		startTimerButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		cancelTimerButton.setOnClickListener(this);

		// The buffering listener is attached only if the media player already exists when this
		// runs.
		if (app.mediaPlayer != null)
			app.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(
					this));

		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	@Override
	protected void initListener() {
		timerLabel.setVisibility(View.GONE);
		
		// Restores the stop-mode icons from the stored flag, using the same images the two stop
		// buttons set in onClick.
		boolean stopFlag = app.localStore.isStopped();
		if (stopFlag) {
			stopNowButton.setImageResource(R.drawable.media_icon_fav_active);
			stopAfterSongButton.setImageResource(R.drawable.media_icon_fav);
		} else {
			stopNowButton
					.setImageResource(R.drawable.media_icon_fav_active_hover);
			stopAfterSongButton
					.setImageResource(R.drawable.media_icon_fav_hover);
		}

		updateDownloadIcon();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These references must be set before super.onActivityCreated, because that call
		// runs initView and initData, which use rootView and app.
		activity = getActivity();
		rootView = getView();
		app = (MyApplication) activity.getApplication();
		// controlIntent must exist before any button click or seek.
		controlIntent = new Intent();
		timerHelper = PrenatalTimer.getInstance(activity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevo.prenatal.action_update");
		filter.addAction("com.ixlevo.prenatal.action_update_current");
		filter.addAction("com.ixlevo.prenatal.download_update");
		receiver = new PlayBarReceiver(this);
		// Unregistered in onDestroyView; a second create without a destroy would register a second
		// receiver.
		activity.registerReceiver(receiver, filter);

		// startService keeps DownloadService running apart from the binding; bindService then
		// delivers its binder to serviceConnection.
		final Intent downloadIntent = new Intent(activity,
				DownloadService.class);
		activity.startService(downloadIntent);
		activity.bindService(downloadIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		// Opened before super.onActivityCreated because initListener calls updateDownloadIcon,
		// which queries it.
		database = new DownloadDao(activity);
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(final View view) {
		// Fetched once per click; prev, play and next do nothing when the list is null or empty.
		List<MusicDomain> list = app.getMusicList();

		switch (view.getId()) {
		case R.id.more:
			if (currentSong != null) {
				List<MusicDomain> musicdb = database.findBySongId(currentSong
						.getSongId());

				String musicFile = "/sdcard/Prenatal_music/music/"
						+ FileUtils.toFileName(currentSong.getSongName()) + ".mp3";
				File f = new File(musicFile);

				// Deletion is offered only when the song is both recorded in DownloadDao and
				// present as an mp3 on disk; otherwise the click starts a download.
				if (musicdb != null && musicdb.size() > 0 && f.exists()) {
					final MusicDomain songInfo = currentSong;
					View layoutView = LayoutInflater.from(activity).inflate(
							R.layout.dialog_delete, null);
					// A full-screen popup over the decor view acts as the delete dialog; its
					// buttons get DeleteConfirmListener and CancelDialogListener.
					popup = new PopupWindow(layoutView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					popup.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					popup.setBackgroundDrawable(new ColorDrawable(2131099650));
					popup.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					popup.setFocusable(true);
					popup.setTouchable(true);
					popup.setOutsideTouchable(true);
					popup.update();

					ImageButton confirmButton = (ImageButton) layoutView
							.findViewById(R.id.btn_confirm);
					ImageButton cancelButton = (ImageButton) layoutView
							.findViewById(R.id.dialog_cancel);
					final TextView title = (TextView) layoutView
							.findViewById(R.id.dialog_title);
					final TextView message = (TextView) layoutView
							.findViewById(R.id.dialog_message);
					LinearLayout containView = (LinearLayout) layoutView
							.findViewById(R.id.dialog_container);
					containView.setVisibility(View.VISIBLE);
					final CheckBox checkBox = (CheckBox) layoutView
							.findViewById(R.id.cb_check);

					title.setText("删除歌曲");
					message.setText("确定要删除" + songInfo.getSongName() + "吗？");

					confirmButton.setOnClickListener(new DeleteConfirmListener(this, songInfo, checkBox));

					cancelButton.setOnClickListener(new CancelDialogListener(this));
				} else {
					final MusicDomain song = currentSong;
					// Stores AppConfig.selectedType, keyed by song id, before queuing the
					// download.
					app.localStore.putInt(song.getSongId(), AppConfig.selectedType);
					Intent downloadIntent = new Intent(activity,
							DownloadService.class);
					// If downloadBinder has not connected yet, the service is still started but
					// the song is not enqueued.
					activity.startService(downloadIntent);
					if (downloadBinder != null)
						downloadBinder.enqueue(song);
				}

			}
			break;

		case R.id.prev:
			if (list != null && list.size() > 0) {
				controlIntent.setAction("com.ixlevo.prenatal.PREVIOUS");
				activity.sendBroadcast(controlIntent);
			}
			break;

		case R.id.play:
			if (list != null && list.size() > 0) {
				// The buttons swap first; MusicService is started before the PLAY broadcast is
				// sent.
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);

				controlIntent.setAction("com.ixlevo.prenatal.PLAY");
				activity.startService(new Intent(activity, MusicService.class));
				activity.sendBroadcast(controlIntent);
			}
			break;

		case R.id.pause:
			// Pause needs no list check and always sends PAUSE, restoring the play button.
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			playButton.setClickable(true);
			playButton.setEnabled(true);

			controlIntent.setAction("com.ixlevo.prenatal.PAUSE");
			activity.sendBroadcast(controlIntent);
			break;

		case R.id.next:
			if (list != null && list.size() > 0) {
				controlIntent.setAction("com.ixlevo.prenatal.NEXT");
				activity.sendBroadcast(controlIntent);
			}
			break;

		case R.id.btn_timer_minus:
			// The minutes wrap within 0 to 99: minus at 0 gives 99, and plus at 99 gives 0.
			if (AppConfig.timerMinutes == 0) {
				AppConfig.timerMinutes = 99;
			} else {
				AppConfig.timerMinutes--;
			}
			updateTimerText();
			break;

		case R.id.btn_timer_plus:
			if (AppConfig.timerMinutes == 99) {
				AppConfig.timerMinutes = 0;
			} else {
				AppConfig.timerMinutes++;
			}
			updateTimerText();
			break;

		case R.id.btn_start_stop_favorite: // 终止播放
			// The stop choice is saved in localStore and shown by swapping the two icons; both
			// buttons are locked while a countdown runs.
			app.localStore.setStopped(true);
			stopNowButton.setImageResource(R.drawable.media_icon_fav_active);
			stopAfterSongButton.setImageResource(R.drawable.media_icon_fav);
			break;

		case R.id.btn_end_stop_favorite: // 播完后再终止
			app.localStore.setStopped(false);
			stopNowButton
					.setImageResource(R.drawable.media_icon_fav_active_hover);
			stopAfterSongButton.setImageResource(R.drawable.media_icon_fav_hover);
			break;

		case R.id.btn_start: // 开始计时
			// Zero minutes starts nothing.
			if (AppConfig.timerMinutes > 0) {
				setControlsEnabled(false);
				
				timerHelper.saveStartTime();
				timerHelper.updateElapsed(timerHelper.prefs);
				// Seconds already elapsed are subtracted: 10 minutes with 90 seconds elapsed gives
				// (600 - 90) * 1000 = 510000 ms.
				long timerMillis = ((AppConfig.timerMinutes * 60 - timerHelper.elapsedSeconds) * 1000L);

				countDownTimer = new PlaybackCountdownTimer(this,
						timerMillis);
				countDownTimer.start();
			}

			break;

		case R.id.btn_cancel: // 取消计时
			// The countdown is cancelled first; the display and controls reset only if a positive
			// start time is still stored.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			SharedPreferences prefs = timerHelper.prefs;
			if (prefs != null && prefs.contains("prenatal_time")
					&& prefs.getLong("prenatal_time", 0) > 0) {
				setControlsEnabled(true);
				
				AppConfig.timerMinutes = 0;
				timerText.setText("00:00");
				timerLabel.setVisibility(View.GONE);
				timerButton.setImageResource(R.drawable.title_clock);

				timerHelper.clearStartTime();
			}
			break;
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateTimerText() {
		// Pads to two digits: 5 gives "05:00" and 12 gives "12:00"; both the timer text and the
		// label show it.
		if (AppConfig.timerMinutes >= 10) {
			timerText.setText(AppConfig.timerMinutes + ":00");
			timerLabel.setText(AppConfig.timerMinutes + ":00");
		} else {
			timerText.setText("0" + AppConfig.timerMinutes + ":00");
			timerLabel.setText("0" + AppConfig.timerMinutes + ":00");
		}
	}

	/**
	 * Runs the toggle animation on the given view for half a second.
	 */
	static void startToggleAnimation(View view, int type) {
		Animation animation = new ExpandAnimation(view, type);
		animation.setDuration(500L);
		view.startAnimation(animation);
	}

	/**
	 * Enables the timer and stop-mode controls, or locks them while a countdown runs.
	 */
	void setControlsEnabled(boolean flag) {
		if(flag) {
			timerMinusButton.setEnabled(true);
			timerMinusButton.setClickable(true);
			
			timerPlusButton.setEnabled(true);
			timerPlusButton.setClickable(true);
			
			// Only one of start and cancel is visible at a time.
			startTimerButton.setVisibility(View.VISIBLE);
			
			cancelTimerButton.setVisibility(View.GONE);
			
			stopNowButton.setClickable(true);
			stopNowButton.setEnabled(true);
			
			stopAfterSongButton.setClickable(true);
			stopAfterSongButton.setEnabled(true);
		}else {
			timerMinusButton.setEnabled(false);
			timerMinusButton.setClickable(false);
			
			timerPlusButton.setEnabled(false);
			timerPlusButton.setClickable(false);
			
			startTimerButton.setVisibility(View.GONE);
			
			cancelTimerButton.setVisibility(View.VISIBLE);
			
			stopNowButton.setClickable(false);
			stopNowButton.setEnabled(false);
			
			stopAfterSongButton.setClickable(false);
			stopAfterSongButton.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new ProgressUpdater thread is started on every resume and stopped on pause.
		progressUpdater = new ProgressUpdater(this);
		progressUpdater.start();
		updatePlayPauseButtons();
		
		// Any running countdown is cancelled before deciding whether to start a new one from the
		// saved start time.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		SharedPreferences prefs = timerHelper.prefs;
		// A positive saved start time means a countdown was running; it resumes with the remaining
		// time computed as in the start button.
		if (prefs.contains("prenatal_time")
				&& prefs.getLong("prenatal_time", 0) > 0) {
			timerHelper.updateElapsed(prefs);
			
			long timerMillis = ((AppConfig.timerMinutes * 60 - timerHelper.elapsedSeconds) * 1000L);
			
			countDownTimer = new PlaybackCountdownTimer(this, timerMillis);
			countDownTimer.start();
			setControlsEnabled(false);
			
		} else {
			setControlsEnabled(true);
			
			timerLabel.setVisibility(View.GONE);
			
			timerButton.setImageResource(R.drawable.title_clock);
			
			timerText.setText("00:00");
			
			// When no timer runs but minutes are selected, the selection replaces the "00:00"
			// text.
			if(AppConfig.timerMinutes != 0) {
				updateTimerText();
			}
		}

		MobclickAgent.onPageStart("PlayBarScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		progressUpdater.interrupt();
		MobclickAgent.onPageEnd("PlayBarScreen");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the binding made in onActivityCreated, using the same connection object.
		activity.unbindService(serviceConnection);
		if (receiver != null)
			activity.unregisterReceiver(receiver);
	}

	/**
	 * Picks the current song and shows whether it is already downloaded.
	 */
	void updateDownloadIcon() {
		List<MusicDomain> list = app.getMusicList();
		int curr = app.localStore.getPosition();
		// With an empty or null list, currentSong keeps its previous value; the stored position
		// indexes the list directly.
		if (list != null && list.size() > 0) {
			currentSong = list.get(curr);
		}

		if (currentSong != null) {
			List<MusicDomain> musicdb = database.findBySongId(currentSong
					.getSongId());
			// The icon checks only the DownloadDao row, not whether the mp3 file exists as the
			// more button does.
			if (musicdb != null && musicdb.size() > 0) {
				moreButton.setImageResource(R.drawable.btn_musicinfo_press);
			} else {
				moreButton.setImageResource(R.drawable.btn_musicinfo_normal);
			}
		}
	}

	void updatePlayPauseButtons() {
		// Play shows only when a player exists and is not playing; with no player, the pause
		// button shows.
		if (app.mediaPlayer != null && !app.mediaPlayer.isPlaying()) {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		}
	}

}
