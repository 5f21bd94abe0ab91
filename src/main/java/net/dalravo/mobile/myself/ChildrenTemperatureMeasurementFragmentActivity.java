/*
 * Hosts ChildrenTemperatureMeasurementFragment in the content frame, passing the intent extras as
 * its arguments, then sets the action bar title and back action.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenTemperatureMeasurementFragmentActivity extends BaseFragmentActivity{
	private ChildrenTemperatureMeasurementFragment_ fragment_;
	private ActionBar mActionBar;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// A fragment already restored into the frame after recreation is kept, so a second copy is
		// never added on top of it.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenTemperatureMeasurementFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("测温豆");
	}
}
