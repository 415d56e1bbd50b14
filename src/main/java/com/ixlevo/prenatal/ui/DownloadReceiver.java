/*
 * Reacts to app broadcasts on the download screen: action_update only redraws the current adapter,
 * action_update_current is ignored, and download_update, which the delete confirmation sends,
 * reloads the whole list.
 */
package com.ixlevo.prenatal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadReceiver extends BroadcastReceiver
{
    final DownloadActivity activity;

    DownloadReceiver(DownloadActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
    	if (intent.getAction().equals("com.ixlevo.prenatal.action_update"))
    	{
    		// No redraw happens while the adapter is still null.
    		if (activity.adapter != null)
    		{
    			activity.adapter.notifyDataSetChanged();
    		}
    	} else if (intent.getAction().equals("com.ixlevo.prenatal.action_update_current"))
    	{
    		// nothing to refresh here
    	
    	}else if (intent.getAction().equals("com.ixlevo.prenatal.download_update")){
    		activity.refreshList();
    	}
    	

	}
}
