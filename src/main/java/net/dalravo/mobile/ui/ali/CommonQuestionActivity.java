/*
 * Sets the common_question layout and gives its action bar a title and a back action that only
 * finishes this activity; nothing else is loaded or kept.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;

/** 常见问题, the last row of the self-service list: its title bar. */
public class CommonQuestionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_question);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("常见问题");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				// finish returns to the screen that started this one.
				finish();
			}
		});
	}
}
