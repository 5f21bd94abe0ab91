/*
 * Builds its own spinner and text view in code and switches them on one state value. Clicks on the
 * whole layout go to the layout itself, which forwards them only in the two retry states.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder over a list while it loads, failed or is empty. setErrorType takes NETWORK_ERROR (1),
 * NETWORK_LOADING (2, the start state), NODATA (3) or HIDE_LAYOUT (4). In the error and empty
 * states a tap calls the listener given to setOnLayoutClickListener.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar mProgress;
	private TextView mText;
	private int mErrorType;
	private View.OnClickListener mListener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// super is called because the layout is its own click listener. A caller's
		// setOnClickListener would replace that routing, so outside listeners go through
		// setOnLayoutClickListener.
		super.setOnClickListener(this);
		setErrorType(NETWORK_LOADING);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void setErrorType(int type) {
		mErrorType = type;
		setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
		mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
		if (type == NETWORK_ERROR) {
			mText.setText("网络异常，点击重新加载");
		} else if (type == NODATA) {
			mText.setText("暂无数据，点击重新加载");
		} else {
			// Any other value, including HIDE_LAYOUT and unknown numbers, sets the loading text;
			// with HIDE_LAYOUT the layout is hidden anyway.
			mText.setText("加载中…");
		}
	}

	@Override
	public void onClick(View v) {
		if ((mErrorType == NETWORK_ERROR || mErrorType == NODATA) && mListener != null) {
			// The listener receives this layout as its view.
			mListener.onClick(v);
		}
	}
}
