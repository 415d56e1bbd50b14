/*
 * Service connection that hands the bound UpdateBinder to the version dialog and calls init on it
 * straight away. It clears the dialog's reference on disconnect, so the dialog's null check then
 * skips startUpdate.
 */
package com.ixlevo.prenatal.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlevo.prenatal.service.UpdateBinder;

final class VersionServiceConnection implements ServiceConnection {
	
	VersionServiceConnection(VersionUpdateDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	final VersionUpdateDialogFragment fragment;

	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// The cast assumes the bound service returns a UpdateBinder.
		this.fragment.updateBinder = ((UpdateBinder) service);
		this.fragment.updateBinder.init();
	}

	public final void onServiceDisconnected(ComponentName name) {
		fragment.updateBinder = null;
	}
}
