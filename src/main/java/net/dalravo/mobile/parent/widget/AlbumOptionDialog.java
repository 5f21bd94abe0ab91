/*
 * Builds a bare Dialog styled with quick_option_dialog; the constructor sets no content, so
 * anything shown must be added after construction.
 */
package net.dalravo.mobile.parent.widget;

import android.app.Dialog;
import android.content.Context;

import net.obdevex.parent.R;

/**
 * The quick options of the album list (kind "addalbum"). Only its frame is known: the one caller,
 * AlbumActivity.showQuickAdd, is never called.
 */
public class AlbumOptionDialog extends Dialog {

	public AlbumOptionDialog(Context context, String kind) {
		super(context, R.style.quick_option_dialog);
	}
}
