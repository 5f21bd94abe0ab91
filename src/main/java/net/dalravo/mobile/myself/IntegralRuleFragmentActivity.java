/*
 * Hosts the points-rules screen. After its views are bound, it adds an IntegralRuleFragment_ to
 * R.id.content, passing the launching intent's extras as arguments. It then sets the action bar
 * title and installs the base class's back action.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class IntegralRuleFragmentActivity extends BaseFragmentActivity {

	private ActionBar mActionBar;
	private IntegralRuleFragment_ fragment_;

	@Override
	protected void afterViews() {
		 FragmentManager fm = getSupportFragmentManager();
		 // When the activity is recreated, the fragment manager restores the earlier fragment.
		 // This check stops a second copy from being stacked on top of it.
		 if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new IntegralRuleFragment_();

			 fragment_.setArguments(getIntent().getExtras());
			 fm.beginTransaction().add(R.id.content, fragment_).commit();
		 }

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("积分规则");
	}
}
