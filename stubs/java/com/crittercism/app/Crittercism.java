// Stand-in for Crittercism's crash reporter. There is no crash service here: init only records
// the app id it was given.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
	private static String appId;

	public static void init(Context context, String id) {
		appId = id;
		Log.i("Crittercism", "init " + id);
	}

	/** The app id of the last init call, or null before it. */
	public static String getAppId() {
		return appId;
	}
}
