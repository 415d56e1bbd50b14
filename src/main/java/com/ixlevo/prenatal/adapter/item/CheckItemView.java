/*
 * A row showing a song name and a check box, inflated from check_list_item. bind sets the label
 * and takes the box's state only from whether AppConfig.selectedSongIds contains the song id.
 */
package com.ixlevo.prenatal.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.model.MusicDomain;

public final class CheckItemView extends LinearLayout {
	private Context context;
	private CheckBox checkBox;
	private TextView label;

	public CheckItemView(Context cx) {
		super(cx);
		this.context = cx;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.check_list_item, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.label = ((TextView) view.findViewById(R.id.name));
		this.checkBox = ((CheckBox) view.findViewById(R.id.checkBox));
		addView(view);
	}

	public final void bind(MusicDomain song) {
		this.label.setText(song.getSongName());
		// Both branches are needed: the view is recycled, so leaving the box untouched would carry
		// over the last song's state.
		if (AppConfig.selectedSongIds.contains(song.getSongId())) {
			this.checkBox.setChecked(true);
		} else {
			this.checkBox.setChecked(false);
		}
	}
}
