/*
 * Keeps the right compound drawable in step with focus and text. Every focus or text change
 * recomputes whether the clear icon belongs there, and an up-touch over the icon's strip empties
 * the field.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import net.obdevex.parent.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text. Tapping the
 * icon empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Bounds are set here because setCompoundDrawables, unlike its intrinsic-bounds variant,
		// draws a drawable with its bounds as they stand.
		mClearDrawable = getResources().getDrawable(R.drawable.login_delete_text);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		// Also reached from the super constructor, before the icon is loaded.
		if (mClearDrawable == null) {
			return;
		}
		// The left, top and bottom drawables are passed back unchanged, so only the right slot
		// changes. The inequality check skips the call when the slot already holds the wanted
		// icon.
		Drawable[] d = getCompoundDrawables();
		Drawable right = hasFocus() && length() > 0 ? mClearDrawable : null;
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
