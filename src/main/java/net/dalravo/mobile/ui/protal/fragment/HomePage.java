/*
 * Shows only the subject's name, as a plain text view built in code, in place of the subject's
 * pages.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

import net.dalravo.mobile.ui.bean.PageSubjectData;

/**
 * A periodical's subject (argument "data"): the project names no source of its pages, so it shows
 * the subject's name.
 */
@EFragment
public class HomePage extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView name = new TextView(getActivity());
		// The arguments must hold a PageSubjectData.PageSubject under "data".
		name.setText(((PageSubjectData.PageSubject) getArguments().getSerializable("data")).getSubjectName());
		return name;
	}
}
