/*
 * A ViewPager that takes no part in touch handling, so its pages can change only when code selects
 * one.
 */
package net.dalravo.mobile.ui.messagenotice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the notices and messages tabs. It does not follow swipes: a page changes only when
 * its tab is tapped, which also recolours the tabs.
 */
public class IndexViewPager extends ViewPager {

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false from both handlers means touches are neither stolen from children nor
		// used to drag, so a swipe never turns a page.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
