/*
 * Confirms deletion of every song id in the shared AppConfig.selectedSongIds. Each id that has a
 * download record loses that record, and also its mp3 file when the checkbox is ticked. Afterwards
 * it reloads the list, closes the popup, clears the select-all box and broadcasts download_update
 * so other screens refresh.
 */
package com.ixlevo.prenatal.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.FileUtils;
import com.ixlevo.prenatal.util.Toaster;

import java.util.List;

final class DeleteClickListener implements View.OnClickListener
{
    private final TextView deleteMessage;
    private final CheckBox deleteFileCheckBox;
    final DownloadEditActivity activity;

    DeleteClickListener(DownloadEditActivity activity, TextView messageView, CheckBox checkBox)
    {
        this.activity = activity;
        deleteMessage = messageView;
        deleteFileCheckBox = checkBox;
    }

    public final void onClick(View view)
    {
        deleteMessage.setText("确定要删除这" + AppConfig.selectedSongIds.size() + "首歌曲吗？");

        for (int i = 0; i < AppConfig.selectedSongIds.size(); i++)
        {
            String songId = (String) AppConfig.selectedSongIds.get(i);
            List list = activity.downloadDao.findBySongId(songId);
            // Ids with no stored record are skipped; for the rest, the first record's song name
            // decides which file is removed.
            if (list.size() != 0)
            {
                if (deleteFileCheckBox.isChecked()){
//                   删除磁盘上的MP3文件
                	String mp3filename=((MusicDomain) list.get(0)).getSongName();
                	String fileName = FileUtils.toFileName(mp3filename);
        			String path = "/sdcard/Prenatal_music/music/" + fileName +".mp3";
        			FileUtils.deleteFile(path);
                }
                // Database rows are removed even when the file checkbox is clear, so only the list
                // entry disappears.
                activity.downloadDao.deleteBySongId(songId);
            }
        }
        Toaster.show(activity,"删除成功", 1000);

        activity.reloadSongs();
        activity.popup.dismiss();
        activity.selectAllBox.setChecked(false);
        Intent intent=new Intent("com.ixlevo.prenatal.download_update");
        activity.sendBroadcast(intent);
    }
}
