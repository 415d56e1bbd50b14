/*
 * Shows one category of songs. The activity starts a TextDownloader on a background thread with
 * the path from the launching intent and a PlayHandler for this activity. A tapped song is played
 * through MusicService via a jump_other broadcast. The screen swaps between two PullToRefreshView
 * areas, the song list on top and the category details below. showCategoryInfo and showSongList
 * animate both areas and keep panelHidden in step. Header and footer pulls on either area are sent
 * to one of four runnables, chosen by view id and pull direction. One-time hints depend on flags
 * kept in the application's localStore.
 */
package com.ixlevo.prenatal.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.SelectableRecordAdapter;
import com.ixlevo.prenatal.callback.SongCallback;
import com.ixlevo.prenatal.common.BaseFragmentActivity;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.model.AlbumDomain;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.service.MusicService;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.network.TextDownloader;
import com.ixlevo.prenatal.view.OnFooterRefreshListener;
import com.ixlevo.prenatal.view.OnHeaderRefreshListener;
import com.ixlevo.prenatal.view.PullToRefreshView;
import com.ixlevo.prenatal.view.ExpandAnimation;

import java.util.List;

public class PlayActivity extends BaseFragmentActivity implements
		OnClickListener, OnItemClickListener, SongCallback,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	TextView titleView;
	ImageView coverImage;
	RelativeLayout hintLayout;
	ImageView hintImage;
	AlbumDomain category;
	ListView songList;
	AnimationDrawable loadingAnimation;
	LinearLayout bottomPanel;
	private LinearLayout panel;
	Animation hideBottomAnimation;
	Animation showBottomAnimation;
	Animation hideTopAnimation;
	Animation showTopAnimation;
	private PlayReceiver receiver;
	private ImageButton backButton;
	private ImageButton editButton;
	private TextView headerTitleView;
	/**
	 * Category index from the launching intent, or -1 when the extra is missing. showCategoryInfo
	 * uses it to index titleIds and imageIds.
	 */
	int type = 0;
	/**
	 * Six title strings, for types 0 to 5 only. Types 6 and 7 take their title from category
	 * instead.
	 */
	int[] titleIds;
	/**
	 * Eight cover images, one for each type from 0 to 7.
	 */
	int[] imageIds;
	List songs;
	private Intent playIntent;
	SelectableRecordAdapter adapter;
	Handler handler = new PlayHandler(this);
	/**
	 * True while the song list area is the one shown and false while the category details are up.
	 * Only showCategoryInfo and showSongList change it.
	 */
	boolean panelHidden = true;
	PullToRefreshView topRefreshView;
	PullToRefreshView bottomRefreshView;
	ImageView loadingImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_screen);

		// One Intent is reused for every song tap, and each click overwrites its url and position
		// extras.
		playIntent = new Intent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevo.prenatal.action_update");
		filter.addAction("com.ixlevo.prenatal.action_update_current");
		filter.addAction("com.ixlevo.prenatal.download_update");
		receiver = new PlayReceiver(this);
		// The receiver is registered for the activity's whole lifetime and unregistered in
		// onDestroy.
		registerReceiver(receiver, filter);
		
		titleIds = new int[] { R.string.category_name1, R.string.category_name2,
				R.string.category_name3, R.string.category_name4, R.string.category_name5,
				R.string.category_name6};
		imageIds = new int[] {R.drawable.qingxin, R.drawable.huanxi, R.drawable.jingdian,
				R.drawable.moqi,R.drawable.tongyao, R.drawable.hushengui, R.drawable.erge,
				R.drawable.shangwen};
		backButton = (ImageButton) findViewById(R.id.head_xiala_refresh_imgbtn);
		headerTitleView = (TextView) findViewById(R.id.data_back_select_channel);
		songList = (ListView) findViewById(R.id.recordlist);
		editButton = (ImageButton) findViewById(R.id.head_xiala_share_imgbtn);
		panel = (LinearLayout) findViewById(R.id.panel);
		titleView = (TextView) findViewById(R.id.category_title);
		topRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		bottomRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		coverImage = (ImageView) findViewById(R.id.cover);
		hintLayout = (RelativeLayout) findViewById(R.id.hint_layout1);
		hintImage = (ImageView) findViewById(R.id.hint_image1);
		// The cover keeps a 2:1 shape at full screen width. For example, a width of 1080 gives a
		// 1080 by 540 image, since the division truncates.
		coverImage.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenWidth/2));
		String path = getIntent().getStringExtra("path");
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", -1);
		headerTitleView.setText(title);
		MyApplication app = (MyApplication) getApplication();
		// The rank hint shows only on the first visit. The flag is stored right after the hint is
		// shown, so later launches take the else branch and hide the layout.
		if(!app.localStore.isRankHintShown()){
			hintLayout.setVisibility(View.VISIBLE);
			hintImage.setImageResource(R.drawable.change_rank);
			app.localStore.setRankHintShown();
		}else{
			hintLayout.setVisibility(View.GONE);
		}
		// The downloader is given the intent's path and the PlayHandler. It runs on its own
		// thread, so its work does not block the UI thread; nothing here fills the list directly.
		TextDownloader downloader = new TextDownloader(path, handler);
		new Thread(downloader).start();

		backButton.setOnClickListener(this);
		songList.setOnItemClickListener(this);
		editButton.setOnClickListener(this);
		hintLayout.setOnClickListener(this);
		topRefreshView.setOnFooterRefreshListener(this);
		topRefreshView.setOnHeaderRefreshListener(this);
		bottomRefreshView.setOnFooterRefreshListener(this);
		bottomRefreshView.setOnHeaderRefreshListener(this);
		bottomPanel = (LinearLayout) findViewById(R.id.loadingBottom);
		loadingImage = (ImageView) findViewById(R.id.img_loading);

		// getBackground returns the drawable inflated from R.anim.loading. That resource therefore
		// has to be an animation list, or the cast to AnimationDrawable fails.
		loadingImage.setBackgroundResource(R.anim.loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		// One LinearInterpolator is shared by all four slide animations and overrides whatever
		// interpolator their resources declare, so each slide moves at constant speed.
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		showBottomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		showBottomAnimation.setInterpolator(linearInterpolator);
		hideBottomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_out);
		hideBottomAnimation.setInterpolator(linearInterpolator);
		showTopAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_local);
		showTopAnimation.setInterpolator(linearInterpolator);
		hideTopAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left);
		hideTopAnimation.setInterpolator(linearInterpolator);
	}

	ViewTreeObserver.OnPreDrawListener preDrawListener = new PlayPreDrawListener(this);

	// Hides the song list and shows the category details in its place.
	static void showCategoryInfo(PlayActivity activity) {
		// The upward-list hint appears only the first time the details are shown. The stored flag
		// hides it on every later call.
		MyApplication app = (MyApplication) activity.getApplication();
		if (!app.localStore.isCategoryHintShown()) {
			activity.hintLayout.setVisibility(View.VISIBLE);
			activity.hintImage.setImageResource(R.drawable.guide_upward_list);
			app.localStore.setCategoryHintShown();
		} else {
			activity.hintLayout.setVisibility(View.GONE);
		}
		// Types 0 to 5 use the fixed title strings. Types 6 and 7 read the album name, so category
		// must be set before this runs for them. Example: type 2 gives titleIds[2] and
		// imageIds[2]; type 7 gives the album name and imageIds[7].
		if (activity.type != 6 && activity.type != 7) {
			activity.titleView.setText(activity.getString(activity.titleIds[activity.type]));
		} else {
			activity.titleView.setText(activity.category.getAlbumName());
		}
		activity.coverImage.setImageResource(activity.imageIds[activity.type]);
		// The top area is hidden and the bottom one shown, each with its own slide animation.
		// panelHidden false then records that the details are up.
		activity.topRefreshView.setVisibility(View.GONE);
		activity.bottomRefreshView.setVisibility(View.VISIBLE);
		activity.topRefreshView.startAnimation(activity.hideTopAnimation);
		activity.bottomRefreshView.startAnimation(activity.showBottomAnimation);
		activity.panelHidden = false;
	}

	// Hides the category details and shows the song list again.
	static void showSongList(PlayActivity activity) {
		// Reverses showCategoryInfo: the list becomes visible and the details go, each with the
		// opposite animation, and panelHidden returns to true.
		activity.topRefreshView.setVisibility(View.VISIBLE);
		activity.bottomRefreshView.setVisibility(View.GONE);
		activity.topRefreshView.startAnimation(activity.showTopAnimation);
		activity.bottomRefreshView.startAnimation(activity.hideBottomAnimation);
		activity.panelHidden = true;
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		// The view id decides which area was pulled, and each area has its own header runnable.
		switch (view.getId()) {
		case R.id.main_pull_refresh_view:
			// A zero delay still queues the runnable on the view's message queue, so it runs after
			// this refresh callback returns rather than inside it.
			topRefreshView.postDelayed(new TopPullDownRunnable(this), 0);
			break;
		case R.id.main_pull_refresh_view2:
			bottomRefreshView.postDelayed(new BottomPullDownRunnable(this), 0);
			break;
		}

	}

	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls are dispatched the same way as header pulls, with one runnable for each
		// view and a zero delay.
		switch (view.getId()) {
		case R.id.main_pull_refresh_view:
			topRefreshView.postDelayed(new TopPullUpRunnable(this), 0);
			break;
		case R.id.main_pull_refresh_view2:
			bottomRefreshView.postDelayed(new BottomPullUpRunnable(this), 0);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlayScreen"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayScreen"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_xiala_refresh_imgbtn:
			// Unlike on the downloads screen, the exit transition is applied in both branches, and
			// no download_update broadcast is sent.
			if (panel.getVisibility() == View.VISIBLE) {
				animateView(panel);
			} else {
				finish();
			}
			this.overridePendingTransition(R.anim.slide_current,R.anim.slide_left);
			break;
		case R.id.head_xiala_share_imgbtn:
			// Opens the downloads screen without finishing, so this activity stays underneath it
			// on the back stack.
			startActivity(new Intent(this, DownloadActivity.class));
			this.overridePendingTransition(R.anim.slide_local,R.anim.alpha_out);
			break;
		case R.id.hint_layout1:
			// Tapping the hint hides it for now. Whether it appears again depends on the stored
			// hint flags.
			hintLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((MyApplication) getApplication()).setMusicList(songs);
		String song=((MusicDomain) songs.get(position)).getSongPath();
		playIntent.putExtra("url",song);
		playIntent.putExtra("position", position);
		playIntent.setAction("com.ixlevo.prenatal.jump_other");
		startService(new Intent(this, MusicService.class));
		this.sendBroadcast(playIntent);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button in onClick and ignores auto-repeated back events. Other keys
		// return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (panel.getVisibility() == View.VISIBLE) {
				animateView(panel);
			} else {
				finish();
			}
			this.overridePendingTransition(R.anim.slide_current,R.anim.slide_left);
			return true;
		}
		return false;
	}

	private static void animateView(final View v) {
		// Runs ExpandAnimation in mode 1 for 500 ms, the same panel animation the downloads screen
		// uses.
		final Animation a = new ExpandAnimation(v, 1);
		a.setDuration(500);
		v.startAnimation(a);
	}

	@Override
	public final void onSong(MusicDomain song) {
		// Shares the song's player URL as plain text through ACTION_SEND, with a fixed subject and
		// fixed message text around the URL.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "f分享");
		intent.putExtra(Intent.EXTRA_TEXT, "分享一首好听的音乐给你，点击即可欣赏下载："
				+ song.getPlayerUrl()+"--来自《宝贝音乐》");
		startActivity(intent);
	}

}
