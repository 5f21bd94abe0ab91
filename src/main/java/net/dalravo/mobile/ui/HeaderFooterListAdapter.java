/*
 * Lets footer views be added to and removed from a list after it has its adapter. Both
 * constructors end in the private one, which stores the same footer list it hands to the
 * superclass. So addFooter and removeFooter change what the superclass counts and draws, and then
 * notify through the wrapped adapter so the list refreshes. getWrappedAdapter returns the typed
 * adapter, so callers need no cast.
 */
package net.dalravo.mobile.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Wraps a list's adapter and puts footer views after its rows; footers can be added and removed
 * while the list shows.
 *
 * @param <E> the wrapped adapter
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

	private final ListView list;
	private final ArrayList<ListView.FixedViewInfo> footers;
	private final E wrapped;

	public HeaderFooterListAdapter(ListView view, E adapter) {
		this(new ArrayList<ListView.FixedViewInfo>(), view, adapter);
	}

	/**
	 * The footer list arrives as a parameter so that the one ArrayList created in the public
	 * constructor's this(...) call can go both to super and into a field.
	 */
	private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> footers, ListView view, E adapter) {
		super(null, footers, adapter);
		this.list = view;
		this.footers = footers;
		this.wrapped = adapter;
	}

	public HeaderFooterListAdapter<E> addFooter(View view) {
		// FixedViewInfo is an inner class of ListView, so it needs the list instance to be
		// created.
		ListView.FixedViewInfo info = list.new FixedViewInfo();
		info.view = view;
		info.isSelectable = true;
		footers.add(info);
		wrapped.notifyDataSetChanged();
		return this;
	}

	public boolean removeFooter(View view) {
		for (ListView.FixedViewInfo info : footers) {
			if (info.view == view) {
				// Returns right after removing, so the loop never goes on over the changed list,
				// and only the first entry holding this view is removed.
				footers.remove(info);
				wrapped.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	@Override
	public E getWrappedAdapter() {
		return wrapped;
	}
}
