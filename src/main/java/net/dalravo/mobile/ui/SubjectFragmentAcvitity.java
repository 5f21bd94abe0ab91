/*
 * Shows PageSubjectFragment_ in R.id.content beneath an action bar that has a back action and the
 * title 订阅号.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.protal.fragment.PageSubjectFragment_;

@EActivity(R.layout.actionbar_layout)
public class SubjectFragmentAcvitity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		// 只维护一个Fragment实例
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content);
		// After a configuration change the FragmentManager restores the earlier fragment, so one
		// is added only when none is attached; otherwise a second copy would stack.
		if (fragment == null) {
			fragment = new PageSubjectFragment_();
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("订阅号");
	}

}
