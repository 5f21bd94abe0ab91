/*
 * Shows the activity_video_list layout with a back action and the title from
 * title_activity_video_list.
 */
package net.dalravo.mobile.ui.video;

import android.os.Bundle;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseActivity;

/**
 * The class videos, opened from the head of the album list. Nothing in the project says where
 * they come from, so the screen holds only its bar and title.
 */
public class VideoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		// afterViews is called here by hand, after the content view is set, so the action bar
		// exists.
		afterViews();
	}

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle(getString(R.string.title_activity_video_list));
	}
}
