/*
 * Drives a home screen with two tabs: a rotating ad banner sits at the top of a paged timeline
 * list, and a second tab shows a paged module list. Each list sits inside a pull-to-refresh scroll
 * view, where pulling down reloads page 1 and pulling up appends the next page. onViewCreated
 * binds the views through initView, which wires the refresh listeners and builds the banner from
 * ad data cached on the application object, fetching it first if none is cached. onResume starts a
 * three-second banner timer and reloads whichever tab is visible, and onPause stops the timer.
 * Network callbacks parse JSON with Gson, replace or extend the list adaptors, and close the
 * refresh indicators and the progress dialog.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ItemshiguangjiyiAdaptor;
import net.dalravo.mobile.adapter.TimelineAdaptor;
import net.dalravo.mobile.adapter.TimelineAdaptorNoData;
import net.dalravo.mobile.adapter.mTimelineAdaptorAdd;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.photoprint.PhotoThemeActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.DownLoadTimeLineBean;
import net.dalravo.mobile.ui.bean.ModuleBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 首页fragment
 * 
 */
public class HomeFragment_new extends Fragment implements View.OnClickListener {
	
	private static final String UmengPage = "首页： HomeFragment_new";
	/**
	 * Static handle set in onCreate to the most recently created fragment, so other classes can
	 * reach it.
	 */
	public static HomeFragment_new instance  = null;
	/**
	 * Set in onCreate, while mApplication is set in onViewCreated; both hold the same application
	 * object.
	 */
	private MyApplication application;

	private TextView tv_shiguangzhou;
	private TextView tv_shiguangjiyi;
	private CircleImageBorderView mGardenAvatar;
	private ImageView iv_message;
	public MyApplication mApplication;
	/**
	 * One inflated view per ad, rebuilt by initViewPager; the pager adapter reads pages straight
	 * from this list by position.
	 */
	public List<View> list = new ArrayList<View>();// 装放viewpager图片布局文件的集合
	private ViewPager mViewpager;// 广告界面的viewpager
	private LinearLayout ll_dot;// 显示点的ll
	private Timer mTimer;// 定时器
	private TimerTask mTimertask;// 任务条件
	private Handler mHandler = new Handler();// handler对象
	/**
	 * Written by the timer thread, read by the main-thread Runnable it posts, and overwritten by
	 * onPageSelected when the user swipes.
	 */
	private int mPagerNum = 0;// viewpager当前界面编号
	private LinearLayout ll_shiguangzhou;
	private LinearLayout ll_shiguangjiyi;
	private PullToRefreshScrollView mRefreshView;
	private MyListView mListview;
	private TimelineAdaptor mTimelineAdaptor;
	/**
	 * 1-based page counter for the timeline; getTimeLine resets it to 1, and a pull-up increments
	 * it before the request and rolls it back on failure.
	 */
	private int mTimelinepager = 1;
	private BitmapUtils mBtutils;
	private DisplayMetrics dm;
	/**
	 * 1-based page counter for the module list, which requests 10 items per page; it follows the
	 * same reset and rollback rules as the timeline counter.
	 */
	private int mSgjypager = 1;
	private ItemshiguangjiyiAdaptor mSgjyAdaptor;
	private MyListView mSgjyListview;
	private PullToRefreshScrollView mSgjyRef;
	private Button mSgjyPhotoThemeBt;
	private ImageView mMessage;
	private ImageView mSgjyPhotoThemeIv;
	/**
	 * Child user id as text, filled by initViewPager only when a child ID exists; ad clicks append
	 * it as the sid parameter when it is non-empty.
	 */
	private String ChildeId;
	private AdvertisementListData listData;// 存放数据的bean类
	private boolean isloading = false;
	private boolean isSgjyloading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// Stored here so code holding the static field reaches the live fragment.
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied.
		View v = inflater.inflate(R.layout.home_new, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mBtutils = new BitmapUtils(getActivity());
		mApplication = (MyApplication) getActivity().getApplication();
		 // Measured once here; initView and getSgji both use heightPixels / 8 as the size of the
		 // square icons and module items.
		 dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView(view);

	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		// A cancelled Timer cannot be scheduled again, which is why onResume builds a fresh Timer
		// and TimerTask each time.
		if (mTimertask != null) {// 当任务不为空的时候，取消定时器任务
			mTimertask.cancel();
		}
		if (mTimer != null) {// 定时器不为空，取消定时器
			mTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		mTimer = new Timer();
		mTimertask = new TimerTask() {
			
			@Override
			public void run() {
				// The counter runs up to list.size() before wrapping; with three ads, successive
				// ticks give 1, 2, 3, then 0.
				if (mPagerNum < list.size()) {
					mPagerNum++;
				} else {
					mPagerNum = 0;
				}
				// run() executes on the Timer's background thread, so the page change and the
				// badge update are posted to the handler created with the fragment.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mViewpager.setCurrentItem(mPagerNum);
						// The new-message flag is consumed once: it is cleared on the application
						// and the badge is made visible.
						if (mApplication.isNews()) {

							mApplication.setIsNews(false);
							iv_message
									.setVisibility(View.VISIBLE);
						}

					}
				});

			}
		};

		if (mTimer != null && mTimertask != null) {
			mTimer.schedule(mTimertask, 3000, 3000);// 3s后开始，每3s执行一次
		}

		// The visible tab is reloaded on every resume, so returning to the screen always refetches
		// page 1 of that list.
		if (ll_shiguangzhou.getVisibility() == View.VISIBLE) {
			
			if (mApplication.getIDOfChild() != null) {
				getTimeLine();
				}else{
				// Without a child ID, a placeholder adaptor is shown and no request is made.
				mListview.setVisibility(View.VISIBLE);
				mListview.setClickable(false);
				mListview.setAdapter(new mTimelineAdaptorAdd(
						getActivity()));
			}
		}
		if (ll_shiguangjiyi.getVisibility() == View.VISIBLE) {
			getSgji();
		}
	}

	/**
	 * 
	 * 布局文件初始化
	 */
	public void initView(View view) {
		WindowManager wm = getActivity().getWindowManager();

		mGardenAvatar = (CircleImageBorderView) view
				.findViewById(R.id.circle_homefragment);
		mGardenAvatar.setOnClickListener(this);

		tv_shiguangzhou = (TextView) view
				.findViewById(R.id.tv_shiguangzhou_homefragmen);
		tv_shiguangzhou.setOnClickListener(this);
		tv_shiguangjiyi = (TextView) view
				.findViewById(R.id.tv_shiguangjiyi_homefragmen);
		tv_shiguangjiyi.setOnClickListener(this);

		ll_shiguangzhou = (LinearLayout) view
				.findViewById(R.id.includelayout_shiguangzhou_homefragment);
		
		ll_shiguangjiyi = (LinearLayout) view
				.findViewById(R.id.includelayout_shiguangjiyi_homefragment);
		mSgjyPhotoThemeBt= (Button) view.findViewById(R.id.sgjy_photo_theme_bt);
		mSgjyPhotoThemeBt.setOnClickListener(this);
		mSgjyPhotoThemeIv= (ImageView) view.findViewById(R.id.sgjy_photo_theme_iv);
		// Square icon whose side is one eighth of the screen height, e.g. 1920 px high gives 240
		// px.
		RelativeLayout.LayoutParams lpIv = (android.widget.RelativeLayout.LayoutParams) mSgjyPhotoThemeIv.getLayoutParams();
		lpIv.height=dm.heightPixels/8;
		lpIv.width=dm.heightPixels/8;
		mSgjyPhotoThemeIv.setLayoutParams(lpIv);
		
		iv_message = (ImageView) view
				.findViewById(R.id.message_new_homefragment);
		mMessage = (ImageView) view.findViewById(R.id.home_message);
		mMessage.setOnClickListener(this);

		mRefreshView = (PullToRefreshScrollView) view
				.findViewById(R.id.timeline_listview_refreshview);
		mListview = (MyListView) view.findViewById(R.id.timeline_listview);
		View viewPager = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_new_listview_viewpager, null);
		// The banner is added as a header of the timeline list, so it scrolls together with the
		// timeline rows.
		mListview.addHeaderView(viewPager);
		mViewpager = (ViewPager) viewPager
				.findViewById(R.id.viewpager_homefragment);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewpager.getLayoutParams();

		// The height follows a 16:7 ratio with integer math, e.g. a 1080 px wide screen gives 7560
		// / 16 = 472 px.
		lp.height = wm.getDefaultDisplay().getWidth() * 7 / 16;// 根据屏幕的宽度设定viewpager的高度
		mViewpager.setLayoutParams(lp);
		ll_dot = (LinearLayout) viewPager.findViewById(R.id.ll_dot_homefragment);
		mSgjyRef= (PullToRefreshScrollView) view.findViewById(R.id.shiguangjiyi_listview_refreshview);
		mSgjyListview=(MyListView) view.findViewById(R.id.lv_shiguangjiyi_homefragment);
		mSgjyAdaptor=null;
		// The avatar image is loaded only when MainActivity's flag is set and the user has login
		// info; otherwise the view keeps its default look.
		if (MainActivity.isSavaOutTime && (mApplication.getUser_2() != null)
				&& (mApplication.getUser_2().getLoginInfo() != null)) {

			ImageLoader.getInstance().displayImage(
					mApplication.getUser_2().getLoginInfo().getLogo(),
					mGardenAvatar, ImageViewOptions.getPersonPicOptions());
		}
		initRefreshview();

		// Ads are fetched at most once per application object; after that, each new view builds
		// the banner from the cached data.
		if (mApplication.getAdvertisementListData() == null) {
			getAvertisment();// 获取广告数据
		}else{
			initViewPager();
		}
		if (mApplication.isNews()) {
			iv_message
					.setVisibility(View.VISIBLE);
		} else {
			iv_message.setVisibility(View.GONE);
		}
		
	}
	public void initRefreshview() {
		// BOTH enables pulling down to reload and pulling up to load more.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isloading = true;
				// Without a child ID, the refresh is completed right away so the indicator does
				// not keep spinning.
				if (mApplication.getIDOfChild() != null) {
					getTimeLine();
				}else{
					onRefreshSuccess();
				}
				UmengAnalytics.onEvent(getActivity(), "TimeLineRefresh");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The page is incremented before the request; getTimelineMore reads this value,
				// and its onFailure decrements it again.
				mTimelinepager++;
				isloading = true;
				if (mApplication.getIDOfChild() != null) {
					getTimelineMore();
				}else{
					onRefreshSuccess();
				}
				UmengAnalytics.onEvent(getActivity(), "TimeLineLoadMore");
			}
		});

		mSgjyRef.setMode(PullToRefreshBase.Mode.BOTH);
		mSgjyRef.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isSgjyloading = true;
				getSgji();
				UmengAnalytics.onEvent(getActivity(), "TimeMemoryRefresh");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isSgjyloading = true;
				getSgjyMore();
				UmengAnalytics.onEvent(getActivity(), "TimeMemoryLoadMore");
			}
		});
	}

	public void onRefreshSuccess() {
		isloading = false;
		// onRefreshComplete is called only if a pull is in progress, because this method also runs
		// after loads started from onResume or a tab click.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	public void onSgjyRefreshSuccess() {
		isSgjyloading = false;
		if (mSgjyRef.isRefreshing()) {
			mSgjyRef.onRefreshComplete();
		}
		mSgjyRef.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	/**
	 * 获取广告界面数据
	 */
	public void getAvertisment() {
		HttpUtils_2 httputils = new HttpUtils_2();
		httputils.configCurrentHttpCacheExpiry(5 * 1000);
		httputils.send(HttpRequest.HttpMethod.GET, getAdUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The callback can arrive after the fragment has left its activity, so UI
						// work is guarded by a getActivity() check.
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "网络异常");
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// An empty body is ignored, so neither the cache nor the banner changes.
						if (!TextUtils.isEmpty(arg0.result)) {
							AdvertisementListData bean = new Gson().fromJson(
									arg0.result, AdvertisementListData.class);
							// Cached on the application so that a later initView can build the
							// banner without a request.
							mApplication.setAdvertisementListData(bean);
							if (getActivity() != null) {
								initViewPager();
							}

						}
					}
				});

	}

	/**
	 * 获取广告界面URL
	 * 
	 */
	public String getAdUrl() {
		StringBuilder builder = new StringBuilder(
				ServerContents.URL_ADVERTISMENT);

		// The parameters are appended straight after the constant, giving the constant followed by
		// "usertype=parent&sent=true".
		builder.append("usertype=parent" + "&");
		builder.append("sent=true");
		return builder.toString();
	}
	  public void getTimeLine() {
		  // A local copy that shadows the field; its widthPixels is passed to the adaptor as the
		  // row width.
		  DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		  
			HttpUtils_2 httputils = new HttpUtils_2(15000);
			httputils.configCurrentHttpCacheExpiry(5 * 1000);
			// A pull-down or a resume always restarts the timeline at page 1.
			mTimelinepager=1;
			CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
			// Integer.valueOf throws NumberFormatException if the child ID is not numeric text.
			httputils.send(HttpRequest.HttpMethod.GET, getTimeLineURL(mTimelinepager, "GetTimeAlbumPhotos", Integer.valueOf(mApplication.getIDOfChild())), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					onRefreshSuccess();
					CustomProgressDialog.stopProgressDialog();
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					DownLoadTimeLineBean bean = new Gson().fromJson(arg0.result,
							DownLoadTimeLineBean.class);
						// A new adaptor replaces the list only when the error code is 0 and both
						// the count and the data list are non-empty.
						if (bean.ErrorCode==0 && bean.getCount()>0 && bean.getDatas().size()>0) {
						
						mTimelineAdaptor = new TimelineAdaptor(getActivity(), bean
								.getDatas(), dm.widthPixels, mApplication);
							mListview.setVisibility(View.VISIBLE);
							mListview.setClickable(false);
							mListview.setAdapter(mTimelineAdaptor);
					}else{
							// Any other reply shows the no-data adaptor and a toast asking for
							// uploads.
							mListview.setVisibility(View.VISIBLE);
							mListview.setAdapter(new TimelineAdaptorNoData(getActivity()));
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "您还没有上传时光轴内容，请上传内容！");
						}
					}
						// Both branches end the refresh and close the dialog opened in
						// getTimeLine.
						onRefreshSuccess();
					CustomProgressDialog.stopProgressDialog();
				}
			});
			
		}
	  
	  public void getTimelineMore() {
				HttpUtils_2 httputils = new HttpUtils_2(15000);
				httputils.configCurrentHttpCacheExpiry(5 * 1000);
				// Uses the page number already incremented by the pull-up handler.
				httputils.send(HttpRequest.HttpMethod.GET, getTimeLineURL(mTimelinepager, "GetTimeAlbumPhotos", Integer.valueOf(mApplication.getIDOfChild())), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Rolls the page back, e.g. from 3 to 2, so the next pull-up asks for the
						// same page again.
						mTimelinepager--;
						onRefreshSuccess();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						DownLoadTimeLineBean bean = new Gson().fromJson(arg0.result,
									DownLoadTimeLineBean.class);
						// Rows are appended only when an adaptor exists, that is, when a first
						// page has already been shown.
						if (bean.getDatas() != null && bean.getDatas().size()>0 && mTimelineAdaptor != null) {
							mTimelineAdaptor.addList(bean.getDatas());
							mTimelineAdaptor.notifyDataSetChanged();
						}
						onRefreshSuccess();
					}
				});
			}

		public void getSgji() {
			CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
			mSgjypager = 1;
			HttpUtils_2 httputils = new HttpUtils_2(15000);
			httputils.configCurrentHttpCacheExpiry(5 * 1000);
			httputils
					.send(HttpRequest.HttpMethod.GET,
							getSgjyURL(mSgjypager, Integer.parseInt(mApplication
									.getIDOfParent())),
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									onSgjyRefreshSuccess();
									CustomProgressDialog.stopProgressDialog();
									if (getActivity() != null) {
										ToastFactory.showToast(getActivity(), arg1);
									}
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									onSgjyRefreshSuccess();
									ModuleBean bean = new Gson().fromJson(
											arg0.result, ModuleBean.class);
									// A positive total replaces the adaptor; otherwise the
									// previous adaptor and list stay as they were.
									if (bean.getTotal() > 0) {
										mSgjyAdaptor=null;
										mSgjyAdaptor = new ItemshiguangjiyiAdaptor(
												bean, getActivity(),dm.heightPixels/8);
										mSgjyListview.setVisibility(View.VISIBLE);
										mSgjyListview.setClickable(true);
										mSgjyListview.setAdapter(mSgjyAdaptor);
										
									} 
									
									CustomProgressDialog.stopProgressDialog();
								}
							});

		}
		public void getSgjyMore() {
			HttpUtils_2 httputils = new HttpUtils_2(15000);
			httputils.configCurrentHttpCacheExpiry(5 * 1000);
			// The page is incremented before the request; onFailure takes it back.
			mSgjypager++;
			httputils
					.send(HttpRequest.HttpMethod.GET,
							getSgjyURL(mSgjypager, Integer.parseInt(mApplication
									.getIDOfParent())),
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									// Restores the page number so a retry asks for the same page.
									mSgjypager--;
									onSgjyRefreshSuccess();
									if (getActivity() != null) {
										ToastFactory.showToast(getActivity(), arg1);
									}
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									onSgjyRefreshSuccess();
									ModuleBean bean = new Gson().fromJson(
											arg0.result, ModuleBean.class);
									// 追加到列表当前显示的适配器
									if (bean.getTotal() > 0 && mSgjyAdaptor != null) {
										// Appends to the adaptor built by getSgji; without one,
										// the extra page is dropped.
										mSgjyAdaptor.addlist(bean);
										mSgjyAdaptor.notifyDataSetChanged();
									} 
								}
							});

		}
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			// One Intent is shared by the branches that start an activity; only its target class
			// differs.
			Intent intent = new Intent();
			switch (id) {
			case R.id.circle_homefragment:
				// The avatar only shows a toast when no class ID is set; otherwise a tap does
				// nothing.
				if (application.getClassId() == null && getActivity() != null) {
					Toast.makeText(getActivity(), "请将孩子加入幼儿园", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case R.id.tv_shiguangzhou_homefragmen:
				changeTitleBackground(1);
				break;
			case R.id.tv_shiguangjiyi_homefragmen:
				// The module list is fetched when it is empty, before and regardless of the child
				// check below.
				if (mSgjyAdaptor == null || mSgjyAdaptor.getCount() <=0 ) {
					getSgji();
				}
				if (mApplication.getIDOfChild() != null) {
					changeTitleBackground(2);
				} else  {
					Toast.makeText(getActivity(), "请添加孩子", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case R.id.home_message:
				// The badge is hidden on any tap, even when the message screen is not opened.
				if (iv_message.getVisibility() == View.VISIBLE) {
					iv_message.setVisibility(View.GONE);
				}
				if (application.getClassId() != null) {
					intent.setClass(getActivity(), MessageActivity.class);
					startActivity(intent);
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), "请将孩子加入幼儿园", Toast.LENGTH_SHORT)
					.show();
			}
				break;
			case R.id.sgjy_photo_theme_bt:
				intent.setClass(getActivity(), PhotoThemeActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
		public String getTimeLineURL(int pager, String method, int personid) {
			// For example, page 2 and personid 17 give
			// "GetTimeAlbumPhotos?personid=17&page=2&pagesize=5", which is then placed after the
			// service base address.
			StringBuilder buildr = new StringBuilder(method);
			String url = buildr + "?";
			String perid = url + "personid=" + personid + "&";
			String nowPage = perid + "page=" + pager + "&";
			String pagesize = nowPage + "pagesize=5";
			
			String ResultURL = "http://api.dalravo.net/photo.asmx/" + pagesize;
			return ResultURL;

		}
	  public String getSgjyURL(int pager, int personid) {
			// No separator is added after the constant, so the result is the constant followed by
			// "parentId=17&page=2&limit=10".
			StringBuilder builder = new StringBuilder(ServerContents.URL_MODULE);
			builder.append("parentId=" + personid + "&");
			builder.append("page=" + pager + "&");
			
			builder.append("limit=10");
			return builder.toString();
		  }
	  @SuppressLint("NewApi")
		public void changeTitleBackground(int index) {
			// An index of 1 selects the timeline tab; any other value selects the module tab.
			if (1 == index) {
				ll_shiguangzhou.setVisibility(View.VISIBLE);
				ll_shiguangjiyi.setVisibility(View.GONE);
				tv_shiguangzhou.setTextColor(0xFFFFFFFF);
				tv_shiguangjiyi.setTextColor(0xFF99CC33);
				tv_shiguangzhou
						.setBackgroundResource(R.drawable.homefragment_title_left);
				tv_shiguangjiyi
						.setBackgroundResource(R.drawable.homefragment_title_empty_right);
			} else {
				ll_shiguangzhou.setVisibility(View.GONE);
				ll_shiguangjiyi.setVisibility(View.VISIBLE);
				tv_shiguangzhou.setTextColor(0xFF99CC33);
				tv_shiguangjiyi.setTextColor(0xFFFFFFFF);
				tv_shiguangzhou
						.setBackgroundResource(R.drawable.homefragment_title_empty_left);
				tv_shiguangjiyi
						.setBackgroundResource(R.drawable.homefragment_title_right);

			}

		}
	  /**
		 * 初始化viewpager并添加轮播图片
		 */
		public void initViewPager() {
			// Clearing first keeps a rebuild from duplicating pages.
			list.clear();

			listData = mApplication.getAdvertisementListData();// 网络获取的有效数据集合
			if (mApplication.getIDOfChild() != null) {
				ChildeId = application.getUser_2().getLoginInfo().getUserid()
						+ "";// 给孩子ID赋值
			}
			// Captured by every page's click listener and sent as the uid parameter.
			String parentId = application.getParentsDetailedlistData().getData()
					.getId() + "";// 家长ID赋值

			LayoutInflater inflater = getActivity().getLayoutInflater();
			for (int i = 0; i < listData.getData().size(); i++) {
				// A final copy of the loop index, so each listener looks up its own ad.
				final int index = i;
				View v = inflater.inflate(R.layout.item_viewpager_homefragmen,
						null);
				ImageView iv = (ImageView) v
						.findViewById(R.id.iv_viewpager_fragment);
				mBtutils.display(iv, listData.getData().get(i).getCover());// 获取网络图片
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The link is read from listData at click time, so it reflects whatever
						// data the field holds then.
						String link = listData.getData().get(index).getLink();// 获取当前广告委会地址
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);// 跳转到广告回复链接界面
						if (!TextUtils.isEmpty(link)) {// 判断广告回复地址是否为空
							// indexOf > 0 ignores a '?' or '&' at position 0, so such links take
							// the no-'?' branch.
							if ((link.indexOf("?") > 0)) {// 判断回复地址是否有问号
								// Example: "page?a=1&b=2" becomes
								// "page?a=1&b=2&utype=parent&uid=7", with "&sid=…" added when
								// ChildeId is set.
								if (link.indexOf("&") > 0) {// 判断回复地址是否有“&”
									if (!TextUtils.isEmpty(ChildeId)) {
										intent.putExtra("URL", link
												+ "&utype=parent&uid="
												+ parentId + "&sid=" + ChildeId);
									} else {
										intent.putExtra("URL", link
												+ "&utype=parent&uid="
												+ parentId);
									}
								} else {
									// Here the link has '?' but no '&' after the start, and no
									// separator is added; for example, "page?" becomes
									// "page?utype=parent&uid=7".
									if (!TextUtils.isEmpty(ChildeId)) {
										intent.putExtra("URL", link
												+ "utype=parent&uid=" + parentId
												+ "&sid=" + ChildeId);
									} else {
										intent.putExtra("URL", link
												+ "utype=parent&uid=" + parentId);

									}
								}

							} else {
								// With no '?', one is added, e.g. "page" becomes
								// "page?utype=parent&uid=7".
								if (!TextUtils.isEmpty(ChildeId)) {
									intent.putExtra("URL", link
											+ "?utype=parent&uid=" + parentId
											+ "&sid=" + ChildeId);
								} else {
									intent.putExtra("URL", link
											+ "?utype=parent&uid=" + parentId);

								}
							}
						} else {
							// An empty link shows a toast, yet the web screen is still started
							// with that link.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "数据异常",
										Toast.LENGTH_SHORT).show();
							}

							intent.putExtra("URL", link);
						}

						startActivity(intent);

					}
				});

				list.add(v);// 添加到集合
			}

			// A new adapter is set on each rebuild so the pager reads the refreshed page list.
			mViewpager.setAdapter(new MyViewpagerAdapter());// 给viewpager设置适配器

			mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// 设置viewpager监听事件
				@Override
				public void onPageSelected(int arg0) {
					// 用户滑动viewpager时将点都设置为没选中
					mPagerNum = arg0;
					// Keeps the timer counter in step with swipes, so auto-advance continues from
					// the page the user chose.
					setCurrentDot(mPagerNum);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// The dot row is drawn for the first page right after the pages are built.
			setCurrentDot(0);
		}

		/**
		 * 设置当前点
		 */
		public void setCurrentDot(int index) {
			// The whole dot row is rebuilt on each page change instead of updating only two dots.
			ll_dot.removeAllViews();// 先移除所有的点
			for (int i = 0; i < listData.getData().size(); i++) {
				// 创建点
				ImageView iv = new ImageView(getActivity());// 新建一个点
				// The size and margin are raw pixels, not dp, so the dots look smaller on denser
				// screens.
				LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(15,
						15);
				pa.setMargins(5, 0, 0, 0);
				iv.setLayoutParams(pa);

				// Only the dot at the selected index gets the filled drawable.
				if (i == index) {
					iv.setBackgroundResource(R.drawable.subject_new_pages);
				} else {
					iv.setBackgroundResource(R.drawable.dot_empty);
				}
				ll_dot.addView(iv);// 将点添加到点的容器中
			}

		}

		/**
		 * viewpager滚动图
		 * 
		 */
		class MyViewpagerAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// The page count comes from the shared list, so the adapter always reflects the
				// latest initViewPager run.
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own view, so an identity check is enough.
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
	
	
}
