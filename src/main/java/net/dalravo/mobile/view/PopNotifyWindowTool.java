/*
 * Uses PopupWindowTool's empty menu and adds a single row, so this menu has no logout entry.
 * Tapping the row closes the menu and then sends 1002.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import net.dalravo.mobile.MyApplication;

/**
 * Drop-down menu of the school main screen's notify button: "编辑食谱" sends what 1002 (open the
 * recipe editor) to the handler.
 */
public class PopNotifyWindowTool extends PopupWindowTool {

	public PopNotifyWindowTool(View anchor, Activity activity, MyApplication application,
			final Handler handler) {
		// The two-argument constructor adds no rows, so "编辑食谱" is the only entry.
		super(anchor, activity);
		addItem("编辑食谱", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1002);
			}
		});
	}
}
