/*
 * Pager adapter over a caller-owned list of fragments: page i is fragments.get(i), and the page
 * count is the list's size.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of a ViewPager: the given fragments, in order. */
public class FragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	/**
	 * The list is kept by reference, so changes the caller makes to it change the pages once the
	 * pager is notified.
	 */
	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
