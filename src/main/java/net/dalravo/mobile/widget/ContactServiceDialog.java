/*
 * Builds the school-contact dialog from the logged-in user's login info each time it is shown, so
 * a changed number appears on the next call.
 */
package net.dalravo.mobile.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.User;

/**
 * "联系学校": shows the school's phone number from the login info and opens the dialer on "呼叫".
 * Without a number it only says so.
 */
public class ContactServiceDialog {

	private Activity mActivity;

	public ContactServiceDialog(Activity activity) {
		mActivity = activity;
	}

	public void showContactServiceDialog() {
		User user = ((MyApplication) mActivity.getApplication()).getUser_2();
		// A missing user or missing login info yields no number, which is then handled like an
		// empty one below.
		final String phone = user == null || user.getLoginInfo() == null ? null
				: user.getLoginInfo().getPhone();
		DialogContactService.Builder builder = new DialogContactService.Builder(mActivity);
		builder.setTitle("联系学校");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (TextUtils.isEmpty(phone)) {
			// Without a number no positive button is set, so this dialog offers no way to dial.
			builder.setCallNumber("暂无学校联系电话");
		} else {
			builder.setCallNumber(phone);
			builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});
		}
		builder.create().show();
	}
}
