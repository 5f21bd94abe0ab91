/*
 * Hosts one attendance fragment in the action-bar layout, and hands the launching intent's extras
 * to it as arguments. It reports page start and end, plus resume and pause, to UmengAnalytics
 * along with the lifecycle. afterViews records whether the screen was opened from a message push.
 * onBackPressed uses that flag to go to MainActivity instead of the normal back stack.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.student.fragment.AttendanceFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class AttendanceFragmentActivity extends BaseFragmentActivity {

	private static final String UmengPage = "入离园情况： AttendanceFragmentActivity";
	private boolean from_msg = false;
	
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
		// After the system recreates the activity, the container already holds the restored
		// fragment, so a new one is added only when it is empty.
		if (fm.findFragmentById(R.id.content) == null) {
    		AttendanceFragment_ fragment = new AttendanceFragment_();
    		fragment.setArguments(getIntent().getExtras());
    		fm.beginTransaction().add(R.id.content, fragment).commit();
    	}
		addBackAction();
		getMyActionBar().setTitle("入离园信息");
		
		Intent intent = getIntent();
		if(null != intent) {
			// A missing extra reads as false, so back then behaves normally.
			from_msg = intent.getBooleanExtra("from_msg", false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(from_msg) {//从消息推送而来
			Intent it = new Intent(AttendanceFragmentActivity.this, MainActivity.class);
			// CLEAR_TOP closes any activities above an existing MainActivity in the task, so the
			// user returns to it instead of stacking another copy.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
}
