/*
 * Keeps PlayBarFragment's downloadBinder in step with the DownloadService binding: it is set on
 * connect and cleared on disconnect.
 */
package com.ixlevo.prenatal.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlevo.prenatal.service.DownloadBinder;

/**
 * Binds to DownloadService and hands the fragment's download callback to
 * its binder.
 */
final class DownloadServiceConnection implements ServiceConnection {
	
	final PlayBarFragment fragment;
	
	DownloadServiceConnection(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		fragment.downloadBinder = ((DownloadBinder) service);
		fragment.downloadBinder.getService();
		// The listener is attached here because the binder exists only once the connection is
		// made.
		fragment.downloadBinder.setListener(fragment.downloadListener);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// While this is null, PlayBarFragment's more button skips enqueueing the download.
		fragment.downloadBinder = null;
	}
}
