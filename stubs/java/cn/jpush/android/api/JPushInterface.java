// Stand-in for JPush's JPushInterface. There is no push service here: it holds the broadcast
// actions and extras that a push receiver reads, keeps the alias and tags in memory and logs
// which activity comes to the front.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_RECEIVED_PROXY = "cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();

	/**
	 * A null alias or null tags leave the current value as it is. The callback gets code 0 on the
	 * main thread.
	 */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (newAlias != null) {
				alias = newAlias;
			}
			if (newTags != null) {
				tags = new LinkedHashSet<String>(newTags);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, newAlias, newTags);
			}
		});
	}

	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}

	public static void onResume(Context context) {
		Log.d("JPush", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("JPush", "onPause " + context.getClass().getName());
	}
}
