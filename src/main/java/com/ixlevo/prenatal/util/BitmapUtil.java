package com.ixlevo.prenatal.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapUtil {

	/*
	 * A copy of the cover with rounded corners; null stays null.
	 */
	public static Bitmap process(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// corner radius: a tenth of the shorter side
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// draw the cover only inside the rounded rectangle
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
