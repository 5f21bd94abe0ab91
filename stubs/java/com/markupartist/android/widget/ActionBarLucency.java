// Stand-in for com.markupartist.android.widget.ActionBarLucency (this app's fork of the markupartist
// action bar): the same bar as ActionBar over a translucent background, laid over a picture.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ActionBarLucency extends ActionBar {

	public ActionBarLucency(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x66000000);
	}
}
