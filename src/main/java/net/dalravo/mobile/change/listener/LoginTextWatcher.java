/*
 * Attach one instance to each login field, passing the other field and the shared button, so that
 * editing either field re-checks both.
 */
package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Watches one of the two login fields: the button is enabled only while this field and the other
 * one both hold text.
 */
public class LoginTextWatcher implements TextWatcher {

	private EditText mOther;
	private Button mButton;

	public LoginTextWatcher(EditText other, Button button) {
		mOther = other;
		mButton = button;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both texts are trimmed, so spaces alone leave the button disabled; the check runs only
		// after an edit, so the caller sets the button's starting state.
		mButton.setEnabled(s.toString().trim().length() > 0
				&& mOther.getText().toString().trim().length() > 0);
	}
}
