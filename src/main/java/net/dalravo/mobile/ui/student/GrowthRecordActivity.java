/*
 * Hosts GrowthRecordFragment_ once in the action-bar layout, titled "成长档案", and reports page and
 * resume/pause events to UmengAnalytics. Unlike the sibling screens here, it passes no intent
 * extras to its fragment.
 */
package net.dalravo.mobile.ui.student;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.GrowthRecordFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class GrowthRecordActivity extends BaseFragmentActivity {
	
	private static final String UmengPage = "成长档案3.0： GrowthRecordActivity";

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	// 不会产生重复的Fragment对象
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skipped when the system has restored the fragment into R.id.content after recreation.
		if (fm.findFragmentById(R.id.content) == null) {
    		GrowthRecordFragment_ fragment = new GrowthRecordFragment_();
    		fm.beginTransaction().add(R.id.content, fragment).commit();
    	}
		addBackAction();
		getMyActionBar().setTitle("成长档案");
	}
	
}
