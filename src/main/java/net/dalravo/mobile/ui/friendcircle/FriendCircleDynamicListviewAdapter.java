/*
 * Shows a post's comments as a list, one TextView row each, built from the list given to the
 * constructor; addItem appends and redraws.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.parent.R;

/** The comments under a post, each as "name：text". */
public class FriendCircleDynamicListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FriendCircleBean.FriendCircleInfoBean.CommentInfo> list;

	public FriendCircleDynamicListviewAdapter(Context context,
			ArrayList<FriendCircleBean.FriendCircleInfoBean.CommentInfo> list) {
		this.context = context;
		// Keeps the caller's list, not a copy, so changes the caller makes show after the next
		// notifyDataSetChanged.
		this.list = list;
	}

	public void addItem(FriendCircleBean.FriendCircleInfoBean.CommentInfo comment) {
		list.add(comment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no row to reuse; a reused row just gets new text.
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_dynamic_listview_item, parent, false);
		}
		FriendCircleBean.FriendCircleInfoBean.CommentInfo comment = list.get(position);
		// A comment without writer info shows as "：text" instead of failing, and a null content
		// prints as "null".
		String name = comment.getFrom_UInfo() == null ? "" : comment.getFrom_UInfo().getUname();
		((TextView) convertView.findViewById(R.id.friend_circle_dynamic_listview_tv))
				.setText(name + "：" + comment.getComment_Content());
		return convertView;
	}
}
