// Stand-in for PullToRefreshScrollView of the pull-to-refresh component in com.cehome.cehomesdk:
// a PullToRefreshBase around a ScrollView, which holds the children given in layout XML.
package com.cehome.cehomesdk.uicomp.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
