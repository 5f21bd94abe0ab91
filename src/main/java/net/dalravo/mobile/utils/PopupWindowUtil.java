/*
 * Base class for drop-down popups. Each showLikePopDownMenuHorizontal call first lets the subclass
 * build its content in onCreate, then configures the single PopupWindow and shows it under anchor.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down popup under an anchor view. Subclasses build their content in onCreate with
 * setContentView; a touch outside or the back key closes it.
 */
public abstract class PopupWindowUtil {
	protected final View anchor;
	private final PopupWindow window;
	/**
	 * Optional; when it is null, a transparent ColorDrawable is used instead.
	 */
	private Drawable background;

	public PopupWindowUtil(View anchor, Activity activity) {
		this.anchor = anchor;
		window = new PopupWindow(activity);
	}

	/** Called before each showing, to build the content. */
	protected abstract void onCreate();

	public void setContentView(View root) {
		window.setContentView(root);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		background = drawable;
	}

	/** Shows the content across the whole width, just below the anchor. */
	public void showLikePopDownMenuHorizontal() {
		// The subclass must call setContentView here, or the window has nothing to show.
		onCreate();
		// A background is needed for outside touches and the back key to close the window.
		window.setBackgroundDrawable(background != null ? background : new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with the background set above, lets a tap
		// outside the window or the back key dismiss it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
