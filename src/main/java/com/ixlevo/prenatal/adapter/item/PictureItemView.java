/*
 * Builds one album grid cell from picture_grid_item, with a square thumbnail area and overlay that
 * are both AppConfig.itemWidth on a side, plus a title. bind writes the album name into the title,
 * tags the thumbnail with the cover URL it wants, shows default_img and asks ImageLoader to fetch
 * the image with a PictureLoadCallback. The tag ties a finished load to its request: the callback
 * compares the URL it received with the tag still on the thumbnail.
 */
package com.ixlevo.prenatal.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.image.ImageLoader;
import com.ixlevo.prenatal.model.AlbumDomain;

public final class PictureItemView extends LinearLayout {
	private Context context;
	private RelativeLayout thumbnailContainer;
	private RelativeLayout overlayContainer;
	private TextView titleText;
	private AlbumDomain picture;
	private ImageLoader imageLoader;
	/**
	 * Package-visible so PictureLoadCallback can find the tagged view and set the bitmap on it.
	 */
	ImageView thumbnail;

	public PictureItemView(Context context) {
		super(context);
		this.context = context;
		View mView = LayoutInflater.from(this.context).inflate(
				R.layout.picture_grid_item, null);
		mView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.thumbnailContainer = ((RelativeLayout) mView
				.findViewById(R.id.picture_container));
		this.thumbnailContainer
				.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth,
						AppConfig.itemWidth));
		this.overlayContainer = ((RelativeLayout) mView
				.findViewById(R.id.picture_container_overlay));
		this.overlayContainer
				.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth,
						AppConfig.itemWidth));
		this.thumbnail = ((ImageView) mView
				.findViewById(R.id.picture_content_icon));
		this.titleText = ((TextView) mView.findViewById(R.id.title));
		addView(mView);
	}

	public final void bind(AlbumDomain pic) {
		this.picture = pic;
		this.titleText.setText(pic.getAlbumName());
		// Load the larger variant of the cover image
		String img = pic.getAlbumCover().replace("s100_", "s300_");
		// Set before loading so a recycled cell ignores results meant for its previous album,
		// since the callback applies only an image whose URL matches this tag.
		this.thumbnail.setTag(img);
		// Created on the first bind and kept for the cell's later binds.
		if (this.imageLoader == null) {
			this.imageLoader = new ImageLoader();
		}
		// Placeholder shown during the load; it also replaces any image left from the previous
		// album.
		this.thumbnail.setImageResource(R.drawable.default_img);
		if (this.imageLoader != null)
			this.imageLoader.load(img, this.thumbnail, this.context,
					new PictureLoadCallback(this));
	}
}
