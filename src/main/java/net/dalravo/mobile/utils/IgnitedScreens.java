/*
 * Converts dip to pixels using the display density, adding 0.5 before truncating to round: 3 dip
 * at density 1.5 gives 4.5 + 0.5, so 5.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.util.TypedValue;

/** Screen unit conversion. */
public class IgnitedScreens {
	public static int dipToPx(Context context, int dip) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
