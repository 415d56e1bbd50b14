/*
 * Receives HomeFragment's broadcasts and redraws the home grid when action_update arrives;
 * action_update_current changes nothing.
 */
package com.ixlevo.prenatal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver extends BroadcastReceiver {
	
	final HomeFragment fragment;
	
	UpdateReceiver(HomeFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
	    if(intent.getAction().equals("com.ixlevo.prenatal.action_update")) {
	    	// adapter is null until HomeFragment builds it.
	    	if(this.fragment.adapter != null)
	    		this.fragment.adapter.notifyDataSetChanged();
	    }else if(intent.getAction().equals("com.ixlevo.prenatal.action_update_current")) {
	    	
	    }
	}
}
