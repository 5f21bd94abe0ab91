/*
 * Hosts the album-picker fragment in the content container and puts a back action and a confirm
 * action on the action bar. The confirm action calls the fragment's finish(), which starts the
 * move or copy. onResume and onPause pair the analytics page-start and page-end calls so each
 * visible period is timed.
 */
package net.dalravo.mobile.parent.album;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class SelectPhotoActivity  extends BaseFragmentActivity {
	private static final String UmengPage = "选择相片： SelectPhotoActivity";
	
	private SelectPhotoFragment_ fragment_;

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage );
		UmengAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage );
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews()
	{
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is created and given the intent extras only when the container is empty;
		// after the activity is recreated, the existing fragment is picked up instead. This avoids
		// stacking a second copy and keeps the confirm action bound to the instance that is on
		// screen.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_  = new SelectPhotoFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (SelectPhotoFragment_) fm.findFragmentById(R.id.content);
		}
		
		getMyActionBar().setTitle("选择相册");
		
		addBackAction();
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(),"确定") {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				fragment_.finish();
			}
		});
	}

}
