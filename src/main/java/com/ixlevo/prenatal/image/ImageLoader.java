package com.ixlevo.prenatal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.ixlevo.prenatal.util.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from a soft-reference memory cache, then the disk cache, then the network.
 */
public final class ImageLoader {

	/**
	 * Keyed by image URL; values are SoftReferences so bitmaps can be reclaimed under memory
	 * pressure.
	 */
	Map cache = Collections.synchronizedMap(new HashMap());

	private static Bitmap loadFromDisk(String paramString) {
		Bitmap localObject = null;
		if (paramString != null)
			try {
				// Disk copies use the .dat extension in place of .jpg, matching saveToDisk.
				File file = new File(
						"/sdcard/Prenatal_music/images/", paramString.replace(".jpg",
								".dat"));
				if (file.exists()) {
					try (FileInputStream in = new FileInputStream(file)) {
						localObject = BitmapFactory.decodeStream(in);
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				return null;
			}
		return localObject;
	}

	/**
	 * Returns true only if the bitmap was compressed and the stream closed without an exception.
	 */
	static boolean saveToDisk(Context ctx, String path, Bitmap bmp) {
		try {
			File localFile = new File("/sdcard/Prenatal_music/images/",
					path.replace(".jpg", ".dat"));
			if (!localFile.exists()) {
				new File("/sdcard/Prenatal_music/images/").mkdirs();
			}
			// Runs before the mount check, so the sdcard path is created even when the write goes
			// to internal storage.
			localFile.createNewFile();
			ImageFileNames.init();
			boolean exists = Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState());
			FileOutputStream fileOutputStream;
			if (exists) {
				// 如果有SD卡将图片存放在SD卡路径下

				fileOutputStream = new FileOutputStream(localFile);
			} else {
				// 如果没有SD卡将文件存放到内存中
				fileOutputStream = ctx.openFileOutput(path, 0);
			}
			// Names containing .png keep PNG; all others, including null, are written as JPEG.
			if ((path == null) || ((!path.contains(".png")) && (!path.contains(".PNG")))) {
				bmp.compress(Bitmap.CompressFormat.JPEG,  90, fileOutputStream);
			}else{
				bmp.compress(Bitmap.CompressFormat.PNG,  90, fileOutputStream);
			}
			fileOutputStream.flush();
			if (fileOutputStream != null)
				fileOutputStream.close();
			return true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}

	public final void load(String paramString, ImageView paramImageView,
			Context paramContext, ImageLoadCallback paramImageLoadCallback) {
		SoftReference localSoftReference = (SoftReference) this.cache
				.get(paramString);
		Bitmap localObject = null;
		if (localSoftReference != null) {
			localObject = (Bitmap) localSoftReference.get();
		}

		// A null URL leaves the name empty and loadFromDisk is then asked for that empty name.
		String filename = "";
		if (paramString != null) {
			ImageFileNames.init();
			filename = ImageFileNames.toFileName(paramString);
		}
		// The disk read happens on every call, even when the memory cache hits.
		Bitmap localBitmap2 = loadFromDisk(filename);
		// Cached images are shown only if the view's tag still equals this URL, so a recycled view
		// is not given a stale image.
		if ((localSoftReference != null) && (paramImageView != null)
				&& (localObject != null) && (paramString.equals(paramImageView.getTag()))) {
			paramImageView.setImageBitmap(BitmapUtil.process(localObject));
		} else if ((localBitmap2 != null) && (paramImageView != null)
				&& (paramString.equals(paramImageView.getTag()))) {
			 paramImageView.setImageBitmap(BitmapUtil.process(localBitmap2));
		} else {
			// Any miss, or a tag mismatch, starts a download even if a cached bitmap exists.
			new ImageDownloadTask(this, paramString, paramImageView,
					paramContext, paramImageLoadCallback)
					.execute(new String[0]);
		}
	}

}
