/*
 * Puts ChildrenSchoolFragment into the content frame, with the intent extras as its arguments. It
 * adds the fragment only when none is already there, which keeps a recreated activity from holding
 * two copies. It then sets the action bar title and back action.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenSchoolFragmentActivity extends BaseFragmentActivity{
	private ChildrenSchoolFragment_ fragment_;
	private ActionBar mActionBar;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenSchoolFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("就读幼儿园");
	}
}
