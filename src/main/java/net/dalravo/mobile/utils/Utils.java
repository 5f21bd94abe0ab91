/*
 * Builds the app's folder paths under external storage once, when the class loads, and offers
 * small conversions for sizes, memory, addresses, prices and file names. It also keeps per-user
 * data in two private preferences files, each keyed by the logged-in user's id. "chat_list" holds
 * a JSON chat list. "exit_info" holds the time each user last asked for new messages.
 * getLastExitTime both reads and moves that time forward, so calling it again changes what later
 * calls and getLastRequstTime return.
 */
package net.dalravo.mobile.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import net.dalravo.mobile.MyApplication;

/** App folders on external storage, and small helpers. */
public class Utils {
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/dalravo/";
	/** Photos taken with the camera. */
	public static final String Camera_Footprint = ROOT + "footprint/";
	/** Crop output (temp.jpeg) of the photo being edited. */
	public static final String Camera_Footprint_Temp = Camera_Footprint + "temp/";
	/** Camera pictures that come back as a bitmap instead of a file. */
	public static final String CameraSavePath = ROOT + "camera/";
	/** Pages saved by the photo-print editor. */
	public static final String PhotoPath = ROOT + "photo/";
	/** Recorded videos and their thumbnails. */
	public static final String VideoPath = ROOT + "video/";
	/** The saved video upload lists. */
	public static final String VideoListPath = ROOT + "videolist/";

	private static final String EXIT_INFO = "exit_info";

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Available memory in MB. */
	public static float getAvailMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// MemoryInfo reports bytes; dividing twice by 1024 gives megabytes as a fraction.
		return info.availMem / 1024f / 1024f;
	}

	/** The device's first IPv4 address that is not a loopback one. */
	public static String getIp(Context context) throws SocketException {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return "0.0.0.0";
	}

	/** A price with two decimals, e.g. 12.5 gives "12.50". */
	public static String getTwoNumFaterPoint(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** The name of the folder that holds the file, e.g. "/sdcard/DCIM/a.jpg" gives "DCIM". */
	public static String spitFilePath(String path, String separator) {
		// The separator is a regular expression for String.split; a path without it gives one
		// part, and the whole path comes back unchanged.
		String[] parts = path.split(separator);
		return parts.length < 2 ? path : parts[parts.length - 2];
	}

	/** The file name's extension without the dot, e.g. "mp4". */
	public static String getPreFix(String path) {
		// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name is
		// returned.
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public static void saveVideoThumb(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality of 100 has no effect; the finally block closes the
			// stream even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Opens the file (e.g. a downloaded apk, to install it) with the app that handles its type. */
	public static void openFile(Context context, File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getPreFix(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	public static void copy(String text, Context context) {
		((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	/** The saved chat list (JSON) of the logged-in user, "" when none. */
	public static String getChatList(Context context, MyApplication app) {
		return context.getSharedPreferences("chat_list", Context.MODE_PRIVATE).getString(userId(app), "");
	}

	public static void saveChatList(Context context, MyApplication app, String json) {
		context.getSharedPreferences("chat_list", Context.MODE_PRIVATE).edit().putString(userId(app), json).commit();
	}

	/**
	 * The time from which new messages and notices are asked for, and stores now as the user's
	 * last request time. The first fetch after a start asks from the last exit, later ones from
	 * the previous fetch; with neither stored, from now.
	 */
	public static String getLastExitTime(boolean isFirst, Context context, MyApplication app) {
		SharedPreferences sp = context.getSharedPreferences(EXIT_INFO, Context.MODE_PRIVATE);
		String key = userId(app) + "_request";
		String now = now();
		// The user's previous request time, or now when none is stored yet.
		String last = sp.getString(key, now);
		if (isFirst) {
			// The exit time is stored under one key that does not depend on the user, and this
			// method never writes it. When it is absent, the request time found above is kept. For
			// example, with an exit time T0 and a request time T1 stored, the first call returns
			// T0, and a later call returns the moment the first call stored.
			last = sp.getString("last_exit_time", last);
		}
		// Written on every call, so the next call, or getLastRequstTime, starts from this fetch.
		sp.edit().putString(key, now).commit();
		return last;
	}

	/** The user's last request time (see getLastExitTime), now when none is stored. */
	public static String getLastRequstTime(Context context, MyApplication app) {
		return context.getSharedPreferences(EXIT_INFO, Context.MODE_PRIVATE)
				.getString(userId(app) + "_request", now());
	}

	private static String now() {
		// Both stored times use the pattern of Constance.DateFormat1, so they can be read back
		// with it.
		return new SimpleDateFormat(Constance.DateFormat1.toPattern()).format(new Date());
	}

	private static String userId(MyApplication app) {
		return String.valueOf(app.getUser_2().getLoginInfo().getUserid());
	}
}
