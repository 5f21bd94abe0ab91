/*
 * Holds only the Intent, and getIntent returns the same object that was passed in, so later
 * changes to it show through.
 */
package net.dalravo.mobile.jpush;

import android.content.Intent;

/**
 * What a pushed message leads to: the screen that a tap on its notification opens.
 */
public class MsgData {
	private final Intent intent;

	/** notify: whether the message is posted as a notification (every caller passes true). */
	public MsgData(Intent intent, boolean notify) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
