/*
 * Hosts MsgNotFragment in the content area under an action bar whose back button closes the
 * activity.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.messagenotice.MsgNotFragment;

/**
 * 通知: hosts the notices and messages tabs of messagenotice.MsgNotFragment.
 */
public class NoticeFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies both the action bar and the content container the fragment is added
		// to.
		setContentView(R.layout.actionbar_layout);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("通知");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, new MsgNotFragment()).commit();
	}
}
