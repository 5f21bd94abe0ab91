/*
 * Builds a contact dialog that shows a title, a call number and up to two button rows. The nested
 * Builder collects texts, colors, listeners and a flag. create inflates the dialog_contact_service
 * layout into a DialogStyleThree themed with DialogAppThemeTwo, fills the views and wires the
 * clicks. Callers receive a DialogStyleThree, never this outer class. Builder state is read only
 * in create, so setters must come first, and each later create builds a separate dialog from the
 * same values.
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
public class DialogContactService extends Dialog {

	public DialogContactService(Context context) {
		super(context);
	}

	public DialogContactService(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String callNumber;
		/**
		 * Zero means keep the color from the layout; create applies only nonzero values, so a
		 * color of 0 cannot be set this way. The same holds for the two button colors below.
		 */
		private int callNumberColor = 0;
		private String positiveButtonText;
		private String negativeButtonText;
		private int positiveButtonTextColor = 0;
		private int negativeButtonTextColor = 0;
		private View contentView;
		/**
		 * When set, create turns off cancelling on outside touch; when unset, the dialog keeps the
		 * theme's default.
		 */
		private boolean isDialogTouchNotMis = false;

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCallNumber(String callNumber) {
			this.callNumber = callNumber;
			return this;
		}
		
		public Builder setCallNumberColor(int callNumberColor) {
			this.callNumberColor = callNumberColor;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setDialogTouchNotMis() {
			isDialogTouchNotMis = true;
			return this;

		}

		/**
		 * Set the positive button text from resource
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence; the cast succeeds only for plain-text resources, and
			// a styled string resource throws ClassCastException.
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
		 * Set the positive button text from resource, with a text color
		 */
		public Builder setPositiveButton(int positiveButtonText,
				int positiveButtonTextColor,
				DialogInterface.OnClickListener listener) {
			// Same as the two-argument resource overload, but also records a text color that is
			// applied only when nonzero.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonTextColor = positiveButtonTextColor;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text from String, with a text color
		 */
		public Builder setPositiveButton(String positiveButtonText,
				int positiveButtonTextColor,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonTextColor = positiveButtonTextColor;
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
		 * Set the negative button text from resource, with a text color
		 */
		public Builder setNegativeButton(int negativeButtonText,
				int negativeButtonTextColor,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonTextColor = negativeButtonTextColor;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text from String, with a text color
		 */
		public Builder setNegativeButton(String negativeButtonText,
				int negativeButtonTextColor,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonTextColor = negativeButtonTextColor;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A null text for a button hides its row; a row with text but a null listener is shown and
		 * does nothing on click.
		 */
		public DialogStyleThree create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final DialogStyleThree dialog = new DialogStyleThree(context, R.style.DialogAppThemeTwo);

			View layout = inflater.inflate(R.layout.dialog_contact_service, null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.contact_service_title_text)).setText(title);		
			((TextView) layout.findViewById(R.id.contact_service_number_text)).setText(callNumber);
			// Example: setCallNumberColor(0xFFFF0000) gives opaque red here, while the default 0
			// skips this branch.
			if(callNumberColor != 0){
				((TextView) layout.findViewById(R.id.contact_service_number_text)).setTextColor(callNumberColor);
			}

			// The negative button is the i_know row; its visibility is set in both branches, so
			// the layout's default does not matter.
			if (negativeButtonText != null) {
				layout.findViewById(R.id.i_know_linela).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.i_know_text)).setText(negativeButtonText);
				if (negativeButtonTextColor != 0) {
					((TextView) layout.findViewById(R.id.i_know_text))
							.setTextColor(negativeButtonTextColor);
				}
				if (negativeButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.i_know_linela))
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// -2 is DialogInterface.BUTTON_NEGATIVE. The click does not
									// dismiss the dialog; the listener must call dismiss itself.
									negativeButtonClickListener.onClick(dialog,
											-2);
								}
							});
				}
			} else {
				layout.findViewById(R.id.i_know_linela).setVisibility(View.GONE);
			}
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.call_text)).setText(positiveButtonText);
				if (positiveButtonTextColor != 0) {
					((TextView) layout.findViewById(R.id.call_text))
							.setTextColor(positiveButtonTextColor);
				}
				layout.findViewById(R.id.call_linela).setVisibility(
						View.VISIBLE);
				if (positiveButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.call_linela))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -1 is DialogInterface.BUTTON_POSITIVE; as with the negative
									// row, dismissing is left to the listener.
									positiveButtonClickListener.onClick(dialog,
											-1);
								}
							});
				}
			} else {
				layout.findViewById(R.id.call_linela)
						.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			// Without setDialogTouchNotMis, the theme's outside-touch behaviour is kept.
			if (isDialogTouchNotMis) {
				dialog.setCanceledOnTouchOutside(false);
			}
			return dialog;
		}
	}
}
