/*
 * Shows MusicDomain records as numbered AnimatedItemView rows that can hand a song to a
 * SongCallback. getView reuses or creates the row and passes it the song, its one-based number,
 * the callback, the mode and the current selectedPosition, and the row uses these to choose its
 * icons and background. setSelectedPosition only stores the value, so rows already on screen keep
 * their old look until the list rebinds them.
 */
package com.ixlevo.prenatal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevo.prenatal.adapter.item.AnimatedItemView;
import com.ixlevo.prenatal.callback.SongCallback;
import com.ixlevo.prenatal.model.MusicDomain;

import java.util.List;

public final class SelectableRecordAdapter extends BaseAdapter {
	private Context context;
	private List records;
	private SongCallback listener;
	/**
	 * Passed unchanged to every row; AnimatedItemView shows the playing animation on the ring
	 * song's row only when this is 1.
	 */
	private int selectedPosition = 0;
	/**
	 * Row mode; a value of 1 lets rows show the selected icon for songs that DownloadDao has
	 * entries for.
	 */
	private int mode = 0;

	public SelectableRecordAdapter() {
	}

	public SelectableRecordAdapter(List list, Context cx, SongCallback cb,
			int mode) {
		this.records = list;
		this.context = cx;
		this.listener = cb;
		this.mode = mode;
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public final int getCount() {
		return this.records == null ? 0 : this.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.records == null ? null : this.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MusicDomain currentDomain = (MusicDomain) this.records.get(position);
		AnimatedItemView animatedItemView = null;
		if (convertView != null && convertView instanceof AnimatedItemView) {
			animatedItemView = (AnimatedItemView) convertView;
		} else {
			animatedItemView = new AnimatedItemView(this.context);
		}
		// Rows are numbered from 1, so position 0 displays as 1.
		animatedItemView.bind(currentDomain, position + 1, this.listener,
				this.mode, this.selectedPosition);
		return animatedItemView;
	}
}
