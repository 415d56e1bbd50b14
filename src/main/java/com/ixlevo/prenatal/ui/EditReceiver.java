package com.ixlevo.prenatal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads DownloadEditActivity's songs when downloads change.
 */
final class EditReceiver extends BroadcastReceiver {
	final DownloadEditActivity activity;

	EditReceiver(DownloadEditActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.ixlevo.prenatal.download_update")) {
			activity.reloadSongs();
		}
	}
}
