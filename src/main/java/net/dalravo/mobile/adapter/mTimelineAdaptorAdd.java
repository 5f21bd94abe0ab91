/*
 * Placeholder adapter that shows the single timeline_add row through MessageNoDataAdapter's
 * protected constructor.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;

import net.obdevex.parent.R;

/** The one row a list shows while no child is bound to the account: a prompt to add one. */
public class mTimelineAdaptorAdd extends MessageNoDataAdapter {

	public mTimelineAdaptorAdd(Activity activity) {
		super(activity, R.layout.timeline_add);
	}
}
