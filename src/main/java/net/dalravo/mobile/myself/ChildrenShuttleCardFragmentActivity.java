/*
 * Activity on the action-bar layout whose afterViews hook adds no fragment or views of its own.
 */
package net.dalravo.mobile.myself;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenShuttleCardFragmentActivity  extends BaseFragmentActivity{

	@Override
	protected void afterViews() {
	}

}
