/*
 * Hands clients the DownloadService and appends songs to its queue, toasting whether each was
 * added, then wakes the download thread that waits on its own monitor.
 */
package com.ixlevo.prenatal.service;

import android.os.Binder;

import com.ixlevo.prenatal.callback.StringCallback;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.Toaster;

import java.util.ArrayList;

public final class DownloadBinder extends Binder {
	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	public final DownloadService getService() {
		return service;
	}

	/**
	 * 添加至下载列表
	 */
	public final void enqueue(MusicDomain item) {
		// Duplicates are checked twice: first with contains, which relies on MusicDomain equality,
		// then by song id, so a different object with the same id is also rejected.
		if (!service.queue.contains(item)) {
			// 如果下载队列中已经存在这首音乐
			boolean isContain = false;
			for (MusicDomain music : (ArrayList<MusicDomain>) service.queue) {
				if (music.getSongId().equals(item.getSongId())) {
					isContain = true;
					break;
				}
			}
			if (!isContain) {
				service.queue.add(item);
				Toaster.show(service, item.getSongName() + "加入下载队列", 0);
			} else {
				Toaster.show(service, item.getSongName() + "已存在下载队列", 0);
			}
			// The thread waits on its own monitor, so notify must hold that same lock; it runs
			// even when nothing was added, which only makes the thread recheck the queue.
			synchronized (service.downloadThread) {
				service.downloadThread.notify();// 唤醒下载线程
			}
		} else {
			Toaster.show(service, item.getSongName() + "已存在下载队列", 0);
		}
	}

	public final void setListener(StringCallback callback) {
		service.listener = callback;
	}
}
