/*
 * Abstract base fragment that loads a list of E through the support LoaderManager, using loader id
 * 0, and shows it in a ListView. The ListView's HeaderFooterListAdapter wraps a SingleTypeAdapter
 * that each subclass supplies. onViewCreated binds the list plus the loading, no-content and
 * refresh views. onActivityCreated builds the image options and starts the loader. onLoadFinished
 * pushes the results into the wrapped adapter and calls setListShown, which shows the list, a tip
 * image or a refresh button depending on whether items is empty and on the network type. Views
 * must be bound before setListShown runs, since it dereferences them directly.
 */
package net.dalravo.mobile.ui;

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

public abstract class ItemListSubjectFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Log tag passed to every LogHelper call in this class.
	 */
	private static final String ItemListSubjectFragment = "ItemListSubjectFragment";

	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Check if extras contain argument to force a refresh of the data
	 * 
	 * @param args
	 * @return true if refresh is being forced, false otherwise
	 */
	protected static boolean isForceRefresh(final Bundle args) {
		// Null args mean no forced refresh, and a missing key also defaults to false.
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	/**
	 * Built in onActivityCreated and not read elsewhere in this class.
	 */
	protected DisplayImageOptions options;

	/**
	 * Starts as the immutable empty list so isEmpty checks work before any load; onLoadFinished
	 * replaces it with the loader's result.
	 */
	protected List<E> items = Collections.emptyList();

	/**
	 * Loading layout, which the refresh button shows and setListShown always hides.
	 */
	protected LinearLayout mLoadLayout;

	/**
	 * No-content group: setListShown shows the tip image when a network is present, otherwise the
	 * refresh layout with its button.
	 */
	protected LinearLayout mNoContentLinela;
	protected ImageView mNoContentTipImageView;
	protected LinearLayout mNoContentRefreshlayout;
	protected ImageView mNoContentRefreshImageView;

	/**
	 * Set true by the first delivered load and never reset in this class.
	 */
	protected boolean isLoaded = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The layout must contain android.R.id.list and every page_subject id that onViewCreated
		// looks up; attachToRoot is false because the fragment manager attaches the view.
		return inflater.inflate(R.layout.item_list_subject, container, false);
	}

	protected ListView listView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		// pauseOnScroll false, pauseOnFling true: image loading pauses only while the list is
		// flinging.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Forwards to onListItemClick, which does nothing unless a subclass overrides it.
				onListItemClick((ListView) parent, view, position, id);
			}
		});

		mLoadLayout = (LinearLayout) view.findViewById(R.id.page_subject_load_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		
		mNoContentLinela = (LinearLayout) view
				.findViewById(R.id.page_subject_no_content_layout);
		mNoContentTipImageView = (ImageView) view
				.findViewById(R.id.page_subject_tip_imageview);
		mNoContentRefreshlayout = (LinearLayout) view
				.findViewById(R.id.page_subject_refresh_layout);
		mNoContentRefreshImageView = (ImageView) view
				.findViewById(R.id.page_subject_refresh_imageview);
		// Hides the list and the empty group and shows the loading layout, then restarts the
		// loader; setListShown hides the loading layout again when the results arrive.
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				mNoContentLinela.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				refresh();
			}
		});

		// Runs last so getListView returns the list assigned above.
		configureList(getActivity(), getListView());
	}

	protected void configureList(Activity activity, final ListView listView) {
		// Subclasses may override to customize the list; the base only installs the header/footer
		// adapter.
		listView.setAdapter(createAdapter());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(ItemListSubjectFragment, "onActivityCreated");
		// Items that outlived a recreated view are shown immediately, without animation.
		if (!items.isEmpty()) {
			setListShown(true, false);
		}

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();

		// initLoader reuses an existing loader with id 0 and its data, or creates one via
		// onCreateLoader with null args, so no forced refresh.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyView() {
		// Drops the destroyed views; with listView null, getListAdapter returns null and
		// setListAdapter does nothing.
		listShown = false;
		progressBar = null;
		listView = null;
		super.onDestroyView();
	}

	/**
	 * The flag in the bundle is what isForceRefresh reports to the loader's creator.
	 */
	protected void forceRefresh() {
		final Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * restartLoader discards the current loader and creates a new one from args; skipped when no
	 * activity is attached.
	 */
	private void refresh(final Bundle args) {
		if (!isUsable())
			return;
		getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {

		LogHelper.i(ItemListSubjectFragment, "onLoadFinished");
		isLoaded = true;
		// clearException also clears the stored exception, so the same error is not reported
		// twice.
		final Exception exception = getException(loader);
		if (exception != null) {
			// On error the previous items stay; showList still runs so the loading layout is
			// hidden.
			showError(getErrorMessage(exception));
			showList();
			return;
		}

		// The adapter gets an array built with toArray, while this.items is kept for the emptiness
		// checks in setListShown.
		this.items = items;
		((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter())
				.setItems(items.toArray());
		showList();

	}

	@Override
	public void onLoaderReset(final Loader<List<E>> arg0) {
		// Intentionally left blank
	}

	/**
	 * The wrapped adapter starts from the current items, which are empty on first creation; later
	 * loads replace them through setItems.
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(ItemListSubjectFragment, "createAdapter");
		final SingleTypeAdapter<E> wrapped = createAdapter(this.items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	}

	/**
	 * Sub-classes must implement this in addition to
	 * {@link #onLoadFinished(Loader, List)} to add items to the adapter
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/** Progress bar **/
	protected ProgressBar progressBar;

	/** Whether or not the list has been shown */
	protected boolean listShown;

	/**
	 * Passes isResumed as the animate flag.
	 */
	protected void showList() {
		setListShown(true, isResumed());
	}

	/**
	 * Show error message
	 * 
	 * @param message
	 */
	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Get exception from loader
	 * 
	 * @param loader
	 * @return exception or null if none
	 */
	protected Exception getException(final Loader<List<E>> loader) {
		// Only a ThrowableLoader can carry an exception; any other loader yields null.
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<?>) loader)
				.clearException() : null;
	}

	/**
	 * Empties the items, updates visibility through setListShown, then restarts the loader.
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
		// The cast relies on the adapter installed by configureList.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	protected ItemListSubjectFragment<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	private ItemListSubjectFragment<E> fadeIn(final View view, final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private ItemListSubjectFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private ItemListSubjectFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not list is shown
	 * 
	 * @param shown
	 * @return this fragment
	 */
	public ItemListSubjectFragment<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set whether or not list is shown
	 * 
	 * @param shown
	 * @param animate
	 * @return this fragment
	 */
	public ItemListSubjectFragment<E> setListShown(final boolean shown, final boolean animate) {
		// Returns this unchanged while detached from an activity.
		if (!isUsable())
			return this;

		// Visibility depends only on whether items is empty: a non-empty list shows the list and
		// nothing else.
		if (!items.isEmpty()) {
			mLoadLayout.setVisibility(View.GONE);
			mNoContentLinela.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			mLoadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			mNoContentLinela.setVisibility(View.VISIBLE);

			// A network type other than 0 counts as connected.
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {//有网络
				mNoContentRefreshlayout.setVisibility(View.GONE);
				mNoContentTipImageView.setVisibility(View.VISIBLE);
			}
			else {//没网络显示刷新
				mNoContentTipImageView.setVisibility(View.GONE);
				mNoContentRefreshlayout.setVisibility(View.VISIBLE);
			}
		}

		return this;
	}

	/**
	 * Both setEmptyText overloads only return this for chaining.
	 */
	protected ItemListSubjectFragment<E> setEmptyText(final String message) {
		return this;
	}

	protected ItemListSubjectFragment<E> setEmptyText(final int resId) {
		return this;
	}

	/**
	 * No-op by default; subclasses override to handle taps.
	 */
	public void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
	}

	/**
	 * Usable only while attached to an activity.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

	public boolean isShowNoContent = false;

}
