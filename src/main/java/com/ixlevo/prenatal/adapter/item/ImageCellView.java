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
		RelativeLayout localRelativeLayout = (RelativeLayout) itemView
				.findViewById(R.id.image_container);
		// Cells keep a 328:267 aspect ratio
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				-1, -1);
		localLayoutParams2.width = AppConfig.itemWidth;
		// Integer math multiplies before dividing to keep precision, e.g. width 328 gives height
		// 267, width 164 gives 133.
		localLayoutParams2.height = (267 * localLayoutParams2.width / 328);
		RelativeLayout localRelativeLayout2 = (RelativeLayout) itemView
				.findViewById(R.id.image_container_overlay);
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
				-1, -1);
		localLayoutParams1.width = AppConfig.itemWidth;
		// The overlay gets its own params with the same size so it exactly covers the image
		// container.
		localLayoutParams1.height = (267 * localLayoutParams1.width / 328);
		localRelativeLayout2.setLayoutParams(localLayoutParams1);
		localRelativeLayout.setLayoutParams(localLayoutParams2);
		addView(itemView);
	}

	public final void bind(int icon, int position) {
		iconView.setImageResource(icon);
		// Setting visibility in both branches clears state left over from a recycled cell.
		if (AppConfig.selectedType == position)
			this.selectedMark.setVisibility(View.VISIBLE);
		else
			this.selectedMark.setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View v) {

	}
}
