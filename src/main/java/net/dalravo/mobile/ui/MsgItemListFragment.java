/*
 * Base fragment for a message list in the send_message layout, fed by the loader with id 0.
 * onViewCreated wraps the subclass's adapter in a HeaderViewListAdapter, onActivityCreated starts
 * the loader, and onLoadFinished shows the result. refresh restarts the loader; the retry layout
 * calls it after showing the progress bar. A failure keeps earlier items on screen and switches to
 * the retry layout only when there are none.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;

/**
 * The message screen's list with its compose bar (layout send_message): the items come from the
 * loader of {@link #onCreateLoader}; a progress bar shows until the first load ends, and a failed
 * load with nothing to show offers a retry.
 *
 * @param <E> item type
 */
public abstract class MsgItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	protected ListView listView;
	protected ProgressBar progressBar;
	protected LinearLayout mNoContentRefreshLayout;
	/**
	 * Starts empty; the failure branch of onLoadFinished checks it to choose between keeping the
	 * list and offering the retry layout.
	 */
	protected List<E> items = new ArrayList<E>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		mNoContentRefreshLayout = (LinearLayout) view.findViewById(R.id.list_refresh_layout);
		mNoContentRefreshLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNoContentRefreshLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// Header and footer lists are both null here, so the rows come only from the wrapped
		// adapter; getListAdapter casts back to this type to reach it.
		listView.setAdapter(new HeaderViewListAdapter(null, null, createAdapter(items)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	/** Loads the items again, while the fragment is attached. */
	public void refresh() {
		// Skipped while detached, when getActivity returns null; a tap that arrives after the
		// screen closed, for example, does nothing.
		if (getActivity() != null)
			getLoaderManager().restartLoader(0, null, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
		// Reading the exception also clears it, so one failure gives one toast even if the loader
		// delivers again.
		Exception exception = loader instanceof ThrowableLoader
				? ((ThrowableLoader<List<E>>) loader).clearException() : null;
		progressBar.setVisibility(View.GONE);
		if (exception != null) {
			Toaster.showLong(getActivity(), getErrorMessage(exception));
			// With nothing shown yet, the list is hidden and the retry layout takes its place; the
			// return skips making the list visible.
			if (items.isEmpty()) {
				listView.setVisibility(View.GONE);
				mNoContentRefreshLayout.setVisibility(View.VISIBLE);
				return;
			}
		} else if (data != null) {
			// The delivered list becomes items, so the emptiness check of a later failure sees
			// this result.
			items = data;
			((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter()).setItems(data);
		}
		// Reached on success, on a null result and on a failure with earlier items. A failed
		// reload of five messages, for example, shows a toast and still lists the five.
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	public ListView getListView() {
		return listView;
	}

	/** The list's adapter, which wraps the one from {@link #createAdapter(List)}. */
	protected HeaderViewListAdapter getListAdapter() {
		// Only valid after onViewCreated has set the adapter that this cast depends on.
		return (HeaderViewListAdapter) listView.getAdapter();
	}

	/** String resource of the message shown when a load failed. */
	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Receives the fragment's starting empty list; results arrive later through setItems.
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);
}
