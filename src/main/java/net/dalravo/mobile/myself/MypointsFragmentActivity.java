/*
 * Points screen without an action bar; it hosts the points fragment and hands the current points
 * back to its caller. afterViews adds the fragment or reuses the restored one, then wires the
 * custom back button and the right-hand rules link. onClick either opens PointRuleActivity or
 * returns. The back button and the hardware back key both set result code 7777, with the
 * fragment's getPoint() under "point", before finishing.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.no_actionbar_layout)
public class MypointsFragmentActivity extends BaseFragmentActivity implements OnClickListener {
	private MypointsFragment_ fragment_;
	private Button back_btn;
	private TextView pointRule;
	private static final String UmengPage = "我的积分： MypointsFragmentActivity";
	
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
	@Override
	protected void afterViews() {
		//创建 MypointsFragment_ 对象
		FragmentManager fm = getSupportFragmentManager();
		if(fm.findFragmentById(R.id.content)==null){
			fragment_ = new MypointsFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();;
		} else {
			// The restored fragment has to be kept here, because both return paths read getPoint()
			// from fragment_ and would throw on a null field.
			fragment_ = (MypointsFragment_) fm.findFragmentById(R.id.content);
		}

		back_btn = (Button) findViewById(R.id.back_btn);
		pointRule = (TextView) findViewById(R.id.right_text);
		back_btn.setOnClickListener(this);
		pointRule.setVisibility(View.VISIBLE);
		pointRule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn://返回
			Intent intent = new Intent();
			// The back button and the hardware back key both return code 7777 with the points
			// shown; keep the two paths the same.
			intent.putExtra("point", fragment_.getPoint());
			setResult(7777, intent);
			finish();
			break;

		case R.id.right_text://积分规则
			Intent link = new Intent(this, PointRuleActivity.class);
			startActivity(link);
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the handling to the first event of a held back key, so the
		// result is set and finish called once.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) // 响应返回键，处理事件
        {
			Intent intent = new Intent();
			intent.putExtra("point", fragment_.getPoint());
			setResult(7777, intent);
			finish();
            return false;
        }
		 
		return false;
	}


}
