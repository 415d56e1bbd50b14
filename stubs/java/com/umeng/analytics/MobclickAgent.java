/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent).
 * It declares only the static calls this app makes and records nothing: every method is a no-op,
 * so no data is collected and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	/** Would report that a screen went to the background; records nothing. */
	public static void onPause(Context context) {
	}

	/** Would report that a screen came to the foreground; records nothing. */
	public static void onResume(Context context) {
	}

	/** Would switch automatic per-activity duration tracking on or off; has no effect. */
	public static void openActivityDurationTrack(boolean enabled) {
	}

	/** Would fetch the online configuration; fetches nothing. */
	public static void updateOnlineConfig(Context context) {
	}

	/** Would mark the start of a named page view; records nothing. */
	public static void onPageStart(String pageName) {
	}

	/** Would mark the end of a named page view; records nothing. */
	public static void onPageEnd(String pageName) {
	}
}
