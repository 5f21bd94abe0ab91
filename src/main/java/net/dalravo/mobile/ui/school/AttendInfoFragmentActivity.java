/*
 * Hosts TeacherAttendFragment_ in the content area, under a back action and the title 签到统计.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;

/** Hosts the staff sign-in statistics (TeacherAttendFragment). */
@EActivity(R.layout.actionbar_layout)
public class AttendInfoFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when none is present, so a recreated activity keeps the
		// restored fragment instead of stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fm.beginTransaction().add(R.id.content, new TeacherAttendFragment_()).commit();
		}
		addBackAction();
		reSetTitle("签到统计");
	}

	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}
}
