/*
 * Lists tags as rows, each showing the name wrapped in # signs; a tag "trip" shows as #trip#.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.obdevex.parent.R;

/** The rows of the tag list: each tag's name. */
public class FriendCircleTagAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<TagData.Tag> tags;

	public FriendCircleTagAdapter(Activity activity, List<TagData.Tag> tags) {
		this.activity = activity;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show instead of a failure.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the given row when there is one and inflates a new one only otherwise.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.friend_circle_tag_item, parent, false);
		((TextView) view.findViewById(R.id.friend_circle_tag_item_name)).setText("#" + tags.get(position).getTag_Name() + "#");
		return view;
	}
}
