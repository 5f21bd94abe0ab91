/*
 * Shows the leave page with a title in the action bar. The back action at the left of that bar
 * closes the activity.
 */
package net.dalravo.mobile.vacate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;

/**
 * 请假 (leave), opened from the home grid. Nothing in the project gives this screen any content, so
 * it is the titled page with a back action.
 */
public class VacateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_vacate);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("请假");
		// finish() ends this activity, so the back action returns to the screen that opened it.
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
