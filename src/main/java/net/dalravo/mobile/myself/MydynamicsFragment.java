/*
 * Fragment bound to the layout_mydynamics layout; its onCreate only defers to BaseFragment.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 我的动态
 * 
 */
@EFragment(R.layout.layout_mydynamics)
public class MydynamicsFragment extends BaseFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
}
