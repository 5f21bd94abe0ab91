/*
 * Shows a profile fragment in R.id.content and titles the action bar from a contact passed in the
 * intent, or with a default title when there is none. The fragment reports its edit state through
 * onArticleSelected, which adds a "完成" action that calls complete() on the fragment, or removes
 * that action. A restored instance that finds little available memory shows a toast and finishes.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

@EActivity(R.layout.actionbar_layout)
public class MyProfileFragmentActivity extends BaseFragmentActivity implements MyProfileFragment.OnArticleSelectedListener {
	
	private static final String MyProfileFragmentActivity = "MyProfileFragmentActivity "; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a restored instance checks memory; a value below 10, in getAvailMemory's units,
		// shows a toast and finishes the activity.
		if (savedInstanceState != null) {
			LogHelper.i(MyProfileFragmentActivity, "savedInstanceState != null");
			if (savedInstanceState != null) {
				LogHelper.i(MyProfileFragmentActivity, "savedInstanceState");
				float mem = Utils.getAvailMemory(this);
				if (mem < 10) {
					LogHelper.i(MyProfileFragmentActivity, "low memeory--");
					ToastFactory.showToast(this, getString(R.string.memory_recovery));
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private ContactInfoParcelable mContactInfoParcelable = null;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager has already restored the fragment, so none is added
		// and the fragment field stays null.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new MyProfileFragment_();
			// The intent extras are passed on unchanged as the fragment's arguments.
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			mContactInfoParcelable = getIntent().getExtras().getParcelable("key_data_contact");
		}
		addBackAction();
		if (mContactInfoParcelable != null) {
			// A contact with name "A" and position "B" gives the title "A B 的资料".
			getMyActionBar().setTitle(mContactInfoParcelable.getContactName() + " " + mContactInfoParcelable.getTPos() + " 的资料");
		} else {
			getMyActionBar().setTitle(getString(R.string.personal_info));
		}
	}
	
	private MyProfileFragment_ fragment;

	/** Edit mode shows a "完成" action that saves the profile; leaving edit mode hides it. */
	@Override
	public void onArticleSelected(Boolean state) {
		if (state) {
			// The action finds the fragment by its container id each time, so it works even when
			// the fragment field is null after a restore.
			getMyActionBar().addEnableAction(new ActionBar.IntentAction(this, "完成") {
				@Override
				public void performAction(View view) {
					((MyProfileFragment) getSupportFragmentManager().findFragmentById(R.id.content)).complete();
				}
			});
		} else {
			getMyActionBar().addEnableActionDismiss(new ActionBar.IntentAction(this, "完成"));
		}
	}

	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
}
