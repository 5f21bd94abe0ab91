/*
 * Resolves the saved-pictures folder under external storage, creating it on each call; the path is
 * returned even when mkdirs fails.
 */
package net.dalravo.mobile.content;

import android.os.Environment;

import java.io.File;

/** Local places of the app's files. */
public class Content {

	/** The folder that saved pictures go to, created when missing. */
	public static String getPicPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ParentApp/pictures");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
