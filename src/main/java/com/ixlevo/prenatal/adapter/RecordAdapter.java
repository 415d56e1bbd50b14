/*
 * Lists MusicDomain records as rows of CheckItemView, each showing a song name and a check box.
 * getView reuses a CheckItemView passed back by the list, otherwise creates one, and binds it to
 * the song at that position. The check state comes from the shared selected-song ids, not from
 * this adapter.
 */
package com.ixlevo.prenatal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevo.prenatal.adapter.item.CheckItemView;
import com.ixlevo.prenatal.model.MusicDomain;

import java.util.List;

public final class RecordAdapter extends BaseAdapter {
	private Context context;
	private List records;

	/**
	 * getCount and getItem call methods on the list directly, so it must be non-null.
	 */
	public RecordAdapter(Context cx, List list) {
		this.records = list;
		this.context = cx;
	}

	@Override
	public final int getCount() {
		return records.size() == 0 ? 0 : records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.size() == 0 ? null : records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MusicDomain currentDomain = (MusicDomain) this.records.get(position);
		CheckItemView item = null;
		if (convertView != null && convertView instanceof CheckItemView) {
			item = (CheckItemView) convertView;
		} else {
			item = new CheckItemView(this.context);
		}
		item.bind(currentDomain);
		return item;
	}
}
