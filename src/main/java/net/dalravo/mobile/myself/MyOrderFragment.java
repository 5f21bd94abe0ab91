package net.dalravo.mobile.myself;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * The layout comes from the annotation; onCreate adds nothing further.
 */
@EFragment(R.layout.layout_myorder)
public class MyOrderFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
