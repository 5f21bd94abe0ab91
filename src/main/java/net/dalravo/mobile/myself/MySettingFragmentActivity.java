/*
 * Hosts the settings fragment. afterViews adds it into R.id.content only when the FragmentManager
 * holds none there, installs the back action and sets the title. onResume and onPause report the
 * analytics page start and end and the session resume and pause.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MySettingFragmentActivity extends BaseFragmentActivity {

	private MySettingFragment_ fragment_;
	private ActionBar mActionBar;
	/**
	 * This page name is separate from the one the fragment reports, so the activity and the
	 * fragment are tracked as two pages.
	 */
	private static final String UmengPage = "我的设置： MySettingFragmentActivity";
	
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
		if(fm.findFragmentById(R.id.content)==null){
			fragment_ = new MySettingFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();;
		}

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("设置");
	}
}
