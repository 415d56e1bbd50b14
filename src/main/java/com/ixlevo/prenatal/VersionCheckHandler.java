/*
 * Drives the splash screen's two steps. Message 128 carries the version response text, which is
 * parsed into the app's updateInfo before the two-second delay starts. Message 0 opens
 * MainActivity and closes the splash.
 */
package com.ixlevo.prenatal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixlevo.prenatal.model.UpdateBean;
import com.ixlevo.prenatal.parser.ResponseParser;
import com.ixlevo.prenatal.util.Toaster;

final class VersionCheckHandler extends Handler{

	final SplashActivity activity;
	VersionCheckHandler(SplashActivity acti){
		activity = acti;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 128:
			try {
				
				String responseText = (String)msg.obj;
				ResponseParser parser = new ResponseParser(activity);
				UpdateBean result = 
						parser.parseVersion(responseText).getUpdateBean();
				
				if(result != null)
					activity.app.updateInfo = result;
				
				activity.startSplashDelay();
				
			} catch (Exception e) {
				// A parse failure still starts the delay, so a bad response does not stall the
				// splash.
				activity.startSplashDelay();
				e.printStackTrace();
			}
			break;
		case 0:
			if(!activity.isNetworkAvailable()){
				Toaster.show(activity, "无网络可用，请检查网络连接", 1000);
			}
			
			Intent openIntent = new Intent(activity,MainActivity.class);
			activity.startActivity(openIntent);
			activity.overridePendingTransition(R.anim.left_right_slide_in2, R.anim.left_right_slide_out);
			// Finishing the splash keeps back presses in MainActivity from returning to it.
			activity.finish();
			break;
		}
	}

}
