/*
 * Background task that stops push delivery through JPush, then posts message 0 so MainActivity's
 * pushHandler records push as disabled.
 */
package com.ixlevo.prenatal;

import android.os.Message;

import cn.jpush.android.api.JPushInterface;

final class StopPushTask implements Runnable {
	final MainActivity activity;
	StopPushTask(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		JPushInterface.stopPush(activity);
		Message msg = new Message();
		msg.what = 0;
		activity.pushHandler.sendMessage(msg);
	}
}
