/*
 * Shows a parent's class feed: a rotating advertisement banner, today's arrival and departure
 * times, a check-in button and a pull-to-refresh list of posts. Everything is built in
 * onViewCreated. When login info exists, initUser starts parallel xUtils requests, and their
 * callbacks fill the views; otherwise a placeholder adapter is shown. The banner pages live in the
 * shared list field, which the page adapter, the dot row and a Timer read. The Timer is created in
 * onResume and cancelled in onPause. The mFriendlinepager field is shared between the first-page
 * load and load-more. Both are driven by the list's pull gestures and by results from the
 * child-select and post screens.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.TimelineAdaptorNoData;
import net.dalravo.mobile.adapter.mTimelineAdaptorAdd;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyChildSelectFragmentActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host Activity must implement OnArticleSelectedListener, or onAttach throws. Most data comes
 * from MyApplication, which holds the login info, parent details and cached advertisements.
 */
public class FriendCircleFragment extends Fragment implements View.OnClickListener {
	private MyApplication mApplication;
	private CircleImageBorderView circleImageBorderView;
	private PullToRefreshListView mListview;
	private TextView dynamicTextView,inTime,levelTime;
	private ImageView signImageview;
	private FriendCircleAdapter friendCircleAdapter;
	private Date date;
	private EditText commentEt;
	private RelativeLayout commentRl,parentLinearLayout;
	/**
	 * Formats today's date as the yyyy-MM-dd check time sent to the arrival/departure record
	 * query.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String dayTime;
	private String ChildeId;
	private TextView commentTv;
	private LinearLayout bottonLl;
	private DisplayMetrics dm;
	private ViewPager mViewpager;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; 30 reloads
	 * the child's data and 35 reloads the feed.
	 */
	public static final int FRIENDCIRCLEFRAGMENT_CHILD = 30;
	public static final int FRIENDCIRCLEFRAGMENT_DYNAMIC = 35;
	/**
	 * Bound to the thread that constructs the fragment, so Runnables posted from the timer thread
	 * run there and may touch the ViewPager.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Both are recreated in every onResume and cancelled in onPause, so the banner only rotates
	 * while the fragment is resumed.
	 */
	private Timer mTimer;
	private TimerTask mTimertask;
	/**
	 * Set in onCreate so other code can reach the live fragment through the class.
	 */
	public static FriendCircleFragment instance = null;
	private AdvertisementListData listData;
	private LinearLayout ll_dot;
	private TextView classTextView;
	/**
	 * Index of the banner page shown. The timer thread advances it, and onPageSelected overwrites
	 * it when the user swipes.
	 */
	private int mPagerNum =0;
	/**
	 * Banner page views, rebuilt by initViewPager. Their count drives MyViewpagerAdapter and the
	 * timer's wraparound.
	 */
	public List<View> list = new ArrayList<View>();
	/**
	 * Feed page number. getFriendCircle resets it to 1, a pull-up increments it before
	 * getFriendCircleMore reads it, and a failed load-more decrements it back.
	 */
	private int mFriendlinepager=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getActivity().getApplication();
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own layout params from XML are not applied
		// against the container.
		return inflater.inflate(R.layout.friend_circle, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled java.util.Timer cannot schedule again, which is why onResume builds a fresh
		// Timer and task each time.
		if (mTimertask != null) {
			mTimertask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	/**
	 * 把自己的实现OnArticleSelectedListener 接口的上下文赋给mListener 在fragment启动时调用
	 */
	OnArticleSelectedListener mListener;
	// Container Activity must implement this interface
	public interface OnArticleSelectedListener {
		public void onArticleSelected(Boolean Boolean);
	}
	//启动时
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The listener is later handed to FriendCircleAdapter and called from
			// hideSoftKeyboard, so a host without the interface fails here with a clearer message.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implementOnArticleSelectedListener");
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dm = new DisplayMetrics();
		// dm must be filled before initview, because initViewPager may run immediately and uses
		// dm.widthPixels to size banner images.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		initview(view);
		// Without login info no requests that need the user ids are made; the list just shows the
		// mTimelineAdaptorAdd placeholder.
		if (mApplication.getUser_2().getLoginInfo() != null) {
			initUser();
		} else {
			
			mListview.setVisibility(View.VISIBLE);
			mListview.setClickable(false);
			mListview.setAdapter(new mTimelineAdaptorAdd(getActivity()));
		}
		
	}

	private void initview(View view) {
		dynamicTextView = (TextView) view.findViewById(R.id.friend_circle_dynamic);
		dynamicTextView.setOnClickListener(this);
		classTextView = (TextView) view.findViewById(R.id.friend_circle_classname);
		commentRl = (RelativeLayout) view.findViewById(R.id.friend_circle_dynamic_comments_ll);
		commentEt = (EditText) view.findViewById(R.id.friend_circle_dynamic_comments_et);
		commentTv = (TextView) view.findViewById(R.id.friend_circle_dynamic_comments_send);
		parentLinearLayout = (RelativeLayout) view.findViewById(R.id.friend_circle_parent);
		bottonLl = (LinearLayout) view.findViewById(R.id.friend_circle_botton_ll);
		// Walks the whole tree under the root layout so that touching anything except an EditText
		// hides the keyboard and the comment bar.
		setupUI(parentLinearLayout);
	     /*签到*/
		signImageview = (ImageView) view.findViewById(R.id.friend_circle_sign);
		signImageview.setOnClickListener(this);
		circleImageBorderView = (CircleImageBorderView) view.findViewById(R.id.friend_circle_child_head);
		circleImageBorderView.setOnClickListener(this);
		mListview = (PullToRefreshListView) view.findViewById(R.id.friend_circle_child_listview);
	    ListView lv = mListview.getRefreshableView();
		
		/** 获取广告*/
		View viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.home_new_listview_viewpager, null);
		// Two header rows are added, banner first and then arrival/departure, before any adapter
		// is set on this list.
		lv.addHeaderView(viewPager);
		/*读取入园、出园信息*/
		View IntoTheGardenLl = LayoutInflater.from(getActivity()).inflate(R.layout.friend_circle_head_garden, null);
		lv.addHeaderView(IntoTheGardenLl);
		inTime= (TextView) IntoTheGardenLl.findViewById(R.id.friend_circle_head_park_tv);
		levelTime= (TextView) IntoTheGardenLl.findViewById(R.id.friend_circle_head_leaving_tv);
		// Placeholder dashes stay until getTodayUserRecord returns a non-empty time.
		inTime.setText(Html.fromHtml("<font color=\"#666666\">"+"入园：</font>--：--"));
		levelTime.setText(Html.fromHtml("<font color=\"#666666\">"+"离园：</font>--：--"));
				
		mViewpager =(ViewPager) viewPager.findViewById(R.id.viewpager_homefragment);
		RelativeLayout.LayoutParams lin=(RelativeLayout.LayoutParams) mViewpager.getLayoutParams();
		// The banner height is 7/16 of the screen width, in integer math; for example, a
		// 1080-pixel-wide screen gives 1080*7/16 = 472.
		lin.height=getActivity().getWindowManager().getDefaultDisplay().getWidth()*7/16;
		mViewpager.setLayoutParams(lin);
		ll_dot = (LinearLayout) viewPager.findViewById(R.id.ll_dot_homefragment);
		// Advertisements are cached on MyApplication, so only the first view creation fetches
		// them; getAvertisment then calls initViewPager from its success callback.
		if (mApplication.getAdvertisementListData() == null) {
			getAvertisment();
		}else{
			initViewPager();
		}
		
	}

	private void initUser() {
		// Each request below is asynchronous, so their callbacks can finish in any order; each one
		// touches only its own views or fields.
		getUploadTime();
		getCheckInStatus();
		if (mApplication.getUser_2().getLoginInfo().getClassName() != null) {
			if (mApplication.getUser_2().getLoginInfo().getCname() != null) {
				// The class name and the child's name are joined with no separator; a null part is
				// left out, and if both are null the label is cleared.
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getClassName()+mApplication.getUser_2().getLoginInfo().getCname());
			} else {
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getClassName());
			}
		} else {
			if (mApplication.getUser_2().getLoginInfo().getCname() != null) {
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getCname());
			} else {
				classTextView.setText("");
			}
		}
		if (mApplication.getUser_2().getLoginInfo().getLogo() != null && !mApplication.getUser_2().getLoginInfo().getLogo().equals("")) {
			ImageLoader.getInstance().displayImage(mApplication.getUser_2().getLoginInfo().getLogo(), circleImageBorderView, ImageViewOptions.getSamplePicOptions());
		}
		// Today's date is formatted as yyyy-MM-dd so the record query asks for today's arrival and
		// departure only.
		date = new Date();
		dayTime = sdf.format(date);
		getTodayUserRecord(dayTime);
		getFriendCircle();
		// The refresh listener is attached after the first feed request has started. Pull gestures
		// then call getFriendCircle or getFriendCircleMore.
		initRefreshview();
	}

	@Override
	public void onResume() {
		super.onResume();
		mTimer = new Timer();
		mTimertask = new TimerTask() {
			@Override
			public void run() {
				
				// The index wraps to 0 after the last page; with three banners it goes 1, 2, 0, 1
				// and so on.
				if (mPagerNum < list.size() - 1) {
					mPagerNum++;
				} else {
					mPagerNum = 0;
				}
				// TimerTask runs on the Timer's own thread, so the page change is posted to
				// mHandler instead of touching the ViewPager directly.
				mHandler.post(new Runnable() {
					public void run() {
						mViewpager.setCurrentItem(mPagerNum);
					}
				});
			}
		};
		// The first step comes 3 seconds after resume, then every 3 seconds.
		if (mTimer != null && mTimertask != null)
			mTimer.schedule(mTimertask, 3000, 3000);
	}
	
	
	public void initRefreshview() {
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		/*下拉刷新*/
		mListview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase refreshView) {
							// Without a child id no feed is requested; the refresh indicator is
							// just closed and its label updated.
							if (mApplication.getIDOfChild() != null) {
								getFriendCircle();
							} else {
								onRefreshSuccess();
							}
						}
						/*上拉加载*/
						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							// The page counter is incremented before the request because
							// getFriendCircleMore builds its URL from the current value.
							mFriendlinepager++;
							if (mApplication.getIDOfChild() != null) {
								getFriendCircleMore();
							} else {
								onRefreshSuccess();
							}
						}
					});

	}
	
	public void getTodayUserRecord(String checktime) {
		// The request times out after 15000 ms, and xUtils may reuse a cached GET response for up
		// to 5000 ms.
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		httputils.send(HttpRequest.HttpMethod.GET,
				getTodayUserRecordURL(checktime),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						TodayUserRecordData todayUserRecordData = gson.fromJson(responseInfo.result, TodayUserRecordData.class);
						// Expects a date and time separated by a space, then keeps only hours and
						// minutes; for example, a time part of 08:15:30 is shown as 08:15.
						if (todayUserRecordData.getRecord().getInTime() != null && !todayUserRecordData.getRecord().getInTime().equals("")) {
							String[] inTimeStr = todayUserRecordData.getRecord().getInTime().split(" ");
							String inTimeStr1[] = inTimeStr[1].split(":");
							inTime.setText(Html.fromHtml(
							"<font color=\"#666666\">"
							+ "入园："
							+ "</font>"
							+ inTimeStr1[0]
							+ ":"
							+ inTimeStr1[1]));
						}
						if (todayUserRecordData.getRecord().getLeaveTime() != null && !todayUserRecordData.getRecord().getLeaveTime().equals("")) {
							String[] levelTimeStr= todayUserRecordData.getRecord().getLeaveTime().split(" ");
							String levelTimeStr1[] = levelTimeStr[1].split(":");
							levelTime.setText(Html.fromHtml("<font color=\"#666666\">"
									+ "离园："
									+ "</font>"
									+ levelTimeStr1[0]
									+ ":"
									+ levelTimeStr1[1]));
						}
					}
				});

	}

	/**
	 * 获取签到情况
	 * */
	public String getCheckInStatusURL() {
		// Queries by the parent id with usertype fixed to 2, matching the parent user type used in
		// the other requests here.
		String userID = "userid=" + mApplication.getParentsDetailedlistData().getData().getId() + "&";
		String userType = "usertype=" + 2;
		return "http://api.kindergarten-cloud.example/photo.asmx/GetCheckInStatus?" + userID + userType;
	}
	
	public void getCheckInStatus() {
		HttpUtils_2 httpUtils = new HttpUtils_2(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, getCheckInStatusURL(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CheckInStatusData checkInStatusData = gson.fromJson(responseInfo.result, CheckInStatusData.class);
						// A successful status is taken to mean today's check-in is already done,
						// so the button is hidden; otherwise it is shown.
						if (checkInStatusData.isSuccess()) {
							signImageview.setVisibility(View.GONE);
						} else {
							signImageview.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 这里是比较两个日期的（日期字符串格式:yyyy-MM-dd）
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean comparDate(String DATE1, String DATE2) {
		// Returns true only when both strings parse to the same day; an earlier or later first
		// date, or a parse error, gives false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			Log.i("test", "dt1:" + dt1);
			Log.i("test", "dt1:" + dt2);
			if (dt1.getTime() <= dt2.getTime()) {
				if (dt1.getTime() >= dt2.getTime()) {
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;

	}

	/**
	 * 获取今日入园、离园记录
	 * */
	public String getTodayUserRecordURL(String checktime) {
		// Queries by the login info's user id, the same id sent as studentid in the feed URL, plus
		// the yyyy-MM-dd check time.
		String personid = "personid="
				+ mApplication.getUser_2().getLoginInfo().getUserid() + "&";
		String personType = "checktime=" + checktime;
		return "http://api.kindergarten-cloud.example/photo.asmx/GetTodayUserRecord?" + personid
				+ personType;
	}

	/**
	 * 获取宝宝圈信息
	 * */
	public void getFriendCircle() {
		// Metrics are refreshed because the new FriendCircleAdapter receives dm for its layout.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		// A full reload always restarts paging at page 1.
		mFriendlinepager=1;
		
		// Every path through both callbacks stops this progress dialog and closes the refresh
		// indicator.
		CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET,
				getFriendCircleURL(mFriendlinepager,"GetWeChatList"),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						onRefreshSuccess();
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						FriendCircleBean friendCircleBean = gson.fromJson(
								responseInfo.result, FriendCircleBean.class);
						// A new adapter replaces the whole list on each reload. An error code or
						// an empty page swaps in the no-data adapter and prompts the user to post.
						if (friendCircleBean.getErrorCode() == 0 && friendCircleBean.getDatas().size() > 0) {
							mListview.setVisibility(View.VISIBLE);
							mListview.setClickable(false);
							friendCircleAdapter = new FriendCircleAdapter(
									getActivity(), dm, mApplication,
									friendCircleBean, commentRl, commentEt,
									commentTv,bottonLl,mListener);
							friendCircleAdapter.setMyListView(mListview);
							mListview.setAdapter(friendCircleAdapter);
						} else {
							mListview.setVisibility(View.VISIBLE);
							mListview.setAdapter(new TimelineAdaptorNoData(
									getActivity()));
							if (getActivity() != null) {
								ToastFactory.showToast(getActivity(), "您还没有发过动态，请发布动态！");
							}
						}
						onRefreshSuccess();
						CustomProgressDialog.stopProgressDialog();
					}
				});
	}

	/**
	 * 获取宝宝圈信息更多
	 * */
	public void getFriendCircleMore() {
		// Unlike getFriendCircle, this keeps the current page number and appends results to the
		// existing adapter.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET,
				getFriendCircleURL(mFriendlinepager,"GetWeChatList"),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						onRefreshSuccess();
						CustomProgressDialog.stopProgressDialog();
						// Rolls back the increment made in onPullUpToRefresh, so the next pull-up
						// asks for the same page again.
						mFriendlinepager--;
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						FriendCircleBean friendCircleBean = gson.fromJson(
								responseInfo.result, FriendCircleBean.class);
						// Relies on friendCircleAdapter created by an earlier successful
						// getFriendCircle; new items are added and the list is told to redraw.
						if (friendCircleBean.getErrorCode() == 0 && friendCircleBean.getDatas().size() > 0) {
							friendCircleAdapter.addBean(friendCircleBean);
							friendCircleAdapter.notifyDataSetChanged();
						} else {
							if (getActivity() != null) {
								ToastFactory.showToast(getActivity(), "没有更多动态");
							}
						}
						onRefreshSuccess();
						CustomProgressDialog.stopProgressDialog();
					}
				});
	}

	public String getFriendCircleURL(int friendlinepager,String type) {
		// type names the service method. For example, page 2 ends the URL with page=2&pagesize=10,
		// with login_utype=2 and showparent=0 fixed.
		String getFriendCircle=type+"?";
		String parentID = "login_id="
				+ mApplication.getParentsDetailedlistData().getData().getId() + "&";
		String childID = "studentid="
				+ mApplication.getUser_2().getLoginInfo().getUserid() + "&";
		String gardenId = "gardenid="
				+ mApplication.getUser_2().getLoginInfo().getGardenID() + "&";
		String classId = "classid="
				+ mApplication.getUser_2().getLoginInfo().getClassID() + "&";
		String page = "page=" + friendlinepager + "&";
		String pageSize = "pagesize=" + 10;
		return "http://api.kindergarten-cloud.example/photo.asmx/" + getFriendCircle + parentID + "login_utype="
				+ 2 + "&" + childID + gardenId + classId + "showparent=" + 0 + "&"
				+ page + pageSize;
	}

	public void onRefreshSuccess() {
		// Also called after loads that were not started by a pull, so onRefreshComplete runs only
		// while the list is really refreshing.
		if (mListview.isRefreshing()) {
			mListview.onRefreshComplete();
		}
		// 设置下拉刷新文本
		mListview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	/**
	 * 获取广告栏内容
	 * */
	public void getAvertisment() {
		HttpUtils_2 httputils = new HttpUtils_2();
		httputils.configCurrentHttpCacheExpiry(5000);
		httputils.send(HttpRequest.HttpMethod.GET, getAdUrl(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "网络异常");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body is ignored and the banner stays empty. A parsed result is
						// cached on MyApplication before the pages are built.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							Gson gson = new Gson();
							AdvertisementListData mListData = gson.fromJson(
									responseInfo.result,
									AdvertisementListData.class);
							mApplication.setAdvertisementListData(mListData);
							initViewPager();
						}
					}
				});

	}
	/*获取广告内容*/

	public String getAdUrl() {
		// Fixed filters for parent-facing, sent, home-target ads, sorted by priority in descending
		// order, are appended to ServerContents.URL_ADVERTISMENT.
		StringBuilder sb = new StringBuilder(ServerContents.URL_ADVERTISMENT);
		sb.append("usertype=parent&sent=true&orderBy=priority&ascending=false&target=home");
		return sb.toString();
	}

	public void initViewPager() {
		// Clearing first keeps repeated calls from stacking duplicate pages.
		list.clear();
		listData = mApplication.getAdvertisementListData();
		// ChildeId is only assigned when a child id exists; otherwise it keeps any earlier value,
		// and links are built without sid.
		if (mApplication.getIDOfChild() != null) {
			ChildeId = mApplication.getUser_2().getLoginInfo().getUserid() + "";
		}
		final String parentid = mApplication.getParentsDetailedlistData().getData().getId() + "";
		View v;
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < listData.getData().size(); i++) {
			final int index = i;
			v = inflater.inflate(R.layout.item_viewpager_homefragmen, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_fragment);
			// A size suffix is appended to the cover URL; for example, a 1080-pixel-wide screen
			// requests @1080w_360h_100q.jpg.
			ImageLoader.getInstance().displayImage(
					listData.getData().get(i).getCover()
							+ "@"
							+ dm.widthPixels
							+ "w_"
							+ (dm.widthPixels / 3)
							+ "h_"
							+ "100q.jpg", iv,
					ImageViewOptions.getSamplePicOptions());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tracking parameters are joined according to the link's shape. A link
					// with '?' and '&' gets &utype=2&uid=… A link with '?' but no '&' gets them
					// directly if it ends in '?', else after an '&'. A link without '?' gets
					// ?utype=2&uid=… indexOf > 0 treats a '?' or '&' at position 0 as absent.
					String urlString = listData.getData().get(index).getLink();
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					if (!TextUtils.isEmpty(urlString)) {
						if (urlString.indexOf("?") > 0) {
							if (urlString.indexOf("&") > 0) {
								if (!TextUtils.isEmpty(ChildeId)) {
									urlString += "&utype=" + 2
											+ "&uid=" + parentid
											+ "&sid=" + ChildeId;
									intent.putExtra(
											"URL",
											urlString);
								} else {
									intent.putExtra(
											"URL",
											urlString
													+ "&utype=" + 2
													+ "&uid=" + parentid);
								}
							} else {
								if (!TextUtils.isEmpty(ChildeId)) {
									intent.putExtra(
											"URL",
											urlString + (urlString.endsWith("?") ? "" : "&")
													+ "utype=" + 2
													+ "&uid=" + parentid
													+ "&sid=" + ChildeId);
								} else {
									intent.putExtra(
											"URL",
											urlString + (urlString.endsWith("?") ? "" : "&")
													+ "utype=" + 2
													+ "&uid=" + parentid);
								}
							}
						} else {
							if (!TextUtils.isEmpty(ChildeId)) {
								intent.putExtra(
										"URL",
										urlString
												+ "?utype=" + 2
												+ "&uid=" + parentid
												+ "&sid=" + ChildeId);
							} else {
								intent.putExtra(
										"URL",
										urlString
												+ "?utype=" + 2
												+ "&uid=" + parentid);
							}
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
					startActivity(intent);
				}
			});
			list.add(v);
		}
		// The listener keeps mPagerNum equal to the shown page, so after a swipe the timer
		// continues from there.
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPagerNum = position;
				setCurrentDot(mPagerNum);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Dots start on the first page, matching the pager's initial item.
		setCurrentDot(0);
	}

	public void setCurrentDot(int index) {
		int padding;
		int width;
		int height;
		WindowManager wm = getActivity().getWindowManager();
		// Dot size and spacing step with screen width: 1080 or wider uses 30 px, 720 or wider uses
		// 20 px, and anything narrower uses 15 px.
		if (wm.getDefaultDisplay().getWidth() >= 1080) {
			padding = 30;
			width = 30;
			height = 50;
		} else if (wm.getDefaultDisplay().getWidth() >= 720) {
			padding = 20;
			width = 20;
			height = 40;
		} else {
			padding = 15;
			width = 15;
			height = 20;
		}
		// The dot row is rebuilt from scratch on every page change, one dot per advertisement,
		// with the selected one highlighted.
		ll_dot.removeAllViews();

		for (int i = 0; i < listData.getData().size(); i++) {
			ImageView iv = new ImageView(getActivity());
			// Dots are square, width by width; height is only used as the bottom margin.
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, width);
			pa.setMargins(padding, 0, 0, height);
			iv.setLayoutParams(pa);
			if (i == index) {
				iv.setBackgroundResource(R.drawable.subject_new_pages);
			} else {
				iv.setBackgroundResource(R.drawable.dot_empty);
			}
			ll_dot.addView(iv);
		}
	}

	class MyViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	/**
	 * 解决编辑到扩展区域内容时,输入法没隐藏问题
	 */
	public void hideSoftKeyboard(Activity activity) {
		// Closing the comment bar also restores the bottom bar and tells the host, through
		// onArticleSelected(true), before the soft keyboard is hidden.
		commentRl.setVisibility(View.GONE);
		mListener.onArticleSelected(true);
		bottonLl.setVisibility(View.VISIBLE);
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus
					.getWindowToken(), 0);
		}
	}

	/**
	 * 点击屏幕其他地方隐藏键盘
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Returning false lets the touch carry on to the view's normal handling, so taps still
			// work after the keyboard is hidden.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(getActivity());
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recursion reaches every descendant; EditTexts get no listener, so touching the
			// comment field does not hide the keyboard.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are not examined; returning from either screen is enough to
		// reload.
		switch (requestCode) {
		case FRIENDCIRCLEFRAGMENT_DYNAMIC:
			getFriendCircle();
			break;
		case FRIENDCIRCLEFRAGMENT_CHILD:
			if (mApplication.getUser_2().getLoginInfo() != null) {
				// After choosing a child, the header, check-in state, feed and today's record are
				// all reloaded for the new login info.
				initData();
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		if (mApplication.getUser_2().getLoginInfo().getClassName() != null) {
			if (mApplication.getUser_2().getLoginInfo().getCname() != null) {
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getClassName()+mApplication.getUser_2().getLoginInfo().getCname());
			} else {
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getClassName());
			}
		} else {
			if (mApplication.getUser_2().getLoginInfo().getCname() != null) {
				classTextView.setText(mApplication.getUser_2().getLoginInfo().getCname());
			} else {
				classTextView.setText("");
			}
		}
		if (mApplication.getUser_2().getLoginInfo().getLogo() != null && !mApplication.getUser_2().getLoginInfo().getLogo().equals("")) {
			ImageLoader.getInstance().displayImage(mApplication.getUser_2().getLoginInfo().getLogo(), circleImageBorderView, ImageViewOptions.getSamplePicOptions());
		}
		/*签到*/
		getCheckInStatus();
		/*获取宝宝圈信息*/
		getFriendCircle();
		date = new Date();
		dayTime = sdf.format(date);
		/*查询入园时间*/
		getTodayUserRecord(dayTime);

	}

	public void GetOperPoint(final String gardenid, int actiontype) throws IOException, JSONException{
		// Posts a check-in action for the parent. The sign button stays disabled until the failure
		// callback or the dialog button enables it again.
		String getUserUrl = Constants.Http.URL_BASE+"OperPoint";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gardenid",gardenid);
			params.addBodyParameter("personid", mApplication.getParentsDetailedlistData().getData().getId() + "");
			params.addBodyParameter("uname", mApplication.getParentsDetailedlistData().getData().getName());
			params.addBodyParameter("actionType", actiontype+"");
			/*签到*/
			params.addBodyParameter("from", 1+"");
			params.addBodyParameter("usertype", 2+"");
		} catch (Exception e) {
		}
		HttpRequest.HttpMethod m1 = HttpRequest.HttpMethod.POST;
		httpUtils.send(m1, getUserUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "请求失败");
							// Failure re-enables the button at once. On success it is only
							// re-enabled, and then hidden, when the user confirms the dialog.
							signImageview.setEnabled(true);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						boolean isEmpty = TextUtils.isEmpty(responseInfo.result);
						try {
							if (!isEmpty) {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// ErrorCode 0 shows the points earned from data.ThisPoint, and -2
								// shows the server's ErrorInfo. Any other code shows nothing, and
								// a JSON error is swallowed.
								int statusCode =  jsonObject.getInt("ErrorCode");
								if (statusCode== 0) {
									JSONObject dataobject = jsonObject.getJSONObject("data");
									int point = dataobject.getInt("ThisPoint");
									showDialog("今日签到:"+point);
								}else if(statusCode==-2){
									String msg = jsonObject.getString("ErrorInfo");
									showDialog(msg);
								}
							}
						} catch (JSONException e) {
						}
					}
					private void showDialog(String message){
						DialogContactService.Builder builder =  new DialogContactService.Builder(getActivity());
						// The builder is set so the dialog is not dismissed by an outside touch;
						// the message goes through setCallNumber.
						builder.setDialogTouchNotMis();
						builder.setTitle("温馨提示");
						builder.setCallNumber(message);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								signImageview.setEnabled(true);
								// After confirming, the button is hidden, matching the
								// already-checked-in state set by getCheckInStatus.
								signImageview.setVisibility(View.GONE);
							}
						});
						builder.create().show();
					}
				});
	}

	public void getUploadTime() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sent as a form POST body with the parent id as personid.
		params.add(new BasicNameValuePair("personid",mApplication.getParentsDetailedlistData().getData().getId() + ""));
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://api.kindergarten-cloud.example/photo.asmx/GetVideoRecordTime",param, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
						}
					}
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						try {
							JSONObject ob = new JSONObject(responseInfo.result);
							// On ErrorCode 0 the integer commonreturn.intvalue is stored on
							// MyApplication as the upload limit time; any other result leaves the
							// stored value unchanged.
							if (ob.getInt("ErrorCode") == 0) {
								JSONObject js =ob.getJSONObject("commonreturn");
								mApplication.setUploadLimitTime(js.getInt("intvalue"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_circle_dynamic:
			// Posting needs a child id; without one the user is asked to choose a kindergarten for
			// the child.
			if (mApplication.getIDOfChild() != null) {
				FriendCircleDialog.startDialog(getActivity(), 
						FriendCircleFragment.this);
			}else{
				ToastFactory.showToast(getActivity(), "请为孩子选择相应幼儿园");
			}
			break;
		case R.id.friend_circle_child_head:
			Intent intent = new Intent(getActivity(),MyChildSelectFragmentActivity.class);
			// Opens child selection; on return onActivityResult reloads the data for
			// FRIENDCIRCLEFRAGMENT_CHILD.
			startActivityForResult(intent, FRIENDCIRCLEFRAGMENT_CHILD);
			break;
		case R.id.friend_circle_sign:
			// With a child, the login info's garden id is sent; otherwise the garden id is sent as
			// "0". Either way the action type is 1.
			if (mApplication.isChildExist()) {
				try {
					// Disabled before the request so repeated taps cannot post several check-ins
					// while one is in flight.
					signImageview.setEnabled(false);
					GetOperPoint(mApplication.getUser_2().getLoginInfo().getGardenID(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					signImageview.setEnabled(false);
					GetOperPoint("0", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}
}
