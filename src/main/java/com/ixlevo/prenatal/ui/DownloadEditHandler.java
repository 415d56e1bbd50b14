/*
 * Receives the songs read by DownloadLoadRunnable as message 0 on the handler's thread and
 * rebuilds the list adapter from them, so the list view is only touched there.
 */
package com.ixlevo.prenatal.ui;

import android.os.Handler;
import android.os.Message;

import com.ixlevo.prenatal.adapter.RecordAdapter;

import java.util.List;

final class DownloadEditHandler extends Handler {
	final DownloadEditActivity activity;
	DownloadEditHandler(DownloadEditActivity activity)
	{
		this.activity = activity;
	}
	public final void handleMessage(Message message) {
      switch (message.what)
      {
      // Other message codes are ignored.
      default:
        break;
      case 0:
        // A null result leaves the earlier list and adapter in place.
        if (message.obj != null) {
        	this.activity.songs = ((List)message.obj);
        	activity.adapter = new RecordAdapter(activity, activity.songs);
        	activity.songList.setAdapter(activity.adapter);
        }
      }
    }
}
