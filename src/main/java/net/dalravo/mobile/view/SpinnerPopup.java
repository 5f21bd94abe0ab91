/*
 * Keeps its own copy of the entries and the entry last picked. It shows "请选择" until the user picks
 * one. Each tap builds a new ListPopupWindow over the copied entries, and a pick updates the text,
 * stores the entry and notifies the listener.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner-like text: a tap drops down the entries of setInfoDataList, and picking one makes it the
 * current entry and tells the SpinnerPopupInterface. Nothing is current until the user picks.
 */
public class SpinnerPopup extends TextView implements View.OnClickListener {

	/** One entry: the id the caller works with and the text shown. */
	public static class value {
		/**
		 * Not checked for uniqueness; two entries may share an id.
		 */
		public int ID;
		public String name;

		public value(int ID, String name) {
			this.ID = ID;
			this.name = name;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows each entry through toString, so the list shows the name.
			return name;
		}
	}

	private ArrayList<value> mList = new ArrayList<value>();
	private value mCurrent;
	private SpinnerPopupInterface mOnChange;

	public SpinnerPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("请选择");
		setOnClickListener(this);
	}

	public void setOnChange(SpinnerPopupInterface onChange) {
		mOnChange = onChange;
	}

	/** Replaces the entries; the current entry is cleared. */
	public void setInfoDataList(ArrayList<value> list) {
		// Copies the list, so later changes to the caller's list do not reach the popup; a null
		// list throws, as the ArrayList copy constructor does.
		mList = new ArrayList<value>(list);
		mCurrent = null;
		setText("请选择");
	}

	public value getCurrent() {
		return mCurrent;
	}

	@Override
	public void onClick(View v) {
		// With no entries, a tap does nothing.
		if (mList.isEmpty()) {
			return;
		}
		final ListPopupWindow popup = new ListPopupWindow(getContext());
		popup.setAnchorView(this);
		popup.setAdapter(new ArrayAdapter<value>(getContext(), android.R.layout.simple_list_item_1, mList));
		// A modal popup takes touches outside it, which dismiss it instead of reaching the views
		// below.
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				mCurrent = mList.get(position);
				setText(mCurrent.name);
				if (mOnChange != null) {
					// The listener gets the spinner itself, so it can read getCurrent(); it also
					// runs when the same entry is picked again.
					mOnChange.onChange(SpinnerPopup.this);
				}
			}
		});
		popup.show();
	}
}
