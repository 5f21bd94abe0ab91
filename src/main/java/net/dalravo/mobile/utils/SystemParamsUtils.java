/*
 * Keeps one string, the version name the launcher shortcut was made for, in the private
 * "system_params" preferences. The getter is public, but the setter is package-private, so only
 * code in this package can record a new version.
 */
package net.dalravo.mobile.utils;

import android.content.Context;

/** The app version for which the launcher shortcut was last made ("" before the first time). */
public class SystemParamsUtils {
	private static final String PREFS = "system_params";
	private static final String VERSION = "version_share";

	public static String getVersionShare(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(VERSION, "");
	}

	static void setVersionShare(Context context, String versionName) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(VERSION, versionName).commit();
	}
}
