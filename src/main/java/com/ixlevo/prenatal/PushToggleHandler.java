/*
 * Applies push results on the thread that created it: message 0 stores push as disabled, message 1
 * as enabled, and any other code is ignored.
 */
package com.ixlevo.prenatal;

import android.os.Handler;
import android.os.Message;

final class PushToggleHandler extends Handler{

	final MainActivity activity;
	PushToggleHandler(MainActivity acti){
		activity = acti;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.app.localStore.setPushEnabled(false);
			break;
		case 1:
			activity.app.localStore.setPushEnabled(true);
			break;
		}
	}
}
