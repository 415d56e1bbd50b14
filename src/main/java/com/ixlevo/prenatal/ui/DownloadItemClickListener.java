/*
 * Toggles a download row's selection when it is tapped, keeps AppConfig.selectedSongIds and the
 * select-all box in step, then redraws the list.
 */
package com.ixlevo.prenatal.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlevo.prenatal.adapter.item.CheckItemView;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.model.MusicDomain;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener
{
  final DownloadEditActivity activity;

  DownloadItemClickListener(DownloadEditActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.activity.adapter != null)
    {

      MusicDomain musicDomain = (MusicDomain)this.activity.adapter.getItem(position);
      CheckItemView itemView = (CheckItemView)view;
      // Depends on the row layout: the checkbox is the first child of a RelativeLayout, which is
      // itself the first child of the row's top LinearLayout.
      RelativeLayout relativeLayout = (RelativeLayout)((LinearLayout)itemView.getChildAt(0)).getChildAt(0);
      CheckBox checkBox = (CheckBox)relativeLayout.getChildAt(0);
      // The checkbox still shows its state before this tap, so a checked box means deselect.
      if (checkBox.isChecked())
      {
        AppConfig.selectedSongIds.remove(musicDomain.getSongId());
        if (AppConfig.selectedSongIds.size() != this.activity.songs.size())
        {
          this.activity.selectAllBox.setChecked(false);
        }
      }
      else
      {
        AppConfig.selectedSongIds.add(musicDomain.getSongId());
        // Example: with 5 songs and 4 selected, selecting the fifth makes the sizes equal and
        // ticks select-all.
        if (AppConfig.selectedSongIds.size() == this.activity.songs.size())
        {
          this.activity.selectAllBox.setChecked(true);
        }
      }
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
