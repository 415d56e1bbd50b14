/*
 * Keeps the play screen's song list in step with app broadcasts: the two update actions set the
 * adapter's selected position to 0 or 1 and redraw, while download_update only redraws.
 */
package com.ixlevo.prenatal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayReceiver extends BroadcastReceiver {
    final PlayActivity activity;

    PlayReceiver(PlayActivity activity) {
	this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {

	if (intent.getAction().equals("com.ixlevo.prenatal.action_update")) {
	    // Broadcasts that arrive before the adapter exists are dropped.
	    if (activity.adapter != null) {
		activity.adapter.setSelectedPosition(0);
		activity.adapter.notifyDataSetChanged();
	    }
	} else if (intent.getAction().equals("com.ixlevo.prenatal.action_update_current")) {
	    if (activity.adapter != null) {
		activity.adapter.setSelectedPosition(1);
		activity.adapter.notifyDataSetChanged();
	    }

	} else if (intent.getAction().equals("com.ixlevo.prenatal.download_update")) {
	    if (activity.adapter != null) {
		activity.adapter.notifyDataSetChanged();
	    }
	}

    }

}
