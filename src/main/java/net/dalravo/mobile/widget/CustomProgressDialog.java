/*
 * Keeps one progress dialog in a static field shared by all callers. startProgressDialog builds it
 * through createDialog on first use, writes the message and shows it. stopProgressDialog dismisses
 * it and clears the field, so the next start builds a fresh one. The static setters for listeners
 * and cancelling act on whatever instance the field holds, so call them between a start or
 * createDialog and the next stop. The cancel listener is kept statically but is attached only to
 * the instance current at the time of the call.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.utils.LogHelper;

public class CustomProgressDialog extends Dialog {
	
	private Context mContext;

	private static CustomProgressDialog customProgressDialog = null;
	private static final String TAG = "CustomProgressDialog ";
	
	private static CancelListenerInterface mCancelListenerInterface;
	
	private static final String Custom = "CustomProgressDialog ";
	
	
	public static CustomProgressDialog getCustomProgressDialog() {
		return customProgressDialog;
	}

	public static void setCustomProgressDialog(CustomProgressDialog customProgressDialog) {
		CustomProgressDialog.customProgressDialog = customProgressDialog;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	public CustomProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * The callback runs on every dismissal of the current dialog, including the one made by
	 * stopProgressDialog; the field must not be null here.
	 */
	public static void setDismissListener(final DismissListener dismissListener) {
		customProgressDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissListener.cancelLogin();
				
			}
		});
	}
	
	//设置为不能取消
	public static void setDialogMiss() {
		customProgressDialog.setCancelable(false);
	}
	
	public static void setDialogMiss(boolean isCancelable) {
		customProgressDialog.setCancelable(isCancelable);
	}
	
	//点击对话框外部时不取消
	public static void setDialogTouchMis() {
		customProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Always builds a new dialog and stores it as the shared one, centred and not cancelled by
	 * outside touches.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.ProgressDialogAppTheme);
		customProgressDialog.setContentView(R.layout.custom_progress_dialog);

		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCanceledOnTouchOutside(false);
		return customProgressDialog;
	}

	/**
	 * Writes to the shared instance, not necessarily to this one; when called from
	 * startProgressDialog they are the same object.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.loading_msg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
	
	/**
	 * Does nothing when no dialog exists or its layout lacks the message view.
	 */
	public static void setDialogMessage(String message) {
		if (null != customProgressDialog) {
			TextView tvMsg = (TextView) customProgressDialog
					.findViewById(R.id.loading_msg);

			if (tvMsg != null) {
				tvMsg.setText(message);
			}
		}
	}
	
	private static void cancelUpload() {
		if (mCancelListenerInterface != null) {
			mCancelListenerInterface.cancelUpload();
		}
	}
	
	public static void setCancelListener(CancelListenerInterface cancelListenerInterface) {
		mCancelListenerInterface = cancelListenerInterface;
		// Cancelling, for example with the back key, reaches the stored listener; outside touches
		// do not cancel, because createDialog turns them off.
		customProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpload();
			}
		});
	}

	public static Dialog startProgressDialog(Context context,String msg) {
		if (customProgressDialog == null) {
			customProgressDialog = createDialog(context);
		}
		// Any exception from setting the message or showing is logged and swallowed, and the
		// dialog is returned anyway.
		try {
			customProgressDialog.setMessage(msg);
			customProgressDialog.show();
		} catch (Exception e) {
			LogHelper.i("CustomProgressDialog ", " Exception:"+e);
			
		}
		return customProgressDialog;
	}

	public static void stopProgressDialog() {
		LogHelper.e("CustomProgressDialog ", "stopProgressDialog--");
		if (customProgressDialog != null) {
			try {
				customProgressDialog.dismiss();
			} catch (Exception e) {
			}
			// The field is cleared even if dismiss threw, so a later start never reuses this
			// instance.
			customProgressDialog = null;
		}
	}
}
