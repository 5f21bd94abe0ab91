/*
 * Placeholder adapter that shows the single timeline_nodata row through MessageNoDataAdapter's
 * protected constructor.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;

import net.obdevex.parent.R;

/** The one row a list shows when the server has no entries for it. */
public class TimelineAdaptorNoData extends MessageNoDataAdapter {

	public TimelineAdaptorNoData(Activity activity) {
		super(activity, R.layout.timeline_nodata);
	}
}
