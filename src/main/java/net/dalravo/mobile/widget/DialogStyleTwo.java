/*
 * Builds a message dialog with up to two button rows and no title. The Builder collects the
 * message, the button texts and the listeners. create inflates dialog_style_two into a
 * DialogStyleThree, not a DialogStyleTwo, themed with DialogAppThemeTwo, then fills it and wires
 * the clicks. Setters only store values, so everything must be set before create.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.parent.R;

/**
 * 自定义Dialog
 */
public class DialogStyleTwo extends Dialog {

	public DialogStyleTwo(Context context, int theme) {
		super(context, theme);
	}

	public DialogStyleTwo(Context context) {
		super(context);

	}

	public static class Builder {

		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			// Plain-text resources only, because the cast to String fails for styled text.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		/**
		 * Set the positive button text from resource
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text from String
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text from resource
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text from String
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns a DialogStyleThree, so code that holds the result must use that type.
		 */
		public DialogStyleThree create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DialogStyleThree dialog = new DialogStyleThree(context,
					R.style.DialogAppThemeTwo);
			View layout = inflater.inflate(R.layout.dialog_style_two,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.style_two_message_text)).setText(message);
			// A null negative text hides its row; text with a null listener shows a row that
			// ignores clicks.
			if (negativeButtonText != null) {
				layout.findViewById(R.id.style_two_negativeButton_linela).setVisibility(
						View.VISIBLE);
				((TextView) layout.findViewById(R.id.style_two_negativeButton_text))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.style_two_negativeButton_linela))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -2 is DialogInterface.BUTTON_NEGATIVE; the dialog stays open
									// unless the listener dismisses it.
									negativeButtonClickListener.onClick(dialog,
											-2);
								}
							});
				}
			} else {
				layout.findViewById(R.id.style_two_negativeButton_linela)
						.setVisibility(View.GONE);

			}

			// The same rule holds for the positive row: it is hidden on null text and inert on a
			// null listener.
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.style_two_positiveButton_text))
						.setText(positiveButtonText);
				layout.findViewById(R.id.style_two_positiveButton_linela)
						.setVisibility(View.VISIBLE);
				if (positiveButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.style_two_positiveButton_linela))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -1 is DialogInterface.BUTTON_POSITIVE; dismissing is again
									// left to the listener.
									positiveButtonClickListener.onClick(dialog,
											-1);
								}
							});
				}
			} else {
				layout.findViewById(R.id.style_two_positiveButton_linela)
						.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			// Unlike DialogStyleThree's Builder, this one has no flag for it; outside touches
			// always cancel.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
