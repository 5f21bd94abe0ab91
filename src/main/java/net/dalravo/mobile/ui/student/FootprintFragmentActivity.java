/*
 * Shows the footprint fragment under an action bar whose title comes from a string resource. A
 * later intent carrying key_refresh=true makes the activity ask that fragment to reload. The
 * fragment is kept in a field so onNewIntent can reach it.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.student.fragment.FootprintFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class FootprintFragmentActivity extends BaseFragmentActivity {
	
	@Bean
	protected MyServiceProvider serviceProvider;
	
	FootprintFragment_ fragment;
	private static final String FootprintFragmentActivity = "FootprintFragmentActivity ";

	// 不会产生重复的Fragment对象
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// When the manager has restored an existing fragment, this branch is skipped and the field
		// stays null, so a later refresh request only logs.
		if (fm.findFragmentById(R.id.content) == null) {
    		fragment = new FootprintFragment_();
    		fragment.setArguments(getIntent().getExtras());
    		fm.beginTransaction().add(R.id.content, fragment).commit();
    	}
		addBackAction();
		getMyActionBar().setTitle(getString(R.string.grow_up_footprint));
	}
	
	/**
	 * 带有刷新参数时刷新
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// The extra defaults to false, so a plain re-launch does nothing here.
			boolean isRefresh = intent.getBooleanExtra("key_refresh", false);
			LogHelper.i(FootprintFragmentActivity, "isRefresh:" + isRefresh);
			if(isRefresh) {
				if(fragment != null) {
					fragment.refresh();
				} else {
					LogHelper.i(FootprintFragmentActivity, "fragment === null");
				}
			}
		}
	}
	
}
