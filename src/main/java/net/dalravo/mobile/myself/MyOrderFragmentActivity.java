/*
 * Hosts MyOrderFragment_ in the content container under an action bar that has a back action and
 * the title 我的订单. The fragment is added only when the container is empty, so a recreated activity
 * keeps the one the fragment manager restored and does not stack a second.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class MyOrderFragmentActivity extends BaseFragmentActivity{

	private MyOrderFragment_ fragment_;
	
	private ActionBar mActionBar;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new MyOrderFragment_();
			// The intent's extras become the fragment's arguments.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("我的订单");
	}
}
