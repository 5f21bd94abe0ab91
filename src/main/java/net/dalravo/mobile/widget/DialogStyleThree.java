/*
 * Builds a dialog with a title, a message, an optional password field and up to two button rows.
 * The Builder collects texts, listeners and two flags. create inflates dialog_style_three into a
 * DialogStyleThree themed with DialogAppThemeTwo and fills it. create also keeps the password row
 * and field in the Builder, so after create the caller reads the typed text through the same
 * Builder's getPwd, for example from a button listener. Each create replaces those references, so
 * getPwd reads the field of the latest dialog built.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.parent.R;

/**
 * 自定义Dialog
 */
public class DialogStyleThree extends Dialog {

	public DialogStyleThree(Context context, int theme) {
		super(context, theme);
	}

	public DialogStyleThree(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Only ever switched on; create then shows the password row.
		 */
		private boolean isPwdVisible =false;
		private boolean isDialogTouchNotMis = false;
		private View contentView;
		/**
		 * Set by create and null until then; pwdText below follows the same rule.
		 */
		private LinearLayout pwdLayout;
		private EditText pwdText;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		
		public Builder setTitle(int title) {
			// Plain-text resources only, because the cast to String fails for styled text.
			this.title = (String) context.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setPwdVisible() {
			isPwdVisible=true;
			return this;
		}
		
		public Builder setDialogTouchNotMis() {
			isDialogTouchNotMis = true;
			return this;

		}

		/**
		 * Reads the field captured by the last create; if called before any create it throws
		 * NullPointerException, since pwdText is still null.
		 */
		public String getPwd(){
			return pwdText.getText().toString();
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

		public DialogStyleThree create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DialogStyleThree dialog = new DialogStyleThree(context,
					R.style.DialogAppThemeTwo);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_style_three,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.style_three_title_text)).setText(title);
			((TextView) layout.findViewById(R.id.style_three_message_text)).setText(message);
			// The password views are looked up whether or not the row is shown, so getPwd still
			// returns the field's text when the row stays hidden.
			pwdLayout = (LinearLayout) layout.findViewById(R.id.pwd_linela);
			pwdText = (EditText) layout.findViewById(R.id.pwd_text);
			// The row is only made visible here and never hidden, so without setPwdVisible it
			// keeps whatever visibility the layout gives it.
			if(isPwdVisible){ 
				pwdLayout.setVisibility(View.VISIBLE);
			}

			// A null negative text hides its row; text with a null listener shows a row that
			// ignores clicks.
			if (negativeButtonText != null) {
				layout.findViewById(R.id.style_three_negativeButton_linela).setVisibility(
						View.VISIBLE);
				((TextView) layout.findViewById(R.id.style_three_negativeButton_text))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.style_three_negativeButton_linela))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -2 is DialogInterface.BUTTON_NEGATIVE; the click does not
									// dismiss the dialog, so the listener must.
									negativeButtonClickListener.onClick(dialog,
											-2);
								}
							});
				}
			} else {
				layout.findViewById(R.id.style_three_negativeButton_linela)
						.setVisibility(View.GONE);

			}

			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.style_three_positiveButton_text))
						.setText(positiveButtonText);
				layout.findViewById(R.id.style_three_positiveButton_linela)
						.setVisibility(View.VISIBLE);
				if (positiveButtonClickListener != null) {
					((LinearLayout) layout.findViewById(R.id.style_three_positiveButton_linela))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -1 is DialogInterface.BUTTON_POSITIVE; a listener can call
									// getPwd here before dismissing.
									positiveButtonClickListener.onClick(dialog,
											-1);
								}
							});
				}
			} else {
				layout.findViewById(R.id.style_three_positiveButton_linela)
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
