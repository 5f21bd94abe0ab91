/*
 * Shows a list of ItemData passed in through the fragment arguments and lets the user pick entries
 * with check boxes. onCreate reads the "datas" array and the "radio" flag, and the loader turns
 * that array into the list items. The adapter checks each row whose item is in selectedItems.
 * Clicking a row toggles its check box and the item's place in selectedItems. In radio mode the
 * first click returns the selection to the calling activity as RESULT_OK and finishes it;
 * otherwise the list is refreshed so the rows redraw.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 
 * 列表选择界面
 * 
 * 
 */
@EFragment
public class ListSelectFragment extends ItemListFragment<Parcelable> {

	private static final String ListSelectFragment = "ListSelectFragment";

	public Parcelable[] datas;

	public ArrayList<ItemData> getSelectedItems() {
		return selectedItems;
	}

	public final ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();

	public boolean radio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created with a Bundle holding
		// "datas"; a missing "radio" key reads as false, which means multi-select.
		datas = getArguments().getParcelableArray("datas");
		radio = getArguments().getBoolean("radio");
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return 0;
	}

	@Override
	protected SingleTypeAdapter<Parcelable> createAdapter(
			List<Parcelable> items) {
		return new ListSelectAdapter(getActivity(), R.layout.list_item_list_select);
	}

	class ListSelectAdapter extends SingleTypeAdapter<Parcelable> {

		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.check, R.id.title };
		}

		@Override
		protected void update(int position, Parcelable item) {
			// Every item is cast to ItemData, so the datas array must hold only ItemData
			// instances; the contains check relies on ItemData's equals.
			ItemData itemData = (ItemData) item;
			setText(1, itemData.title);
			if (selectedItems.contains(itemData)) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}

	}

	@Override
	public Loader<List<Parcelable>> onCreateLoader(int id, Bundle args) {
		LogHelper.i(ListSelectFragment, "onCreateLoader");
		final List<Parcelable> initialItems = items;

		return new ThrowableLoader<List<Parcelable>>(getActivity(), items) {

			@Override
			public List<Parcelable> loadData() throws Exception {
				// If datas is null, Arrays.asList throws, and the loader falls back to the items
				// the list held when the loader was created.
				try {
					return Arrays.asList(datas);
				} catch (Exception e) {
					return initialItems;
				}
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ItemData itemData = (ItemData) getListAdapter().getItem(position);
		// The box is read before it is toggled, so its old state decides the action: for example,
		// an unchecked row becomes checked and its item is added to selectedItems.
		boolean check = ((CheckBox) v.findViewById(R.id.check)).isChecked();
		((CheckBox) v.findViewById(R.id.check)).setChecked(!check);
		if (!check) {
			selectedItems.add(itemData);
		} else {
			selectedItems.remove(itemData);
		}

		LogHelper.i(ListSelectFragment, "radio:" + radio);
		if (radio) {
			Intent intent = new Intent();

			intent.putParcelableArrayListExtra("datas", selectedItems);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();

		} else {
			refresh();
		}

	}

}
