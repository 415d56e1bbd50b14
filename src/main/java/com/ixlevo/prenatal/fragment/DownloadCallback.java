/*
 * Reacts to download status strings from the download service binder. On "finish" it broadcasts
 * download_update so that PlayBarFragment's receiver can refresh; other results change nothing.
 */
package com.ixlevo.prenatal.fragment;

import android.content.Intent;

import com.ixlevo.prenatal.callback.StringCallback;

final class DownloadCallback implements StringCallback {
	
	final PlayBarFragment fragment;
	
	DownloadCallback(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public final void onResult(String result) {
    	if ("finish".equals(result)) {
    		Intent intent = new Intent("com.ixlevo.prenatal.download_update");
    		fragment.activity.sendBroadcast(intent);
    	} else if ("error".equals(result)) {
    		
    	}	
    }
}
