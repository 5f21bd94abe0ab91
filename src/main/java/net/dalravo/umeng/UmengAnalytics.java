/*
 * Each method forwards its arguments unchanged to the MobclickAgent method of the same name and
 * keeps no state of its own. Calls therefore keep whatever order and pairing the callers give
 * them.
 */
package net.dalravo.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's one entry point to Umeng analytics: activity sessions (onResume/onPause), pages
 * (onPageStart/onPageEnd with each screen's UmengPage name) and named events.
 */
public class UmengAnalytics {

	public static void setDebugMode(boolean debug) {
		MobclickAgent.setDebugMode(debug);
	}

	public static void openActivityDurationTrack(boolean track) {
		MobclickAgent.openActivityDurationTrack(track);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}

	/**
	 * eventId is passed as given; no check is made here.
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
