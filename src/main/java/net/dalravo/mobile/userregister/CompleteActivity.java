/*
 * Hosts the registration-complete fragment in R.id.content and sets its title. A "完成" action
 * delegates to the fragment's finish() method, so this screen has no back action.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.CompleteFragment_;

@EActivity(R.layout.actionbar_layout)
public class CompleteActivity extends BaseFragmentActivity {
	
	private CompleteFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// A new fragment gets the intent extras as arguments; after recreation the restored
		// fragment is fetched instead, so the action below always has a reference to call.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new CompleteFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (CompleteFragment_) fm.findFragmentById(R.id.content);
		}
		getMyActionBar().setTitle("完成注册");
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "完成") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                // Finishing is left to the fragment's own finish method rather than the
                // activity's.
                fragment_.finish();
            }
        });
	}
}
