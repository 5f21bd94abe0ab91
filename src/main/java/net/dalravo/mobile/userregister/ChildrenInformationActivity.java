/*
 * Hosts the child-information fragment in R.id.content, passing it the intent extras. It adds a
 * back action and picks the title from the "judge" extra.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.ChildrenInformationFragment_;

@EActivity(R.layout.actionbar_layout)
public class ChildrenInformationActivity extends BaseFragmentActivity {

	private ChildrenInformationFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenInformationFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		// A missing "judge" extra counts as 0 and selects the confirm-child title; any other
		// value, such as 1, selects the add-child title.
		int judge = getIntent().getIntExtra("judge", 0);
		addBackAction();
		if (judge == 0) {
			getMyActionBar().setTitle("确认孩子信息");
		} else {
			getMyActionBar().setTitle("添加孩子");
		}
	}
}
