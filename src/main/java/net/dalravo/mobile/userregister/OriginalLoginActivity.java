/*
 * Hosts the login fragment in a layout without an action bar and passes the intent extras to it as
 * arguments. It also shows the title and divider line and makes the back button close the
 * activity.
 */
package net.dalravo.mobile.userregister;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.userregister.fragment.OriginalLoginFragment_;

@EActivity(R.layout.no_actionbar_layout)
public class OriginalLoginActivity extends BaseFragmentActivity{
	@ViewById(R.id.back_btn)
	public Button btn_back;
	@ViewById(R.id.name)
	public TextView tv_titleName;
	@ViewById(R.id.line)
	public View line;
	private OriginalLoginFragment_ fragment_;
	
	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		// Adds the fragment only when the content container is empty, because after recreation the
		// manager restores the earlier fragment and a second add would stack a duplicate.
		// fragment_ stays null in that case.
		if(fm.findFragmentById(R.id.content)==null){
			fragment_=new OriginalLoginFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		tv_titleName.setText("注册");
		tv_titleName.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OriginalLoginActivity.this.finish();
			}
		});
	}

}
