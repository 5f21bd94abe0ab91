/*
 * Adds nothing to TopicInfoBaseAdapter; it only passes the context on to it.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;

/** The rows of TopicFinishNotFragment: topic entries, as TopicInfoBaseAdapter shows them. */
public class TopicFinishNotAdapter extends TopicInfoBaseAdapter {

	public TopicFinishNotAdapter(Context context) {
		super(context);
	}
}
