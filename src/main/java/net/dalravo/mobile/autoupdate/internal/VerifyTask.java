/*
 * Runs one version check off the main thread. doInBackground downloads and parses the answer, and
 * onPostExecute then reads the installed versionName on the main thread and calls the
 * ResponseCallback. The failed flag is set in the background and read afterwards. It tells a
 * failed request, which gets no callback, from an answer that offers nothing, which gets
 * onCurrentIsLatest. An AsyncTask executes only once, so each check needs a new instance.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dalravo.mobile.autoupdate.ResponseParser;
import net.dalravo.mobile.autoupdate.Version;

/**
 * Fetches the version service's answer, parses it and compares the offered version name with the
 * installed versionName. A failed request gives no callback.
 */
public class VerifyTask extends AsyncTask<String, Void, Version> {
	private Context context;
	private ResponseParser parser;
	private ResponseCallback callback;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
	 */
	private boolean failed = false;

	public VerifyTask(Context context, ResponseParser parser, ResponseCallback callback) {
		this.context = context;
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	protected Version doInBackground(String... urls) {
		try {
			// Only the first URL passed to execute is used.
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				// The whole body is buffered and decoded as UTF-8, whatever charset the server
				// declares.
				return parser.parse(out.toString("UTF-8"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w("VerifyTask", "version check failed: " + urls[0], e);
			// Returning null alone would look like an answer naming no version; the flag keeps the
			// two cases apart.
			failed = true;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Version v) {
		if (failed) {
			return;
		}
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the app's own package info cannot be read, no callback is made.
			return;
		}
		// A missing versionName compares as empty, which reads as 0, so any offered version with a
		// non-zero part is newer.
		if (v != null && isNewer(v.name, current == null ? "" : current)) {
			callback.onFoundLatestVersion(v);
		} else {
			callback.onCurrentIsLatest();
		}
	}

	/**
	 * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9").
	 */
	static boolean isNewer(String latest, String current) {
		// Missing trailing parts count as 0: "2.1" against "2.1.0" is equal and gives false;
		// "2.1.1" against "2.1" compares 1 with 0 and gives true.
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? number(a[i]) : 0;
			long y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static long number(String part) {
		// Non-digits are dropped before parsing, so "3b" reads as 3, "beta" as 0, and "0-rc1" as
		// "01", which is 1.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
