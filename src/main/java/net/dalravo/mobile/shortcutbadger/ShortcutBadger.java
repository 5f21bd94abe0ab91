/*
 * Stores the app's badge count in private SharedPreferences, keyed by the package name, so there
 * is exactly one count per app and each call overwrites the last.
 */
package net.dalravo.mobile.shortcutbadger;

import android.content.Context;

/**
 * Stand-in for the phone's launcher, which shows the count on the app's icon (the ShortcutBadger
 * library): a launcher badge is a device feature, so the count is kept per package in
 * SharedPreferences.
 */
public class ShortcutBadger {
	private static final String PREFS = "shortcut_badger";

	public static void setBadge(Context context, int badgeCount) throws ShortcutBadgeException {
		// Negative counts are refused before anything is written; 0 is stored like any other
		// count.
		if (badgeCount < 0) {
			throw new ShortcutBadgeException("Badge count must not be negative: " + badgeCount);
		}
		// commit writes synchronously on the calling thread, so the value is on disk when this
		// returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(context.getPackageName(), badgeCount).commit();
	}
}
