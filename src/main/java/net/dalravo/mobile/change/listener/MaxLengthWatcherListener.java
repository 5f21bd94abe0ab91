/*
 * Installed as the EditText's TextWatcher; the constructor shows the starting count, and each edit
 * then either cuts the text or updates the counter.
 */
package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText at no more than maxLength characters, cutting off what goes beyond, and shows
 * "length/maxLength" in a counter view.
 */
public class MaxLengthWatcherListener implements TextWatcher {

	private int mMaxLength;
	private EditText mEditText;
	private TextView mCounter;

	public MaxLengthWatcherListener(int maxLength, EditText editText, TextView counter) {
		mMaxLength = maxLength;
		mEditText = editText;
		mCounter = counter;
		// The counter starts from the field's current length, so text set before attaching is
		// counted.
		mCounter.setText(editText.length() + "/" + maxLength);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With maxLength 10, pasting up to 14 characters deletes positions 10 to 14; the
		// re-entered call then sees 10 characters and shows "10/10".
		if (s.length() > mMaxLength) {
			// Re-enters this method once with the shortened text.
			s.delete(mMaxLength, s.length());
			// The cursor moves to the end, since the deleted span may have held it.
			mEditText.setSelection(s.length());
			return;
		}
		mCounter.setText(s.length() + "/" + mMaxLength);
	}
}
