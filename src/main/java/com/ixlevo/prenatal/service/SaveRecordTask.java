/*
 * Runs off the download thread and inserts a finished song into the download table only when no
 * row with its song id exists, so repeated downloads keep a single record.
 */
package com.ixlevo.prenatal.service;

import com.ixlevo.prenatal.model.MusicDomain;

final class SaveRecordTask implements Runnable {
	private final MusicDomain item;
	final DownloadService service;

	SaveRecordTask(DownloadService service, MusicDomain item) {
		this.service = service;
		this.item = item;
	}

	@Override
	public final void run() {
		// 如果没有下载，才加入
		if (service.downloadDao.findBySongId(item.getSongId()).size() == 0) {
			service.downloadDao.insert(item);
		}
	}
}
