/*
 * Main screen, which hosts the home and play-bar fragments beside a sliding settings menu whose
 * rows and title buttons all route to onClick by view id. Toggles update their icons and
 * app.localStore; push changes run on worker threads and report back through pushHandler, while
 * clear-cache opens a confirmation popup whose listeners share the popWindow field. Back uses a
 * double-press exit that a timer resets, and a wide horizontal swipe toggles the menu.
 */
package com.ixlevo.prenatal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.common.BaseSlidingFragmentActivity;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.fragment.HomeFragment;
import com.ixlevo.prenatal.fragment.PlayBarFragment;
import com.ixlevo.prenatal.fragment.VersionUpdateDialogFragment;
import com.ixlevo.prenatal.service.MusicService;
import com.ixlevo.prenatal.slidingmenu.SlidingMenu;
import com.ixlevo.prenatal.ui.DownloadActivity;
import com.ixlevo.prenatal.util.DensityUtil;
import com.ixlevo.prenatal.util.FileUtils;

import java.util.Timer;

@SuppressLint("UseSparseArrays")
public class MainActivity extends BaseSlidingFragmentActivity implements View.OnClickListener{

	private ImageButton leftMenuBtn;
	private ImageButton downAlbumBtn;
	private ImageButton refreshBtn;
	
	private RelativeLayout pushMsgToggle;
	private RelativeLayout musicToggle;
	private RelativeLayout versionUpdate;
	private RelativeLayout cleanCache;
	private RelativeLayout aboutSoft;
	private ImageView pushMsgToggleIcon;
	private ImageView musicToggleIcon;
	private TextView versionInfo;
	/**
	 * Package-private so the popup listeners can check and dismiss it; each clear-cache click
	 * replaces it with a new window.
	 */
	PopupWindow popWindow;
	
	private RelativeLayout returnMainPage;
	
	private Display dis;
	
	/**
	 * Created while the activity is constructed on the main thread, so push results posted from
	 * worker threads are applied there.
	 */
	Handler pushHandler = new PushToggleHandler(this);
	
	private SlidingMenu sdm;
	
	
	MyApplication app;
	float lastX; 
	float movex; 
    float movey; 
	
	/**
	 * Set by the first back press and cleared by a second press or, after three seconds, by
	 * ExitResetTask on the Timer thread.
	 */
	boolean isExit = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (MyApplication) getApplication();
		dis = this.getWindowManager().getDefaultDisplay();
		View v = this.getLayoutInflater().inflate(R.layout.menu_layout, null);
		this.attachToSlidingMenu(v);

		sdm = this.getSlidingMenu();
		sdm.showContentAtOnce();  
		sdm.enableFade();
		sdm.setTouchMode(1);
		sdm.setMenuBackground(R.drawable.home_left_menubg);
		sdm.setStripWidth(20); 
		
		setContentView(R.layout.fragment2);
		startService(new Intent(this, MusicService.class));
		// Creates the images folder that the clear-cache action later empties and recreates.
		FileUtils.createDirectory("/sdcard/Prenatal_music/images/");
		
		DisplayMetrics  dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		int iconUiWidth = DensityUtil.dip2px(this, 33.0F);
		// Item width is half of what remains after subtracting 33 dp; if that converts to 99 px, a
		// 1080-px screen gives (1080-99)/2 = 490 with integer division.
		AppConfig.itemWidth = (AppConfig.screenWidth - iconUiWidth)/2;
		
		leftMenuBtn = (ImageButton) findViewById(R.id.left_menu_btn);
		downAlbumBtn = (ImageButton) findViewById(R.id.down_album_btn);
		refreshBtn = (ImageButton) findViewById(R.id.back_main_btn);
		
		returnMainPage = (RelativeLayout) findViewById(R.id.setting_home_rl);
		pushMsgToggle = (RelativeLayout) findViewById(R.id.push_msg_toggle);
		musicToggle = (RelativeLayout) findViewById(R.id.relative_toggle);
		versionUpdate = (RelativeLayout) findViewById(R.id.version_update_btn);
		cleanCache = (RelativeLayout) findViewById(R.id.clear_cache);
		aboutSoft = (RelativeLayout) findViewById(R.id.about_btn);
		pushMsgToggleIcon = (ImageView) findViewById(R.id.push_msg_toggle_icon);
		musicToggleIcon = (ImageView) findViewById(R.id.cycle_play_toggle_icon);
		versionInfo = (TextView) findViewById(R.id.version_info);
		
		// Both toggle icons start from the stored settings, so they match localStore before any
		// click.
		if(app.localStore.isCyclePlayEnabled()){
			musicToggleIcon.setImageResource(R.drawable.toggle_on);
		}else{
			musicToggleIcon.setImageResource(R.drawable.toggle_off);
		}
		
		if(app.localStore.isPushEnabled()){
			pushMsgToggleIcon.setImageResource(R.drawable.toggle_on);
		}else{
			pushMsgToggleIcon.setImageResource(R.drawable.toggle_off);
		}
		
		versionInfo.setText("版本号："+ DensityUtil.getVersionName(this));
		
		leftMenuBtn.setOnClickListener(this);
		downAlbumBtn.setOnClickListener(this);
		returnMainPage.setOnClickListener(this);
		pushMsgToggle.setOnClickListener(this);
		musicToggle.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		cleanCache.setOnClickListener(this);
		aboutSoft.setOnClickListener(this);
		
		refreshBtn.setOnClickListener(this);
		
		// Both fragments are added without addToBackStack, so they are not counted in the back
		// stack that onKeyDown checks.
		HomeFragment homeFragment = new HomeFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.home_container, homeFragment);
		transaction.add(R.id.play_bar_container, new PlayBarFragment());
		transaction.commit();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.setting_home_rl:
			sdm.showContent();
			break;
		case R.id.left_menu_btn:
			toggleMenu();
			break;
		case R.id.down_album_btn:
			Intent musicDownloadIntent = new Intent(this,DownloadActivity.class);
			startActivity(musicDownloadIntent);
			overridePendingTransition(R.anim.left_right_slide_in, R.anim.left_right_slide_out);
			break;
		case R.id.back_main_btn:
			// The back_main_btn button ends the app through app.exitApp.
			app.exitApp();
			break;
		case R.id.push_msg_toggle:
			// The icon flips at once, but localStore changes only when the stop or resume task
			// posts its result to pushHandler; until then, a read of the stored value still
			// returns the old state.
			if(app.localStore.isPushEnabled()){
				pushMsgToggleIcon.setImageResource(R.drawable.toggle_off);
				new Thread(new StopPushTask(this)).start();
			}else{
				pushMsgToggleIcon.setImageResource(R.drawable.toggle_on);
				new Thread(new ResumePushTask(this)).start();
			}
			
			break;
		case R.id.relative_toggle:
			// Cycle play is written to localStore right away on the main thread, unlike the push
			// setting.
			if(app.localStore.isCyclePlayEnabled()){
				app.localStore.setCyclePlayEnabled(false);
				musicToggleIcon.setImageResource(R.drawable.toggle_off);
			}else{
				app.localStore.setCyclePlayEnabled(true);
				musicToggleIcon.setImageResource(R.drawable.toggle_on);
			}	
			break;
		case R.id.version_update_btn:
			// updateInfo is set only when the splash screen parsed a version, and the dialog
			// appears whenever that version string differs from the installed one at all.
			if(app.updateInfo != null && !app.updateInfo.getVersion().equals(DensityUtil.getVersionName(this))){
				VersionUpdateDialogFragment newDialog = new VersionUpdateDialogFragment();
				newDialog.show(getSupportFragmentManager(), "dialog");
			}else{
				Toast toast = Toast.makeText(this, "当前版本已是最新", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}			
			break;
		case R.id.clear_cache:
			View.OnClickListener clickListener = new ClearCacheListener(this);
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			View vi = mLayoutInflater.inflate(R.layout.download_music_dialog, null);
			// A full-screen popup with a half-translucent background serves as the confirmation
			// dialog over the whole window.
			popWindow = new PopupWindow(vi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
			popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucence_half)));  
			popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);  
			popWindow.setFocusable(true);
			popWindow.setTouchable(true);
			popWindow.setOutsideTouchable(true);
			// Focus and touch settings were changed after the popup was shown, so update applies
			// them to the visible window.
			popWindow.update();
			
			ImageButton confirm = (ImageButton)vi.findViewById(R.id.confirmBtn);
			ImageButton cancel = (ImageButton)vi.findViewById(R.id.cancelBtn);
			TextView tips = (TextView)vi.findViewById(R.id.text_tips);
			TextView messageInfo = (TextView) vi.findViewById(R.id.textv_info);
			
			tips.setText("清理缓存");
			messageInfo.setText("确定要清理缓存吗？");
			
			// Confirm runs ClearCacheListener and then dismisses the popup; cancel only dismisses
			// it.
			confirm.setOnClickListener(new DismissingClickListener(this, clickListener));
			cancel.setOnClickListener(new DismissPopupListener(this));
			break;
		case R.id.about_btn:
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();//获得后堆栈中Fragment的数量
		
		// With sdm.isMenuShowing() true, back goes straight to the base class. Otherwise, with no fragments on
		// the back stack, back starts the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && sdm.isMenuShowing()) {
			return super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK && count == 0){
			exit();
			return true;
		}
		
		// Back only reaches this point when the menu is hidden and the back stack is not empty,
		// and it goes to the base class; the menu key returns to the content and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			sdm.showContent();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	private void exit() {
		// A first press warns and opens a three-second window, and a second press inside it
		// finishes the activity; for example, presses at 0 s and 2 s exit, while presses at 0 s
		// and 4 s only warn twice.
		if (!isExit) {
			isExit = true;
			showToast("再按一次返回退出程序", this);
			new Timer().schedule(new ExitResetTask(this), 3000);
		} else {
			isExit = false;
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe counts once x has moved more than half the display width past its start; on a
		// 1080-px display the threshold is 1080/2 = 540, so a press at raw x 100 followed by a
		// move to x 700 (difference 600) toggles the menu.
		float x = ev.getX(); 
        switch(ev.getAction()) { 
            case MotionEvent.ACTION_DOWN: 
                lastX = x; //动作按下时 记录起始横坐标值 
                movex=ev.getRawX();
                movey=ev.getRawY();
                break; 
            case MotionEvent.ACTION_UP:   //当抬起动作时判断是否向右滑动到了屏幕宽度二分之一处    
            case MotionEvent.ACTION_CANCEL: 
                // Release or cancel checks the same threshold against the last recorded x; a swipe
                // that already toggled during a move has reset movex and does not toggle again.
                if( lastX - movex > dis.getWidth()/2){ 
                	toggleMenu();
                }                
                break; 
            case MotionEvent.ACTION_MOVE: //移动时记录终点横坐标值          
            	lastX = x; 
                if( lastX - movex > dis.getWidth()/2){ 
                	toggleMenu();
                	movex = lastX; // measured again from here, so one swipe toggles once
                }
                break;
        } 
		// Returning true consumes every event, including the down, so the rest of the gesture
		// keeps arriving here.
		return true ;
	}
}
