package com.ixlevo.prenatal.service;

import android.text.TextUtils;

import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.FileUtils;

/**
 * Loops forever. It downloads the queue head while items remain and waits on itself when the queue
 * is empty. When stop is requested with an empty queue, it stops the service and returns.
 */
final class DownloadThread extends Thread {
	final DownloadService service;

	DownloadThread(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (true) {
			// Stop is honoured only once the queue is empty, so pending items are downloaded
			// first.
			if (service.queue.size() <= 0) {
				if (!service.stopRequested) {
					try {
						synchronized (this) {
							// 一旦执行此方法，当前线程就进入无限期的等待，直到其他线程调用此对象的 notify() 方法或
							// notifyAll() 方法
							// checked again here, so that an enqueue just before cannot be missed
							if (service.queue.size() <= 0 && !service.stopRequested) this.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					service.stopSelf();
					service.app.notificationManager.cancel(1);
					return;
				}
			} else {
				// The item is not removed here. downloadFile removes it, so the next pass takes
				// the following one.
				service.currentItem = (MusicDomain) service.queue.get(0);
				service.currentTitle = service.currentItem.getSongName();
				if (!TextUtils.isEmpty(service.currentItem.getSongPath())) {
					// 拼装链接路径，从服务器下载文件
					String url = "http://media.example/96kmp3"
							+ FileUtils
									.formatSongPath(service.currentItem
											.getSongPath()) + "mp3";
					// 发送下载开始消息
					service.handler.sendEmptyMessage(0);
					// 执行下载文件
					service.downloadFile(url);
				} else {
					// a song with no path cannot be downloaded: the next one goes on
					service.queue.remove(0);
				}
			}

		}
	}
}
