/*
 * Receives the background request results on the thread whose Looper it was created on, which is
 * why it must be built on a thread that has one, usually the main thread. The optional waiting
 * dialog links show() to the first handled message, which dismisses it.
 */
package net.dalravo.mobile.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * A handler of the replies that GetServerData, GetAliServiceData and WebServer post; the reply
 * text is in the message data under {@link #data}. Made with a context, show() puts up a waiting
 * dialog (title, text) that the first reply takes down; subclasses call super.handleMessage.
 */
public class NetworkResult extends Handler {

	/**
	 * The shared Bundle key every sender uses for the reply text.
	 */
	public static final String data = "data";

	private final Context context;
	private final String title;
	private final String text;
	private ProgressDialog dialog;

	/**
	 * Without a context, show() does nothing, so this handler never displays a dialog.
	 */
	public NetworkResult() {
		this(null, "", "");
	}

	public NetworkResult(Context context, String title, String text) {
		this.context = context;
		this.title = title;
		this.text = text;
	}

	public void show() {
		if (context != null) {
			dialog = ProgressDialog.show(context, title, text);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// The field is cleared after dismissing, so only the first message closes the dialog;
		// later messages find it null.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
