/*
 * Wraps another click listener so that the wrapped action runs first and MainActivity's shared
 * popWindow is dismissed afterwards, if it is still showing.
 */
package com.ixlevo.prenatal;

import android.view.View;

final class DismissingClickListener implements View.OnClickListener {

	private final View.OnClickListener listener;
	final MainActivity activity;
	
	DismissingClickListener(MainActivity activity, View.OnClickListener l){
		this.activity = activity;
		this.listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		listener.onClick(v);
		if(activity.popWindow != null && activity.popWindow.isShowing()){
			activity.popWindow.dismiss();
		}
	}

}
