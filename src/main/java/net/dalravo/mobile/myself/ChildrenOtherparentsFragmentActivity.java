/*
 * Hosts ChildrenOtherparentsFragment in the content frame and gives it this activity's intent
 * extras as arguments, so the child id reaches it. The fragment is added only when the frame is
 * empty, so a restored instance is reused instead of being stacked twice.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenOtherparentsFragmentActivity extends BaseFragmentActivity {
	private ChildrenOtherparentsFragment_ fragment_;
	private ActionBar mActionBar;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenOtherparentsFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		backOnly();
		mActionBar.setTitle("其他家长");
	}

}
