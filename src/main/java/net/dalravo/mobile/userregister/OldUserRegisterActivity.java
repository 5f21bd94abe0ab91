/*
 * Hosts the old-user registration fragment in R.id.content with the intent extras as arguments,
 * and sets a back action and a binding-confirmation title.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.OldUserRegisterFragment_;

/**
 * 旧用户注册Activity
 */
@EActivity(R.layout.actionbar_layout)
public class OldUserRegisterActivity extends BaseFragmentActivity {
	
	private OldUserRegisterFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Checking the container first prevents a duplicate fragment when the activity is rebuilt
		// from saved state.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new OldUserRegisterFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("确认绑定信息");
	}
}
