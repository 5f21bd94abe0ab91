/*
 * Shows one fixed line of text saying there are no subscriptions yet.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

/** The subscribed periodicals (订阅号): the project names no source of them, so it shows none. */
@EFragment
public class PageSubjectFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The text view is the whole view; no layout resource is used.
		TextView none = new TextView(getActivity());
		none.setText("暂无订阅");
		return none;
	}
}
