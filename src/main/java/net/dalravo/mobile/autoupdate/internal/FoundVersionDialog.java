/*
 * Shows an offered version's title and feature text with three buttons, and forwards the choice to
 * a VersionDialogListener. All three buttons share this class as click listener, and onClick tells
 * them apart by view id.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.autoupdate.Version;

/**
 * 发现新版本对话框: 立即更新, WiFi下更新, 忽略
 */
public class FoundVersionDialog extends Dialog implements View.OnClickListener {
	private VersionDialogListener listener;

	public FoundVersionDialog(Context context, Version version, VersionDialogListener listener) {
		super(context);
		this.listener = listener;
		setContentView(R.layout.dialog_found_version);
		setTitle(context.getString(R.string.latest_version_title, version.name));
		((TextView) findViewById(R.id.feature)).setText(version.feature);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.later_on_wifi).setOnClickListener(this);
		findViewById(R.id.ignore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs, so it is gone whatever the listener starts
		// next.
		dismiss();
		if (v.getId() == R.id.update) {
			listener.doUpdate(false);
		} else if (v.getId() == R.id.later_on_wifi) {
			listener.doUpdate(true);
		} else {
			listener.doIgnore();
		}
	}
}
