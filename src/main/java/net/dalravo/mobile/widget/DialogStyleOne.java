/*
 * Builds a centred single-button message dialog. The Builder stores a message, a button text and a
 * listener. create inflates dialog_style_one into a DialogStyleOne themed with DialogAppThemeTwo,
 * fills the message and the button, and leaves outside-touch cancelling on.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obdevex.parent.R;

/**
 * 自定义Dialog
 */
public class DialogStyleOne extends Dialog {

	public DialogStyleOne(Context context, int theme) {
		super(context, theme);
	}

	public DialogStyleOne(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String message;
		private String positiveButtonText;

		DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Plain-text resources only, because the cast to String fails for styled text.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public DialogStyleOne create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final DialogStyleOne dialog = new DialogStyleOne(context, R.style.DialogAppThemeTwo);
			// Gravity is written into the window attributes before any content is added.
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			View layout = inflater.inflate(R.layout.dialog_style_one, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// A null button text hides the button.
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.style_one_positiveButton_text))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((TextView) layout
							.findViewById(R.id.style_one_positiveButton_text))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reports -2, the value of DialogInterface.BUTTON_NEGATIVE,
									// even though the button is set through setPositiveButton, so
									// a listener that tests which against BUTTON_POSITIVE will not
									// match. The click does not dismiss the dialog.
									positiveButtonClickListener.onClick(dialog,
											-2);
								}
							});
				}
			} else {
				layout.findViewById(R.id.style_one_positiveButton_text)
						.setVisibility(View.GONE);
			}
			// A null message leaves the layout's own text in place.
			if (message != null) {
				((TextView) layout.findViewById(R.id.style_one_message_text))
						.setText(message);
			}
			dialog.setContentView(layout);
			// Always cancellable by touching outside; this Builder has no option to turn it off.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
