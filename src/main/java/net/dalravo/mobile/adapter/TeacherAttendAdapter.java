/*
 * Adapter for staff attendance grouped by day. Each row is a vertical LinearLayout built in
 * getView, with one TextView for the day and one per record showing department, name, and the in
 * and leave times.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dalravo.mobile.ui.bean.TeacherAttendItem;

/** One row per day of staff sign-ins: the day, then each member's department, name and times. */
public class TeacherAttendAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<TeacherAttendItem> days;

	public TeacherAttendAdapter(Activity activity, ArrayList<TeacherAttendItem> days) {
		this.activity = activity;
		this.days = days;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new layout is built on every call, because rows differ in how many TextViews they
		// hold.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		TeacherAttendItem day = days.get(position);
		row.addView(text(day.getDay()));
		for (TeacherAttendItem.Record r : day.getRecords()) {
			// The pieces are joined with single spaces: department, name, a label, in time, a
			// label, leave time.
			row.addView(text(r.getDepartmentName() + " " + r.getTName() + " 签到 " + time(r.getInTime()) + " 签退 "
					+ time(r.getLeaveTime())));
		}
		return row;
	}

	private static String time(String time) {
		// A null or empty time shows as "--", so a record with no leave time yet ends its line
		// with "--".
		return TextUtils.isEmpty(time) ? "--" : time;
	}

	private TextView text(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		return view;
	}
}
