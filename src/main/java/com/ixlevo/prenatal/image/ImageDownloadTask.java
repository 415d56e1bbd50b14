/*
 * Async task that downloads one image URL off the UI thread and writes it to the disk cache. It
 * stores a 100x100 scaled copy in the loader's soft-reference memory cache and hands the full-size
 * bitmap to the callback on the UI thread. Exceptions are printed, and the result is null when the
 * URL is null or an error comes before decoding finishes.
 */
package com.ixlevo.prenatal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

final class ImageDownloadTask extends AsyncTask {

	final ImageLoader loader;

	public ImageDownloadTask(ImageLoader loader, String url, ImageView view,
			Context context, ImageLoadCallback callback) {
		super();
		this.loader = loader;
		this.view = view;
		this.url = url;
		this.context = context;
		this.callback = callback;
	}

	private ImageLoadCallback callback;
	private Context context;
	private String url;
	private ImageView view;

	private Bitmap download() {
		Bitmap bitmap = null;
		try {
			if (this.url != null) {
				// try-with-resources closes the URL stream even if decoding throws.
				try (InputStream in = new URL(this.url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				ImageFileNames.init();
				String filename = ImageFileNames.toFileName(this.url);
				// Deleting the .dat file after a failed save keeps loadFromDisk from decoding it
				// later.
				if (!ImageLoader.saveToDisk(context, filename, bitmap)) {
					// remove the partly written file
					try {
						new File("/sdcard/Prenatal_music/images/",
								filename.replace(".jpg", ".dat")).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The entry is keyed by the original URL, which is the same key load looks up.
				this.loader.cache.put(this.url,
						new SoftReference<Bitmap>(Bitmap.createScaledBitmap(
								bitmap, 100, 100, true)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected Object doInBackground(Object[] params) {
		return download();
	}

	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// The callback is optional and receives the full-size bitmap, not the scaled copy.
		if (this.callback != null){
			this.callback.onImageLoaded(bitmap, this.url);
		}
		super.onPostExecute(bitmap);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

}
