// Stand-in for PullToRefreshBase of the pull-to-refresh component in com.cehome.cehomesdk (the API
// of the well-known PullToRefresh library): a vertical container of a header, the refreshable view
// and a footer. Pulling the view down at its top (or up at its bottom, in Mode.BOTH) past a
// threshold, or calling setRefreshing(), starts a refresh and calls the listener;
// onRefreshComplete() ends it.
package com.cehome.cehomesdk.uicomp.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH;

		/** The library's older name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** What getLoadingLayoutProxy() gives: sets the header's and the footer's labels at once. */
	public interface LoadingLayoutProxy {
		void setLastUpdatedLabel(CharSequence label);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private CharSequence mLastUpdated;
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling from the start, -1 while pulling from the end, else 0. */
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = Math.round(60 * getResources().getDisplayMetrics().density);
		// The layout's ptrMode attribute: 0x3 (both) lets a pull up load more too.
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i)) && attrs.getAttributeIntValue(i, 1) == 3)
				mMode = Mode.BOTH;
		}
		mHeader = loadingView(context);
		mFooter = loadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children given in layout XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh from the start, as a pull down would, unless one is running. */
	public void setRefreshing() {
		if (!mRefreshing)
			refresh(true);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdated = label;
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	/** Follows a pull; true while one is under way. */
	private boolean track(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !mRefreshing) {
				if (dy > mSlop && !mRefreshableView.canScrollVertically(-1))
					mPull = 1;
				else if (dy < -mSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1))
					mPull = -1;
			}
			if (mPull != 0)
				show(mPull > 0 ? mHeader : mFooter, Math.abs(dy) > mThreshold ? "松开刷新"
						: mPull > 0 ? "下拉刷新" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = 0;
			if (pull != 0) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mThreshold)
					refresh(pull > 0);
				else
					onRefreshComplete();
				return true;
			}
			break;
		}
		return mPull != 0;
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		show(fromStart ? mHeader : mFooter, "正在加载...");
		if (mListener != null)
			mListener.onRefresh(this);
		if (mListener2 != null) {
			if (fromStart)
				mListener2.onPullDownToRefresh(this);
			else
				mListener2.onPullUpToRefresh(this);
		}
	}

	private void show(TextView view, CharSequence state) {
		view.setText(mLastUpdated == null ? state : state + "\n" + mLastUpdated);
		view.setVisibility(VISIBLE);
	}

	private static TextView loadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		view.setVisibility(GONE);
		return view;
	}
}
