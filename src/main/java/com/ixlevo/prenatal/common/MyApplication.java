/*
 * Holds process-wide state: the live BaseFragmentActivity instances, the current music list, a
 * shared MediaPlayer, update info, the notification service and a PrefsHelper. onCreate fills the
 * notification manager and the PrefsHelper and starts JPush, so those two fields are null until
 * the application has been created. exitApp cancels notifications, clears the stored prenatal
 * start time, asks every registered activity to finish and then ends the process.
 */
package com.ixlevo.prenatal.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;

import cn.jpush.android.api.JPushInterface;

import com.ixlevo.prenatal.model.UpdateBean;
import com.ixlevo.prenatal.util.PrefsHelper;
import com.ixlevo.prenatal.util.PrenatalTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序的Application类
 *
 */
public class MyApplication extends Application {
	private Context appContext;
	/**
	 * Every BaseFragmentActivity is added on creation and removed when it is destroyed, so an
	 * activity that has finished stays in this list until then.
	 */
	public ArrayList activities = new ArrayList();
	public List musicList = new ArrayList();
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public UpdateBean updateInfo = null;

	public NotificationManager notificationManager;
	public PrefsHelper localStore;	
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		localStore = new PrefsHelper(appContext);
		
		//初始化极光推送
		JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
	}
	
	public final List getMusicList() {
		return musicList;
	}
	
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * A null list is ignored, so getMusicList keeps returning the previous list.
	 */
	public final void setMusicList(List list) {
		if (list != null) {
			musicList = list;
		}
	}

	/**
	 * 退出应用：取消通知、清除胎教计时、关闭所有Activity并结束进程，
	 * 方法有点暴力，请不要随意调用此方法
	 */
	public final void exitApp(){
		//标记清除
		PrenatalTimer prenatalTimer = PrenatalTimer.getInstance(this);
		notificationManager.cancelAll();
		// The start time is cleared only when the prenatal_time key exists and holds a positive
		// value.
		if (prenatalTimer.prefs != null && prenatalTimer.prefs.contains("prenatal_time") 
				&& prenatalTimer.prefs.getLong("prenatal_time", 0)>0) {
			prenatalTimer.clearStartTime();
		}
		for (Activity activity : (ArrayList<Activity>) activities){
            activity.finish();
		}
		// Runs straight after the finish requests, which are asynchronous, so the process ends
		// without waiting for the activities to be destroyed.
		System.exit(0);
		
	}
}
