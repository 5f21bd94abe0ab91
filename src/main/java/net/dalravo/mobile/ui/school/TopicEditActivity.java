/*
 * Hosts TopicEditFragment_ and passes the intent's extras to it as arguments. It also adds a 保存
 * action that calls save() on the fragment in the content area.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment_;

/** Hosts TopicEditFragment with the intent's extras; 保存 saves the topic. */
@EActivity(R.layout.actionbar_layout)
public class TopicEditActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skipped after recreation, because the fragment manager already holds the fragment
		// together with its arguments.
		if (fm.findFragmentById(R.id.content) == null) {
			TopicEditFragment_ fragment = new TopicEditFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("编辑主题");
		// The action casts the content fragment to TopicEditFragment; the generated
		// TopicEditFragment_ added above is one.
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "保存") {
			@Override
			public void performAction(View view) {
				((TopicEditFragment) getSupportFragmentManager().findFragmentById(R.id.content)).save();
			}
		});
	}
}
