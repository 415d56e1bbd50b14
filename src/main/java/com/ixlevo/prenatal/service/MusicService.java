/*
 * Playback service built around the application's shared MediaPlayer and playlist. onStart loads
 * the playlist and saved position and installs CompletionListener. playAt, playNext and
 * playPrevious move index, wrapping at either end, and playCurrent saves the index, broadcasts the
 * new current song, resets the player and leaves the actual start to a PlaybackStarter thread.
 * ControlReceiver takes the app's control broadcasts, and PhoneStateReceiver pauses playback
 * during calls and resumes it afterwards. These helper classes act on the package-visible fields
 * directly.
 */
package com.ixlevo.prenatal.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.ixlevo.prenatal.MainActivity;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.model.MusicDomain;

import java.util.List;

public class MusicService extends Service {
	
	// 播放列表
	List playlist;
	// 当前播放的song的下标
	int index;
	// 当前播放的song
	MusicDomain currentItem;
	// 更新信息Intent
	Intent updateIntent;
	// 全局变量
	MyApplication app;
	// 收到电话时是否暂停播放
	boolean pausedByCall;
	int playMode;
	// 当请求播放是否就绪
	boolean playRequested;
	// 消息处理器
	Handler handler;
	// 播放的状态
	public int state;
	// 通知的id
	private final int notificationId = 667667;

	// 用以撤销注册监听广播消息
	private ControlReceiver controlReceiver;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private PhoneStateReceiver phoneReceiver;

	/**
	 * The no-argument Handler is bound to the thread creating the service; state starts at 1 and
	 * CompletionListener sets 2 when it stops after the last track.
	 */
	public MusicService() {
		this.state = 1;
		this.playMode = 0;
		this.pausedByCall = false;
		this.handler = new PlaybackHandler(this);
		this.playRequested = false;
	}

	/*
	 * 播放当前
	 */
	final void playCurrent() {
		// Does nothing on a null or empty list; index must already be in range or get throws. The
		// index is saved so onStart resumes there next time, and reset returns the shared player
		// to idle before PlaybackStarter starts the new track on a separate thread.
		if ((this.playlist != null) && (this.playlist.size() > 0)) {
			// 将当前播放的music的index设置为下标
			this.app.localStore.setPosition(this.index);
			// 获取当前播放的歌曲
			this.currentItem = (MusicDomain) this.playlist.get(this.index);
			// 发送消息通知当前播放歌曲的UI更新
			setCurrentSong(this.currentItem.getSongId());
			// 当请求播放是否就绪
			this.playRequested = false;
			// 将播放器状态设置为Idle
			this.app.mediaPlayer.reset();
			// 开启了一个子线程
			new Thread(new PlaybackStarter(this)).start();
		}
	}

	/*
	 * 播放指定下标的歌曲
	 */
	final void playAt(int position) {
		if ((this.playlist != null) && (this.playlist.size() > 0)) {
			this.index = position;
			this.playRequested = true;
			playCurrent();
		}
	}

	/**
	 * Persists the id, or "default" when nothing is playing, then broadcasts an update action with
	 * no extras, so the id is available only through the stored preference.
	 */
	final void setCurrentSong(String currentSongId) {
		// 将ringId储存到本地
		this.app.localStore.setRingId(currentSongId);
		Intent intent = new Intent("com.ixlevo.prenatal.action_update_current");
		sendBroadcast(intent);
	}

	/*
	 * 下一首，到末尾时回到第一首
	 */
	final void playNext() {
		if ((this.playlist != null) && (this.playlist.size() > 0)) {
			// With 5 songs, index 4 wraps to 0.
			if (this.index == this.playlist.size() - 1) {
				this.index = 0;
			} else {
				this.index++;
			}
			playCurrent();
		}
	}

	/*
	 * 上一首，到开头时跳到最后一首
	 */
	final void playPrevious() {
		if ((this.playlist != null) && (this.playlist.size() > 0)) {
			// With 5 songs, index 0 moves to 4.
			if (this.index == 0) {
				this.index = this.playlist.size() - 1;
			} else {
				this.index--;
			}
			playCurrent();
		}
	}

	/*
	 * 发送更新广播并显示正在播放的通知
	 */
	@SuppressWarnings("deprecation")
	final void showNotification() {
		// Also broadcasts the general update action before posting; the intent is created lazily
		// if missing.
		if (this.updateIntent == null) {
			this.updateIntent = new Intent("com.ixlevo.prenatal.action_update");
		}
		sendBroadcast(this.updateIntent);
		// Reads currentItem, so playCurrent must have run first.
		Notification notification = new Notification(R.drawable.logo, this.currentItem.getSongName(), 0L);
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.music_notify);
		notification.contentView.setTextViewText(R.id.notify_song, this.currentItem.getSongName());
		notification.contentView.setTextViewText(R.id.notify_singer, this.currentItem.getSingerName());
		// The close button broadcasts EXIT, one of the actions ControlReceiver is registered for;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
		notification.contentView.setOnClickPendingIntent(R.id.notify_close,
				PendingIntent.getBroadcast(this, 667667, new Intent("com.ixlevo.prenatal.EXIT"),
						PendingIntent.FLAG_CANCEL_CURRENT));
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Cannot be swiped away; the same id is cancelled in onCreate and onDestroy.
		notification.flags = Notification.FLAG_NO_CLEAR;
		this.app.notificationManager.notify(notificationId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; they start the service and control it through
		// broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The receivers are built before app is set, but they only read it when broadcasts arrive
		// after registration below.
		this.phoneReceiver = new PhoneStateReceiver(this);
		this.controlReceiver = new ControlReceiver(this);

		this.app = (MyApplication) getApplication();
		this.updateIntent = new Intent("com.ixlevo.prenatal.action_update");
		// Each control action listed here is routed to ControlReceiver, including EXIT from the
		// notification's close button.
		IntentFilter controlFilter = new IntentFilter();
		controlFilter.addAction("com.ixlevo.prenatal.PLAY");
		controlFilter.addAction("com.ixlevo.prenatal.PAUSE");
		controlFilter.addAction("com.ixlevo.prenatal.PREVIOUS");
		controlFilter.addAction("com.ixlevo.prenatal.NEXT");
		controlFilter.addAction("com.ixlevo.prenatal.seek");
		controlFilter.addAction("com.ixlevo.prenatal.stop");
		controlFilter.addAction("com.ixlevo.prenatal.jump_other");
		controlFilter.addAction("com.ixlevo.prenatal.star_threa");
		controlFilter.addAction("com.ixlevo.prenatal.EXIT");
		registerReceiver(this.controlReceiver, controlFilter);

		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(this.phoneReceiver, phoneFilter);
		this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		this.phoneListener = new PhoneStateListener();
		// The phone-state broadcast receiver also reacts to call changes.
		this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// 取消通知
		this.app.notificationManager.cancel(notificationId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(this.controlReceiver);
		unregisterReceiver(this.phoneReceiver);
		// The position is reset to 0, so the next start begins at the first song.
		this.app.localStore.setPosition(0);
		this.app.notificationManager.cancel(notificationId);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The playlist is re-read on every start command, and index comes from the stored position
		// that playCurrent keeps updated.
		this.playlist = this.app.getMusicList();
		this.index = this.app.localStore.getPosition();


		// A new listener is set on each start and replaces the previous one on the shared player.
		this.app.mediaPlayer.setOnCompletionListener(new CompletionListener(this));

		super.onStart(intent, startId);
	}

	/**
	 * Pauses on ringing or off-hook only if music is playing, and records that in pausedByCall, so
	 * going idle resumes only playback that a call paused.
	 */
	public static class PhoneStateReceiver extends BroadcastReceiver {

		final MusicService service;

		public PhoneStateReceiver(MusicService service) {
			this.service = service;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the current call state from TelephonyManager rather than from the intent's
			// extras.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				if ((this.service.app.mediaPlayer != null) && (this.service.pausedByCall)) {
					this.service.app.mediaPlayer.start();
					this.service.pausedByCall = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if ((this.service.app.mediaPlayer != null) && (this.service.app.mediaPlayer.isPlaying())) {
					this.service.app.mediaPlayer.pause();
					this.service.pausedByCall = true;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if ((this.service.app.mediaPlayer != null) && (this.service.app.mediaPlayer.isPlaying())) {
					this.service.app.mediaPlayer.pause();
					this.service.pausedByCall = true;
				}
				break;
			}

		}

	}
}
