package com.ixlevo.prenatal.service;

import android.os.Binder;

import com.ixlevo.prenatal.model.UpdateBean;

/**
 * VersionUpdatedService's binder: queues an update and wakes the update thread.
 */
public final class UpdateBinder extends Binder {
	final VersionUpdatedService service;

	UpdateBinder(VersionUpdatedService service) {
		this.service = service;
	}

	/*
	 * Empties the update queue.
	 */
	public final void init() {
		service.queue.clear();
	}

	/*
	 * Queues the update once and wakes the update thread.
	 */
	public final void startUpdate(UpdateBean bean) {
		if (!service.queue.contains(bean)) {
			service.queue.add(bean);
		}
		synchronized (service.updateThread) {
			service.updateThread.notify();
		}
	}
}
