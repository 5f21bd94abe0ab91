/*
 * Hosts the invite-family fragment in R.id.content, passing it the intent extras, and adds a back
 * action and title. A "完成" action starts MainActivity.
 */
package net.dalravo.mobile.userregister;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.userregister.fragment.InviteFamilyFragment_;

/**
 * 邀请家人Activity
 */
@EActivity(R.layout.actionbar_layout)
public class InviteFamilyActivity extends BaseFragmentActivity {
	
	private InviteFamilyFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skipped when the fragment manager has already restored a fragment into the container.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new InviteFamilyFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("邀请家人");
		 getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "完成") {
	            @Override
	            public void performAction(View view) {
	                super.performAction(view);
	                // MainActivity is started with no extra flags and this activity is not
	                // finished, so it stays on the back stack below.
	                Intent intent = new Intent(getApplicationContext(), MainActivity.class);			        	
	        		startActivity(intent);
	            }
	        });
	}
}
