/*
 * Hosts the photo-picking fragment and adds a confirm button that asks the fragment for the chosen
 * URL. An empty URL gets a short toast asking for a photo. Otherwise the activity finishes with
 * result code 1 and the URL under "imageURL". Page start and end are reported to analytics in
 * onResume and onPause.
 */
package net.dalravo.mobile.photoprint;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class PhotoPrintSelectPhotoActivity extends BaseFragmentActivity {

	private static final String UmengPage = "PhotoPrintSelectPhotoActivity";
	/**
	 * Assigned when this activity adds the fragment or finds the restored one.
	 */
	private PhotoPrintSelectPhotoFragment_ fragment_;
	private String imageURL;

	@Override
	protected void afterViews() {
		
		FragmentManager fm = getSupportFragmentManager();
		// Adding only into an empty container means a recreated activity keeps the restored
		// fragment rather than stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoPrintSelectPhotoFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoPrintSelectPhotoFragment_) fm.findFragmentById(R.id.content);
		}
		
		addBackAction();
		getMyActionBar().setTitle("选择照片");
		getMyActionBar().addEnableAction(
				new ActionBar.IntentAction(getApplicationContext(), "确定") {

					@Override
					public void performAction(View view) {
						super.performAction(view);
						// The URL is read when the button is tapped, not at setup, so the
						// fragment's latest selection is used.
						imageURL = fragment_.getImageURL();
						if (imageURL.equals("")) {
							Toast.makeText(getApplicationContext(),
									"请选择一张照片", 0).show();
						} else {
							Intent intent = new Intent();
							intent.putExtra("imageURL", imageURL);
							setResult(1, intent);
							finish();
						}
					}
				});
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
