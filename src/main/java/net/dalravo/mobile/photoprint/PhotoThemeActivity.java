/*
 * Shows two switchable paged lists of photo themes: the user's own themes and a shared public set.
 * Each list sits in a pull-to-refresh scroll view, where pulling down reloads page 1 and pulling
 * up appends the next page. Each load builds a query URL, sends a GET and parses the JSON body
 * with Gson into a bean, then either replaces the list's adapter (first page) or appends to it
 * (later pages). The two page counters and the two adapters are the shared state: a load-more runs
 * only once its adapter exists, and a failed load-more steps its counter back. A progress dialog
 * opens before each request and closes in both callbacks, and the refresh view is released through
 * the matching RefreshSuccess method.
 */
package net.dalravo.mobile.photoprint;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.PhotoThemeBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Also acts as the click listener for the back button and both tab headers; see onClick.
 */
public class PhotoThemeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Page name reported to analytics when the page starts in onResume and ends in onPause.
	 */
	private static final String UmengPage="PhotoThemeActivity";
	/** 本页面的instance */
	public static PhotoThemeActivity instance = null;
	//主题制作    主题公共  点击改变Background
	private TextView  myMakeTextview,themePublicTextview;
	/** 我的制作LinearLayout */
	private LinearLayout  myMakeLinearLayout;
	/**主题公用LinearLayout */
	private LinearLayout  themePublicLinearLayout;
	/** 返回 */
	private ImageView photoThemeBackIv; 
	/**我的主題制作ListView */
	private  MyListView  MyMakeListview; 
	/**主题公用ListView */
	private MyListView  PhotoThemeListview;
	/***我的制作ListView的Adapter */
	private MyMakeListviewAdapter  myMakeadapter;
	/**
	 * Filled once in onCreate; heightPixels / 8 sets the side of the square row thumbnail for both
	 * adapters, so a 1920-pixel-high screen gives 240-pixel images.
	 */
	private DisplayMetrics dm;
	/**主题公用ListView的Adapter */
	private PhotoThemeAdapter photoThemeAdapter;
	/**我的主题制作Refreshview */
	private PullToRefreshScrollView  myMakeRefreshview;
	/**主题公用Refreshview */
	private PullToRefreshScrollView  photoThemePublicRefreshview;
	/**
	 * Supplies the parent id and the logged-in user id that getMyMakeURL puts into its query.
	 */
	public MyApplication mApplication;
	/**当前页*/
	private int myMakePage=1;
	/**
	 * Last page requested for the public list, mirroring myMakePage: it is set to 1 on refresh,
	 * raised before each load-more and lowered again if that request fails.
	 */
	private int  photoThemePage=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_theme);
		dm = new DisplayMetrics();
		// Metrics are read before init so dm is ready when the first load's callback builds an
		// adapter.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mApplication=(MyApplication)getApplication();
		instance=this;
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		// Reloads page 1 of the own-theme list each time the activity returns to the foreground,
		// whichever tab is showing; on first launch this comes after the load that init already
		// started.
		getMyMake();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	
	
	
	/**
	 * Binds views and listeners, sets up the pull handlers, then loads whichever tab the layout
	 * shows first.
	 */
	private void init(){
		myMakeTextview=(TextView) findViewById(R.id.photo_theme_my_make_tv);
		themePublicTextview=(TextView) findViewById(R.id.photo_theme_public_tv);
		myMakeLinearLayout=(LinearLayout) findViewById(R.id.includelayout_my_make);
		themePublicLinearLayout=(LinearLayout) findViewById(R.id.includelayout_photo_theme_public);
		photoThemeBackIv=(ImageView) findViewById(R.id.photo_theme_back);
		MyMakeListview=(MyListView) findViewById(R.id.photo_theme_my_make_listview);
		PhotoThemeListview=(MyListView) findViewById(R.id.photo_theme_public_listview);
		myMakeRefreshview=(PullToRefreshScrollView) findViewById(R.id.photo_theme_my_make_refreshview);
		photoThemePublicRefreshview=(PullToRefreshScrollView) findViewById(R.id.photo_theme_public_refreshview);
		photoThemeBackIv.setOnClickListener(this);
		myMakeTextview.setOnClickListener(this);
		themePublicTextview.setOnClickListener(this);
		initRefreshview();
		// 0 is View.VISIBLE, so the own-theme list loads if its container starts visible, and the
		// public list loads otherwise.
		if(myMakeLinearLayout.getVisibility()==0){
			getMyMake();
		}else{
			getPhotoTheme();
		}
	}
	
	
	/**
	 * Both views accept pulls in either direction: pulling down restarts at page 1 and pulling up
	 * requests the next page.
	 */
	public void  initRefreshview(){
		//我的主题刷新
		myMakeRefreshview.setMode(PullToRefreshBase.Mode.BOTH);
		myMakeRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                 getMyMake();				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			     getMyMakeMore();
			}
		});
		//主题公用刷新
		photoThemePublicRefreshview.setMode(PullToRefreshBase.Mode.BOTH);
		photoThemePublicRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                 getPhotoTheme();				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			     getPhotoThemeMore();
			}
		});
	}
		
	
	
	/**
	 * 1为我的主题制作  2为 主题公共
	 */
	public void  changePhotoTitleBackground(int num){
		// Any value other than 1 selects the public tab.
		if(1==num){
			myMakeLinearLayout.setVisibility(View.VISIBLE);
			themePublicLinearLayout.setVisibility(View.GONE);
			myMakeTextview.setTextColor(Color.WHITE);
			themePublicTextview.setTextColor(Color.parseColor("#99CC33"));
			myMakeTextview.setBackgroundResource(R.drawable.homefragment_title_left);
			themePublicTextview.setBackgroundResource(R.drawable.homefragment_title_empty_right);
			// A null adapter means this tab has no loaded list yet, so switching to it starts the
			// first load; a tab that is already loaded keeps its data.
			if(myMakeadapter==null){
				getMyMake();
			}
		}else{
			myMakeLinearLayout.setVisibility(View.GONE);
			themePublicLinearLayout.setVisibility(View.VISIBLE);
			myMakeTextview.setTextColor(Color.parseColor("#99CC33"));
			themePublicTextview.setTextColor(Color.WHITE);
			myMakeTextview.setBackgroundResource(R.drawable.homefragment_title_empty_left);
			themePublicTextview.setBackgroundResource(R.drawable.homefragment_title_right);
			// This adapter also stays null after an empty first page, so a later switch to this
			// tab retries the load.
			if(photoThemeAdapter==null){
				getPhotoTheme();
			}
		}
	}
	
	
	/**
	 * Ends the pull animation only if one is running, because loads also start from onResume, init
	 * and tab switches without a pull; the label gets the current time even after a failed
	 * request.
	 */
	public  void  MyMakeRefreshSuccess(){
		if (myMakeRefreshview.isRefreshing()) {
			myMakeRefreshview.onRefreshComplete();
		}
		myMakeRefreshview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	public  void  ThemePublicRefreshSuccess(){
		if (photoThemePublicRefreshview.isRefreshing()) {
			photoThemePublicRefreshview.onRefreshComplete();
		}
		photoThemePublicRefreshview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	/**
	 * 获取我的主题
	 */
	public  void  getMyMake(){
		HttpUtils_2 httputils = new HttpUtils_2(
				15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		// A refresh restarts from page 1 and, on success, replaces the whole adapter, dropping any
		// pages appended earlier.
		myMakePage=1;
		CustomProgressDialog.startProgressDialog(
				PhotoThemeActivity.this, "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getMyMakeURL(myMakePage), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				 // On failure the existing adapter and list stay as they are; only the refresh
				 // view and the dialog are released.
				 MyMakeRefreshSuccess();
				 CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				MyMakeBean tt=new Gson().fromJson(response.result, MyMakeBean.class);
				// Unlike getPhotoTheme, this replaces the adapter even when the response holds no
				// items.
				myMakeadapter=new MyMakeListviewAdapter(PhotoThemeActivity.this, dm.heightPixels/8, tt,mApplication);
				MyMakeListview.setClickable(true);
				MyMakeListview.setAdapter(myMakeadapter);
				MyMakeRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}});
	}
	
	/**
	 * 加载更多我的主题
	 */
	public  void  getMyMakeMore(){
		// With no adapter there is nothing to append to, so a load-more falls back to a full
		// first-page load.
		if(myMakeadapter==null){
			getMyMake();
			return;
		}
		HttpUtils_2 httputils = new HttpUtils_2(
				15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		// The counter advances before the request so the URL asks for the next page; after page 2
		// the request is for page 3.
		myMakePage++;
		CustomProgressDialog.startProgressDialog(
				PhotoThemeActivity.this, "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getMyMakeURL(myMakePage), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				MyMakeRefreshSuccess();
			    // Rolls the counter back so the next pull-up asks for the same page again: a
			    // failed page 3 leaves the counter at 2, and the retry requests 3.
			    myMakePage--;
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				MyMakeBean tt=new Gson().fromJson(response.result, MyMakeBean.class);
				// An empty page is reported with a toast, and the list is left unchanged.
				if(tt.getData().size()>0){
					myMakeadapter.addlist(tt);
					myMakeadapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多的相册", Toast.LENGTH_SHORT).show();
				}
				MyMakeRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}});
	}
	
	
	
	
	
	
	/**
	 * 获取主题公用
	 */
	public  void  getPhotoTheme(){
		HttpUtils_2 httputils = new HttpUtils_2(
				15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		photoThemePage=1;
		CustomProgressDialog.startProgressDialog(
				PhotoThemeActivity.this, "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getPhotoThemeURL(true,photoThemePage), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ThemePublicRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				PhotoThemeBean tt=new Gson().fromJson(response.result, PhotoThemeBean.class);
				// The first page replaces the adapter only when it contains items; an empty
				// response leaves the previous adapter, or none, in place.
				if(tt.getData().size()>0){
					photoThemeAdapter=null;
					photoThemeAdapter=new PhotoThemeAdapter(tt, PhotoThemeActivity.this,dm.heightPixels/8);
					PhotoThemeListview.setClickable(true);
					PhotoThemeListview.setAdapter(photoThemeAdapter);
				}
				ThemePublicRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}});
	}
	
	
	/**
	 * 获取主题公用更多
	 */
	public  void  getPhotoThemeMore(){
		// Same fallback as getMyMakeMore: with no adapter, a pull-up does a first-page load.
		if(photoThemeAdapter==null){
			getPhotoTheme();
			return;
		}
		HttpUtils_2 httputils = new HttpUtils_2(
				15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		photoThemePage++;
		CustomProgressDialog.startProgressDialog(
				PhotoThemeActivity.this, "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getPhotoThemeURL(true,photoThemePage), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ThemePublicRefreshSuccess();
				// Same rollback as in getMyMakeMore, so a failed page is requested again on the
				// next pull-up.
				photoThemePage--;
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				PhotoThemeBean tt=new Gson().fromJson(response.result, PhotoThemeBean.class);
				if(tt.getData().size()>0){
					photoThemeAdapter.addlist(tt);
					photoThemeAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多的相册", Toast.LENGTH_SHORT).show();
				}
				ThemePublicRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}});
	}
	
	
	
	/**
	 * 我的主题URL
	 */
	public String getMyMakeURL(int vg){
		// Parameters are appended straight after the base constant, so the base must already end
		// where a parameter can start; page 2 gives
		// parentId=<id>&sId=<user>&limit=30&page=2&ascending=false.
		StringBuilder builder=new StringBuilder(ServerContents.URL_PHOTO_PARENTTHEME);
		// The application must already hold the parent detail data and the login info before any
		// own-theme load, since both are read here to build the query.
		builder.append("parentId="+mApplication.getParentsDetailedlistData().getData()
				.getId()+"&");
		builder.append("sId="+mApplication.getUser_2().LoginInfo.getUserid()+"&");
		builder.append("limit=30&");//限制为30张相册
		builder.append("page="+vg+"&");
		builder.append("ascending=false");
		return builder.toString();
	}
	
	
	/**
	 * 主题公用URL
	 */
	public String getPhotoThemeURL(boolean sent,int vg){
		// Yields sent=true&limit=10&page=1 for a first page; both callers pass true, and public
		// pages hold 10 items against 30 for the own list.
		StringBuilder builder=new StringBuilder(ServerContents.URL_PHOTO_THEME);
		builder.append("sent="+sent+"&");
		builder.append("limit=10&");//限制为10张相册
		builder.append("page="+vg);
		return builder.toString();
	}

	@Override
	public void onClick(View v) {
		// Ids with no matching case are ignored.
		switch(v.getId()){
		case R.id.photo_theme_back:
			this.finish();
			break;
		case R.id.photo_theme_my_make_tv://我的主题制作
			changePhotoTitleBackground(1);
			break;
		case R.id.photo_theme_public_tv://主题公共
			changePhotoTitleBackground(2);
			break;
		}
		
		
		
	}
	
	
	
	
	

}
