package com.ixlevo.prenatal.service;

import com.ixlevo.prenatal.model.UpdateBean;

import java.io.IOException;

/**
 * Downloads the queued updates one after the other, waiting while the queue is empty.
 */
final class UpdateThread extends Thread {
	final VersionUpdatedService service;

	UpdateThread(VersionUpdatedService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (true) {
			if (service.queue.size() <= 0) {
				if (!service.stopRequested) {
					try {
						synchronized (this) {
							// wait until UpdateBinder.startUpdate notifies; checked again here so
							// a notify between the check above and wait() is not lost
							if (service.queue.size() <= 0) {
								this.wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					service.stopSelf();
					return;
				}
			} else {
				UpdateBean bean = (UpdateBean) service.queue.get(0);
				try {
					service.apkPath = service.downloadApk(bean.getPack(), service.handler);
					service.handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					service.handler.sendEmptyMessage(2);
				}
				service.queue.remove(0);
			}
		}
	}
}
