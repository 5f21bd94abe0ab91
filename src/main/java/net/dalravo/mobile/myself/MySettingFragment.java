/*
 * Settings screen for changing the password, clearing the cache, checking for updates and signing
 * out. onViewCreated registers this fragment as click listener on the four controls, and onClick
 * dispatches by view id. Two rows open other activities; cache clearing and sign-out first show an
 * ActionSheetDialog whose single entry runs the action. exitLogin saves the last user's avatar and
 * phone for the login screen, resets static flags and application session state, opens the login
 * activity with those values, clears push tags and aliases, and finishes the current activity.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 我的设置活动界面
 * 
 */
@EFragment(R.layout.layout_mysetting)
public class MySettingFragment extends BaseFragment implements OnClickListener {

	private LinearLayout mUpdatePwdLayout, mClearCacheLayout, mCheckUpdate;
	private Button mExitLoginBtn;
	private static final String UmengPage = "我的设置： MySettingFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mUpdatePwdLayout = (LinearLayout) view
				.findViewById(R.id.update_pwd_layout);
		mClearCacheLayout = (LinearLayout) view
				.findViewById(R.id.clear_cache_layout);
		mCheckUpdate = (LinearLayout) view.findViewById(R.id.check_update_layout);
		mExitLoginBtn = (Button) view.findViewById(R.id.exit_login_btn);

		mUpdatePwdLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mExitLoginBtn.setOnClickListener(this);

	}
	
	//退出登陆 点击事件
	public void exitLogin(MyApplication app, Activity act) {
		SpUtil spUtil = new SpUtil(act, "share_last_user"); // 保存用户头像和用户电话号码
		// The profile values are read here and for the intent extras below, ahead of the later
		// steps that clear the token and the account.
		spUtil.setValue("share_last_user_avatar", app.getParentsDetailedlistData().getData().getImg());
		spUtil.setValue("share_last_user_name", app.getParentsDetailedlistData().getData().getTel());
		
		Intent intent = new Intent(act, LoginActivity_.class);
		//key_exit_username 退出时传递用户号码
		intent.putExtra("key_exit_username", app.getParentsDetailedlistData().getData().getTel());
		//key_exit_avatar 退出时传递用户头像图片
		intent.putExtra("key_exit_avatar", app.getParentsDetailedlistData().getData().getImg());
		//key_is_from_main 标记从主界面退出
		intent.putExtra("key_is_from_main", true);
		// These static fields of other classes outlive this activity, so each is reset to false
		// before another user signs in.
		MainActivity.isSavaOutTime = false;
		MyChildFragment_.mychildFragmentJudge = false;
		ChildrenDetailsFragment_.childenAddProcess = false;
		LoginActivity_.judgeLoginImage=false;
		// The pending upload list is saved before the emptied list below replaces it.
		app.saveUploadList();
		//置空，防止退出时还残留  没有上传完成的数据
		ArrayList<UploadVideoListData.VideoUploadData> list = new ArrayList<UploadVideoListData.VideoUploadData>();
		app.setUploadList(list);
		//token 置空
		app.setToken("");
		app.setChildGardenListData(null);
		//退出时把主Activity 进行关闭
		app.MainactivityFinish();
		//退出时 删除本地保存用户数据
		app.cleanAccount();
				
		// The login screen is started before finish, so it is already launching when this activity
		// closes.
		act.startActivity(intent);
		
		//清除推送的 tag 和 alias
		JpushUtils jpush = new JpushUtils(act);
		jpush.rushPush();
		
		act.finish();
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front; only the branches that launch an activity give it a target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 修改密码
		case R.id.update_pwd_layout:
			intent.setClass(getActivity(), UpdatePwdFragmentActivity_.class);
			startActivity(intent);
			break;

		// 清除缓存
		case R.id.clear_cache_layout:
			// Closes any sheet still open through the static ActionSheetDialog before another one
			// is started.
			ActionSheetDialog.stopDialog();
			// A single entry maps the "清除缓存" label to its handler; the handler closes the sheet,
			// then runs ClearDisCache with the activity and the cache row view.
			Map<String, View.OnClickListener> mapClearCache = new TreeMap<String, View.OnClickListener>();
			mapClearCache.put("清除缓存", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					new ClearDisCache(MySettingFragment.this.getActivity(),mClearCacheLayout).execute();
				}
			});
			ActionSheetDialog.startDialog(getActivity(), mapClearCache, null);
			break;

		// 检查更新
		case R.id.check_update_layout:
			intent.setClass(getActivity(), CheckNewVersionFragmentActivity_.class);
			startActivity(intent);
			break;

		// 退出登陆
		case R.id.exit_login_btn:
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> mapChange = new TreeMap<String, View.OnClickListener>();
			mapChange.put("退出帐号", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// Sign-out runs first; the home-page flag and the stored child selection are
					// reset after it.
					exitLogin(application, MySettingFragment.this.getActivity());
					//切换帐号时  MainActivity 跳转到 首页
					MainActivity.judgeHome=true;
					//退出时 重置选中的孩子
					SharedPreferences sharedPreferences = 
							MySettingFragment.this.getActivity().getSharedPreferences("selectChildren", Context.MODE_PRIVATE);
					// Writes 0 under the "selectChildren" key in the preferences file of the same
					// name, resetting the stored selection index.
					sharedPreferences.edit().putInt("selectChildren", 0).commit();
					
				}
			});
			ActionSheetDialog.startDialog(getActivity(), mapChange, null);
			break;
		default:
			break;
		}
	}
}
