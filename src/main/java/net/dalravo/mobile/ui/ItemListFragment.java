/*
 * Provides a base fragment that loads items through loader id 0 of its LoaderManager and shows
 * them in a ListView. It switches between the list, a progress bar and an empty or refresh panel.
 * Subclasses supply the wrapped SingleTypeAdapter, the loader itself and the error message
 * resource. onActivityCreated either starts the loader or, when the network type is 0, skips it
 * and shows the panel; the panel's refresh image, refresh() and forceRefresh() restart the same
 * loader. Results arrive in onLoadFinished, which stores them in items, hands them to the adapter
 * and calls setListShown, which reads items to decide what is visible.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.utils.LogHelper;

/**
 * <p>
 * An abstract fragment to display a {@link ListView} of items with standard
 * visual components and behaviors.
 * 
 * @param <E> item type
 */
public abstract class ItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {
	/**
	 * Used only as the log tag.
	 */
	private final static String ItemListFragment = "ItemListFragment";
	protected ListView listView;

	protected TextView noContent;
	protected LinearLayout mNoContentRefershLayout;
	protected LinearLayout noContentLinela;
	protected ProgressBar progressBar;
	protected ImageView mNoContentRefreshImgeview;
	/**
	 * Starts as the empty list and is replaced by each load result; setListShown picks between the
	 * list and the empty panel from whether it is empty.
	 */
	protected List<E> items = Collections.emptyList();
	protected boolean listShown;
	/**
	 * Set true on the first finished load and not reset here, so subclasses can tell "not loaded
	 * yet" from "loaded but empty".
	 */
	protected boolean isLoaded = false;

	/**
	 * Built in onActivityCreated, so it is null before that point.
	 */
	protected DisplayImageOptions options;

	/**
	 * Bundle key read by isForceRefresh; forceRefresh passes it in the loader arguments so the
	 * loader creation can tell a forced reload from a normal one.
	 */
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Is the extras bundle signaling that a forced refresh should be
	 * initialized?
	 * 
	 * @param arguments
	 * @return true if forced refresh is desired, false otherwise
	 */
	protected static boolean isForceRefresh(final Bundle arguments) {
		// A null bundle, or one without the key, counts as no forced refresh.
		return arguments != null && arguments.getBoolean(FORCE_REFRESH, false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(ItemListFragment, "onCreate");
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(ItemListFragment, "onCreateView");
		return inflater
				.inflate(R.layout.item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(ItemListFragment, "onViewCreated");
		listView = (ListView) view.findViewById(android.R.id.list);
        // Keeps images loading while the list scrolls but pauses loading during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routes list clicks to onListItemClick, which subclasses override; position is
				// the ListView's own and counts any header views.
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		
		noContentLinela = (LinearLayout) view.findViewById(R.id.load_and_empty_linela);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		noContent = (TextView) view.findViewById(R.id.no_content);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.list_refresh_layout);
		mNoContentRefreshImgeview = (ImageView) view.findViewById(R.id.list_refresh_imageview);
		mNoContentRefreshImgeview.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				listView.setVelocityScale(8);
				// Hides the refresh panel and shows the progress bar before restarting the loader,
				// so loading stays visible until onLoadFinished calls setListShown.
				mNoContentRefershLayout.setVisibility(View.GONE);
				noContentLinela.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				refresh();

			}
		});
		
		// Must run after listView is assigned, because configureList and createAdapter both use
		// getListView().
		configureList(getActivity(), getListView());

	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(ItemListFragment, "onActivityCreated");
		// When items survive from an earlier view, the list is shown at once without animation.
		if (!items.isEmpty())
			setListShown(true, false);
		
		
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.loading)			//加载中的图片
        .showImageForEmptyUri(R.drawable.loading)	//空Url显示的图片
        .showImageOnFail(R.drawable.loading)		//加载失败显示的图片
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .displayer(new FadeInBitmapDisplayer(200))
        .build();
		
		LogHelper.i(ItemListFragment, "netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
		// With network type 0 the loader is never started; setListShown then shows the refresh
		// panel because items is still empty and the same check holds.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			setEmptyText(R.string.network_err);
			listShown = true;
			setListShown(true, false);
		} else{
			LogHelper.i(ItemListFragment, "initLoader");
			// initLoader reuses an existing loader 0 and its last result if there is one, so a
			// recreated view does not reload; refresh uses restartLoader to force a new load.
			getLoaderManager().initLoader(0, null, this);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Drops the view references; a null listView makes getListAdapter return null and
		// setListAdapter do nothing.
		listShown = false;
		progressBar = null;
		listView = null;
		super.onDestroyView();
	}

	protected void configureList(final Activity activity,
			final ListView listView) {
		// Wraps the subclass adapter in a HeaderFooterListAdapter; onLoadFinished casts the list's
		// adapter back to that type, so overrides must keep this wrapper.
		listView.setAdapter(createAdapter());
	}

	protected void forceRefresh() {
		Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * Does nothing while detached from an activity; otherwise discards the current load and starts
	 * loader 0 again with args.
	 */
	private void refresh(final Bundle args) {
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(ItemListFragment, "onLoadFinished");
		// Set before the error check, so a failed load also counts as loaded.
		isLoaded = true;
		final Exception exception = getException(loader);
		// On error the previous items stay in place and only a toast is shown; if they are empty,
		// the empty panel still shows.
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();
		} else {
			// A null result is handled as an empty list, which makes setListShown show the empty
			// panel.
			if (items == null) {
				this.items = Collections.emptyList();
				getListAdapter().getWrappedAdapter().setItems(
						Collections.<E> emptyList());
			} else {
				this.items = items;
				// The adapter receives an array of the result, while this.items keeps the list
				// itself for the emptiness check.
				getListAdapter().getWrappedAdapter().setItems(items.toArray());
			}
			showList();
		}
	}

	/**
	 * Create {@link HeaderFooterListAdapter} to populate the list
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(ItemListFragment, "createAdapter");
		SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	}

	/**
	 * Update visibility of {@link ListView} and progress indicator
	 */
	protected void showList() {
		// Animates only while the fragment is resumed.
		setListShown(true, isResumed());
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> loader) {
		// Intentionally left blank
	}

	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Show an error message (typically in a toast)
	 * 
	 * @param message
	 *            resource id
	 */
	protected void showError(int message) {
		Toaster.showLong(getActivity(), message);
	}

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	protected Exception getException(final Loader<List<E>> loader) {
		// Only a ThrowableLoader can report an error; any other loader type yields null, so its
		// results always take the success path.
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<List<E>>) loader)
				.clearException() : null;
	}

	/**
	 * Clear the items and force a refresh
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	public ListView getListView() {
		return listView;
	}

	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// The cast holds as long as configureList installed a HeaderFooterListAdapter; returns
		// null once the view is destroyed.
		return this.listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) this.listView
				.getAdapter() : null;
	}

	protected ItemListFragment<E> setListAdapter(final ListAdapter adapter) {
		if (this.listView != null)
			this.listView.setAdapter(adapter);
		return this;
	}

	private ItemListFragment<E> fadeIn(final View view, final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();

		return this;
	}

	private ItemListFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private ItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	public ItemListFragment<E> setListShown(boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * A non-empty list shows the list. An empty list shows the empty panel, with the text when the
	 * network type is not 0 and the refresh image when it is.
	 */
	public ItemListFragment<E> setListShown(boolean shown, boolean animate) {
		// Skipped while detached, since the network check needs getActivity().
		if (isUsable()) {
			if (!items.isEmpty()) {
				progressBar.setVisibility(View.GONE);
				noContentLinela.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
				noContentLinela.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefershLayout.setVisibility(View.GONE);
					noContent.setVisibility(View.VISIBLE);
				} else {
					noContent.setVisibility(View.GONE);
					mNoContentRefershLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		return this;
	}

	protected ItemListFragment<E> setEmptyText(String message) {
		return this;
	}

	protected ItemListFragment<E> setEmptyText(int resId) {
		return this;
	}

	/**
	 * A detached fragment has a null activity, so this guards refresh and setListShown.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

	/**
	 * Empty hook that subclasses override to react to item taps.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
