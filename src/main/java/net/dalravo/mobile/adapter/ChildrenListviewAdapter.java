/*
 * Adapter for the parent's list of children. The row count comes from number, not from the lists,
 * so avatarList and nameList must each hold at least number entries. getView reuses rows, loads
 * the avatar through ImageLoader and binds a click that starts ChildrenDetailsFragmentActivity_
 * for a result. That click passes the row position and the parent's tel taken from the
 * application.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.ChildrenDetailsFragmentActivity_;
import net.dalravo.mobile.myself.MyChildFragment;
import net.dalravo.mobile.view.CircleImageBorderView;

/**
 * 我的孩子-ListView: one row (avatar, name) per child; a tap opens that child's details
 * (arguments position and tel, the parent's phone that names its uploads).
 */
public class ChildrenListviewAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Positions 0 to number - 1 index both lists, so a number larger than either list throws
	 * IndexOutOfBoundsException in getView.
	 */
	private final int number;
	private final ArrayList<String> avatarList;
	private final ArrayList<String> nameList;
	private final MyApplication application;

	public ChildrenListviewAdapter(Context context, int number, ArrayList<String> avatarList,
			ArrayList<String> nameList, MyApplication application) {
		this.context = context;
		this.number = number;
		this.avatarList = avatarList;
		this.nameList = nameList;
		this.application = application;
	}

	public int getCount() {
		return number;
	}

	public Object getItem(int position) {
		// The item is only its position; the row data live in the two lists.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mychild, parent, false);
		}
		((TextView) convertView.findViewById(R.id.child_name)).setText(nameList.get(position));
		ImageLoader.getInstance().displayImage(avatarList.get(position),
				(CircleImageBorderView) convertView.findViewById(R.id.child_avatar),
				ImageViewOptions.getPersonPicOptions());
		// A new listener is set on every bind, so a reused row opens the details of its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below, context is cast to Activity, so a non-Activity context makes the tap
				// throw ClassCastException. The result comes back to that Activity under
				// MYCHILDFRAGMENT_EDIT.
				Intent intent = new Intent(context, ChildrenDetailsFragmentActivity_.class);
				intent.putExtra("position", position);
				// tel is read at tap time, not when the row is bound.
				intent.putExtra("tel", application.getParentsDetailedlistData().getData().getTel());
				((Activity) context).startActivityForResult(intent, MyChildFragment.MYCHILDFRAGMENT_EDIT);
			}
		});
		return convertView;
	}
}
