/*
 * Adds one page transform to ViewPager: setTransitionEffect installs a PageTransformer that, on
 * every scroll step, pivots each page about its inner edge and turns it about the Y axis.
 */
package net.dalravo.mobile.mode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that can turn its pages like the outside of a cube while they slide.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		CubeOut
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// position is -1 for the page just left of the screen, 0 on it, 1 just right.
				boolean onScreen = position > -1 && position < 1;
				page.setPivotX(position < 0 ? page.getWidth() : 0);
				page.setPivotY(page.getHeight() / 2f);
				// The rotation is 90 degrees per page of offset, so at position -0.5 the page
				// turns -45 degrees about its right edge. Pages one page or more away are reset to
				// 0, so reused views start flat.
				page.setRotationY(onScreen ? 90f * position : 0f);
			}
		});
	}
}
