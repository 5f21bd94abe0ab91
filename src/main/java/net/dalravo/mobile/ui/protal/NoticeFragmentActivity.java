package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;

/**
 * 通知: hosts the notices and messages tabs of messagenotice.MsgNotFragment.
 */
public class NoticeFragmentActivity extends FragmentActivity {

	/**
	 * Named, not referenced: MsgNotFragment is not in the build yet (it needs IndexViewPager,
	 * MessageRecieveFragment and NoticeFragment's classes), and this host must build before it.
	 */
	private static final String MSG_NOT_FRAGMENT = "net.dalravo.mobile.ui.messagenotice.MsgNotFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
					.add(R.id.content, Fragment.instantiate(this, MSG_NOT_FRAGMENT)).commit();
	}
}
