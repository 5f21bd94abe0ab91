/*
 * Hosts the contact-details editing fragment under an action bar with a save action, and tracks
 * the page for analytics in onResume and onPause. The fragment is added only when the content
 * container is empty, so after recreation the restored one is reused. Save looks the fragment up
 * in the container at click time, and closes the activity only when that fragment's finish()
 * returns true.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.UpdateMobileFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class UpdateMobileFragmentActivity extends BaseFragmentActivity {
	
	private static final String UmengPage = "联系方式： UpdateMobileFragmentActivity";
	
    @Override
    protected void onResume() {
    	super.onResume();
    	UmengAnalytics.onPageStart(UmengPage);
    	UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	UmengAnalytics.onPageEnd(UmengPage);
    	UmengAnalytics.onPause(this);
    }
    
    /**
     * Set only when a new fragment is created here. The save action does not read it; it finds the
     * fragment in the container, which also covers a restored fragment.
     */
    private UpdateMobileFragment_ fragment_;
	
	@Override
	protected void afterViews() {
		
		//首先创建Fragment，然后加入Activity中的view中
		FragmentManager fm=getSupportFragmentManager();
		if(fm.findFragmentById(R.id.content)==null){
			fragment_=new UpdateMobileFragment_();
			//将getIntent()传过来的值放到Bundle中
			fragment_.setArguments(getIntent().getExtras());
			
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		
		getMyActionBar().setTitle("联系方式");
		addBackAction();
		
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "保存") {
			
			@Override
			public void performAction(View view) {
				super.performAction(view);
				// If the fragment's finish() returns false, the screen stays open so the user can
				// correct the input.
				if(((UpdateMobileFragment_) getSupportFragmentManager().findFragmentById(R.id.content)).finish())
					UpdateMobileFragmentActivity.this.finish();
			}
		});
	}
}
