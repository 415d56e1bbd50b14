/*
 * Feeds a list of AlbumDomain entries to a grid, one PictureItemView per entry. getView reuses a
 * PictureItemView when the grid hands one back and rebinds it to the album at that position, which
 * also starts loading its cover. A null list reports zero items, so the grid asks for no views.
 */
package com.ixlevo.prenatal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevo.prenatal.adapter.item.PictureItemView;
import com.ixlevo.prenatal.model.AlbumDomain;

import java.util.List;

public final class PictureAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; getView casts each element to AlbumDomain.
	 */
	private List pictures;

	public PictureAdapter() {
	}

	public PictureAdapter(List list, Context cx) {
		this.pictures = list;
		this.context = cx;
	}

	@Override
	public final int getCount() {
		return this.pictures == null ? 0 : this.pictures.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.pictures == null ? null : this.pictures.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AlbumDomain item = (AlbumDomain) this.pictures.get(position);
		PictureItemView pictureItemView = null;
		if (convertView != null && convertView instanceof PictureItemView) {
			pictureItemView = (PictureItemView) convertView;
		} else {
			pictureItemView = new PictureItemView(this.context);
		}
		pictureItemView.bind(item);
		return pictureItemView;
	}
}
