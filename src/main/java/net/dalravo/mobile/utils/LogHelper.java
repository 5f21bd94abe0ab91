/*
 * Thin static wrappers that pass the tag and message unchanged to the matching Log level.
 */
package net.dalravo.mobile.utils;

import android.util.Log;

/** The app's log calls, passed on to android.util.Log. */
public class LogHelper {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
