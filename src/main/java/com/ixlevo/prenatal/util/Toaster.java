/*
 * Shows one reused toast at a time and hides it after a delay in milliseconds chosen by the
 * caller, because the toast's own length only offers fixed choices.
 */
package com.ixlevo.prenatal.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class Toaster {
	static Toast toast;
	/**
	 * Created during class initialisation, so it is bound to the looper of the thread that first
	 * loads Toaster.
	 */
	private static Handler handler = new Handler();
	private static Runnable hideTask = new ToastHideTask();

	public static void show(Context context, String message, int duration) {
		// Drops the pending hide, so a new message gets its full delay.
		handler.removeCallbacks(hideTask);
		if (toast != null) {
			// The existing toast is reused, so the context passed on later calls is ignored.
			toast.setText(message);
		} else {
			// Toast.makeText设置显示的时间没有任何效果
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		// 在这里设置显示的时间
		handler.postDelayed(hideTask, duration);
		toast.show();
	}
}
