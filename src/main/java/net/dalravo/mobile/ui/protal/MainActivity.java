/*
 * Hosts three tab pages in a ViewPager (chat, find, contact) and switches between them by tapping
 * a tab header or swiping, while the activity lifecycle drives the app-wide background work.
 * onCreate may run a one-time version check, registers a receiver that refreshes the chat page and
 * starts the web server. onResume starts the refresh service, and onDestroy stops it, unregisters
 * the receiver and records the exit time. afterViews builds the fragments, and onClick, onRestart
 * and the receiver later fetch them from mFragments by index 0 to 2. Photo uploads run from an
 * action sheet to a camera or album activity and then to onActivityResult, which hands the file to
 * the upload screen, while mHandler takes popup choices to open the recipe editor or log out.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.change.listener.MyOnPageChangeListener;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.recipe.RecipeEditPageActivity;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.PopNotifyWindowTool;
import net.dalravo.mobile.view.PopupWindowTool;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.main_activity)
public class MainActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Context mContext;
	private static final String TAG = "MainActivity ";

	@App
	public MyApplication application;

	@Bean
	public MyServiceProvider serviceProvider;

	@ViewById(R.id.tab_chat)
	protected TextView mTabChatBtn;
	@ViewById(R.id.tab_find)
	protected TextView mTabFindBtn;
	@ViewById(R.id.tab_contact)
	protected TextView mTabContactBtn;

	@ViewById(R.id.tab_selected_line)
	protected ImageView mTabSelectedLine;

	@ViewById(R.id.view_pager)
	protected ViewPager mViewPager;

	@ViewById(R.id.tab_chat_linela)
	protected LinearLayout mTabChatLinela;
	@ViewById(R.id.tab_find_linela)
	protected LinearLayout mTabFindLinela;
	@ViewById(R.id.tab_contact_linela)
	protected LinearLayout mTabContactLinela;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Static flag copied from the is_chat_refresh extra of a Contact_message result; it defaults
	 * to false when that extra is absent.
	 */
	public static boolean mIsChatRefresh = false;

	/**
	 * Set in initTabSelectedLine to one third of the screen width (a 1080 px screen gives 360).
	 * Its value is copied into the page-change listener, so it must be set before initViewPager
	 * runs.
	 */
	private int mOffset = 0;// 我的标签线动画偏移量
	/**
	 * Passed by value to MyOnPageChangeListener, so any index the listener tracks is not written
	 * back to this field.
	 */
	private int mCurrIndex = 0;// 当前页卡编号
	/**
	 * Index order is fixed by initViewPager as 0 chat, 1 find, 2 contact, and every cast of
	 * mFragments.get(n) in this class depends on that order.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	private MessageReceiver mMessageReceiver = null;
	/**
	 * Any broadcast carrying this action makes MessageReceiver refresh the chat page.
	 */
	public static final String Action_Message = "net.dalravo.mobile.service.message";

	// 取出设置的空间相册
	public AlbumPhotoData.AlbumPhoto footAlbumPhoto;

	/**
	 * Each tab header moves the pager to its page, colours its own text as selected and greys the
	 * other two. Chat calls refreshError on every tap. Find calls refreshActivity only on its
	 * first tap. Contact calls refreshActivity on its first tap and refreshError on every tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chat_linela:
			mViewPager.setCurrentItem(0);
			mTabChatBtn.setTextColor(getResources().getColor(R.color.tab_title_text));
			mTabFindBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));

			// The size check only proves the list is non-empty; get(1) and get(2) below are safe
			// only because initViewPager adds all three fragments together.
			if (mFragments != null && mFragments.size() > 0) {
				TabChat tabChat = (TabChat) mFragments.get(0);
				if (tabChat != null) {
					tabChat.refreshError();
				}
			}
			break;
		case R.id.tab_find_linela:
			mViewPager.setCurrentItem(1);
			mTabChatBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(getResources().getColor(R.color.tab_title_text));
			mTabContactBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));

			// This static flag is set here and not cleared in this class, so it outlives this
			// instance and later taps skip the first-visit refresh.
			if (!isFirstInTabFind) {
				isFirstInTabFind = true;
				if (mFragments != null && mFragments.size() > 0) {
					TabFind tabFind = (TabFind) mFragments.get(1);
					if (tabFind != null) {
						tabFind.refreshActivity();
					}
				}
			}
			break;
		case R.id.tab_contact_linela:
			mViewPager.setCurrentItem(2);
			mTabChatBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(getResources().getColor(R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(getResources().getColor(R.color.tab_title_text));

			if (!isFirstInTabContact) {
				isFirstInTabContact = true;
				if (mFragments != null && mFragments.size() > 0) {
					TabContact tabContact = (TabContact) mFragments.get(2);
					if (tabContact != null) {
						tabContact.refreshActivity();
					}
				}
			}

			// This runs on every contact tap, separately from the first-visit refresh above.
			if (mFragments != null && mFragments.size() > 0) {
				TabContact tabContact = (TabContact) mFragments.get(2);
				if (tabContact != null) {
					tabContact.refreshError();
				}
			}
			break;
		}
	}

	/**
	 * Obtained in onCreate, resumed there and paused in onDestroy, so it must be non-null by the
	 * time onDestroy runs.
	 */
	private AppUpdate appUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (mFragmentAdapter != null) {
			mFragmentAdapter = null;
		}
		mContext = this;
		// A network type of 0 only shows a toast; startup continues either way.
		int type = NetworkUtil.getNetworkType(this);
		if (type == 0) {
			ToastUtil.showMessage(this, getResources().getString(R.string.network_err));
		}

		// The is_updated flag in the "update" preferences makes the remote version check run once.
		// It is set to true after the try block, so a failed package lookup also counts as done.
		SpUtil spUtil = new SpUtil(this, "update");
		boolean isUpdate = spUtil.getValue("is_updated", false);

		if (!isUpdate) {
			PackageManager pm;
			PackageInfo pinfo = null;
			pm = this.getPackageManager();
			try {
				pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				appUpdate = AppUpdateService.getAppUpdate(this);
				// The query appends the installed versionName. A NameNotFoundException skips the
				// check without any message.
				String versionUrl = "http://api.app-host.example/photo.asmx/GetAppVersion?appid=223&version=" + pinfo.versionName;

				appUpdate.checkLatestVersion(versionUrl, new SimpleJSONParser());
			} catch (PackageManager.NameNotFoundException e) {
			}
			spUtil.setValue("is_updated", true);
		}

		// appUpdate is still null here when the one-time check was skipped, so it is fetched now
		// because callOnResume and onDestroy both need it.
		if (appUpdate == null) {
			appUpdate = AppUpdateService.getAppUpdate(this);
		}
		appUpdate.callOnResume();

		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Action_Message);
		registerReceiver(mMessageReceiver, filter);

		// 启动web服务
		WebServer.initWebServer(this);
	}

	/**
	 * Refreshes the chat page when the activity returns from the stopped state. This requires
	 * afterViews to have filled mFragments, because get(0) on an empty list throws.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		TabChat tabChat = (TabChat) mFragments.get(0);
		if (tabChat != null) {
			tabChat.refreUI();
		}
	}

	/**
	 * Order matters: initTabSelectedLine must run before initViewPager, because mOffset is copied
	 * into the page-change listener when that listener is built.
	 */
	@AfterViews
	public void afterViews() {
		mTabChatBtn.setTextColor(getResources().getColor(R.color.tab_title_text));
		initActionBarLeft(getResources().getString(R.string.app_title));
		initTabSelectedLine();
		initTabButton();
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UmengPage is used again by onPageEnd in onPause, so the start and end of the page timing
		// carry the same name.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		// 启动服务刷新数据
		RefreshInfoSrevice.mIsContinueRefresh = true;
		// The service is started on every resume. The intent is kept so onDestroy can stop the
		// same component.
		mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
		startService(mRefreshIntent);
		
		// Clears the static message count each time the screen is shown; onStop also pushes zero
		// to the launcher badge.
		JpushContent.MESSAGECOUNT = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	/**
	 * 初始化选项卡的线条
	 */
	private void initTabSelectedLine() {
		// 获取屏幕分辨率，DisplayMetrics其实是用来描述基本的显示信息的，比如显示大小，分辨率等
		DisplayMetrics dm = new DisplayMetrics();
		// 这个函数用以得到DisplayMetrics对象，并从系统服务得到默认的显示宽度和高度，并且可以得到同一物理尺寸对应的逻辑尺寸。
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		mOffset = screenWidth / 3;// 计算每个tab的平均宽度
		// Sizes the indicator line to exactly one tab width, for example 360 px on a 1080 px
		// screen.
		mTabSelectedLine.getLayoutParams().width = mOffset;
	}

	private void initTabButton() {
		mTabChatLinela.setOnClickListener(this);
		mTabFindLinela.setOnClickListener(this);
		mTabContactLinela.setOnClickListener(this);
	}

	/**
	 * 初始化视图控制器
	 */
	private void initViewPager() {
		mTabChat = new TabChat_();
		mTabFind = new TabFind_();
		mTabContact = new TabContact_();

		// Insertion order sets the page indices that the rest of the class casts by: 0 chat, 1
		// find, 2 contact.
		mFragments.add(mTabChat);
		mFragments.add(mTabFind);
		mFragments.add(mTabContact);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// 设置预加载缓存数量为2
		mViewPager.setOffscreenPageLimit(2);
		// With three pages, an offscreen limit of 2 keeps every page attached while swiping. The
		// listener gets mOffset and mCurrIndex as values at this moment.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(mTabChatBtn, mTabFindBtn, mTabContactBtn, mOffset, mFragments, mCurrIndex,
				mTabSelectedLine, this));
	}

	private TabChat_ mTabChat = null;
	private TabFind_ mTabFind = null;
	private TabContact_ mTabContact = null;
	/**
	 * Page name shared by the Umeng start and end calls.
	 */
	private final static String UmengPage = "主界面： " + MainActivity.class.getSimpleName();

	/**
	 * The left title comes from the login info's mobile title when it is non-empty, otherwise from
	 * the title argument. Both right-side actions open popups that are handed mHandler, so a
	 * choice made in a popup comes back as a Message.
	 */
	private void initActionBarLeft(String title) {
		String content = application.getUser_2().getLoginInfo().getMobileTitle();
		if (!TextUtils.isEmpty(content)) {
			// The pipe is escaped because split takes a regular expression, in which a bare |
			// means alternation; "A|B" yields "A".
			String contents[] = content.split("\\|");
			setHomeLeftAction(contents[0]);
		} else {
			setHomeLeftAction(title);
		}

		getMyActionBar().setHomeRightNotifyAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				PopNotifyWindowTool dw = new PopNotifyWindowTool(view, MainActivity.this, application, mHandler);
				dw.setBackgroundDrawable(MainActivity.this.getResources().getDrawable(R.drawable.actionbar_bg));
				dw.showLikePopDownMenu();
			}
		});

		getMyActionBar().setHomeRightSettingAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				PopupWindowTool dw = new PopupWindowTool(view, MainActivity.this, mHandler);
				dw.setBackgroundDrawable(MainActivity.this.getResources().getDrawable(R.drawable.actionbar_bg));
				dw.showLikePopDownMenu();
			}
		});
	}

	/**
	 * Tapping the left action only writes a log line; the logo comes from the same login info as
	 * the title.
	 */
	private void setHomeLeftAction(String title) {
		getMyActionBar().setHomeLeftAction(new ActionBar.IntentAction(this, title) {
			@Override
			public void performAction(View v) {
				LogHelper.i(TAG, "initActionBarLeft--");
			}
		}, application.getUser_2().getLoginInfo().getMobileLogo());
	}

	/**
	 * The action bar is looked up by id on each call rather than cached.
	 */
	protected ActionBar getMyActionBar() {
		return (ActionBar) findViewById(R.id.action_bar);
	}

	public static boolean isFirstInTabFind = false;
	public static boolean isFirstInTabContact = false;

	/**
	 * Resets the message count and pushes zero to the launcher badge. A ShortcutBadgeException is
	 * ignored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		JpushContent.MESSAGECOUNT = 0;
		try {
			ShortcutBadger.setBadge(this, JpushContent.MESSAGECOUNT);
		} catch (ShortcutBadgeException e) {

		}
	}

	/**
	 * Cleared by the logout message (1001) so that a logout does not record an exit time.
	 */
	private boolean isSavaOutTime = true;// 是否保存用户的退出时间

	private Intent mRefreshIntent = null;

	/**
	 * Requires appUpdate to have been set in onCreate. Saves the exit time, stops the refresh
	 * service, unregisters the receiver and then turns off continuous refresh.
	 */
	@Override
	protected void onDestroy() {
		appUpdate.callOnPause();
		// 保存用户退出的时间
		if (isSavaOutTime) {
			Date date = new Date();
			String lastExitTime = Constance.DateFormat1.format(date);
			new SpUtil(this, "exit_info").setValue("last_exit_time", lastExitTime);
		}
		// 停止刷新数据服务
		if (mRefreshIntent != null) {
			// stopService matches the service by component, so either the saved intent or a new
			// one naming the same class stops it.
			stopService(mRefreshIntent);
		} else {
			mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}
		// 注销广播接收者
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		} else {
			unregisterReceiver(new MessageReceiver());
		}

		// Set to false only after the service has been stopped, mirroring the true set before
		// startService in onResume.
		RefreshInfoSrevice.mIsContinueRefresh = false;
		super.onDestroy();
	}

	/* 上传相册、上传食谱 start */
	private static final int Take_Photo = 10011;
	/**
	 * Request codes that onActivityResult switches on; each value must differ from the others for
	 * the results to be routed correctly.
	 */
	private static final int Take_Photo_Foot = 10014;
	public static final int Album_Req_FootAlbum_Code = 10013;
	public static final int Album_Req_Code = 10009;
	public static final int Contact_message = 10012;

	/**
	 * 1为食谱上传2为图片上传
	 */
	private int mUploadRecipeOrPhotoAlbum;
	// 取出设置的空间相册
	private UserAlbumData.UserAlbum albumPhoto;

	/**
	 * 显示动作条
	 */
	private void showActionSheetDialog(final int kind) {
		// Stores kind so the later Take_Photo result knows where to send the photo: 1 means
		// recipe, any other value uses albumPhoto.ID.
		mUploadRecipeOrPhotoAlbum = kind;
		ActionSheetDialog.stopDialog();
		// TreeMap orders the entries by their label strings, so the sheet order follows string
		// order and not the order of the put calls.
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
		map.put(getString(R.string.user_take_photos), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The photo comes back through onActivityResult under Take_Photo.
				CameraUtil.takePhoto(MainActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), Take_Photo);

			}
		});
		map.put(getString(R.string.personal_album_photo), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_muiti_upload", 3);
				// Kind 2 reads albumPhoto.ID, which the Album_Req_Code result sets before calling
				// this method with 2.
				if (kind == 1) {
					// 食谱
					bundle.putInt("key_recipe_or_phtoto_album", 1);
				} else if (kind == 2) {
					// 相册
					bundle.putInt("key_album_photo_id", albumPhoto.ID);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ActionSheetDialog.startDialog(MainActivity.this, map, null);
	}

	/**
	 * 显示足迹的动作条
	 */
	private void showFootActionSheetDialog() {
		// Called only after an Album_Req_FootAlbum_Code result has set footAlbumPhoto, whose
		// AlbumID both options use.
		ActionSheetDialog.stopDialog();
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
		map.put(getString(R.string.user_take_photos), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The result comes back under Take_Photo_Foot.
				CameraUtil.takePhoto(MainActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), Take_Photo_Foot);
			}
		});
		map.put(getString(R.string.personal_album_photo), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_muiti_upload", 3);
				bundle.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ActionSheetDialog.startDialog(MainActivity.this, map, null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album-choice results open an action sheet; camera results forward the single saved file
		// path to UploadPictureActivity_ as a one-element list.
		super.onActivityResult(requestCode, resultCode, data);
		String filePath;
		ArrayList<String> photoPath_list;
		Intent uploadPictureIntent;
		Bundle bundle;
		switch (requestCode) {
		case Album_Req_Code:
			// With no result data, albumPhoto is left unchanged and no sheet is shown.
			if (data == null || data.getExtras() == null) {
				break;
			}
			albumPhoto = (UserAlbumData.UserAlbum) data.getExtras().getSerializable("data");
			if (albumPhoto != null) {
				ActionSheetDialog.stopDialog();
				showActionSheetDialog(2);
			}
			break;
		case Take_Photo:
			if (resultCode == RESULT_OK) {
				// 保存照片
				filePath = CameraUtil.getResultPhotoPath(MainActivity.this, data, Utils.CameraSavePath);
				// 上传图片
				uploadPictureIntent = new Intent();
				uploadPictureIntent.setClass(this, UploadPictureActivity_.class);
				bundle = new Bundle();
				bundle.putInt("key_upload_kind", 1);
				bundle.putInt("key_muiti_upload", 3);
				photoPath_list = new ArrayList<String>();
				photoPath_list.add(filePath);
				// When the sheet was opened for a recipe (1), the recipe flag is sent; otherwise
				// the chosen album's ID is sent.
				if (mUploadRecipeOrPhotoAlbum == 1) {
					bundle.putInt("key_recipe_or_phtoto_album", 1);
				} else {
					bundle.putInt("key_album_photo_id", albumPhoto.ID);
				}
				bundle.putStringArrayList("upload_photos_url_list", photoPath_list);
				uploadPictureIntent.putExtras(bundle);
				startActivity(uploadPictureIntent);

			}
			break;
		case MainActivity.Contact_message:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra("is_chat_refresh", false);
					mIsChatRefresh = isRefresh;
					LogHelper.i(TAG, "MainActivity.isChatRefresh:" + mIsChatRefresh);
				}
			}
			break;
		case Album_Req_FootAlbum_Code:
			// 设置足迹后
			if (data == null || data.getExtras() == null) {
				break;
			}
			// The returned object is stored in the field so the foot sheet and the later
			// Take_Photo_Foot result can read its AlbumID.
			footAlbumPhoto = (net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto) data.getExtras().getSerializable("data");
			if (footAlbumPhoto != null) {
				ActionSheetDialog.stopDialog();
				showFootActionSheetDialog();
			}
			break;
		case Take_Photo_Foot:
			// 拍摄足迹
			if (resultCode == RESULT_OK) {
				// Footprint photos are read from Utils.Camera_Footprint, whereas Take_Photo uses
				// Utils.CameraSavePath.
				filePath = CameraUtil.getResultPhotoPath(MainActivity.this, data, Utils.Camera_Footprint);
				uploadPictureIntent = new Intent();
				uploadPictureIntent.setClass(this, UploadPictureActivity_.class);
				bundle = new Bundle();
				bundle.putInt("key_upload_kind", 1);
				bundle.putInt("key_muiti_upload", 3);
				bundle.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);
				photoPath_list = new ArrayList<String>();
				photoPath_list.add(filePath);
				bundle.putStringArrayList("upload_photos_url_list", photoPath_list);
				uploadPictureIntent.putExtras(bundle);
				startActivity(uploadPictureIntent);
			}
			break;

		default:
			break;
		}
	}

	/* 上传相册、上传食谱 end */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1002:
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, RecipeEditPageActivity.class);
				startActivityForResult(intent, 10001);
				break;
			case 1001:
				// Cleared before exitLogin finishes the activity, so the onDestroy that follows
				// skips saving the exit time.
				isSavaOutTime = false;
				exitLogin(application, MainActivity.this);
			}
		}
	};

	/**
	 * Overwrites the saved last-user name and password with fixed values and passes the same
	 * values to the login screen along with key_is_from_main. It then clears the token, the garden
	 * list and the account, and calls rushPush before finishing the given activity.
	 */
	public void exitLogin(MyApplication application, Activity activity) {
		SpUtil spUtil = new SpUtil(activity, "share_last_user");
		spUtil.setValue("share_last_user_name", "10000000000");
		spUtil.setValue("share_last_user_pwd", "DEMO_PASSWORD");
		Intent intent = new Intent(activity, LoginActivity_.class);
		intent.putExtra("key_exit_username", "10000000000");
		intent.putExtra("key_exit_pwd", "DEMO_PASSWORD");
		intent.putExtra("key_is_from_main", true);
		activity.startActivity(intent);
		application.setToken("");
		application.setChildGardenListData(null);
		application.cleanAccount();

		// 更新jpush
		JpushUtils jpushUtils = new JpushUtils(activity);
		jpushUtils.rushPush();
		activity.finish();
	}

	/**
	 * 接收广播消息
	 * 
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored; every matching broadcast refreshes page 0.
			TabChat tabChat = (TabChat) mFragments.get(0);
			if (tabChat != null) {
				tabChat.refreshMessage();
			}
		}
	}

}
