/*
 * Hosts the tag-picker fragment inside the action-bar layout. It passes the intent extras on as
 * the fragment's arguments, adds a back action and titles the bar with the tag heading.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class TagListActivity extends BaseFragmentActivity {

	private TagListFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// Adds the fragment only if none is already in the container, so a recreated activity does
		// not get a second copy.
		if (mFragmentManager.findFragmentById(R.id.content) == null) {
			fragment = new TagListFragment_();
			fragment.setArguments(getIntent().getExtras());
			mFragmentManager.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("#活动标签#");
	}
}
