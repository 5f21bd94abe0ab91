/*
 * Builds a one-group expandable list of notice receivers: a teacher entry first, then one entry
 * per class once the class list arrives from the server. mItems holds the entries, mRows holds the
 * row maps drawn at the same indexes, and mSelected holds the ticked entries; the tap handler, the
 * preselection loops and retag all share it. Each change to the choice is followed by retag, so
 * tag follows mSelected. Each change to the entries is followed by showItems, which rebuilds the
 * rows and the adapter.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicClasses;
import net.dalravo.mobile.model.TopicClassesData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.widget.xml.MyExpandableListView;

/**
 * The receivers of a school's notice: the kindergarten's teachers (type 4) and the parents of each
 * class (type 6), ticked by a tap; those of argument select_data start ticked. getSelectedItems()
 * and tag (the push tags, comma-separated) tell the choice.
 */
@EFragment(R.layout.expand_item_list)
public class ListReceiverFragment extends BaseFragment {

	protected MyExpandableListView mExpandableListView;
	protected ImageView mNoContentRefreshImageView;
	protected ImageView mNoContentTipImageView;
	protected LinearLayout mNoContentLayout;
	protected LinearLayout mContentParendLayout;
	protected ScrollView mRoot;
	protected LinearLayout mNoContentRefreshLayout;
	protected TextView mSelfGardenName;
	/**
	 * Push tags of the ticked entries, rebuilt by retag; empty while nothing is ticked.
	 */
	public String tag = "";
	private final ArrayList<ItemData> mItems = new ArrayList<ItemData>();
	/**
	 * Row i here draws mItems.get(i); the two lists must keep the same order and length.
	 */
	private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	/**
	 * Holds the very objects of mItems, so contains and remove find them.
	 */
	private final ArrayList<ItemData> mSelected = new ArrayList<ItemData>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// May be null when no receivers were chosen before; both preselection loops test for that.
		final ArrayList<ItemData> chosen = getArguments().getParcelableArrayList("select_data");
		String gardenId = application.getUser_2().getLoginInfo().getGardenID();
		mSelfGardenName.setText(application.getUser_2().getLoginInfo().getGardenName());
		// The teacher entry goes in before anything else, so it is always child 0.
		add(4, gardenId, "本园老师");
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// The child position indexes mItems directly; this holds because there is a single
				// group whose rows were built from mItems in order.
				ItemData item = mItems.get(child);
				// remove returns false when the item was not ticked, so one tap toggles: a ticked
				// entry is unticked and an unticked one is ticked.
				if (!mSelected.remove(item)) {
					mSelected.add(item);
				}
				// Only the tapped row's title is rewritten, and the adapter is then told to redraw
				// rather than being rebuilt.
				mark(child);
				retag();
				((SimpleExpandableListAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
				return true;
			}
		});
		// At this point only the teacher entry exists, so only a chosen entry of type 4 with the
		// same value can match.
		for (int i = 0; chosen != null && i < chosen.size(); i++) {
			for (ItemData item : mItems) {
				if (item.getTypeId() == chosen.get(i).getTypeId() && item.getTypeValue().equals(chosen.get(i).getTypeValue())) {
					mSelected.add(item);
				}
			}
		}
		retag();
		// Shows the teacher entry at once, before the class list arrives.
		showItems();
		// The reply comes back later on the handler; until then only the teacher entry is listed.
		WebServer.GetClasses(application.getToken(), gardenId, new NetworkResult() {
			@Override
			public void handleMessage(Message msg) {
				try {
					TopicClassesData data = new Jacksons().getObjectFromString(msg.getData().getString(NetworkResult.data),
							TopicClassesData.class);
					// Each class adds an entry of type 6 whose value is its class id, e.g. class 7
					// gives "7".
					for (TopicClasses c : data.getData()) {
						add(6, String.valueOf(c.getClassID()), c.getClassName() + "全体家长");
					}
					// Matches only type 6 entries, because the teacher entry was already matched
					// above and would otherwise be added to mSelected a second time.
					for (int i = 0; chosen != null && i < chosen.size(); i++) {
						for (ItemData item : mItems) {
							if (item.getTypeId() == 6 && item.getTypeId() == chosen.get(i).getTypeId()
									&& item.getTypeValue().equals(chosen.get(i).getTypeValue())) {
								mSelected.add(item);
							}
						}
					}
					// Runs retag and showItems again, so the tags and rows take in the classes and
					// their preselection.
					retag();
					showItems();
				} catch (Exception e) {
					// Any reply or parse failure shows the empty layout; the teacher entry and its
					// tick stay as they were.
					mNoContentLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void add(int type, String value, String title) {
		ItemData item = new ItemData();
		item.setTypeId(type);
		item.setTypeValue(value);
		item.setTitle(title);
		mItems.add(item);
	}

	private void mark(int i) {
		// Puts a tick mark before the title of a selected entry and a bare title otherwise,
		// changing the row map in place.
		mRows.get(i).put("title", (mSelected.contains(mItems.get(i)) ? "✔ " : "") + mItems.get(i).getTitle());
	}

	private void showItems() {
		// Starting from empty keeps mRows aligned with mItems when this runs a second time.
		mRows.clear();
		for (int i = 0; i < mItems.size(); i++) {
			mRows.add(new HashMap<String, String>());
			mark(i);
		}
		// The single group is titled with the garden name shown at the top.
		Map<String, String> group = Collections.singletonMap("title", mSelfGardenName.getText().toString());
		mExpandableListView.setAdapter(new SimpleExpandableListAdapter(getActivity(), Collections.singletonList(group),
				android.R.layout.simple_expandable_list_item_1, new String[] { "title" }, new int[] { android.R.id.text1 },
				Collections.singletonList(mRows), android.R.layout.simple_list_item_1, new String[] { "title" },
				new int[] { android.R.id.text1 }));
		// The group is opened so the entries are visible without a tap.
		mExpandableListView.expandGroup(0);
	}

	private void retag() {
		StringBuilder tags = new StringBuilder();
		for (ItemData item : mSelected) {
			// Type 4 entries become "g" + garden id + "_j4" and others "c" + class id + "_j2". For
			// example, garden 12 and then class 7 ticked give "g12_j4,c7_j2"; the order follows
			// mSelected.
			tags.append(tags.length() == 0 ? "" : ",").append(item.getTypeId() == 4 ? "g" + item.getTypeValue() + "_j4"
					: "c" + item.getTypeValue() + "_j2");
		}
		tag = tags.toString();
	}

	public ArrayList<ItemData> getSelectedItems() {
		// Returns the live list itself, so later taps change what the caller holds.
		return mSelected;
	}
}
