package net.dalravo.mobile.myself;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

/** 就读幼儿园: only shows its layout. */
@EFragment(R.layout.layout_childrenschool)
public class ChildrenSchoolFragment extends BaseFragment {
}
