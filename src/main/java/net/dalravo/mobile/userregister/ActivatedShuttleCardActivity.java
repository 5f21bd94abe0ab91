/*
 * Shows the shuttle-card activation fragment in R.id.content and sets the screen title. If the
 * static flag ChildrenDetailsFragment_.childenAddProcess is set, the action bar gets a back
 * action. Otherwise it gets a skip action that opens MainActivity and then calls the fragment's
 * myExit().
 */
package net.dalravo.mobile.userregister;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.myself.ChildrenDetailsFragment_;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.userregister.fragment.ActivatedShuttleCardFragment_;

@EActivity(R.layout.actionbar_layout)
public class ActivatedShuttleCardActivity extends BaseFragmentActivity {
	
	/**
	 * Needed by the skip action, so it is set both when the fragment is created and when it is
	 * found after recreation.
	 */
	private ActivatedShuttleCardFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// An existing fragment in the container means the activity was recreated and the fragment
		// restored, so adding another would stack a duplicate.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new ActivatedShuttleCardFragment_();
			// The launching intent's extras become the fragment's arguments, or null when there
			// are none.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ActivatedShuttleCardFragment_) fm.findFragmentById(R.id.content);
		}
		getMyActionBar().setTitle("激活接送卡");
		
    	// The static flag is read once, when the views are set up; a later change does not swap
    	// the action.
    	if(ChildrenDetailsFragment_.childenAddProcess){
		addBackAction();
    	}else{
    	 getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "跳过") {
	            @Override
	            public void performAction(View view) {
	                super.performAction(view);
	                Intent intent = new Intent(getApplicationContext(),MainActivity.class);			        	
	        		startActivity(intent);
	        		fragment_.myExit();
	            }
	        });
    	}
	}
}
