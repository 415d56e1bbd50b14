/*
 * Confirms deleting the current song from downloads. It removes the song's rows from DownloadDao
 * and, if asked, the mp3 file, then refreshes the play bar icon, broadcasts download_update and
 * shows a toast. The popup is dismissed whether or not a row was found.
 */
package com.ixlevo.prenatal.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.FileUtils;

import java.util.List;

final class DeleteConfirmListener implements View.OnClickListener {
	
	final PlayBarFragment fragment;
	private final MusicDomain song;
	private final CheckBox checkBox;
	
	DeleteConfirmListener(PlayBarFragment fragment, MusicDomain song, CheckBox checkBox){
		this.fragment = fragment;
		this.song = song;
		this.checkBox = checkBox;
	}
	
	/**
	 * 删除确定
	 */
	@Override
	public final void onClick(View view) {
		List<MusicDomain> musicdb = this.fragment.database.findBySongId(this.song.getSongId());
		if (musicdb != null && musicdb.size() != 0) {
			if (this.checkBox.isChecked()) {
				// The file name comes from the first stored row's song name, matching the path
				// PlayBarFragment checks before offering deletion; the file stays unless the box
				// is ticked.
				FileUtils.deleteFile("/sdcard/Prenatal_music/music/"
						+ FileUtils.toFileName(musicdb.get(0)
								.getSongName()) + ".mp3");
			}
			this.fragment.database.deleteBySongId(this.song.getSongId());
			this.fragment.updateDownloadIcon();

			Intent intent = new Intent("com.ixlevo.prenatal.download_update");
			this.fragment.activity.sendBroadcast(intent);

			this.fragment.showToast("删除成功");
		}

		if (this.fragment.popup != null && this.fragment.popup.isShowing()) {
			this.fragment.popup.dismiss();
		}
	}
}
