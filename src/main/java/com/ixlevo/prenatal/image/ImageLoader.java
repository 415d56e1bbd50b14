/*
 * Image loader that keeps a memory cache of soft references keyed by URL, backed by files under
 * /sdcard/Prenatal_music/images/. load checks memory first, then disk. It starts an
 * ImageDownloadTask when neither gives a bitmap for a view tagged with that URL. The task saves
 * the image to disk and fills the memory cache. File names come from ImageFileNames, with ".jpg"
 * replaced by ".dat" on disk.
 */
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

public final class ImageLoader {

	/**
	 * The map is synchronized because ImageDownloadTask writes to it from a background thread
	 * while load reads it on the caller's thread. Values are SoftReference<Bitmap>, so the system
	 * can reclaim them under memory pressure.
	 */
	Map cache = Collections.synchronizedMap(new HashMap());

	private static Bitmap loadFromDisk(String filename) {
		Bitmap bitmap = null;
		// A null name, a missing file or any read error yields null.
		if (filename != null)
			try {
				File file = new File(
						"/sdcard/Prenatal_music/images/", filename.replace(".jpg",
								".dat"));
				if (file.exists()) {
					try (FileInputStream in = new FileInputStream(file)) {
						bitmap = BitmapFactory.decodeStream(in);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		return bitmap;
	}

	static boolean saveToDisk(Context ctx, String path, Bitmap bmp) {
		try {
			File file = new File("/sdcard/Prenatal_music/images/",
					path.replace(".jpg", ".dat"));
			if (!file.exists()) {
				// The directory is created first because createNewFile fails when the parent
				// directory does not exist.
				new File("/sdcard/Prenatal_music/images/").mkdirs();
			}
			file.createNewFile();
			ImageFileNames.init();
			boolean exists = Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState());
			FileOutputStream fileOutputStream;
			if (exists) {
				// 如果有SD卡将图片存放在SD卡路径下

				fileOutputStream = new FileOutputStream(file);
			} else {
				// 如果没有SD卡将文件存放到内存中
				fileOutputStream = ctx.openFileOutput(path, Context.MODE_PRIVATE);
			}
			// The format follows the name: a name containing ".png" or ".PNG" is written as PNG,
			// and anything else as JPEG at quality 90. For example, "a.png" becomes PNG and
			// "a.jpg" becomes JPEG. PNG ignores the quality value.
			if ((path == null) || ((!path.contains(".png")) && (!path.contains(".PNG")))) {
				bmp.compress(Bitmap.CompressFormat.JPEG,  90, fileOutputStream);
			}else{
				bmp.compress(Bitmap.CompressFormat.PNG,  90, fileOutputStream);
			}
			fileOutputStream.flush();
			if (fileOutputStream != null)
				fileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void load(String url, ImageView view,
			Context context, ImageLoadCallback callback) {
		SoftReference reference = (SoftReference) this.cache
				.get(url);
		Bitmap memoryBitmap = null;
		if (reference != null) {
			memoryBitmap = (Bitmap) reference.get();
		}

		String filename = "";
		if (url != null) {
			ImageFileNames.init();
			filename = ImageFileNames.toFileName(url);
		}
		// The disk copy is read even when the memory cache already holds the bitmap.
		Bitmap diskBitmap = loadFromDisk(filename);
		// A cached bitmap is used only when the view's tag still equals url. If the view is null
		// or its tag differs, a download starts even when a cached copy exists.
		if ((reference != null) && (view != null)
				&& (memoryBitmap != null) && (url.equals(view.getTag()))) {
			view.setImageBitmap(BitmapUtil.process(memoryBitmap));
		} else if ((diskBitmap != null) && (view != null)
				&& (url.equals(view.getTag()))) {
			 view.setImageBitmap(BitmapUtil.process(diskBitmap));
		} else {
			new ImageDownloadTask(this, url, view,
					context, callback)
					.execute(new String[0]);
		}
	}

}
