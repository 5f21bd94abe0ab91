// Stand-in for Umeng analytics' MobclickAgent. There is no analytics service here, so it only
// records the calls in memory (and logs them in debug mode).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
	/** Every call, in order, as "name: argument". */
	public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only decides whether calls also go to logcat; Umeng's setDebugMode turns on the SDK's own
	 * log output.
	 */
	private static boolean debug;

	private static void record(String name, Object arg) {
		String entry = name + ": " + arg;
		RECORDED.add(entry);
		if (debug) {
			Log.d("MobclickAgent", entry);
		}
	}

	public static void setDebugMode(boolean on) {
		debug = on;
		record("setDebugMode", on);
	}

	public static void openActivityDurationTrack(boolean on) {
		record("openActivityDurationTrack", on);
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getName());
	}

	public static void onPageStart(String page) {
		record("onPageStart", page);
	}

	public static void onPageEnd(String page) {
		record("onPageEnd", page);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", eventId);
	}
}
