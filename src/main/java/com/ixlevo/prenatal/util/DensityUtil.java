package com.ixlevo.prenatal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DensityUtil {

	/*
	 * dp to pixels.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/*
	 * The manifest's versionName.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
