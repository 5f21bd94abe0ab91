/*
 * Keeps one shared progress dialog in a static field and offers static helpers that act on it.
 * createDialog builds it from a fixed layout and theme. startProgressDialog reuses it for the same
 * Context or rebuilds it for a different one, then sets its loading text and shows it.
 * stopProgressDialog dismisses it and clears the field, so the next start builds a fresh dialog.
 * The listener and cancelable setters use the shared field directly, so they must be called after
 * a dialog has been created.
 */
package net.dalravo.mobile.photoprint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.utils.LogHelper;

public class MyProgressDialog extends Dialog {
	private static final String Custom = "MyProgressDialog ";
	private static final String TAG = "MyProgressDialog ";
	/**
	 * The single instance that every static helper acts on. It is null until createDialog or
	 * startProgressDialog runs, and null again after stopProgressDialog.
	 */
	private static MyProgressDialog myProgressDialog = null;
	/**
	 * Held statically so the cancel callback installed by setCancelListener can reach it through
	 * cancelUpload.
	 */
	private static CancelListenerInterface mCancelListenerInterface = null;
	/**
	 * Kept so startProgressDialog can tell, by reference comparison, whether the shared dialog
	 * belongs to the caller's Context.
	 */
	private Context mContext = null;

	public static MyProgressDialog getCustomProgressDialog() {
		return myProgressDialog;
	}

	public static void setCustomProgressDialog(
			MyProgressDialog customProgressDialog) {
		MyProgressDialog.myProgressDialog = customProgressDialog;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	
	public MyProgressDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Maps the dialog's dismiss event to cancelLogin on the given listener. Because Dialog.dismiss
	 * fires the dismiss listener, stopProgressDialog also triggers cancelLogin on a dialog that
	 * has this listener installed.
	 */
	public static void setDismissListener(final DismissListener dismissListener){
		myProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				dismissListener.cancelLogin();
			}
		});
	}


	 public static  void setDialogMiss(){
		 myProgressDialog.setCancelable(false);
	 }
	 public static void setDialogMiss(boolean isCancelable){
		 myProgressDialog.setCancelable(isCancelable);
	 }
	 
	 public static void setDialogTouchMis(){
		 myProgressDialog.setCanceledOnTouchOutside(false);
	 }
	 
	
	/**
	 * Overwrites the shared field on every call. The content view must be set before setMessage
	 * can find the loading_msg text view.
	 */
	public static MyProgressDialog createDialog(Context context) {
		myProgressDialog = new MyProgressDialog(context,R.style.ProgressDialogAppTheme);
		myProgressDialog.setContentView(R.layout.custom_progress_dialog);
		myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		myProgressDialog.setCanceledOnTouchOutside(false);
		
		return myProgressDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 */
	public  MyProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) myProgressDialog
				.findViewById(R.id.loading_msg);

		// If the layout has no loading_msg view, the message is skipped without error.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return myProgressDialog;
	}
	
	public static void setDialogMessage(String message){
		// Does nothing when no dialog exists yet.
		if (myProgressDialog != null) {
			TextView tvMsg = (TextView) myProgressDialog
					.findViewById(R.id.loading_msg);

			if (tvMsg != null) {
				tvMsg.setText(message);
			}
		}
	}
	
	private static void cancelUpload(){
		if (mCancelListenerInterface != null) {
			mCancelListenerInterface.cancelUpload();
		}
	}

	public static void setCancelListener(final CancelListenerInterface cancelListenerInterface){
		mCancelListenerInterface = cancelListenerInterface;
		// The listener is installed only on the current shared dialog. A dialog built later by
		// startProgressDialog keeps the stored interface but gets no cancel listener until this is
		// called again.
		myProgressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpload();
			}
		});
	}

	/**
	 * Reuses the shared dialog if one exists for the same context; a different context gets a new
	 * one. Exceptions from show are logged, and the dialog is returned either way.
	 */
	public static Dialog startProgressDialog(Context context, String msg) {

		// The check compares references. For example, the same activity calling twice reuses and
		// re-shows one dialog. A second activity first has the old dialog dismissed and the field
		// cleared, so the null check below builds a new dialog.
		if (myProgressDialog != null && myProgressDialog.mContext != context) {
			stopProgressDialog();
		}
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.createDialog(context);
		}
		try {
			myProgressDialog.setMessage(msg);
			myProgressDialog.show();
		} catch (Exception e) {
			LogHelper.i(TAG, " Exception:" + e);
		}

		return myProgressDialog;
	}

	public static void stopProgressDialog() {
		LogHelper.e(Custom, "stopProgressDialog--");
		if (myProgressDialog != null) {
			try {
				myProgressDialog.dismiss();
			} catch (Exception e) {

			}
			// The field is cleared even when dismiss threw, so the next startProgressDialog always
			// creates a fresh dialog.
			myProgressDialog = null;
		}
	}

}
