/*
 * Hosts the preschool-life fragment in the action-bar layout's content container, adding it only
 * when that container is empty so a recreated activity keeps its restored fragment, then sets a
 * back action and title.
 */
package net.dalravo.mobile.find;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 幼教生活
 */
@EActivity(R.layout.actionbar_layout)
public class PreschoolEducationLifeActivity extends BaseFragmentActivity {

	private PreschoolEducationLifeFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PreschoolEducationLifeFragment_();
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("幼教生活");
	}

}
