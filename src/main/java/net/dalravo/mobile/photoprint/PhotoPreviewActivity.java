/*
 * Hosts the theme-preview fragment and, depending on the intent extras, adds an action-bar button
 * that delegates to it. When judge is false and a data extra is present, the button calls the
 * fragment's IntentEdit and closes this screen. When judge is false and data is absent, the button
 * calls IntentBuy and the screen stays open. When judge is true, no button is added. Page start
 * and end are reported to analytics in onResume and onPause.
 */
package net.dalravo.mobile.photoprint;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.PhotoThemePreviewData;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class PhotoPreviewActivity extends BaseFragmentActivity {

	private static final String UmengPage = "PhotoPreviewActivity";
	private Bundle bundle;
	private PhotoThemePreviewData data;
	private PhotoPreviewFragment_ fragment_;
	private boolean judge;
	@Override
	protected void afterViews() {
		
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the container is empty, so a recreated activity keeps the
		// restored one. fragment_ otherwise refers to the restored fragment.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoPreviewFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoPreviewFragment_) fm.findFragmentById(R.id.content);
		}
		// The fragment received these same extras as arguments above; here they decide which
		// button to show. If there are no extras, judge stays false and data stays null, so the
		// buy button is added.
		bundle=getIntent().getExtras();
		if(bundle!=null){
			data=(PhotoThemePreviewData) bundle.getSerializable("data");
			judge=bundle.getBoolean("judge");
		}
		addBackAction();
		getMyActionBar().setTitle("主题预览");
		
		if(!judge){
			if(data!=null){
				getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "开始制作") {
					@Override
					public void performAction(View view) {
						super.performAction(view);
						fragment_.IntentEdit();
						finish();
					}
				});
			}else{
				getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "立即订购") {
					@Override
					public void performAction(View view) {
						super.performAction(view);
						fragment_.IntentBuy();
					}
				});
			}
		}
			
	}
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

}
