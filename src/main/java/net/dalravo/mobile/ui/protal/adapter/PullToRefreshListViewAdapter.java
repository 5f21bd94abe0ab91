/*
 * Keeps the rows of a pull-to-refresh list in infos and redraws the list after each change.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/** An adapter of a pull-to-refresh list: setInfos replaces the rows, addInfos appends a page. */
public abstract class PullToRefreshListViewAdapter<T> extends BaseAdapter {

	protected ArrayList<T> infos = new ArrayList<T>();

	/** Whether there are rows now. */
	public boolean setInfos(ArrayList<T> list) {
		// Copies the list, so later changes to the caller's list do not reach the rows.
		infos = new ArrayList<T>(list);
		notifyDataSetChanged();
		return !infos.isEmpty();
	}

	/** Whether the page added any row. */
	public boolean addInfos(ArrayList<T> list) {
		// Appends in place; an empty page leaves the rows as they were and returns false.
		infos.addAll(list);
		notifyDataSetChanged();
		return !list.isEmpty();
	}
}
