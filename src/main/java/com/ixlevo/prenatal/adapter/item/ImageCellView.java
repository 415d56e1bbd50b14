/*
 * Inflates image_grid_item and sizes both the image container and its overlay in the constructor
 * from AppConfig.itemWidth, so that width must be set before the first cell is built. After that,
 * bind only swaps the drawable and the mark's visibility; ImageAdapter calls it for each position,
 * so the mark reflects AppConfig.selectedType at bind time.
 */
package com.ixlevo.prenatal.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.config.AppConfig;

/**
 * Square-ish grid cell showing one drawable and a check mark when its position equals
 * AppConfig.selectedType.
 */
public final class ImageCellView extends LinearLayout implements
		View.OnClickListener {
	private ImageView selectedMark;
	private Context context;
	private ImageView iconView;

	public ImageCellView(Context context) {
		super(context);
		this.context = context;
		View itemView = LayoutInflater.from(this.context).inflate(
				R.layout.image_grid_item, null);
		itemView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.iconView = (ImageView) itemView
				.findViewById(R.id.image_content_icon);
		this.selectedMark = (ImageView) itemView.findViewById(R.id.check_mark);
		RelativeLayout imageContainer = (RelativeLayout) itemView
				.findViewById(R.id.image_container);
		// Cells keep a 328:267 aspect ratio
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Read once here; a later change to AppConfig.itemWidth affects only cells created
		// afterwards.
		imageParams.width = AppConfig.itemWidth;
		// Integer math with the multiply done first: a width of 328 gives 267, and a width of 200
		// gives 53400 / 328 = 162 after truncation.
		imageParams.height = (267 * imageParams.width / 328);
		RelativeLayout overlayContainer = (RelativeLayout) itemView
				.findViewById(R.id.image_container_overlay);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Same width and height as the image container, so the overlay covers it exactly.
		overlayParams.width = AppConfig.itemWidth;
		overlayParams.height = (267 * overlayParams.width / 328);
		overlayContainer.setLayoutParams(overlayParams);
		imageContainer.setLayoutParams(imageParams);
		addView(itemView);
	}

	public final void bind(int icon, int position) {
		iconView.setImageResource(icon);
		// Set to visible or gone on every bind because a recycled cell may still show the previous
		// position's mark.
		if (AppConfig.selectedType == position)
			this.selectedMark.setVisibility(View.VISIBLE);
		else
			this.selectedMark.setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View v) {

	}
}
