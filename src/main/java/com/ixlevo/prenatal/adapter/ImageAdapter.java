/*
 * Supplies eight fixed drawables to a grid. getView reuses the recycled view when it is an
 * ImageCellView and builds a new one otherwise, then binds the icon together with its position, so
 * the cell can compare that position against the shared selected type. getItem and getItemId both
 * return the position itself, so a caller maps a clicked position straight to an index.
 */
package com.ixlevo.prenatal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.item.ImageCellView;

/**
 * Grid adapter over a fixed set of eight drawables; the selection mark comes from
 * AppConfig.selectedType.
 */
public final class ImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Drawable ids indexed by position 0 to 7; only the Context constructor fills this array.
	 */
	private int[] iconIds;

	public ImageAdapter() {
	}

	public ImageAdapter(Context mContext) {
		this.context = mContext;
		this.iconIds = new int[] { R.drawable.pic1, R.drawable.pic2,
				R.drawable.pic3, R.drawable.pic4, R.drawable.pic5,
				R.drawable.pic6, R.drawable.pic7, R.drawable.pic8 };
	}

	@Override
	public final int getCount() {
		// The count is fixed at the length of iconIds rather than read from the array.
		return 8;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int iconId = this.iconIds[position];
		ImageCellView itemView = null;
		if (convertView != null && convertView instanceof ImageCellView) {
			itemView = (ImageCellView) convertView;
		} else {
			itemView = new ImageCellView(this.context);
		}
		itemView.bind(iconId, position);
		return itemView;
	}
}
