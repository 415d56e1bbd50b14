/*
 * Reads every download record on the thread that runs it and hands the list to the activity's
 * handler as message 0, which rebuilds the adapter.
 */
package com.ixlevo.prenatal.ui;

import android.os.Message;

import java.util.List;

final class DownloadLoadRunnable implements Runnable
{
    final DownloadEditActivity activity;

    DownloadLoadRunnable(DownloadEditActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
    	  List songs = this.activity.downloadDao.getAll();
    	  Message message = new Message();
          message.obj = songs;
          message.what = 0;
           
        this.activity.handler.sendMessage(message);
    }
}
