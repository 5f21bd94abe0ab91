/*
 * Drives the parent login screen: onCreate reads launch extras (last user, a password, or an
 * encrypted token paired with a user id) and makes sure the application holds a login state, then
 * afterViews wires the widgets and either prefills credentials, restores the last user, or goes
 * straight to MainActivity when an account is already loaded. Pressing login runs two chained
 * POSTs to ServerContents.URL_NEW: judgeUser checks the account and passes the returned numeric
 * Data id to accessInformation, which fetches the profile, stores it and opens MainActivity.
 * judgeUser opens a shared progress dialog, and whichever callback ends the chain closes it. An
 * "ExitApp" broadcast finishes the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.DESPlus72;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.Login.SaveLoginUsrInfo;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.change.listener.LoginTextWatcher;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.userregister.RegisterActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ShortCutUtils;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.SystemParamsUtils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ClearEditText;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.SwitchApiDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget access is kept in afterViews and onClick, while onCreate touches only intent data and the
 * application object.
 */
@EActivity(R.layout.login_activity_new)
public class LoginActivity extends BaseActivity implements View.OnClickListener, DismissListener{

	/**
	 * Page name passed to both onPageStart in onResume and onPageEnd in onPause, so the two calls
	 * pair up.
	 */
	private static final String UmengPage = "登陆： LoginActivity";
	// 连续点击切换api的计时
	private long mExitTime = 0;
	
	private String msg_extras = null;
	
	/**
	 * Account name taken from launch extras; when it is non-empty, checkThirdAppLogin copies it
	 * into the username field.
	 */
	private String mUserName = "" ;
	
	/**
	 * Either the "pwd" extra, or the fixed marker string set when the decrypted token matches the
	 * user id.
	 */
	private String mPwd = "" ;
	
	/**
	 * Raw token extra, decrypted in onCreate and compared against "xxt_userid".
	 */
	private String XXT_Token = "" ;
	
	private int judge = 0 ;
	
	@ViewById(R.id.username)
	public ClearEditText mUsernameEdt;
	
	@ViewById(R.id.password)
	public ClearEditText mPasswordEdt;
	
	@ViewById(R.id.login)
	public Button mLoginBtn;
	
	@ViewById(R.id.login_find_secret)
	public TextView mFindSecret;
	
	@ViewById(R.id.register)
	public Button mRegisterBtn;
	
	@ViewById(R.id.switch_api)
	protected TextView mSwitchApi;
	
	@ViewById(R.id.login_garden_avatar)
	public CircleImageBorderView avatar;
	
	@ViewById(R.id.login_user_name)
	public TextView loginUserName;
	
	@ViewById(R.id.login_image_layout)
	public LinearLayout loginImageLayout;
	
	@ViewById(R.id.login_image_hint)
	public ImageView loginImageviewHint;
	
	@ViewById(R.id.loginLayout)
	public LinearLayout loginLayout;
	
	@ViewById(R.id.login_username_layout)
	public RelativeLayout mUserNameLayout;
	
	@ViewById(R.id.icon_login_visible)
	public ImageView iv_visible;
	
	@ViewById(R.id.webView1)
	public WebView webView;
	
	@Bean
	public MyServiceProvider serviceProvider;
	@App
	MyApplication application;
	
	private String mExitUserName;   //上一次退出的用户名
	private String mExitUserAvater; //上一次退出的头像
	/**
	 * Number of switch_api taps in the current quick series, each less than 2000 ms after the
	 * previous one.
	 */
	private int mClickSwitchCount;
	
	//记录闪屏页，只显示一次
	public static boolean judgeLoginImage = true;
	
	/**
	 * Tracks whether the password field currently shows plain text, so icon_login_visible toggles
	 * between the two states.
	 */
	private boolean isDisplayPassword = false;
	
	/**
	 * Created with the activity, so the delayed runnables below run on the UI thread and can touch
	 * views.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取从key_exit_username、key_exit_avatar传递过来的值
		Intent intent = getIntent();
		if (intent != null) {
			mExitUserName = intent.getStringExtra("key_exit_username");
			mExitUserAvater = intent.getStringExtra("key_exit_avatar");
			msg_extras = intent.getStringExtra("msg_extras");
			Bundle bundle = intent.getExtras() ;
			// A non-empty "pwd" extra means direct login with "usertel"; otherwise the token path
			// below is tried.
			if (bundle != null) {
				mPwd = bundle.getString("pwd") ;
				XXT_Token = bundle.getString("xxt_token") ;
				if (mPwd == null || mPwd.equals("")) { // 通过校讯通的XXT_Token登录
					if (XXT_Token != null && !XXT_Token.equals("")) {
						mUserName = bundle.getString("xxt_userid") ;
						try {
							DESPlus72 des = new DESPlus72("KEY_HERE");
							// The decrypted token is split on '|' (escaped because split takes a
							// regex). For example, if it decrypts to "123|x" and xxt_userid is
							// "123", the first field matches and the marker password is used.
							String[] xXT_Token_desArray = des.decrypt(XXT_Token).split("\\|") ;
							if (xXT_Token_desArray.length > 0 && xXT_Token_desArray[0].equals(mUserName)) {
								mPwd = "!@#$%^&*" ;
							}else{
								mPwd = "" ;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					mUserName = bundle.getString("usertel") ;
				}
			}
		}
		
		// When the application has no loaded account data, initLoginNewAccount is called before
		// afterViews runs its own checks on the same data.
		if (application.getParentsDetailedlistData() == null
				|| application.getParentsDetailedlistData().getData() == null) {
			application.initLoginNewAccount();
		}
		
	}

	@Override
	public void afterViews() {
		
		// With no logged-in account, the splash hint is hidden after 1500 ms while judgeLoginImage
		// is true, and otherwise on the next message loop pass.
		if (application.getParentsDetailedlistData() ==null||
				application.getParentsDetailedlistData().getData()==null) {
			if (judgeLoginImage) {
				handler.postDelayed(new Runnable() {
					public void run() {
						loginImageviewHint.setVisibility(View.GONE);
					}
				}, 1500);
			}else{
				handler.postDelayed(new Runnable() {
					public void run() {
						loginImageviewHint.setVisibility(View.GONE);
					}
				}, 0);
			}
		}
		
		// 获取从Main传来的值
		boolean isFromMainActivity = getIntent().getBooleanExtra(
				"key_is_from_main", false);
		// Passes whether the installed version is newer than the saved one, as computed by
		// isNewVersion.
		ShortCutUtils.checkShortCut(this,isNewVersion());
		
		Intent getIntent = getIntent() ;
		if (getIntent != null) {
			msg_extras = getIntent.getStringExtra("msg_extras");
		}
		setListenerAndFocus();
		mFindSecret.setOnClickListener(this);
		mSwitchApi.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		iv_visible.setOnClickListener(this);
		// A true result means the launch extras already filled both fields, so the last-user and
		// auto-login branches are skipped.
		if (!checkThirdAppLogin()) {//判断第三方应用是否通过校讯通切换用户，若没有则执行下列代码
			// Coming from MainActivity, the exiting user's avatar and name are shown and the name
			// is put in the username field.
			if (isFromMainActivity) {
				ImageLoader.getInstance().displayImage(mExitUserAvater, avatar,
						ImageViewOptions.getPersonPicOptions());
				loginUserName.setText(mExitUserName);
				mUsernameEdt.setText(mExitUserName);
				judge=1;
			} else {
				// An account is already loaded. The hint hides after 1500 ms, but MainActivity
				// opens after 500 ms and this screen finishes, so the login form is skipped.
				if (application.getParentsDetailedlistData() !=null&&
						application.getParentsDetailedlistData().getData()!=null) {
					// 以后都跳过登陆
					judgeLoginImage=true;

					if (judgeLoginImage) {
						handler.postDelayed(new Runnable(){  
						    public void run() {  
						    	loginImageviewHint.setVisibility(View.GONE);
						    }  
						}, 1500);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this,net.dalravo.mobile.ui.MainActivity.class);
								startActivity(intent);
								finish();
							}
						}, 500);
					}else{
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loginImageviewHint.setVisibility(View.GONE);
							}
						}, 0);
					}
				}else{
					// No account is loaded, so the last user is restored from the
					// "share_last_user" preferences; the avatar is loaded only when a name was
					// saved.
					SpUtil spUtil = new SpUtil(this, "share_last_user");
							
					String lastUserName = spUtil.getValue("share_last_user_name",
							"");
					String lastUserAvatar = spUtil.getValue("share_last_user_avatar",
							"");
					if (!lastUserName.equals("")) {
						ImageLoader.getInstance().displayImage(lastUserAvatar, avatar,
								ImageViewOptions.getPersonPicOptions());
						judge=1;
					}
					loginUserName.setText(lastUserName);
					mUsernameEdt.setText(lastUserName);
				}
			}
			
			// If no name was shown by any branch, the heading falls back to the login title.
			if (loginUserName.getText().toString()==null||loginUserName.getText().length()==0) {//登录界面
				loginUserName.setText("登录");
			}
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		// 注册
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// An "ExitApp" broadcast finishes this screen; onDestroy unregisters the receiver.
		registerReceiver(broadcastReceiver, filter);
		
		JPushInterface.onResume(this);
		// Reads the saved login_user rows through GetLoginUserInfo on each resume.
		new GetLoginUserInfo().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 返回键：网页显示时先隐藏网页，否则退出登录界面
	 */
	@Override
	public void onBackPressed() {
		// While the web view is showing, back hides it, restores the login form and consumes the
		// key.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			// Before leaving, the static splash flag and the application's login state are reset,
			// so the next launch starts clean.
			judgeLoginImage=true;
			application.initLoginNewAccount();
			finish();
			super.onBackPressed();
		}
	}
	
	// 动态注册广播
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Both inputs are trimmed before they are sent, so surrounding spaces never reach the
			// server.
			String username = mUsernameEdt.getText().toString().trim();
			String password = mPasswordEdt.getText().toString().trim();
			judgeUser(username,password);
			break;
		case R.id.login_find_secret: // 找回密码
			Intent intent = new Intent();
			intent.setClass(this, FindSecretActivity_.class);
			startActivity(intent);
			break;
			
		case R.id.switch_api: //切换api
			// Taps more than 2000 ms apart restart the count at 1, and each quicker tap adds one.
			// Because the dialog opens only when a tap finds the count already at 6, it takes
			// seven quick taps: tap 1 sets 1, taps 2 to 6 raise it to 6, and tap 7 opens the
			// dialog. Since mExitTime starts at 0, the first tap always restarts the count.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				mClickSwitchCount = 1;
				mExitTime = System.currentTimeMillis();
			}else {
				if (mClickSwitchCount >= 6) {
					mClickSwitchCount = 0;
					mExitTime = 0;
					switchApiDialog();
				}else {
					mClickSwitchCount++;
					mExitTime = System.currentTimeMillis();
				}
			}
			break;
			
		case R.id.icon_login_visible:
			// The field's transformation method switches between plain and masked text, and the
			// icon is swapped to match the new state.
			if(isDisplayPassword == false)
			{
				//显示密码
				mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				
				iv_visible.setBackgroundResource(R.drawable.icon_login_invisible);
				
				isDisplayPassword = true;
			}
			else
			{
				//隐藏密码
				mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				
				iv_visible.setBackgroundResource(R.drawable.icon_login_visible);
				
				isDisplayPassword = false;
			}
			break;
			
		case R.id.register:
			Intent intent1 =  new Intent(this.getApplicationContext(), 
					RegisterActivity_.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Empty DismissListener callback, registered with the progress dialog in judgeUser.
	 */
	@Override
	public void cancelLogin() {
	}

	

	private void judgeUser(String tel,String password) {
		
		// The dialog stays open across both requests; every exit path of judgeUser and
		// accessInformation that stops it ends the login attempt.
		CustomProgressDialog.startProgressDialog(LoginActivity.this, "登录中...");
		CustomProgressDialog.setDialogTouchMis();
		CustomProgressDialog.setDismissListener(this);
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(this.getApplicationContext());
		
		// All keys are added before gainSignature is called, the same order accessInformation
		// uses.
		requestlist.addKey("Method", "Sga.PublicUser.PublicLogin");
		requestlist.addKey("AccountValue",tel);
		requestlist.addKey("Password",password);

		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		
		httputils.send(HttpRequest.HttpMethod.POST, 
							ServerContents.URL_NEW, 
							param, 
							new RequestCallBack<String>(){
								
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 连接返回错误处理
				if (getApplicationContext() != null) {
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 取得了网络连接后
				// 对Id的处理，返回错误信息
				boolean Success = false;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject != null) {
						Success = jsonObject.getBoolean("Success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Success) {
					try {
						// The integer Data field becomes the id string for the profile request;
						// for example, Data 42 is sent as "42". The dialog is not closed here
						// because accessInformation closes it.
						accessInformation(String.valueOf(jsonObject.getInt("Data")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Rejected login: the dialog is closed and the wrong-credentials toast is
					// shown.
					CustomProgressDialog.stopProgressDialog();
					if (getApplicationContext() != null) {
						Toast.makeText(getApplicationContext(), "用户名密码不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	
	}
	
	private void accessInformation(String Id) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(this.getApplicationContext());
		//通过登录接口得到的Id，访问个人信息
		requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
		requestlist.addKey("Id", Id);
		
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		
		httputils.send(HttpRequest.HttpMethod.POST, 
							ServerContents.URL_NEW, 
							param, 
							new RequestCallBack<String>(){
								
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 连接返回错误处理
				if (getApplicationContext() != null) {
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 取得了网络连接后
				// 在这里没有检测网络连接的状态
				// 检验通过之后处理返回体
				Jacksons jacsons = new Jacksons();
				ParentsDetailedlistData parentsDetailedlistData = null;
				try {
					// The parsed reply is stored in the application before isSuccess is checked,
					// so even a failed reply replaces the previous data.
					parentsDetailedlistData = jacsons.getObjectFromString(responseInfo.result, ParentsDetailedlistData.class);
					application.setParentsDetailedlistData(parentsDetailedlistData);
					if (parentsDetailedlistData.isSuccess()) {
						
						// The first child in the list becomes the current User saved by
						// saveLoginAccount; its id string goes through Integer.valueOf. With no
						// children, this step is skipped and only the parent data is saved.
						if (parentsDetailedlistData.getData().getChildren().size() != 0) {
							User user = new  User();
							ParentsDetailedlistData.ChildrenInfoItem item = (ParentsDetailedlistData.ChildrenInfoItem) parentsDetailedlistData.getData().getChildren().get(0);
							User.LoginInfo loginInfo = new User.LoginInfo();
							
							loginInfo.setUserid(Integer.valueOf(item.getId()));
							loginInfo.setCname(item.getName());
							loginInfo.setUserName(item.getUsername());
							loginInfo.setLogo(item.getImg());
							loginInfo.setGardenID(item.getSchoolId());
							loginInfo.setGardenName(item.getSchoolName());
							loginInfo.setClassID( item.getClassId());
							loginInfo.setClassName(item.getClassName());
							loginInfo.setMemberid(item.getMemberid());
							loginInfo.setApplists(item.getApplists());
							loginInfo.setBirth(item.getBirth());
							loginInfo.setGradeid(item.getGradeid());
							loginInfo.setSex(item.getSex());
							loginInfo.setRelationCode(item.getRelationCode());
							loginInfo.setRelationName(item.getRelationName());
							loginInfo.setIsMain(item.getIsMain());

							user.setLoginInfo(loginInfo);
							
							application.saveLoginAccount(user);
						}
						
						// Saves the parent account, then hands the display name, the trimmed
						// password and the avatar to SaveLoginUsrInfo.
						application.saveLoginNewAccount(parentsDetailedlistData);
						// 保存登录用户信息
						new SaveLoginUsrInfo(LoginActivity.this,
											parentsDetailedlistData.getData().getName(),
											mPasswordEdt.getText().toString().trim(),
											parentsDetailedlistData.getData().getImg()).execute();
						
						// 登录之后重置选中的宝宝
						SharedPreferences pre = getSharedPreferences("selectChildren", MODE_PRIVATE);
						// Resets the selected child index to 0, matching the first child chosen
						// above.
						pre.edit().putInt("selectChildren", 0).commit();
						//登录成功，关闭进度条效果
						CustomProgressDialog.stopProgressDialog();
						if (getApplicationContext() != null) {
							Toast.makeText(getApplicationContext(),
									"登录成功", Toast.LENGTH_SHORT).show();
						}
						
						
						
						// 跳入主页
						Intent i = new Intent(getBaseContext(),
								net.dalravo.mobile.ui.MainActivity.class);
						// Opens MainActivity and finishes, so back from the main screen does not
						// return to the login form.
						startActivity(i);
						finish();
						
					} else {
						// The server's result text is shown as the failure message.
						CustomProgressDialog.stopProgressDialog();
						if (getApplicationContext() != null) {
							Toast.makeText(getApplicationContext(),
									parentsDetailedlistData.getResult(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Each field's watcher is given the other field and the login button, so editing either field
	 * can update the button from both values.
	 */
	private void setListenerAndFocus() {
		// Edittext添加监听事件
		mUsernameEdt.addTextChangedListener(new LoginTextWatcher(
				mPasswordEdt, mLoginBtn));
		// Edittext添加监听事件
		mPasswordEdt.addTextChangedListener(new LoginTextWatcher(
				mUsernameEdt, mLoginBtn));
	}

	/**
	 * 查看第三方应用是否切换用户或第一次登录
	 * @return true 已切换用户或第一次登录； false 未切换用户
	 */
	private boolean checkThirdAppLogin() {
		// Returns false only when no username came in and mPwd is not the marker. Otherwise both
		// fields are filled. For example, usertel "abc" with pwd "p" fills both; a token mismatch
		// leaves an empty password but still returns true because the username is set.
		if (TextUtils.isEmpty(mUserName) && (TextUtils.isEmpty(mPwd) 
				|| !mPwd.equals("!@#$%^&*"))) {
			return false;
		}else {
			mUsernameEdt.setText(mUserName) ;
			mPasswordEdt.setText(mPwd);
		}
		return true;
	}
	
	
	
	 /**
     * 判断是否要移除快捷方式（当前版本高于保存的版本时移除）
     */
    private boolean isNewVersion(){
		boolean result = false ;
  
    	String versionName = "1.0.0.1";
    	try {
    		PackageInfo info = getPackageManager().getPackageInfo(
    				this.getPackageName(), 0);
    		
    		versionName = info.versionName;
    		
		}catch (PackageManager.NameNotFoundException exp) {
			exp.printStackTrace();
		}
    	
    	int compare = 0;//值为0表示字符串相等，
    	compare = versionName.compareToIgnoreCase(SystemParamsUtils
    			.getVersionShare(this));
    	
    	if (compare > 0) {
    		result = true ;
    	}
    	
		return result ;
    }
	
	/**
	 * Opened only after the seventh quick switch_api tap in onClick.
	 */
	private void switchApiDialog(){
		new SwitchApiDialog(this).showSwitchApiDialog();
	}
	
	/**
	 * call() does the database read, and onSuccess only forwards the list to the superclass.
	 */
	private class GetLoginUserInfo extends SafeAsyncTask<ArrayList<DBInfo>> {
		@Override
		public ArrayList<DBInfo> call() throws Exception {
			return getLoginDBInfoList() ;
		}
		
		@Override
		protected void onSuccess(ArrayList<DBInfo> t) throws Exception {
			super.onSuccess(t);
		}
		
	}
	
	/**
	 * 获取所有账号信息
	 */
	private synchronized ArrayList<DBInfo> getLoginDBInfoList() {

		// Returns null, not an empty list, when the query gives no cursor or no rows. The cursor
		// is closed on both the early-return path and the normal path.
		ArrayList<DBInfo> loginDBInfoList = new ArrayList<DBInfo>();
		
		Cursor loginCursor = DBHelper.getInstance(this).query("login_user");
		if (loginCursor == null || loginCursor.getCount() == 0) {
			if (loginCursor != null) {
				loginCursor.close();
			}
			return null;
		}
		while (loginCursor.moveToNext()) {
			int id = loginCursor.getInt(loginCursor
					.getColumnIndex("id"));
			String userName = loginCursor.getString(loginCursor
					.getColumnIndexOrThrow("userName"));
			String pwd = loginCursor.getString(loginCursor
					.getColumnIndex("pwd"));
			String url = loginCursor.getString(loginCursor
					.getColumnIndex("url"));
			// The last two DBInfo fields are always null here.
			DBInfo loginDbInfo = new DBInfo(id, userName,pwd,url,null, null);
			loginDBInfoList.add(loginDbInfo);
		}
		
		if(null != loginCursor){
			loginCursor.close();
		}
		return loginDBInfoList;
	}
	
}
