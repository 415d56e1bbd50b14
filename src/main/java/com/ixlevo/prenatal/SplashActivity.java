/*
 * Launch screen that creates a home-screen shortcut once, then either fetches version info in the
 * background or, when offline, just waits. Both paths meet in VersionCheckHandler: a parsed
 * response calls startSplashDelay, and the delay's message 0 opens MainActivity. The updateInfo
 * stored on the shared MyApplication is what MainActivity later compares with the installed
 * version.
 */
package com.ixlevo.prenatal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.network.TextDownloader;
import com.ixlevo.prenatal.util.Toaster;

public class SplashActivity extends Activity {

	
	MyApplication app;
	
	/**
	 * Created during construction on the main thread, so messages posted from the download and
	 * delay threads are handled there.
	 */
	Handler versionHandler = new VersionCheckHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);		
		
		// Automatic activity tracking is turned off; this screen is reported by name through
		// onPageStart and onPageEnd instead.
		MobclickAgent.openActivityDurationTrack(false);
		
		MobclickAgent.updateOnlineConfig(this);
		
		AppConfig.splashFlag = -1;
		
		app = (MyApplication) getApplication();
		// The flag in localStore limits the install-shortcut broadcast to the first launch, and
		// the shortcut relaunches this activity.
		if(!app.localStore.isShortcutCreated()){
			
			Intent shortcutIntent = new Intent(this, this.getClass());
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.shortcut_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // 设置不重复添加的标示
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            this.sendBroadcast(intent); 
            
            app.localStore.markShortcutCreated();
		}
			
		if(isNetworkAvailable()){
			TextDownloader versionDownloader = new TextDownloader("http://www.app-host.example/prenatal/api/version.json", versionHandler);
			Thread downThread = new Thread(versionDownloader);
			downThread.start();
		}else{
			// Offline, the delay starts at once, so the splash lasts about two seconds before
			// MainActivity opens.
			startSplashDelay();
			Toaster.show(this, "网络连接错误", 1000);
		}
	}

	final void startSplashDelay(){
		Thread delayStartThread = new Thread(new DelayedStartTask(this));
		delayStartThread.start();
	}
	
	final boolean isNetworkAvailable(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	
}
