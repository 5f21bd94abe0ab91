/*
 * Reads the saved choice to pre-check the matching item. A tap writes the new choice at once, so
 * the dialog has no confirm step.
 */
package net.dalravo.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Hidden developer choice of the server environment (release or test), opened by tapping the
 * login screen's switch_api text seven times. The choice is kept in the SharedPreferences
 * "switch_api" under "api_type" (0 release, 1 test); nothing in the app reads it yet.
 */
public class SwitchApiDialog {

	private static final String[] APIS = { "正式环境", "测试环境" };

	private Context mContext;

	public SwitchApiDialog(Context context) {
		mContext = context;
	}

	public void showSwitchApiDialog() {
		final SharedPreferences sp = mContext.getSharedPreferences("switch_api", Context.MODE_PRIVATE);
		new AlertDialog.Builder(mContext).setTitle("切换API")
				.setSingleChoiceItems(APIS, sp.getInt("api_type", 0), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously before the toast, so the choice is stored
						// even if the process ends right after.
						sp.edit().putInt("api_type", which).commit();
						Toast.makeText(mContext, "已选择" + APIS[which], Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}
}
