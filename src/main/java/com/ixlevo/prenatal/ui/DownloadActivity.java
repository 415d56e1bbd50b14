/*
 * Lists the downloaded songs read from DownloadDao and lets the user play one, open the edit
 * screen, or share a song as plain text. The list is read again and a new adapter is set on every
 * onResume, so changes made on the edit screen show up on return. To play a song, the activity
 * hands the tapped list to MyApplication, fills the reused playIntent with the song path and
 * position, starts MusicService and broadcasts the jump_other action. A receiver for three update
 * actions is registered in onCreate and unregistered in onDestroy.
 */
package com.ixlevo.prenatal.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.SelectableRecordAdapter;
import com.ixlevo.prenatal.callback.SongCallback;
import com.ixlevo.prenatal.common.BaseFragmentActivity;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.service.MusicService;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.view.ExpandAnimation;

import java.util.List;

public class DownloadActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener, SongCallback {
	private TextView titleView;
	private LinearLayout panel;
	private ListView songList;
	private ImageButton backButton;
	private ImageButton editButton;
	private Intent playIntent;
	private DownloadReceiver receiver;
	private DownloadDao downloadDao;
	/**
	 * Raw list of MusicDomain items. It stays null until the first onResume, which is why the
	 * edit-button branch checks for null before reading its size.
	 */
	private List songs;
	SelectableRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_screen);
		// One Intent is reused for every tap, and each click overwrites its url and position
		// extras before it is broadcast again.
		playIntent = new Intent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevo.prenatal.action_update");
		filter.addAction("com.ixlevo.prenatal.action_update_current");
		filter.addAction("com.ixlevo.prenatal.download_update");
		receiver = new DownloadReceiver(this);
		// Registered here and released in onDestroy, so the receiver listens for the whole
		// lifetime of the activity, including while it is paused in the background.
		registerReceiver(receiver, filter);
		panel = (LinearLayout) findViewById(R.id.panel);
		editButton = (ImageButton) findViewById(R.id.head_xiala_share_imgbtn);
		backButton = (ImageButton) findViewById(R.id.head_xiala_refresh_imgbtn);
		titleView = (TextView) findViewById(R.id.data_back_select_channel);
		songList = (ListView) findViewById(R.id.recordlist);
		editButton.setImageResource(R.drawable.edit_music);
		titleView.setText(R.string.download);
		downloadDao = new DownloadDao(this);
		backButton.setOnClickListener(this);
		songList.setOnItemClickListener(this);
		editButton.setOnClickListener(this);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up deletions made in DownloadEditActivity
		// when the user comes back to this screen.
		refreshList();
		MobclickAgent.onPageStart("DownloadScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadScreen");
		MobclickAgent.onPause(this);
	}

	final void refreshList() {
		songs = downloadDao.getAll();
		// A new adapter is built over the freshly read list on each refresh instead of the old one
		// being updated, so list positions always match the current songs.
		adapter = new SelectableRecordAdapter(songs, this, this, 0);
		songList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_xiala_refresh_imgbtn:
			// If the panel is visible, this press only runs the panel animation and the screen
			// stays open. Only when the panel is not visible does the screen finish and broadcast
			// download_update.
			if (panel.getVisibility() == View.VISIBLE) {
				animateView(panel);
			} else {
				finish();
				this.sendBroadcast(new Intent("com.ixlevo.prenatal.download_update"));
				this.overridePendingTransition(R.anim.slide_current,R.anim.slide_left);
			}
			break;
		case R.id.head_xiala_share_imgbtn:
			// Opening the edit screen with nothing to edit is refused with a toast. For example,
			// an empty download table gives songs.size() == 0, and the tap lands in the else
			// branch.
			if(songs!=null&&songs.size()>0){
				Intent intent = new Intent();  
		        intent.setClass(this, DownloadEditActivity.class);  
		        startActivity(intent);
		        this.overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_out);
			}else{
				showToast(getString(R.string.no_local_records), this);
			}
				
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final MyApplication app = (MyApplication) getApplication();
		// The application's play list is set to this screen's list first, so the position sent
		// below refers to an entry of that same list.
		app.setMusicList(songs);
		playIntent.putExtra("url",((MusicDomain) songs.get(position)).getSongPath());
		playIntent.putExtra("position", position);
		// The category is the one stored for the song when it was queued for download, or -1 when
		// none was stored.
		AppConfig.selectedType = app.localStore.getInt(((MusicDomain) songs.get(position)).getSongId());
		playIntent.setAction("com.ixlevo.prenatal.jump_other");
		// The service is started before the broadcast is sent. Calling startService on a service
		// that is already running does not create a second instance.
		startService(new Intent(this, MusicService.class));
		this.sendBroadcast(playIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled, and auto-repeats with a repeat count
		// above 0 are ignored. Any other key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (panel.getVisibility() == View.VISIBLE) {
				animateView(panel);
			} else {
				finish();
				this.sendBroadcast(new Intent("com.ixlevo.prenatal.download_update"));
				this.overridePendingTransition(R.anim.slide_current,R.anim.slide_left);
			}
			return true;
		}
		return false;
	}

	/**
	 * Hides the panel with an ExpandAnimation (type 1) of 500 ms.
	 */
	private static void animateView(final View v) {
		final Animation a = new ExpandAnimation(v, 1);
		a.setDuration(500);
		v.startAnimation(a);
	}

	@Override
	public final void onSong(MusicDomain song) {
		// Shares the song's player URL through an ACTION_SEND intent, with a fixed subject and
		// fixed message text placed around the URL.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "f分享");
		intent.putExtra(Intent.EXTRA_TEXT, "分享一首好听的音乐给你，点击即可欣赏下载："
				+ song.getPlayerUrl()+"--来自《宝贝音乐》");
		startActivity(intent);
	}
}
