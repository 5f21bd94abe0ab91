/*
 * Keeps the tab titles and the underline in step with the pager. Each selected page recolours all
 * three titles and animates the line from the previous tab's slot to the new one. mCurrIndex is
 * the only state, and must match the page shown when the listener is attached.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.parent.R;

/**
 * Page listener of a three-tab pager: colours the selected tab's title and slides the underline
 * (one offset wide per tab) under it.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private TextView[] mTabs;
	private int mOffset;
	private int mCurrIndex;
	private ImageView mLine;
	private Activity mActivity;

	public MyOnPageChangeListener(TextView tab0, TextView tab1, TextView tab2, int offset,
			ArrayList<Fragment> fragments, int currIndex, ImageView line, Activity activity) {
		mTabs = new TextView[] { tab0, tab1, tab2 };
		mOffset = offset;
		mCurrIndex = currIndex;
		mLine = line;
		mActivity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Every title is set on each change, so no earlier tab stays highlighted.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(mActivity.getResources().getColor(
					i == position ? R.color.tab_title_text : R.color.tab_title_text_not));
		}
		// X positions are index times offset: from tab 0 to tab 2 with offset 120, the line moves
		// from 0 to 240 pixels.
		TranslateAnimation animation = new TranslateAnimation(mCurrIndex * mOffset, position * mOffset, 0, 0);
		// Keeps the line at its end position after the 300 ms animation; without it the line would
		// jump back to its laid-out place.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mLine.startAnimation(animation);
		// Saved after the animation starts, so the next move begins where this one ended.
		mCurrIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
