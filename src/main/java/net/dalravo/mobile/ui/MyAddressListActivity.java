/*
 * Hosts the address-list screen: once the views exist it places a MyAddressListFragment_ in the
 * new_content container, handing it the launching intent's extras. It also wires the action bar's
 * back button to the normal back behaviour and sets the title, and reports page start/end and
 * resume/pause to the analytics wrapper.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 通讯录
 *
 */
@EActivity(R.layout.actionnewbar_layout)
public class MyAddressListActivity extends BaseFragmentActivity {
	private static final String UmengPage = "通讯录： MyAddressListActivity";
	private ActionBar mActionBar;
	private MyAddressListFragment_ fragment_;

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);

	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();

		// After recreation the fragment manager has already restored the fragment, so a second one
		// is not added; in that case fragment_ stays null.
		if(fm.findFragmentById(R.id.new_content) == null){
			fragment_ = new MyAddressListFragment_();

			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.new_content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_new_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("通讯录");
	}

}
