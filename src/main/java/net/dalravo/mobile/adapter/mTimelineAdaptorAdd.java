package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.obdevex.parent.R;

/** The one row a list shows while no child is bound to the account: a prompt to add one. */
public class mTimelineAdaptorAdd extends BaseAdapter {

	private Activity activity;

	public mTimelineAdaptorAdd(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.timeline_add, parent, false);
	}
}
