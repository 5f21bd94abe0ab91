/*
 * Hosts the invitation-code fragment and adds a scan action that opens CaptureActivity for a
 * result. On return, the scanned text is copied into the fragment's static invitationEditText.
 * That copy happens only when the static flag CaptureActivity.judgeSweep is set, and the flag is
 * cleared afterwards, so both classes share this state across screens.
 */
package net.dalravo.mobile.userregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.Zxing.CaptureActivity;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.InvitationCodeFragment_;

@EActivity(R.layout.actionbar_layout)
public class InvitationCodeActivity extends BaseFragmentActivity {
	
	 /**
	  * Request code passed to startActivityForResult; onActivityResult does not compare against it
	  * and relies on the scan flag instead.
	  */
	 public static final int INVITATIONCODE_SWEEP = 10000;  //扫一扫
	private InvitationCodeFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only into an empty container, so recreation does not duplicate it.
		if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new InvitationCodeFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("输入邀请码");
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "扫一扫") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivityForResult(intent, INVITATIONCODE_SWEEP);
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are ignored; the flag alone decides, and when it is set, data
		// is dereferenced directly.
		if(CaptureActivity.judgeSweep){
		    Bundle bundle = data.getExtras();
			// 显示扫描到的内容
			if (bundle != null)
			{
				// The scanned text is expected under the "result" extra; a missing key gives null,
				// which setText shows as empty.
				String result = bundle.getString("result");
				// 显示
				InvitationCodeFragment_.invitationEditText.setText(result);
				// The flag is cleared only when a bundle was present, so a return without extras
				// leaves it set for the next result.
				CaptureActivity.judgeSweep=false;
			}
		}
	}
}
