/*
 * Single-row placeholder adapter: getCount is always 1, and getView inflates one fixed layout,
 * message_nodata by default. Subclasses pass their own layout through the protected constructor.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.obdevex.parent.R;

/**
 * Stands in for the chat list while there is no conversation: one row saying so. Other lists use
 * it with a row of their own.
 */
public class MessageNoDataAdapter extends BaseAdapter {

	private final Context context;
	private final int layout;

	public MessageNoDataAdapter(Context context) {
		this(context, R.layout.message_nodata);
	}

	protected MessageNoDataAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No data backs the row, so callers must not use this item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row binds nothing, so a reused view is returned as it is.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		return convertView;
	}
}
