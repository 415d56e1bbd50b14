/*
 * Background task that resumes push delivery through JPush, then posts message 1 so MainActivity's
 * pushHandler records push as enabled.
 */
package com.ixlevo.prenatal;

import android.os.Message;

import cn.jpush.android.api.JPushInterface;

final class ResumePushTask implements Runnable {

	final MainActivity activity;
	ResumePushTask(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		JPushInterface.resumePush(activity);
		Message msg = new Message();
		msg.what = 1;
		activity.pushHandler.sendMessage(msg);
	}
	
}
