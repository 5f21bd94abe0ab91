/*
 * Shows the account rank and privileges screen. afterViews adds the fragment into R.id.content
 * only when that slot is empty, so an instance restored after recreation is not added twice, then
 * installs the back action and sets the action-bar title.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class MyRankPrivilegeFragmentActivity extends BaseFragmentActivity {
	private MyRankPrivilegeFragment_ fragment_;
	private ActionBar mActionBar;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if(fm.findFragmentById(R.id.content)==null){
			fragment_ = new MyRankPrivilegeFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();;
		}

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("帐号等级及特权");
	}
}
