/*
 * Screen that hosts the new-version check fragment under a back-enabled action bar, and reports
 * its page start and end to analytics on resume and pause.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.protal.CheckNewVersionFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class CheckNewVersionFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "检查新版本： CheckNewVersionFragmentActivity";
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

		// 判断已添加,要使用getSupportFragmentManager()
		FragmentManager fm = getSupportFragmentManager();
		// Only adds the fragment when none is in R.id.content, so a restored activity does not
		// stack a second copy.
		if (fm.findFragmentById(R.id.content) == null) {
			// 创建Fragment
			CheckNewVersionFragment_ fragment = new CheckNewVersionFragment_();
			// 添加显示Fragment
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("检查新版本");
	}

}
