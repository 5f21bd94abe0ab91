/*
 * Hosts the registration fragment in a layout without an action bar, forwards the intent extras as
 * its arguments, and makes the back button close the activity.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.RegisterFragment_;

@EActivity(R.layout.no_actionbar_layout)
public class RegisterActivity extends BaseFragmentActivity{
	@ViewById(R.id.back_btn)
	public Button btn_back;
	private RegisterFragment_ fragment_;
	
	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		// Skips the add when a restored fragment already fills the content container, which keeps
		// a single copy across recreation.
		if(fm.findFragmentById(R.id.content)==null){
			fragment_=new RegisterFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached only to back_btn, so from this code only the first case
				// is taken.
				switch (v.getId()) {
				case R.id.back_btn:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

}
