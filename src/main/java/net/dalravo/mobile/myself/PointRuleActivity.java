/*
 * Plain Activity that shows the points rules from the point_rule layout; its back button only
 * finishes it. onResume and onPause report the analytics page start and end along with the session
 * resume and pause.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import net.obdevex.parent.R;
import net.dalravo.umeng.UmengAnalytics;

public class PointRuleActivity extends Activity{
	
	private Button mBackbtn;
	/**
	 * The same constant is passed to both onPageStart and onPageEnd, so the page's start and end
	 * are reported under one name.
	 */
	private static final String UmengPage = "积分规则： PointRuleActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_rule);
		
		mBackbtn = (Button) findViewById(R.id.back_btn);
		mBackbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
