/*
 * Hosts the question-writing fragment under an action bar whose "提交" action calls the fragment's
 * uploadImg to validate, upload photos and post the question.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;

public class WendaQuestionActivity extends BaseFragmentActivity {
	private WendaQuestionFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.content);
		// A fragment already in R.id.content, e.g. after the activity is recreated, is reused
		// instead of adding a second one; a new fragment receives the activity's intent extras as
		// arguments.
		if (f == null) {
			fragment = new WendaQuestionFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (WendaQuestionFragment) f;
		}

		addBackAction();
		getMyActionBar().setTitle("描述您的问题");
		getMyActionBar().addEnableAction(
				new ActionBar.IntentAction(getApplicationContext(), "提交") {
					@Override
					public void performAction(View view) {
						super.performAction(view);
						fragment.uploadImg();

					}
				});
	}

}
