/*
 * Drawer fragment base that exposes the host's MyApplication; getApplication needs the fragment
 * attached, since getActivity is null otherwise, and casts the application to MyApplication.
 */
package net.dalravo.mobile.base;

import android.support.v4.app.Fragment;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.internal.BaseFragmentInterface;

/**
 * Base of the main screen's drawer: the application of the host activity, and the initView/initData
 * steps that the drawer runs on its inflated view.
 */
public abstract class NaviBaseFragment extends Fragment implements BaseFragmentInterface {

	public MyApplication getApplication() {
		return (MyApplication) getActivity().getApplication();
	}
}
