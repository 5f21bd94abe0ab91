/*
 * Adds nothing to MyGridView and inherits its full-height measuring; only the class name differs,
 * for layouts that use it.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's full-height grid; the same as {@link MyGridView}.
 */
public class MyGridView2 extends MyGridView {

	public MyGridView2(Context context) {
		super(context);
	}

	public MyGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
