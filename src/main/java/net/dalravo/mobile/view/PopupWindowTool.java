/*
 * The menu is a vertical LinearLayout that serves as the popup's content view. Subclasses call the
 * protected constructor and then add rows with addItem, which appear top to bottom in the order
 * added. showLikePopDownMenu places the menu below the anchor given at construction.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu under an action bar button. This one is the settings menu of the school main
 * screen: "退出登录" sends what 1001 (log out) to the handler.
 */
public class PopupWindowTool extends PopupWindow {

	private final View mAnchor;
	private final Activity mActivity;
	private final LinearLayout mMenu;

	public PopupWindowTool(View anchor, Activity activity, final Handler handler) {
		this(anchor, activity);
		addItem("退出登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1001);
			}
		});
	}

	/** An empty menu, for subclasses that add their own entries. */
	protected PopupWindowTool(View anchor, Activity activity) {
		// The LinearLayout made here is the content view, and getContentView fetches it back below
		// as mMenu. The last argument makes the popup focusable, so it takes key and touch focus
		// while shown.
		super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAnchor = anchor;
		mActivity = activity;
		mMenu = (LinearLayout) getContentView();
		mMenu.setOrientation(LinearLayout.VERTICAL);
		setOutsideTouchable(true);
	}

	/** A menu row; a tap closes the menu and then runs the listener. */
	protected void addItem(String title, final View.OnClickListener listener) {
		TextView row = new TextView(mActivity);
		int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		row.setTextColor(Color.WHITE);
		row.setText(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes before the listener runs, so a listener that opens another
				// screen or popup does not leave this menu showing.
				dismiss();
				listener.onClick(v);
			}
		});
		mMenu.addView(row);
	}

	/**
	 * showAsDropDown places the popup's top-left corner at the bottom-left of the anchor.
	 */
	public void showLikePopDownMenu() {
		showAsDropDown(mAnchor);
	}
}
