/*
 * Receives a loaded bitmap for a PictureItemView. It applies the bitmap, after passing it through
 * BitmapUtil, only if the thumbnail is still tagged with that URL; otherwise a view that was found
 * is reset to the default image.
 */
package com.ixlevo.prenatal.adapter.item;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.image.ImageLoadCallback;
import com.ixlevo.prenatal.util.BitmapUtil;

final class PictureLoadCallback implements ImageLoadCallback {
	final PictureItemView owner;

	PictureLoadCallback(PictureItemView pictureitemView) {
		this.owner = pictureitemView;
	}

	@Override
	public final void onImageLoaded(Bitmap image, String url) {
		ImageView imageView = (ImageView) this.owner.thumbnail
				.findViewWithTag(url);
		if ((imageView != null) && (url.equals(imageView.getTag()))) {
			image = BitmapUtil.process(image);
			imageView.setImageBitmap(image);
			// Clearing the tag means a second delivery for the same URL finds no view and leaves
			// the image alone.
			imageView.setTag("");
			return;
		}
		if (imageView != null)
			imageView.setImageResource(R.drawable.default_img);
	}
}
