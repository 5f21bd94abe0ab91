/*
 * Hosts the password-reset fragment under an action bar with only a back button and a fixed title.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.FindSecretFragment_;

/**
 * 找回密码: the host of the password-reset form.
 */
@EActivity(R.layout.actionbar_layout)
public class FindSecretActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the form, so a second one is added only
		// when the container is empty.
		if (fm.findFragmentById(R.id.content) == null) {
			fm.beginTransaction().add(R.id.content, new FindSecretFragment_()).commit();
		}
		backOnly();
		getMyActionBar().setTitle("找回密码");
	}
}
