/*
 * Hosts MyChildFragment_ and sets the action bar title. When the screen is left by the back arrow
 * or the back key, it rebuilds the saved login from one child. That child is picked by the index
 * stored under "selectChildren" in the "selectChildren" preferences. The child's fields come from
 * the application's cached children list, which the fragment refreshes from the server. Analytics
 * page start and end calls bracket resume and pause.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MyChildFragmentActivity extends BaseFragmentActivity {

	private ActionBar mActionBar;
	private MyChildFragment_ fragment_;
	
	private static final String UmengPage = "我的孩子： MyChildFragmentActivity";
	
	
	@Override
	protected void onResume() {
		super.onResume();
	
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(MyChildFragmentActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(MyChildFragmentActivity.this);
	}	

	@Override
	protected void afterViews() {
		 FragmentManager fm = getSupportFragmentManager();
		 // Skips adding a fragment when one was restored into R.id.content, so recreation does not
		 // stack a second copy.
		 if (fm.findFragmentById(R.id.content) == null) {
			 fragment_ = new MyChildFragment_();

			 fragment_.setArguments(getIntent().getExtras());
			 fm.beginTransaction().add(R.id.content, fragment_).commit();
		 }

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setTitle("我的孩子");
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View v) {
				// init runs before onBackPressed, so the saved login reflects the selected child
				// before the screen closes.
				init();
				onBackPressed();
			}
		});
	}

	private void init() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("selectChildren", Context.MODE_PRIVATE);

		// The stored index defaults to 0, which means the first child. For example, with 3
		// children an index of 1 selects the second child, while an index of 3 or more, or an
		// empty list, saves nothing.
		if (application.getParentsDetailedlistData().getData().getChildren()
				.size() > preferences.getInt("selectChildren", 0)) {
			// Every field of the selected ChildrenInfoItem is copied into a fresh LoginInfo. A
			// field left out here is not carried into the saved login.
			User user = new User();
			ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem = application
					.getParentsDetailedlistData()
					.getData()
					.getChildren()
					.get(preferences.getInt("selectChildren", 0));
			User.LoginInfo loginInfo = new User.LoginInfo(); // 登陆信息
			loginInfo.setUserid(childrenInfoItem.getId());
			loginInfo.setCname(childrenInfoItem.getName());
			loginInfo.setUserName(childrenInfoItem.getUsername());
			loginInfo.setLogo(childrenInfoItem.getImg());
			loginInfo.setGardenID(childrenInfoItem.getSchoolId());
			loginInfo.setGardenName(childrenInfoItem.getSchoolName());
			loginInfo.setClassID(childrenInfoItem.getClassId());
			loginInfo.setClassName(childrenInfoItem.getClassName());
			loginInfo.setMemberid(childrenInfoItem.getMemberid());
			loginInfo.setApplists(childrenInfoItem.getApplists());
			loginInfo.setBirth(childrenInfoItem.getBirth());
			loginInfo.setSex(childrenInfoItem.getSex());
			loginInfo.setGradeid(childrenInfoItem.getGradeid());
			loginInfo.setRelationCode(childrenInfoItem.getRelationCode());
			loginInfo.setRelationName(childrenInfoItem.getRelationName());
			loginInfo.setIsMain(childrenInfoItem.getIsMain());
			user.setLoginInfo(loginInfo);
			// Hands the rebuilt user to the application, replacing the login account with one
			// built from the selected child.
			application.saveLoginAccountNew(user);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, saves and finishes; held repeats do
		// nothing. Every key returns false without calling super, so the back key's effect comes
		// only from finish().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			init();
			finish();
		}

		return false;
	}
}
