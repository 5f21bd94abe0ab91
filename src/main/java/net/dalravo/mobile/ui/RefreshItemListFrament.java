/*
 * Abstract base for list screens that load their items through a LoaderManager loader with id 0.
 * It switches one layout between a progress bar, the list, and an empty or no-content panel.
 * Subclasses supply the row adapter, the error message mapping and the loader itself.
 * onActivityCreated starts the loader only when a network is present; onLoadFinished stores the
 * result, pushes it into the wrapped adapter and calls showList. setListShown picks visibility
 * from the listShown flag together with whether items is empty, and refresh restarts the same
 * loader with optional arguments.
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
 * Fragment to display a list
 * 
 * @param <E>
 *            of items associated with the fragment instance
 */
public abstract class RefreshItemListFrament<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Bundle key written by forceRefresh and read by isForceRefresh, so a loader can tell a forced
	 * reload from a plain one.
	 */
	private static final String FORCE_REFRESH = "forceRefresh";

	private static final String RefreshItemListFrament = "RefreshItemListFrament";

	/**
	 * Built in onActivityCreated for subclasses' image loading: the loading drawable for stub,
	 * empty address and failure, memory and disk caching, and a 200 ms fade-in.
	 */
	protected DisplayImageOptions options;
	/**
	 * Items in the list
	 */
	protected List<E> items = Collections.emptyList();
	/**
	 * items starts as an empty list and is replaced by each successful load's result. isLoaded
	 * turns true on the first finished load, whether or not it failed.
	 */
	protected boolean isLoaded = false;
	/**
	 * Root view
	 */
	protected ListView listView;


	/**
	 * Empty view
	 */
	protected TextView emptyView;

	/**
	 * Progress bar
	 */
	protected ProgressBar progressBar;
	protected TextView noContent ;
	protected LinearLayout noContentLinela;
	/**
	 * Panel holding the progress bar, empty text and no-content label; it is visible whenever the
	 * list itself is not what should show.
	 */
	protected LinearLayout mLoadAndEmptyLinela;

	/**
	 * Records whether the list-or-empty state (true) or the progress state (false) was last
	 * applied. setListShown only re-lays out the shown state when the requested value equals it.
	 */
	protected boolean listShown;

	/**
	 * True only for a non-null bundle whose flag was set, as forceRefresh does; refresh() passes
	 * null, which yields false.
	 */
	protected static boolean isForceRefresh(Bundle args) {
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}
	/**
	 * When true, the no-content label stays visible even next to a non-empty list.
	 */
	public boolean isShowNoContent = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(RefreshItemListFrament, "onCreate");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LogHelper.i(RefreshItemListFrament, "onCreateView");
		return inflater.inflate(R.layout.item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(RefreshItemListFrament, "onViewCreated");
		listView = (ListView) view.findViewById(android.R.id.list);
		// Image loading keeps running during normal scrolling and pauses only during flings.
		boolean pauseOnScroll = false; // or true
		boolean pauseOnFling = true; // or false
		
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		listView.setOnScrollListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		mLoadAndEmptyLinela = (LinearLayout) view.findViewById(R.id.load_and_empty_linela);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		noContent = (TextView) view.findViewById(R.id.no_content);
		// Disabled until setListShown shows it for an empty result, so it cannot trigger a reload
		// before the first load finishes.
		noContent.setEnabled(false);
		noContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap disables the label again, resets its text, shows progress and restarts the
				// loader with null arguments, so the reload is not forced.
				noContent.setEnabled(false);
				noContent.setText("暂无内容");
				progressBar.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// getListView returns the list found above, so the adapter can be attached to it here.
		configureList(getActivity(), getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(RefreshItemListFrament, "onActivityCreated");
		// When items survive a view recreation, the list is shown at once without animation.
		if (!items.isEmpty())
			setListShown(true, false);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		
		LogHelper.i(RefreshItemListFrament, "netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
		// Network type 0 skips the loader. listShown is set true before calling setListShown, so
		// the equal-state branch runs; with items empty, it shows the network error text rather
		// than the tap-to-retry label.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			setEmptyText(R.string.network_err);
			listShown = true;
			setListShown(true, false);

		} else {
			LogHelper.i(RefreshItemListFrament, "initLoader");
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		// Reset so the next view starts in the progress state and its first setListShown(true)
		// takes the transition branch.
		listShown = false;
		emptyView = null;
		progressBar = null;
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Configure list after view has been created
	 * 
	 * @param activity
	 * @param list
	 */
	protected void configureList(final Activity activity, final ListView list) {
		// Runs from onViewCreated after listView is set, since createAdapter wraps the list view
		// itself.
		list.setAdapter(createAdapter());
	}

	/**
	 * Force a refresh of the items displayed ignoring any cached items
	 */
	protected void forceRefresh() {
		Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	/**
	 * Manual refresh method
	 */
	public void refresh() {
		refresh(null);
	}

	private void refresh(Bundle args) {
		// Ignored when no activity is attached; restartLoader discards any running load and starts
		// over with args.
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(RefreshItemListFrament, "onLoadFinished");
		isLoaded = true;
		// getException also clears the loader's stored exception, so the same error is not
		// reported twice. On failure, items keeps its previous value and the list is shown as it
		// was.
		Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();
		} else {

			// The wrapped adapter receives a new array of the items, while items keeps the list
			// itself for the emptiness checks in setListShown.
			this.items = items;
			((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter())
			.setItems(items.toArray());

			showList();
		}
	}
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);
	/**
	 * Create adapter to back list items
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(RefreshItemListFrament, "createAdapter");
		// Built from the current items, so a view recreated after a load starts with those rows.
		SingleTypeAdapter<E> wrapped = createAdapter(this.items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(), wrapped);
	}

	/**
	 * Show list items
	 */
	protected void showList() {
		// Animates only when the fragment is resumed; a load that finishes while paused switches
		// views without animation.
		setListShown(true, isResumed());
	}

	/**
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	protected abstract int getErrorMessage(Exception exception);

	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	protected Exception getException(final Loader<List<E>> loader) {
		// Other loader types never report errors here.
		if (loader instanceof ThrowableLoader)
			return ((ThrowableLoader<List<E>>) loader).clearException();
		else
			return null;
	}

	/**
	 * Run when a list item is selected
	 * 
	 * @param position
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Set list to be refreshing and trigger a refresh
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * Get list view
	 * 
	 * @return list view
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter
	 * 
	 * @return list adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// Null before the view exists or after onDestroyView; the cast relies on the adapter set
		// in configureList.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	/**
	 * Set list adapter
	 * 
	 * @param adapter
	 * @return this fragment
	 */
	protected RefreshItemListFrament<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Fade in view
	 * 
	 * @param view
	 * @param animate
	 * @return This fragment
	 */
	private RefreshItemListFrament<E> fadeIn(View view, boolean animate) {
		if (view != null) {
			// With animate false, any running animation is cleared so the view appears in its
			// final state.
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		}
		return this;
	}

	/**
	 * Show the given view
	 * 
	 * @param view
	 */
	private RefreshItemListFrament<E> show(final View view) {
		// Both helpers return this so calls chain, as in hide(a).show(b).
		ViewUtils.setGone(view, false);
		return this;
	}

	/**
	 * Hide the given view
	 * 
	 * @param view
	 * @return This fragment
	 */
	private RefreshItemListFrament<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not the list is shown or hidden
	 * 
	 * @param shown
	 * @return This fragment
	 */
	public RefreshItemListFrament<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set whether or not the list is shown or hidden
	 * 
	 * @param shown
	 * @param animate
	 * @return This fragment
	 */
	public RefreshItemListFrament<E> setListShown(final boolean shown,
			final boolean animate) {

		// Nothing changes while the fragment is detached from an activity.
		if (!isUsable())
			return this;
		// Example: a first load returns 0 items while listShown is false, so the transition branch
		// shows the retry label. A tap restarts the load, and when 3 items arrive listShown is
		// already true, so this branch hides progress and the panel and shows the list.
		if (shown == this.listShown) {
			if (shown) {
				// Equal and true with no items: the empty text is shown, the retry label and
				// progress are hidden, and the panel is visible. Equal and false changes nothing.
				if (this.items.isEmpty()) {
					LogHelper.i(RefreshItemListFrament, "setListShown 11");
					hide(this.listView).show(this.emptyView);
					progressBar.setVisibility(View.GONE);
					noContent.setVisibility(View.GONE);
					mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
				} else {	
					LogHelper.i(RefreshItemListFrament, "setListShown 22");
					progressBar.setVisibility(View.GONE);
					hide(this.emptyView).show(this.listView);
					int size = items.size();
					LogHelper.i(RefreshItemListFrament, "size: " + size);
					mLoadAndEmptyLinela.setVisibility(View.GONE);
					if(isShowNoContent){
						noContent.setVisibility(View.VISIBLE);
					}else{
						noContent.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// The new state is recorded before the views are switched.
			this.listShown = shown;
			if (shown) {
				if (!this.items.isEmpty()){
					// when it isn't empty
					LogHelper.i(RefreshItemListFrament, "setListShown 33");
					// Hidden when an earlier empty result left it showing.
					if(noContent.getVisibility()==View.VISIBLE){
						LogHelper.i(RefreshItemListFrament, "noContent VISIBLE");
						noContent.setVisibility(View.GONE);
					}
					hide(progressBar).hide(emptyView)
					.fadeIn(listView, animate).show(listView);
					mLoadAndEmptyLinela.setVisibility(View.GONE);
					int size = items.size();
					LogHelper.i(RefreshItemListFrament, "size: " + size);
				}else{
					// when it is empty
					LogHelper.i(RefreshItemListFrament, "setListShown 44");
					hide(progressBar).hide(listView)
					.fadeIn(emptyView, animate).show(emptyView);
					mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
					// Once the empty view is visible, it is swapped for the enabled retry label,
					// so an empty result offers a tap to reload instead of the empty text.
					if(emptyView.getVisibility()==View.VISIBLE){
						noContent.setVisibility(View.VISIBLE);
						noContent.setEnabled(true);
						progressBar.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					}else{
						noContent.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					}
				}
			} else
				hide(listView).hide(emptyView)
				.fadeIn(progressBar, animate).show(progressBar);
		}
		return this;
	}

	/**
	 * Both overloads do nothing once the view is destroyed and emptyView is null.
	 */
	protected RefreshItemListFrament<E> setEmptyText(final String message) {
		if (emptyView != null)
			emptyView.setText(message);
		return this;
	}

	protected RefreshItemListFrament<E> setEmptyText(final int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	/**
	 * Is the fragment usable?
	 * 
	 * @return true if usable, false otherwise
	 */
	protected boolean isUsable() {
		// setListShown and refresh check this first, since getActivity is null before attach and
		// after detach.
		return getActivity() != null;
	}

}
