/*
 * Child-details screen built like the edit screen: afterViews attaches or recovers
 * ChildrenDetailsFragment_ with the Intent extras as arguments, and onArticleSelected switches the
 * action bar between editing and viewing. In editing mode, done calls the fragment's complete()
 * and cancel calls its finish(). In viewing mode, the done and cancel actions passed to the
 * Dismiss calls do nothing beyond the base action. The back arrow is also replaced, so it returns
 * to MyChildFragmentActivity_ and then runs myExit.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenDetailsFragmentActivity extends BaseFragmentActivity implements
		ChildrenDetailsFragment.OnArticleSelectedListener {
	
	private ChildrenDetailsFragment_ fragment_;


	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();

		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenDetailsFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ChildrenDetailsFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().setTitle("孩子详情");

	}
	/**
	 * Sends an "ExitApp" broadcast through the application context and then closes this activity;
	 * what reacts to the broadcast is up to its receivers.
	 */
	protected void myExit() {
        Intent exit = new Intent();
        exit.setAction("ExitApp");
        getApplicationContext().sendBroadcast(exit);
        finish();
    }
	@Override
	public void onArticleSelected(Boolean judge) {
		if (judge) {
			addBackActionDismiss();
			getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "完成") {
	            @Override
	            public void performAction(View view) {
	            	super.performAction(view);
            	fragment_.complete();
	            }
	        });
			getMyActionBar().setHomeLeftTextview2(new ActionBar.IntentAction(getApplicationContext(), "取消") {
	            @Override
	            public void performAction(View view) {
	            	super.performAction(view);
	            	fragment_.finish();
	            }
	        });
		}else{
			getMyActionBar().addEnableActionDismiss(new ActionBar.IntentAction(getApplicationContext(), "完成") {
	            @Override
	            public void performAction(View view) {
	            	super.performAction(view);
	            }
	        });
		getMyActionBar().setHomeLeftTextviewDismiss(new ActionBar.IntentAction(getApplicationContext(), "取消") {
	            @Override
	            public void performAction(View view) {
	            	super.performAction(view);
	            }
	        });
		 // Runs onBackPressed, then starts MyChildFragmentActivity_, then calls myExit, so the new
		 // activity is already started before the exit broadcast goes out.
		 getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(
				 this) {
		            @Override
		            public void performAction(View view) {
		            	onBackPressed();
		            	Intent intent = new Intent(
								getApplicationContext(), MyChildFragmentActivity_.class);
						startActivity(intent);
						myExit();
		            }
		        });
		}
	}

}
