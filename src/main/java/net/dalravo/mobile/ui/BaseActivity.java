/*
 * Base for plain activities. It injects the shared application object and declares the afterViews
 * hook that subclasses fill in once views are bound. It also adds helpers for the action bar,
 * toasts and launching screens. The action bar helpers look up R.id.action_bar in the current
 * layout, so they only work after the content view exists, which is why subclasses call them from
 * afterViews.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@App
	public MyApplication application;

	@AfterViews
	protected abstract void afterViews();

	@Override
	protected void onStop() {
		// Dismisses the shared progress dialog before the activity stops, so the dialog does not
		// outlive its screen.
		CustomProgressDialog.stopProgressDialog();
		super.onStop();
	}

	protected ActionBar getMyActionBar() {
		return (ActionBar) findViewById(R.id.action_bar);
	}

	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

	@Override
	public void onClick(View v) {
	}
	
	public void showToast(String msg){
        Toast.makeText(this.getBaseContext(),msg,Toast.LENGTH_LONG).show();  
    }
	
	public void startActivity(Class clazz){
		Intent intent=new Intent(this, clazz);
		startActivity(intent);
	}
	
	public void startActivity(Class clazz,int reqCode){
		Intent intent=new Intent(this, clazz);
		startActivityForResult(intent, reqCode);
	}
	
	/**
	 * 跳转网络播放器视频，url视频地址
	 * @param netUrl
	 */
	public void networkVideo(String netUrl){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		Uri uri = Uri.parse(netUrl);
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}
}
