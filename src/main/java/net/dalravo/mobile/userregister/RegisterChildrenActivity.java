/*
 * Hosts the child-registration fragment under an action bar titled for that step and passes the
 * intent extras as its arguments. It reports page start and end to the analytics wrapper on each
 * resume and pause. A back action is added only when the static flag on MyChildFragment_ is set at
 * the time the views are ready.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.myself.MyChildFragment_;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.RegisterChildrenFragment_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 注册孩子
 */
@EActivity(R.layout.actionbar_layout)
public class RegisterChildrenActivity extends BaseFragmentActivity{
	private RegisterChildrenFragment_ fragment_;
	
	private static final String UmengPage="注册孩子： RegisterChildrenActivity";

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported together here and paired with the page end and pause
		// calls in onPause, so each visible period is counted once.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(RegisterChildrenActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(RegisterChildrenActivity.this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		if(fm.findFragmentById(R.id.content)==null){
			fragment_=new RegisterChildrenFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		getMyActionBar().setTitle("注册孩子");
		
		if (MyChildFragment_.mychildFragmentJudge) {
			addBackAction();
		}
	}

}
