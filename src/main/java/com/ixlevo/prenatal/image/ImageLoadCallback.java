/*
 * Callback through which ImageDownloadTask delivers the downloaded bitmap, which may be null,
 * together with its source URL.
 */
package com.ixlevo.prenatal.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	
	void onImageLoaded(Bitmap bitmap, String imgUrl);
}
