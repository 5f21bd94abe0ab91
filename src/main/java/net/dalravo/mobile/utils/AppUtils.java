/*
 * Static holder for the application object; getMyApplication returns null until setMyApplication
 * has run.
 */
package net.dalravo.mobile.utils;

import net.dalravo.mobile.MyApplication;

/**
 * Holds the running application, set in MyApplication.onCreate, for code that has no context of
 * its own (e.g. the push receiver).
 */
public class AppUtils {
	/**
	 * A single reference for the whole process; a later call to set replaces it.
	 */
	private static MyApplication myApplication;

	public static void setMyApplication(MyApplication application) {
		myApplication = application;
	}

	public static MyApplication getMyApplication() {
		return myApplication;
	}
}
