package net.dalravo.mobile.find;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 幼教生活
 */
@EFragment(R.layout.find_secret)
public class PreschoolEducationLifeFragment extends BaseFragment {


}
