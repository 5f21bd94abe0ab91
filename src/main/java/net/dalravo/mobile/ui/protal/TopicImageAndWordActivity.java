/*
 * Hosts the fragment that fills a topic, passing it the intent's extras, titles the bar with the
 * topic's title and adds a send button that calls the fragment's Upload.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment_;

/** Fills a text, picture or recording topic (extra key_data_Serializable, a TopicInfo). */
@EActivity(R.layout.actionbar_layout)
public class TopicImageAndWordActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Only an empty container gets a new fragment, so recreation does not stack a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			TopicImageAndWordFragment_ fragment = new TopicImageAndWordFragment_();
			// The fragment gets the same extras the activity was started with, the topic included.
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		// The extra must be a TopicInfo; without one the title line throws on null.
		getMyActionBar().setTitle(((TopicInfo) getIntent().getSerializableExtra("key_data_Serializable")).getTitle());
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "发送") {
			@Override
			public void performAction(View view) {
				((TopicImageAndWordFragment) getSupportFragmentManager().findFragmentById(R.id.content)).Upload();
			}
		});
	}
}
