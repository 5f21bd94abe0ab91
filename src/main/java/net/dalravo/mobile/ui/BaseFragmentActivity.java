/*
 * Base for activities that host one fragment in R.id.content. It injects the application, stops
 * the shared progress dialog on stop, and offers helpers that install different back or dismiss
 * actions on the layout's R.id.action_bar view. Those helpers need the content view set first,
 * typically from afterViews. Activity results are also passed on to the hosted fragment, and back
 * presses mark the result as cancelled.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBarLucency;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.messagenotice.MessagerDtailActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@App
	public MyApplication application;

	private static final String BaseFragmentActivity = "BaseFragmentActivity";

	@AfterViews
	protected abstract void afterViews();

	@Override
	public void onStop() {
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

		// The right-hand message button is added only while
		// SendMessageFragmentActivity.ISSENDMESSAGEEXIST is true; tapping it opens the message
		// detail screen.
		if (SendMessageFragmentActivity.ISSENDMESSAGEEXIST) {
			getMyActionBar().addRightAction(new ActionBar.IntentAction(this, R.drawable.userhead2) {
				@Override
				public void performAction(View view) {
					super.performAction(view);
					startActivity(new Intent(BaseFragmentActivity.this, MessagerDtailActivity.class));
				}
			});
		}
		// Each link of the application, user and login info chain is checked, so the logo is shown
		// only when a logged-in user's info is available.
		if (this.application != null && this.application.getUser_2() != null && this.application.getUser_2().getLoginInfo() != null)
			getMyActionBar().showLogoByUrl(this.application.getUser_2().getLoginInfo().getMobileLogo());
	}

	protected void addBackActionDismiss() {
		// 隐藏左侧返回按钮
		getMyActionBar().setHomeLeftBackActionDismiss(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}

	protected void setEnableActionDismiss() {
		getMyActionBar().addEnableActionDismiss(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();

			}
		});

	}

	protected void setsetHomeLeftTextviewDismiss() {
		getMyActionBar().setHomeLeftTextviewDismiss(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});

	}
	

	protected void setRightActionDissmiss() {
		getMyActionBar().addRightActionDissmiss(new ActionBar.IntentAction(this) {

			// Tapping the action installed here does nothing, because performAction is left empty.
			@Override
			public void performAction(View view) {
			}
		});
	}
	
	/**
	 * Same back action as addBackAction, but without the message button or the logo.
	 */
	protected void backOnly() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}

	protected ActionBarLucency getMyActionBarLucency() {
		// Casts the same R.id.action_bar view to ActionBarLucency, so it only works on layouts
		// whose action bar is that type; otherwise the cast throws ClassCastException.
		return (ActionBarLucency) findViewById(R.id.action_bar);
	}

	protected void addBackActionLucency() {
		getMyActionBarLucency().setHomeLeftBackAction(new ActionBarLucency.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
	}

	public void startActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public void startActivity(Class clazz, int reqCode) {
		Intent intent = new Intent(this, clazz);
		startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the fragment in R.id.content and hands it the result too, so requests started
		// through this activity's startActivity(Class, int) still reach the hosted fragment;
		// nothing happens when no fragment is attached.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
}
