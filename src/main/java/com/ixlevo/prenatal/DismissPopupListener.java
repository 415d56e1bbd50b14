/*
 * Cancel action for MainActivity's popup: dismisses the shared popWindow if it exists and is
 * showing, and does nothing else.
 */
package com.ixlevo.prenatal;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener{

	final MainActivity activity;
	DismissPopupListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(activity.popWindow != null && activity.popWindow.isShowing()){
			activity.popWindow.dismiss();
		}
		
	}

}
