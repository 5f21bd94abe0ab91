/*
 * Lays its items side by side. Each item gives itself width 0 and weight 1, so the items share the
 * row equally. Selection is driven by MenuTabItem.performClick, which calls select.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row of {@link MenuTabItem}s of equal width; one of them is selected at a time.
 */
public class MenuTab extends LinearLayout {

	public MenuTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addItem(MenuTabItem item) {
		addView(item);
	}

	/**
	 * Sets every child's selected state, true only for the given item. All others are cleared, so
	 * at most one tab shows as selected.
	 */
	void select(MenuTabItem item) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i) == item);
		}
	}
}
