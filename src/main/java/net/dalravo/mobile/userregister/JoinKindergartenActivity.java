/*
 * Hosts the join-kindergarten fragment in R.id.content with the launching intent's extras as its
 * arguments, and sets a back action and title.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.JoinKindergartenFragment_;

@EActivity(R.layout.actionbar_layout)
public class JoinKindergartenActivity extends BaseFragmentActivity {
	
	private JoinKindergartenFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adding only into an empty container avoids a second fragment after the activity is
		// recreated.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new JoinKindergartenFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("加入幼儿园");
	}
}
