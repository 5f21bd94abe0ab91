/*
 * Shows a swipeable gallery of images with a "current/total" page counter, filled from one of two
 * sources chosen in onCreate. If the intent has no non-negative TEMPLATEID, the URL list in
 * SHOWURL is shown directly. Otherwise the template's pages are fetched with a GET and their
 * preview URLs are shown, and a download label appears that posts a book request for that
 * template. Both paths inflate one page view per image into listview, which MyViewpagerAdapter
 * serves to the ViewPager, and each view's image loads asynchronously through BitmapUtils.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.TemplateBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示产品详情
 */

public class ShowPhotoActivcity extends Activity implements View.OnClickListener {
	public ViewPager mViewpager;
	public BitmapUtils mBitmaputils;
	/**
	 * Index of the page to open first, from PAGER_NUM (0 when absent); it is expected to be below
	 * the number of pages built.
	 */
	public int mCurrentPager;
	public TextView tv_download;
	public TextView tv_curTextView;
	public TextView tv_totalTextView;
	/**
	 * Pre-inflated page views in display order; the adapter indexes into it by position, so it is
	 * filled before the adapter is set.
	 */
	public List<View> listview = new ArrayList<View>();
	public ArrayList<String> mList;
	/**
	 * Template id from TEMPLATEID, or -1 when the extra is absent; a negative value selects the
	 * local URL-list path.
	 */
	public int mTemplateId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphoto);
		// 接收传递过来的数据
		Intent intent = getIntent();
		mList = intent.getStringArrayListExtra("SHOWURL");
		mCurrentPager = intent.getIntExtra("PAGER_NUM",0);
		mTemplateId = getIntent().getIntExtra("TEMPLATEID", -1);
		mBitmaputils = new BitmapUtils(this);
		tv_curTextView = (TextView) findViewById(R.id.tv_currentpager_showphoto);
		tv_totalTextView = (TextView) findViewById(R.id.tv_totalpager_showphoto);
		tv_download = (TextView) findViewById(R.id.tv_download_showphotoactivity);
		tv_download.setOnClickListener(this);
		mViewpager = (ViewPager) findViewById(R.id.viewpager_showphotoactivity);
		
		// A negative id means no template, so pages are built from mList at once; otherwise they
		// are built later in getTemplate's callback and mList is not read.
		if (mTemplateId < 0) {
			initView();
		}else{
			getTemplate();
		}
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
			ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_viewpager_showphoto);
			// The load is asynchronous; the callback swaps the progress bar for the image once the
			// bitmap arrives.
			mBitmaputils.display(iv, mList.get(i),new BitmapLoadCallBack<View>(){

				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					
					// 设置图片加载完毕后进度条消失并且将图片显示
					pb.setVisibility(View.GONE);
					// container is the ImageView given to display, and findViewById on a view
					// matches its own id first, so this returns that same ImageView.
					ImageView iv = (ImageView) container.findViewById(R.id.iv_viewpager_showphoto);
					iv.setVisibility(View.VISIBLE);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv.setImageBitmap(bitmap);
					
				}

				// On failure nothing changes, so that page keeps showing its progress bar.
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
				}
				
			});
			
			listview.add(v);
		}
		
		// The adapter is set only after every page is in listview, because getCount reads its
		// size.
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setCurrentItem(mCurrentPager);
		// Integer addition runs before string concatenation, so page index 2 shows "3".
		tv_curTextView.setText(mCurrentPager+1+"");
		// File.separator is "/" on Android, so five images show "/5" beside the current number.
		tv_totalTextView.setText(File.separator+temp);
		// 绑定Pager滑动事件
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the counter 1-based as the user swipes.
				tv_curTextView.setText(position+1+"");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	
	/**
	 * 加载一组预览图
	 */
	public void showPreview(TemplateBean detailBean){
		// Called from getTemplate's success callback only after it has checked that data is
		// non-null and non-empty.
		int temp = detailBean.getData().size();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < temp; i++) {
			final View v = inflater.inflate(R.layout.item_viewpager_showphoto,
					null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_viewpager_showphoto);
			// Each page shows the preview URL of the matching template page.
			mBitmaputils.display(iv, detailBean.getData().get(i).getPreview(),new BitmapLoadCallBack<View>(){

				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					
					// 设置图片加载完毕后进度条消失并且将图片显示
					pb.setVisibility(View.GONE);
					ImageView iv = (ImageView) container.findViewById(R.id.iv_viewpager_showphoto);
					iv.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bitmap);
					
				}

				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
				}
				
			});
			
			listview.add(v);
		}
		
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setCurrentItem(mCurrentPager);
		tv_curTextView.setText(mCurrentPager+1+"");
		tv_totalTextView.setText(File.separator+temp);
		mViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_curTextView.setText(position+1+"");
			}
		});
	}
	

	
	
	/**
	 * Viewpager的适配器
	 */
	class MyViewpagerAdapter extends PagerAdapter {
	
		@Override
		public int getCount() {

			// The page count is the number of pre-inflated views.
			return listview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiateItem, so an
			// identity check is enough.
			return view == object;
		}

		/**
		 * The view is only detached from the pager and stays in listview, so its loaded image is
		 * still there when the page is added again.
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

	/**
	 * 下载模板
	 */
	public void getTemplate() {
		// The download label is shown only on the template path, where downloadPreview has a real
		// template id to send.
		tv_download.setVisibility(View.VISIBLE);
		HttpUtils_2 httputils = new HttpUtils_2();
		// Fetches the template's pages; on failure nothing happens and the pager stays without an
		// adapter.
		httputils.send(HttpRequest.HttpMethod.GET,ServerContents.URL_TEMPLATE+"pages?tmplId="+mTemplateId, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						Gson gson = new Gson();
						TemplateBean detailBean = gson.fromJson(responseinfo.result, TemplateBean.class);
						// A null or empty page list stops here, leaving the gallery blank.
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
		// Posts a book request with the template id, the parent and child ids from MyApplication,
		// and origin Android3.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ServerContents.URL_TEMPLATE+"templates/invoke/book?id="+mTemplateId+"&parentId="+((MyApplication)getApplication()).getIDOfParent()+"&sId="+((MyApplication)getApplication()).getIDOfChild()+"&origin="+"Android3",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (ShowPhotoActivcity.this != null) {
							ToastFactory.showToast(ShowPhotoActivcity.this, msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject mainObj = new JSONObject(responseInfo.result);
							JSONObject obj = (JSONObject) mainObj.get("data");
							// A toast appears only when the returned data.id equals the requested
							// template id; any other id is silent.
							if (obj.getInt("id")==mTemplateId) {
								if (ShowPhotoActivcity.this != null) {
									ToastFactory.showToast(getApplication(), "下载成功");
								}
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing data or id field is only logged.
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Only the download label triggers downloadPreview.
		if (R.id.tv_download_showphotoactivity == v.getId()) {
			downloadPreview();
		}
	}

}
