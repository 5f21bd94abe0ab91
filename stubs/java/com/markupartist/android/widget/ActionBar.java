// Stand-in for com.markupartist.android.widget.ActionBar, in the form of this app's modified fork:
// a bar with left actions (back, a text action, a home action), a logo loaded from a URL by
// Universal Image Loader, a title and right actions. Tapping an action's view calls its
// performAction(View); the "...Dismiss" methods hide the matching action.
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ActionBar extends LinearLayout {

	private final LinearLayout mLeft;
	private final LinearLayout mRight;
	private final TextView mTitle;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		setBackgroundColor(0xFF2E9BD6);
		mLeft = new LinearLayout(context);
		mLeft.setGravity(Gravity.CENTER_VERTICAL);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mRight = new LinearLayout(context);
		mRight.setGravity(Gravity.CENTER_VERTICAL);
		addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setHomeLeftBackAction(Action action) {
		put(mLeft, "back", action, "返回");
	}

	public void setHomeLeftBackActionDismiss(Action action) {
		hide(mLeft, "back");
	}

	public void setHomeLeftTextview2(Action action) {
		put(mLeft, "text", action, null);
	}

	public void setHomeLeftTextviewDismiss(Action action) {
		hide(mLeft, "text");
	}

	/** The home action on the left, with the logo loaded from logoUrl. */
	public void setHomeLeftAction(Action action, String logoUrl) {
		showLogoByUrl(logoUrl);
		put(mLeft, "home", action, null);
	}

	public void showLogoByUrl(String url) {
		ImageView logo = (ImageView) mLeft.findViewWithTag("logo");
		if (logo == null) {
			logo = new ImageView(getContext());
			logo.setTag("logo");
			logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mLeft.addView(logo, new LayoutParams(dp(36), dp(36)));
		}
		ImageLoader.getInstance().displayImage(url, logo);
	}

	public void addAction(Action action) {
		View view = actionView(action, null);
		view.setTag(action);
		mRight.addView(view);
	}

	/** Takes away the view of an action that addAction added. */
	public void removeAction(Action action) {
		mRight.removeView(mRight.findViewWithTag(action));
	}

	public void addEnableAction(Action action) {
		put(mRight, "enable", action, null);
	}

	public void addEnableActionDismiss(Action action) {
		hide(mRight, "enable");
	}

	public void addRightAction(Action action) {
		put(mRight, "right", action, null);
	}

	public void addRightActionDissmiss(Action action) {
		hide(mRight, "right");
	}

	public void addContactInfoAction(Action action) {
		put(mRight, "contact", action, "资料");
	}

	public void setHomeRightNotifyAction(Action action) {
		put(mRight, "notify", action, "通知");
	}

	public void setHomeRightSettingAction(Action action) {
		put(mRight, "setting", action, "设置");
	}

	/** Shows the right actions again after setActionGone(). */
	public void setActionVisible() {
		mRight.setVisibility(VISIBLE);
	}

	public void setActionGone() {
		mRight.setVisibility(GONE);
	}

	/** Puts the action's view under key, in place of the view that had that key before. */
	private void put(ViewGroup parent, String key, Action action, String fallbackText) {
		View old = parent.findViewWithTag(key);
		int index = old == null ? -1 : parent.indexOfChild(old);
		if (old != null)
			parent.removeView(old);
		View view = actionView(action, fallbackText);
		view.setTag(key);
		parent.addView(view, index);
	}

	private void hide(ViewGroup parent, String key) {
		View view = parent.findViewWithTag(key);
		if (view != null)
			view.setVisibility(GONE);
	}

	/**
	 * A text view when the action has a text (its drawable, if any, as background), an image view
	 * when it has only a drawable, and fallbackText when it has neither.
	 */
	private View actionView(final Action action, String fallbackText) {
		View view;
		String text = action.getText();
		if (text == null && action.getDrawable() == 0)
			text = fallbackText;
		if (text != null) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			if (action.getDrawable() != 0)
				tv.setBackgroundResource(action.getDrawable());
			view = tv;
		} else {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(action.getDrawable());
			view = iv;
		}
		view.setPadding(dp(10), dp(6), dp(10), dp(6));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		return view;
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public interface Action {
		int getDrawable();

		String getText();

		void performAction(View view);
	}

	public static abstract class AbstractAction implements Action {
		private final int mDrawable;
		private final String mText;

		public AbstractAction(int drawable, String text) {
			mDrawable = drawable;
			mText = text;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public String getText() {
			return mText;
		}
	}

	/**
	 * An action shown by a drawable and/or a text. In this fork it carries no Intent, so the
	 * default performAction does nothing: callers override it.
	 */
	public static class IntentAction extends AbstractAction {

		public IntentAction(Context context) {
			this(context, 0, null);
		}

		public IntentAction(Context context, int drawable) {
			this(context, drawable, null);
		}

		public IntentAction(Context context, String text) {
			this(context, 0, text);
		}

		public IntentAction(Context context, int drawable, String text) {
			super(drawable, text);
		}

		@Override
		public void performAction(View view) {
		}
	}
}
