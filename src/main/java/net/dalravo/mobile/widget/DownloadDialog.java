/*
 * Shows one shared download progress dialog held in static fields. createDialog builds the dialog
 * and its progress views on first use and shows it. setProgress updates the bar and the label, and
 * stopDialog dismisses and drops the dialog. Both the cancel button and cancelling clear
 * FileUtils.isContinueDownload.
 */
package net.dalravo.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.utils.FileUtils;
import net.dalravo.mobile.utils.LogHelper;

public class DownloadDialog {
	private static final String DownloadDialog = "DownloadDialog";
	private static AlertDialog mDownloadDialog=null;
	private static ProgressBar downloadBar =null;
	private static TextView downloadTV = null;

	
	public static AlertDialog getAlertDialog() {
		return mDownloadDialog;
	}

	public static void createDialog(Context context) {
		if (null==mDownloadDialog) {
			// 加载进度条的布局文件
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.progress_dialog_view, null);
			
			// 通过contentView获取布局中的控件
			downloadBar = (ProgressBar) contentView
					.findViewById(R.id.download_progress);
			
			downloadBar.setIndeterminate(false);
			
			// The maximum is 100, so progress is a percentage: setProgress(45) fills 45 of 100 and
			// the label ends in 45%.
			downloadBar.setMax(100);
			downloadBar.setProgress(0);
			
			downloadTV = (TextView) contentView
					.findViewById(R.id.udownload_process);
			
			downloadTV.setText("下载进度：0%");

			//创建下载对话框
			mDownloadDialog = new AlertDialog.Builder(context)
					.setView(contentView)
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An AlertDialog button dismisses without cancelling, so the flag is
							// cleared here as well as in onCancel.
							FileUtils.isContinueDownload = false;
						}
					}).create();

			mDownloadDialog.setCancelable(true);
			mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					LogHelper.i(DownloadDialog, "setOnCancelListener");
					FileUtils.isContinueDownload = false;
				}
			});
				
		}
		// The dialog is shown on every call, including when an existing one is reused.
		mDownloadDialog.show();
	}

	/**
	 * Throws NullPointerException if called before the first createDialog; after stopDialog it
	 * still updates the views of the dropped dialog.
	 */
	public static void setProgress(int progress){
		downloadBar.setProgress(progress);
		
		downloadTV.setText("下载进度："+progress+"%");
	}
	public static void stopDialog(Context context) {
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
			// Set to null so that the next createDialog builds a new dialog with new views; the
			// context argument is not used.
			mDownloadDialog = null;
		}
	}
}
