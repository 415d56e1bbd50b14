package com.ixlevo.prenatal.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlevo.prenatal.service.PlayerServiceBinder;

/**
 * Stores the update service binder on the dialog while connected and clears it on disconnect.
 */
final class VersionServiceConnection implements ServiceConnection {
	
	VersionServiceConnection(VersionUpdateDialogFragment paramVersionUpdateDialogFragment) {
		this.fragment = paramVersionUpdateDialogFragment;
	}
	
	final VersionUpdateDialogFragment fragment;

	public final void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		// The cast assumes the bound service returns a PlayerServiceBinder.
		this.fragment.updateService = ((PlayerServiceBinder) paramIBinder);
		// init runs once per connection, before any confirm click can use the binder.
		this.fragment.updateService.init();
	}

	public final void onServiceDisconnected(ComponentName paramComponentName) {
		// Clearing makes confirm skip startUpdate until the service reconnects.
		fragment.updateService = null;
	}
}
