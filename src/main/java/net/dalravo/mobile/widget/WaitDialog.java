/*
 * A plain Dialog with its title bar turned off and the wait layout as its content.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;

import net.obdevex.parent.R;

/**
 * Small untitled dialog with a spinner and a waiting text (layout dialog_wait).
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context);
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wait);
	}
}
