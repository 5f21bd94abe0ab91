/*
 * Builds a bottom sheet from a map of labels to click listeners each time one is opened. It
 * inflates one row per entry into the list layout and wires the fixed cancel button. The single
 * open dialog lives in a static field shared by all callers, so opening a new sheet first closes
 * the old one. stopDialog is the one way to close the sheet from code.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import net.obdevex.parent.R;

/**
 * Bottom sheet of actions, one row per map entry in the map's order, and a cancel row. Only one
 * sheet is open at a time; the row listeners close it with stopDialog().
 */
public class ActionSheetDialog {

	private static Dialog sDialog;

	/**
	 * A key may start with one lower-case Latin letter that only fixes its place in a sorted map
	 * ("a编辑相册" sorts before "b批量管理相册"); that letter is not shown. cancelListener, if not
	 * null, is called after the cancel row closes the sheet.
	 */
	public static void startDialog(Context context, Map<String, View.OnClickListener> items,
			final View.OnClickListener cancelListener) {
		// Closes a sheet left open by an earlier call before sDialog is overwritten.
		stopDialog();
		LayoutInflater inflater = LayoutInflater.from(context);
		View sheet = inflater.inflate(R.layout.custom_action_sheet_dialog, null);
		ViewGroup list = (ViewGroup) sheet.findViewById(R.id.action_sheet_list_layout);
		for (Map.Entry<String, View.OnClickListener> item : items.entrySet()) {
			TextView row = (TextView) inflater.inflate(R.layout.custom_action_sheet_button, list, false);
			row.setText(label(item.getKey()));
			row.setOnClickListener(item.getValue());
			list.addView(row);
		}
		sheet.findViewById(R.id.action_sheet_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopDialog();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		sDialog = new Dialog(context, R.style.ActionSheetDialogTheme);
		sDialog.setContentView(sheet);
		sDialog.getWindow().setGravity(Gravity.BOTTOM);
		sDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A touch outside closes the sheet without calling cancelListener. sDialog keeps the
		// closed dialog until the next stopDialog, whose isShowing check then skips dismiss.
		sDialog.setCanceledOnTouchOutside(true);
		sDialog.show();
	}

	public static void stopDialog() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
	}

	private static String label(String key) {
		// Strips the first character only when it is a-z and the second is non-ASCII. "a编辑相册"
		// shows as "编辑相册", while "abc" stays "abc".
		if (key.length() > 1 && key.charAt(0) >= 'a' && key.charAt(0) <= 'z' && key.charAt(1) > 0x7f) {
			return key.substring(1);
		}
		return key;
	}
}
