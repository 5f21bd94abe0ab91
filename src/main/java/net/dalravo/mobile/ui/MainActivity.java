package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;

/**
 * The parent's main screen, which login, registration, push and settings open.
 */
public class MainActivity extends FragmentActivity {

	public static boolean isSavaOutTime = false;
	public static boolean judgeHome = false;
	public static boolean mIsChatRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((MyApplication) getApplication()).setMainactivity(this);
	}
}
