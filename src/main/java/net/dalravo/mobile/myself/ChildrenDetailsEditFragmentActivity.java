/*
 * Hosts ChildrenDetailsFragment_ in the content container under an edit-details title and switches
 * the action bar between two modes when the fragment calls back. afterViews attaches the fragment
 * once, with the Intent extras as its arguments, and keeps a reference so the action-bar buttons
 * can call into it. onArticleSelected(true) replaces the back arrow with a done action that calls
 * complete() and a cancel action that calls the fragment's finish(). onArticleSelected(false)
 * applies the Dismiss variants of those actions and restores the back action.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class ChildrenDetailsEditFragmentActivity extends BaseFragmentActivity implements
ChildrenDetailsFragment.OnArticleSelectedListener {
	
	private ChildrenDetailsFragment_ fragment_;


	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();

		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up rather than added a second time.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ChildrenDetailsFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ChildrenDetailsFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().setTitle("编辑资料");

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
	            	fragment_.complete();
	            }
	        });
			getMyActionBar().setHomeLeftTextviewDismiss(new ActionBar.IntentAction(getApplicationContext(), "取消") {
	            @Override
	            public void performAction(View view) {
	            	super.performAction(view);
	            	fragment_.finish();
	            }
	        });
			addBackAction();
		}
	}

}
