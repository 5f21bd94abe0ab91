/*
 * Displays its selected state in colours: white on green when selected, dark grey on white
 * otherwise. A click asks the parent MenuTab to make it the only selected tab.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a {@link MenuTab}. A click selects it within its MenuTab before the click listener
 * runs.
 */
public class MenuTabItem extends TextView {

	public MenuTabItem(Context context, String title) {
		super(context);
		setText(title);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		// Width 0 with weight 1 makes each tab take an equal share of the MenuTab row.
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Runs the override below, so a new tab starts with the unselected colours.
		setSelected(false);
	}

	/** Marks this tab as the one selected when the MenuTab is first shown. */
	public void setDefaultItem() {
		// Does not clear the other tabs, so it should be called on one tab only.
		setSelected(true);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		setBackgroundColor(selected ? 0xff4cb050 : Color.WHITE);
	}

	@Override
	public boolean performClick() {
		// Selection happens before super.performClick, which is where the click listener runs, so
		// the listener already sees this tab as selected. A tab whose parent is not a MenuTab is
		// just clicked.
		if (getParent() instanceof MenuTab) {
			((MenuTab) getParent()).select(this);
		}
		return super.performClick();
	}
}
