/*
 * Stand-in for the JPush push-notification SDK (cn.jpush.android.api.JPushInterface).
 * It declares only the static calls this app makes and does nothing: no connection is opened,
 * no device is registered and no push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	private JPushInterface() {
	}

	/** Would switch the SDK's debug logging on or off; has no effect. */
	public static void setDebugMode(boolean debug) {
	}

	/** Would initialise the push service; does nothing. */
	public static void init(Context context) {
	}

	/** Would stop receiving pushes; does nothing. */
	public static void stopPush(Context context) {
	}

	/** Would resume receiving pushes; does nothing. */
	public static void resumePush(Context context) {
	}
}
