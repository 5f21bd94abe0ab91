package net.dalravo.mobile.userregister.fragment;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * The "join a kindergarten" page of JoinKindergartenActivity. Nothing in the project gives it
 * more than its layout: no caller, argument or server call.
 */
@EFragment(R.layout.join_kindergarten)
public class JoinKindergartenFragment extends BaseFragment {
}
