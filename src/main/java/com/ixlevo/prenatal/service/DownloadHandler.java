/*
 * Turns the download worker's message codes into status-bar notifications and listener callbacks
 * on the handler's thread: 0 starts a progress notification, 5 updates it, 1 ends it and posts a
 * done notice once the queue is empty, and 2 posts an error notice. Id 0 holds the ongoing
 * progress and id 1 holds the final done or error notice, so each case cancels whichever of them
 * must not linger. It reads currentTitle, totalBytes, queue and listener straight from the
 * service.
 */
package com.ixlevo.prenatal.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixlevo.prenatal.MainActivity;
import com.ixlevo.prenatal.R;

final class DownloadHandler extends Handler {
	final DownloadService service;

	DownloadHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void handleMessage(Message message) {
		// A fresh progress notification is built for every message, even for codes that never post
		// it; it cannot be swiped away and opens MainActivity when tapped.
		Notification notification = new Notification(android.R.drawable.stat_sys_download, service.currentTitle + "下载中", 0L);
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(service.getApplication().getPackageName(), R.layout.download_notification);
		notification.contentIntent = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setTextViewText(R.id.notif_title, service.currentTitle);
		switch (message.what) {
		// 开始
		case 0: {
			// Clears both ids, so a done or error notice from the previous song does not sit
			// beside the new progress bar.
			service.app.notificationManager.cancel(0);
			service.app.notificationManager.cancel(1);
			// 设置下载进度text
			notification.contentView.setTextViewText(R.id.progress_text, "0%");
			// 设置进度的最大值和最小值
			notification.contentView.setProgressBar(R.id.progress_bar, (int) service.totalBytes, 0, false);
			// 设置消息通知
			service.app.notificationManager.notify(0, notification);
			break;
		}

		// 结束
		case 1: {
			service.app.notificationManager.cancel(0);
			if (service.listener != null) {
				service.listener.onResult("finish");
			}
			// The done notice shows only after the last queued song, because downloadFile removes
			// each finished song before it sends 1.
			if (service.queue.size() == 0) {
				// 提示下载完成
				String doneText = "下载完成";
				Notification doneNotification = new Notification(
						android.R.drawable.stat_sys_download_done, doneText, 0);
				doneNotification.setLatestEventInfo(
						service,
						doneText,
						doneText,
						PendingIntent.getActivity(service, 0, new Intent(
								service, MainActivity.class), 0));
				doneNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.app.notificationManager.notify(1, doneNotification);
			}

			break;
		}
		// 错误
		case 2:
			if (service.listener != null) {
				service.listener.onResult("error");
			}
			service.app.notificationManager.cancel(0);
			service.app.notificationManager.cancel(1);
			String errorText = service.currentTitle + "下载出错";
			Notification errorNotification = new Notification(
					android.R.drawable.stat_sys_download_done, errorText, 0);
			errorNotification.setLatestEventInfo(
					service,
					errorText,
					errorText,
					PendingIntent.getActivity(service, 0, new Intent(service,
							MainActivity.class), 0));
			errorNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			service.app.notificationManager.notify(1, errorNotification);
			break;
		// 更新
		case 5:
			// The percent is computed in long: for 30,000,000 of 60,000,000 bytes, 30,000,000 ×
			// 100 = 3,000,000,000, which exceeds the int range, and dividing by 60,000,000 gives
			// 50%.
			notification.contentView.setTextViewText(R.id.progress_text, message.arg1 * 100L / service.totalBytes + "%");
			notification.contentView.setProgressBar(R.id.progress_bar, (int) service.totalBytes, message.arg1, false);
			if (service.listener != null) {
				// The listener receives the same percent string as the notification, for example
				// "50%", while codes 1 and 2 pass "finish" and "error".
				service.listener.onResult(message.arg1 * 100L / service.totalBytes + "%");
			}

			service.app.notificationManager.notify(0, notification);

			break;
		}

	}
}
