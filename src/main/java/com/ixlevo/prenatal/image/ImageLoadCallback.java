package com.ixlevo.prenatal.image;

import android.graphics.Bitmap;

/**
 * Receives the result of a download, or null when it failed, with the URL it was for.
 */
public abstract interface ImageLoadCallback {
	
	public abstract void onImageLoaded(Bitmap bitmap, String imgUrl);
}
