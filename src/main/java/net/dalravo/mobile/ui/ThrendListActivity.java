/*
 * Shows the threndlistactivity layout, setting its action bar's title and a back action; the
 * activity keeps no other state or behaviour.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;

/**
 * 园所动态, opened from the home grid and the drawer. Nothing in the project gives this screen any
 * content, so it is the titled page with a back action.
 */
public class ThrendListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threndlistactivity);
		ActionBar actionBar = (ActionBar) findViewById(R.id.threndlist_action_bar);
		actionBar.setTitle("园所动态");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				// The back action only finishes this activity, which returns to whichever screen
				// opened it.
				finish();
			}
		});
	}
}
