/*
 * When told the version is new, replaces the launcher shortcut by broadcasting an uninstall and
 * then an install for the app's launch intent, and saves the current versionName.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import net.obdevex.parent.R;

/** The launcher shortcut: made on the first start and made again once per new version. */
public class ShortCutUtils {
	/**
	 * isNewVersion: this version is newer than the one saved by SystemParamsUtils (always so
	 * before the first shortcut). Then the old shortcut is removed, a new one is installed and
	 * the version is saved.
	 */
	public static void checkShortCut(Context context, boolean isNewVersion) {
		if (!isNewVersion) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent there is nothing for a shortcut to point at, so nothing is sent
		// or saved.
		if (launch == null) {
			return;
		}
		// The uninstall goes first so the following install does not leave two icons; duplicate
		// false also asks the launcher not to add a second one.
		context.sendBroadcast(shortcut(context, "com.android.launcher.action.UNINSTALL_SHORTCUT", launch));
		Intent install = shortcut(context, "com.android.launcher.action.INSTALL_SHORTCUT", launch);
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(install);
		try {
			// Saved only after both broadcasts; missing package info is logged, and then the
			// version is not saved.
			SystemParamsUtils.setVersionShare(context,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.e("ShortCutUtils", "no package info: " + e);
		}
	}

	private static Intent shortcut(Context context, String action, Intent launch) {
		Intent intent = new Intent(action);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		return intent;
	}
}
