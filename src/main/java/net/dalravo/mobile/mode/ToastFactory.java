/*
 * Keeps one static Toast built on the application context, so the Toast holds no activity; later
 * calls only change its text and show it again.
 */
package net.dalravo.mobile.mode;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one Toast, so a new message replaces the one still showing instead of
 * queueing behind it.
 */
public class ToastFactory {

	private static Toast sToast;

	public static void showToast(Context context, String msg) {
		// A null context returns quietly and shows nothing.
		if (context == null) {
			return;
		}
		if (sToast == null) {
			sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			sToast.setText(msg);
		}
		sToast.show();
	}
}
