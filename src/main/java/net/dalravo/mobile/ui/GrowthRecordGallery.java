/*
 * Shows a full-screen, swipeable gallery of growth-record pages for one student and one term.
 * onCreate reads muid, mold_year and session from the launching intent and turns them into a start
 * date and a year. It then runs getGardenPageList behind a progress dialog. On success, each
 * returned page's background URL and name are appended to photoUrlList and mPhotoNameList.
 * ImagePagerAdapter turns the URLs into zoomable pages, and GrowthRecordWindow lists the names as
 * a catalogue that jumps the pager. MyOnPageChangeListener keeps currentPagePosition current so
 * the catalogue can highlight the page being viewed.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBarLucency;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.bean.GardenPageListNewData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

import uk.co.senab.photoview.PhotoView;

public class GrowthRecordGallery extends BaseFragmentActivity {

	
	private static final String LOG_TAG = "GrowthRecordGallery ";
	
	/**
	 * Page name given to Umeng; onResume and onPause pass the same string so each start is matched
	 * by an end.
	 */
	private static final String UmengPage = "成长档案3.0： GrowthRecordGallery";
	
	/**
	 * Overwritten in onCreate from the display metrics; static, so every instance shares the
	 * latest values.
	 */
	public   static  int screenWidth;
	public   static  int screenHeight;
	/**
	 * Half of the longer screen side once onCreate has run; 400 until then.
	 */
	public   static int longest = 400;
	public MyApplication application;
	
	private Context context;
	private ActionBarLucency mActionBar;
	private JazzyViewPager mJazzyViewPager = null;
	private ImagePagerAdapter mImagePagerAdapter = null;
	/**
	 * Index i here and index i in mPhotoNameList describe the same page; onSuccess fills both in
	 * one loop, so they keep the same length and order.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<String> mPhotoNameList = new ArrayList<String>();

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private String muid = "";
	private String moldyear = "";
	private String session = "";
	/**
	 * Stays 0 unless session is one of the two recognised terms.
	 */
	private int year;
	/**
	 * Start date sent with the page-list request; empty when session is not recognised.
	 */
	String time = "";
	
	private ProgressDialog progressDialog;
	private int gardenTemplateCount = 0;
	protected MyServiceProvider serviceProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_main);
		
	addBackActionLucency();
		
		// Must run before the check below, because it sets application.
		init();
		
		if(null!=application&&null!=application.getUser_2()&&null!= application.getUser_2().getLoginInfo()){
		getMyActionBarLucency().showLogoByUrl(application.getUser_2().getLoginInfo()
					.getMobileLogo());
		}
		getMyActionBarLucency().setTitle("成长档案");

		// Opens the catalogue popup only when page names exist, so a tap before loading finishes,
		// or after an empty result, does nothing.
		getMyActionBarLucency().addAction(new ActionBarLucency.IntentAction(this, R.drawable.actionbar_menu_selector, "目录") {
					@Override
					public void performAction(View view) {
						if(mPhotoNameList != null && mPhotoNameList.size() > 0){
							LogHelper.i(LOG_TAG,"photoNameList size:" + mPhotoNameList.size());
							GrowthRecordWindow growthRecordWindow = new GrowthRecordWindow(view, GrowthRecordGallery.this);
							growthRecordWindow.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.drawable_growth_catalogue_bg));
							growthRecordWindow.showLikePopDownMenuHorizontal();
						}
					}
				});
        
		LogHelper.i(LOG_TAG, "onCreate");
		context = this;

		Intent intent = getIntent();
		muid = intent.getStringExtra("muid");
		moldyear = intent.getStringExtra("mold_year");
		session = intent.getStringExtra("session");
		LogHelper.e(LOG_TAG, "session:" + session);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// mold_year must be a decimal integer string, or parseInt throws; session must be non-null
		// for the equals calls below.
		int year = Integer.parseInt(moldyear);

		// For "下学期" the query window opens 1 February of mold_year, e.g. mold_year
		// "2015" gives time "2015/2/1" and year 2015. Any other session value leaves time "" and
		// year 0.
		if (session.equals("下学期")) {
			time = year + "/2/1";
			this.year = year;
		} else if (session.equals("上学期")) {
			// The autumn term opens 1 September of the year before, e.g. mold_year "2015" gives
			// time "2014/9/1" and year 2015.
			time = (year - 1) + "/9/1";
			this.year = year;
		}

		LogHelper.e(LOG_TAG, "time: " + time + " year:" + this.year);

		mJazzyViewPager = (JazzyViewPager) findViewById(R.id.gallery_main_pager);
		// A tap on the pager or the action bar makes a hidden action bar visible again; see
		// onClick.
		mJazzyViewPager.setOnClickListener(this);
		mActionBar = (ActionBarLucency) findViewById(R.id.action_bar);
		mActionBar.setOnClickListener(this);
		
		//获得屏幕的宽高
    	  DisplayMetrics dm = new DisplayMetrics();
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
  		screenWidth = dm.widthPixels;
  		screenHeight = dm.heightPixels;
  		int longer = screenHeight>screenWidth?screenHeight:screenWidth;
  		// E.g. 720x1280 gives longer 1280 and longest 640.
  		longest = longer/2;
  		
		// An empty URI and a failed load both show the loading drawable; loaded images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Started last, because onSuccess uses mJazzyViewPager and the adapter uses options, both
		// set above.
		new getGardenPageList(GrowthRecordGallery.this).execute();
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

	@Override
	protected void afterViews() {
		LogHelper.i(LOG_TAG,"afterViews()--");
	   
	}
	
	private void init(){
		application = (MyApplication)getApplication();
		serviceProvider = MyServiceProvider_.getInstance_(this);
	}

	@Override
	public void onClick(View v) {
		// Both cases only restore a hidden action bar; a visible one is left as is.
		switch (v.getId()) {
		case R.id.action_bar:
			LogHelper.e(LOG_TAG, "onClick()-- action_bar");
			if (mActionBar.getVisibility() == View.INVISIBLE) {
				mActionBar.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.gallery_main_pager:
			LogHelper.e(LOG_TAG, "onClick()-- gallery_main_pager");
			if (mActionBar.getVisibility() == View.INVISIBLE) {
				mActionBar.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Runs for every click, after the local handling above.
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.i(LOG_TAG, "onDestroy");
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}

		if (photoUrlList != null) {
			photoUrlList.clear();
		}
	}

	/**
	 * Builds one page per entry of photoUrlList, reading the list live, so the count follows
	 * whatever onSuccess has appended.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, not recycled; destroyItem removes it from the container
			// again.
			View view = inflater.inflate(R.layout.growth_record_gallery,
					container, false);
			PhotoView touchView = (PhotoView) view
					.findViewById(R.id.touch_view);
			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.progressbar);
			// The progress bar shows while loading and is hidden on both completion and failure.
			imageLoader.displayImage(photoUrlList.get(position), touchView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Stays null for any failure type not listed, and is only logged.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message =  "Unknown error";
								break;
						}
	                    LogHelper.e(LOG_TAG, "message: " + message);
	                    
						progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});

			((ViewPager) container).addView(view, 0);
			// The page view itself is the key object, which isViewFromObject then compares with
			// equals.
			return view;
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	/**
	 * 获得相册幼儿园模板列表
	 * 
	 */
	public class getGardenPageList extends
			SafeAsyncTask<ArrayList<GardenPageListNewData.GardenPageListNew>> {

		private Context context;

		public getGardenPageList(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(LOG_TAG, "onPreExecute");
			// Stored in the activity field so both onSuccess and onFinally can dismiss it; each
			// sets it to null so the second call skips dismiss.
			progressDialog = new ProgressDialog(context);
			// 设置进度条风格，风格为圆形，旋转的
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 提示信息
			progressDialog.setMessage("正在加载。。。");
			// 设置ProgressDialog 的进度条是否不明确
			progressDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		public ArrayList<GardenPageListNewData.GardenPageListNew> call() throws Exception {
			// Fallback sent if Utils.getIp throws.
			String ip = "0.0.0.0";
			try {
				// 获取ip地址
				ip = Utils.getIp(GrowthRecordGallery.this);
			} catch (Exception e) {
				LogHelper.e(LOG_TAG, "Exception:" + e);
			}
			// Requests the page list for the year, muid and time derived in onCreate.
			return serviceProvider.getMyService(application).getGardenPageListNew(
					year, muid, time ,ip);
		}

		@Override
		protected void onSuccess(ArrayList<GardenPageListNewData.GardenPageListNew> gardenTemplates)
				throws Exception {
			// gardenTemplates must be non-null, since size() is called on it directly.
			LogHelper.i(LOG_TAG, "gardenTemplates size: "
					+ gardenTemplates.size());
			gardenTemplateCount = gardenTemplates.size();
			// Appends without clearing, so each background URL and its name go in at the same
			// index.
			for (int i = 0; i < gardenTemplateCount; i++) {
				photoUrlList.add(gardenTemplates.get(i)
						.getBackground());
				mPhotoNameList.add(gardenTemplates.get(i).getPname());
			}

			LogHelper.i(LOG_TAG, "photoUrlList size: " + photoUrlList.size());
			// 设置页面间隙
			mJazzyViewPager
					.setPageMargin((int) getResources().getDimension(
							R.dimen.gallery_pager_margin));
			// 设置预加载的相邻页数目
			mJazzyViewPager.setOffscreenPageLimit(2);
			// Created after both lists are filled, so the pager sees every page at once.
			mImagePagerAdapter = new ImagePagerAdapter();
			mJazzyViewPager.setAdapter(mImagePagerAdapter);
			mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			mJazzyViewPager
					.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
			mJazzyViewPager.setCurrentItem(0);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			super.onSuccess(gardenTemplates);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Written by MyOnPageChangeListener; read by the catalogue to scroll to and highlight the
	 * current page.
	 */
	private int currentPagePosition = 0;

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			currentPagePosition = arg0;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			LogHelper.i(LOG_TAG, "onPageScrollStateChanged--arg0:" + arg0);
			// 0, 1 and 2 are ViewPager's idle, dragging and settling states; each is only logged.
			switch (arg0) {
			case 0:
				LogHelper.i(LOG_TAG, "onPageScrollStateChanged 什么都没做");
				break;
			case 1:
				LogHelper.i(LOG_TAG, "onPageScrollStateChanged 正在滑动");
				break;
			case 2:
				LogHelper.i(LOG_TAG, "onPageScrollStateChanged 滑动完毕");
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogHelper.i(LOG_TAG, "onPageScrolled--arg0:" + arg0 + " arg1:"
					+ arg1 + " arg2:" + arg2);
		}

	}

	/**
	 * Catalogue popup that lists page names in a grid; choosing one closes it and moves the pager
	 * to that page.
	 */
	private class GrowthRecordWindow extends PopupWindowUtil implements
			AdapterView.OnItemClickListener {

		private GridView mGridView;

		public GrowthRecordWindow(View anchor, Activity activity) {
			super(anchor, activity);
		}

		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			View root = inflater.inflate(
					R.layout.growth_catalogue_popwindow, null);
			
			mGridView = (GridView) root.findViewById(R.id.growth_catalogue_popwindow_gridview);
			GrowthRecordGridViewAdapter mGridViewAdapter = new GrowthRecordGridViewAdapter();
			mGridView.setAdapter(mGridViewAdapter);
			mGridView.setOnItemClickListener(this);
			// Scrolls the grid so the current page's entry is visible.
			mGridView.setSelection(currentPagePosition);

			setContentView(root);
		}

		private class GrowthRecordGridViewAdapter extends BaseAdapter {

			public GrowthRecordGridViewAdapter() {
				super();
			}

			@Override
			public int getCount() {
				LogHelper.i(LOG_TAG,"mPhotoNameList size:" + mPhotoNameList.size());
				return mPhotoNameList.size();
			}

			@Override
			public Object getItem(int position) {
				return mPhotoNameList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HoldView holdView;
				// A new row gets its TextViews found once and kept in the tag; a recycled row
				// reuses them.
				if (convertView == null) {
					holdView = new HoldView();
					convertView = LayoutInflater.from(
							GrowthRecordGallery.this).inflate(
							R.layout.growth_catalogue_popwindow_item,
							null);
					convertView.setTag(holdView);
					holdView.photoPosition = (TextView) convertView
							.findViewById(R.id.growth_catalogue_positon_text);
					holdView.photoName = (TextView) convertView
							.findViewById(R.id.growth_catalogue_name);
				} else {
					holdView = (HoldView) convertView.getTag();
				}

				// Numbers are 1-based, e.g. position 0 shows "1.".
				holdView.photoPosition.setText((position + 1) + ".");
				holdView.photoName.setText(mPhotoNameList.get(position));
				
				// The current page is yellow and all others white; both branches set the colour
				// because a recycled row keeps its old one.
				if(position == currentPagePosition){
					holdView.photoPosition.setTextColor(getResources().getColor(R.color.color_yellow));
					holdView.photoName.setTextColor(getResources().getColor(R.color.color_yellow));
				}else{
					holdView.photoPosition.setTextColor(getResources().getColor(R.color.color_white));
					holdView.photoName.setTextColor(getResources().getColor(R.color.color_white));
				}
				
				return convertView;
			}

			class HoldView {
				public TextView photoPosition;
				public TextView photoName;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If the page changes, the pager's change listener updates currentPagePosition, so the
			// next catalogue highlights it.
			dismiss();
			mJazzyViewPager.setCurrentItem(position);
		}
	}
}
