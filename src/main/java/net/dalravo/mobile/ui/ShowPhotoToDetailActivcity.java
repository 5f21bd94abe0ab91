/*
 * Shows a product's images in a swipeable gallery whose action-bar title reads "current/total",
 * and lets the user order the product. onCreate first binds views in init, then fills the pager
 * either from the SHOWURL list (when there is no TEMPLATEID) or from template pages fetched by
 * getTemplate. Unless BT_PAY is true, the pay button gets its own listener. That listener posts a
 * book request using the parent id from the parent detail data and shows a confirmation dialog on
 * success. Page visits are reported to Umeng in onResume and onPause.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.bean.TemplateBean;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示产品详情
 */

public class ShowPhotoToDetailActivcity extends Activity implements
		View.OnClickListener {
	/** umeng统计页面用 */
	private static final String UmengPage = "时光记忆产品详情： ShowPhotoToDetailActivcity";
	public ViewPager mViewpager;
	public BitmapUtils mBitmaputils;
	/**
	 * Start page from PAGER_NUM, 0 when absent.
	 */
	public int mCurrentPager;
	/**
	 * Page views in order; MyViewpagerAdapter reads them by position.
	 */
	public List<View> listview = new ArrayList<View>();
	public ArrayList<String> mList;
	/**
	 * -1 when TEMPLATEID is missing; a negative value selects the URL-list path.
	 */
	public int mTemplateId;
	private ActionBar action_bar;
	private Button bt_pay;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		// init runs first because initView and showPreview use the pager, BitmapUtils and action
		// bar that it binds.
		init();
		// 接收传递过来的数据
		Intent intent = getIntent();
		mList = intent.getStringArrayListExtra("SHOWURL");
		mCurrentPager = intent.getIntExtra("PAGER_NUM", 0);
		mTemplateId = getIntent().getIntExtra("TEMPLATEID", -1);
		// A negative id builds pages now from mList; otherwise they are built when getTemplate's
		// request returns.
		if (mTemplateId < 0) {
			initView();
		} else {
			getTemplate();
		}
		application = (MyApplication)getApplication();
		// The parent id is read once here and captured by the order listener; downloadPreview
		// instead takes it from getIDOfParent.
		final String userid =new StringBuilder().append(application.getParentsDetailedlistData().getData().getId()).toString();
		// This local shadows the field, so the button itself is reached through this.bt_pay.
		boolean bt_pay = getIntent().getBooleanExtra("BT_PAY", false);
		// BT_PAY true hides the button; false, the default, turns it into the order button.
		if(bt_pay){
			this.bt_pay.setVisibility(View.GONE);
		}else{
			this.bt_pay.setText("订     购");
			// This replaces the listener set in init, so on this path a click places an order
			// instead of calling downloadPreview.
			this.bt_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is sent only when a ProOrderData extra is present; only its
					// presence is checked, and without it a click does nothing.
					ProOrderData data = (ProOrderData) getIntent().getSerializableExtra("data");
					if(data != null){
						HttpUtils_2 httputils = new HttpUtils_2();
						
						// Posts a book request with origin Android1, the captured parent id and
						// the child id from MyApplication.
						httputils.send(HttpRequest.HttpMethod.POST,ServerContents.URL_TEMPLATE+"templates/invoke/book?id="+mTemplateId+"&parentId="+userid+"&sId="+((MyApplication)getApplication()).getIDOfChild()+"&origin="+"Android1",new RequestCallBack<String>() {

											@Override
											public void onFailure(HttpException error, String msg) {
												if (ShowPhotoToDetailActivcity.this != null) {
													ToastFactory.showToast(ShowPhotoToDetailActivcity.this, "请求失败");
												}
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												// An empty response ends silently.
												if(TextUtils.isEmpty(responseInfo.result)){
													return;
												}else{
													try {
														JSONObject obj = new JSONObject(responseInfo.result);
														// getJSONObject throws JSONException when data is
														// missing or not an object; that exception is caught
														// below and logged.
														JSONObject obj2 = obj.getJSONObject("data");
														if(TextUtils.isEmpty(obj2.toString())){
															return;
														}else{
															// Hiding the button after a successful order stops a
															// repeat order from this screen; the dialog's
															// neutral button only closes the dialog.
															ShowPhotoToDetailActivcity.this.bt_pay.setVisibility(View.GONE);
															AlertDialog.Builder builder = new AlertDialog.Builder(ShowPhotoToDetailActivcity.this);
															builder.setTitle("提示!");
															builder.setMessage("订购成功");
															builder.setNeutralButton("确  定", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																}
															});
															builder.show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});
					}
				}
			});
		}
	}

	protected void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause, so Umeng can time the visit to this
		// screen.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	};

	/**
	 * 初始化
	 */
	public void init() {
		// bt_pay gets the activity as its click listener here; onCreate may replace it afterwards.
		bt_pay = (Button) findViewById(R.id.bt_pay);
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		// The left action only performs a back press.
		action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mBitmaputils = new BitmapUtils(this);
		mViewpager = (ViewPager) findViewById(R.id.viewpager_showphotoactivity);
		bt_pay.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 未关联下载功能
	 */
	public void initView() {
		// mList is non-null here only when the intent carried SHOWURL.
		int temp = mList.size();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < temp; i++) {
			final View v = inflater.inflate(R.layout.item_viewpager_showphoto,
					null);
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.pb_viewpager_showphoto);
			// The image loads asynchronously; the callback hides the progress bar and sets the
			// bitmap itself.
			mBitmaputils.display(iv, mList.get(i),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {

							// 设置图片加载完毕后进度条消失并且将图片显示
							pb.setVisibility(View.GONE);
							// container is the ImageView passed to display, and findViewById
							// matches a view's own id, so this is that same ImageView.
							ImageView iv = (ImageView) container
									.findViewById(R.id.iv_viewpager_showphoto);
							iv.setVisibility(View.VISIBLE);
							iv.setImageBitmap(bitmap);

						}

						// On failure the page keeps showing its progress bar.
						@Override
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
						}

					});

			listview.add(v);
		}

		mViewpager.setAdapter(new MyViewpagerAdapter());
		// The title shows the 1-based page and the total: page index 0 with 4 views gives "1/4".
		action_bar.setTitle(mCurrentPager + 1 + "/" + listview.size());
		// 绑定Pager滑动事件
		mViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// This runs after the listener is attached, so a non-zero start page also goes through
		// onPageSelected, which writes the same title.
		mViewpager.setCurrentItem(mCurrentPager);
	}

	/**
	 * 加载一组预览图
	 */
	public void showPreview(TemplateBean detailBean) {
		int temp = detailBean.getData().size();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < temp; i++) {
			final View v = inflater.inflate(R.layout.item_viewpager_showphoto,
					null);
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.pb_viewpager_showphoto);
			// Each page shows the preview URL of the matching template page.
			mBitmaputils.display(iv, detailBean.getData().get(i).getPreview(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {

							// 设置图片加载完毕后进度条消失并且将图片显示
							pb.setVisibility(View.GONE);
							ImageView iv = (ImageView) container
									.findViewById(R.id.iv_viewpager_showphoto);
							iv.setVisibility(View.VISIBLE);
							iv.setImageBitmap(bitmap);

						}

						@Override
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
						}

					});

			listview.add(v);
		}

		mViewpager.setAdapter(new MyViewpagerAdapter());
		// The listener is attached only after this call, so the start page's title is written
		// directly on the next line.
		mViewpager.setCurrentItem(mCurrentPager);
		action_bar.setTitle(mCurrentPager + 1 + "/" + listview.size());
		// 绑定Pager滑动事件
		mViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Viewpager的适配器
	 */
	class MyViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return listview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object is the view itself, so an identity check is enough.
			return view == object;
		}

		/**
		 * Removes the view from the pager only; it stays in listview with its loaded image for
		 * when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(listview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(listview.get(position));
			return listview.get(position);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			// Converts the 0-based page to 1-based, so swiping to index 2 of 5 views shows "3/5".
			action_bar.setTitle(page + 1 + "/" + listview.size());
		}
	}

	/**
	 * 下载模板
	 */
	public void getTemplate() {
		HttpUtils_2 httputils = new HttpUtils_2();
		// Fetches the template's pages; a failure does nothing and leaves the pager without an
		// adapter.
		httputils.send(HttpRequest.HttpMethod.GET,ServerContents.URL_TEMPLATE+"pages?tmplId="+mTemplateId, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						Gson gson = new Gson();
						TemplateBean detailBean = gson.fromJson(responseinfo.result, TemplateBean.class);
						// A null or empty page list stops here, leaving the gallery empty.
						if (detailBean.getData()==null||detailBean.getData().size()<=0) {
							return;
						}else{
							showPreview(detailBean);
						}
					}
				});

	}

	/**
	 * 下载预览图
	 */
	public void downloadPreview() {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		// This is the same book request as the order button, but with origin Android2 and the
		// parent id from getIDOfParent.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ServerContents.URL_TEMPLATE+"templates/invoke/book?id="+mTemplateId+"&parentId="+((MyApplication)getApplication()).getIDOfParent()+"&sId="+((MyApplication)getApplication()).getIDOfChild()+"&origin="+"Android2",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (ShowPhotoToDetailActivcity.this != null) {
							ToastFactory.showToast(ShowPhotoToDetailActivcity.this, msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject mainObj = new JSONObject(responseInfo.result);
							JSONObject obj = (JSONObject) mainObj.get("data");
							// A toast appears only when the returned data.id matches the requested
							// template id.
							if (obj.getInt("id")==mTemplateId) {
								if (ShowPhotoToDetailActivcity.this != null) {
									ToastFactory.showToast(getApplication(), "下载成功");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Only bt_pay routes to downloadPreview.
		if (R.id.bt_pay == v.getId()) {
			downloadPreview();
		}
	}    

}
