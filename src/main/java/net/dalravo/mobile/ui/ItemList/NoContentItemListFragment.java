/*
 * Base fragment for a pull-down list fed by the loader with id 0. onViewCreated finds the views
 * and sets a HeaderFooterListAdapter around the subclass's adapter, onActivityCreated starts the
 * loader, and onLoadFinished takes the result in and picks whether the list or the no-content line
 * shows. The progress bar stays visible until a load ends. Tapping the no-content line shows the
 * bar again and restarts the loader. A ThrowableLoader's exception becomes a toast and leaves the
 * earlier items in place.
 */
package net.dalravo.mobile.ui.ItemList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.HeaderFooterListAdapter;
import net.dalravo.mobile.ui.ThrowableLoader;

/**
 * A pull-down list of the items that the loader of {@link #onCreateLoader} gives: a progress bar
 * until the first load ends; when a load leaves nothing to show, a "no content" line that loads
 * again when tapped.
 *
 * @param <E> item type
 */
public abstract class NoContentItemListFragment<E> extends Fragment implements LoaderManager.LoaderCallbacks<List<E>> {

	protected PullDownRefreshView refreshView;
	protected ListView listView;
	/**
	 * Starts empty so that the adapter made in onViewCreated and the emptiness checks work before
	 * the first load; each successful result replaces it with a copy.
	 */
	protected List<E> items = new ArrayList<E>();
	private ProgressBar loading;
	private TextView noContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.no_content_item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView = (PullDownRefreshView) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(android.R.id.list);
		loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		noContent = (TextView) view.findViewById(R.id.no_content);
		noContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The line is hidden and the bar shown before restarting, so the screen shows
				// progress until onLoadFinished hides the bar again.
				noContent.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				getLoaderManager().restartLoader(0, null, NoContentItemListFragment.this);
			}
		});
		// createAdapter receives the empty starting list; later results reach the adapter through
		// setItems, not through this list.
		listView.setAdapter(new HeaderFooterListAdapter<SingleTypeAdapter<E>>(listView, createAdapter(items)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
		// clearException reads and resets the stored error, so a loader that delivers again does
		// not report the same failure twice; a loader of any other type counts as successful.
		Exception exception = loader instanceof ThrowableLoader ? ((ThrowableLoader<List<E>>) loader).clearException() : null;
		loading.setVisibility(View.GONE);
		if (exception != null) {
			Toaster.showLong(getActivity(), getErrorMessage(exception));
		} else if (data != null) {
			// The copy keeps the fragment's list separate from the list object the loader
			// delivered.
			items = new ArrayList<E>(data);
			getListAdapter().getWrappedAdapter().setItems(items);
		}
		// Visibility follows the items after this load. A failure with earlier items keeps the
		// list shown, while a failure or empty result with no items shows the no-content line; an
		// error on first open, for example, leaves items empty, so the line appears together with
		// the toast.
		refreshView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		noContent.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// Only valid after onViewCreated, which sets listView and the adapter type this cast
		// relies on.
		return (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter();
	}

	/** String resource of the message shown when a load failed. */
	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Called on each view creation with the fragment's current list, and must return the adapter
	 * whose setItems onLoadFinished calls.
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);
}
