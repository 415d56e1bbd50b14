package com.ixlevo.prenatal.service;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the update download's progress, installs the APK when done, reports a failure.
 */
final class UpdateHandler extends Handler {
	final VersionUpdatedService service;

	UpdateHandler(VersionUpdatedService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// progress: arg1 bytes of totalBytes
		case 5:
			service.showNotification("正在下载更新 " + msg.arg1 * 100L / service.totalBytes + "%");
			break;
		// finished
		case 1:
			service.installApk();
			break;
		// failed
		case 2:
			service.showNotification("更新下载失败");
			break;
		}
	}
}
