/*
 * Shows a swipeable full-screen gallery of photos whose URLs arrive in the launching intent.
 * onCreate reads the starting index and URL list from the extras and builds one set of display
 * options for all pages. It then attaches an ImagePagerAdapter: each page inflates a zoomable
 * PhotoView and asks the shared ImageLoader to fill it, and the load callbacks show or hide that
 * page's progress bar. initView has to run before the pager is configured, because it looks up the
 * pager and records the screen size in static fields. A page-change listener keeps the selected
 * index in currentPage.
 */
package net.dalravo.mobile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.utils.LogHelper;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览照片
 * 
 */
public class ViewUploadPicture extends FragmentActivity {

	/** log tag */
	private static final String TAG = "ViewUploadPicture ";
	/** 屏幕宽 */
	public static int screenWidth;
	/** 屏幕高 */
	public static int screenHeight;
	/** half of the longer screen edge */
	public static int longest = 400;

	/** gallery pager */
	private JazzyViewPager mJazzyViewPager = null;
	/** image pager adapter */
	private ImagePagerAdapter mImagePagerAdapter = null;

	/** default first photo index */
	private int firstPhotoIndex = -1;
	
	/** image display options */
	private DisplayImageOptions options = null;
	/** image loader */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/** photo url list */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	
	/** current page */
	private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or Android
		// rejects the request with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_upload_picture);
		
		// Runs before any pager setup below, since this is where mJazzyViewPager is assigned.
		initView();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, so extras without "first_photo_index" open
			// the first page; -1 only survives when there are no extras at all.
			firstPhotoIndex = bundle.getInt("first_photo_index");
			photoUrlList = bundle.getStringArrayList("photo_url_list");
		}
		
		// One options object is shared by every page: an empty URI and a failed load both show the
		// loading drawable, and images are cached in memory and on disk so returning to a page
		// needs no new download.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// The dimension is converted to whole pixels by truncation, so 12.7 px becomes a 12 px gap
		// between pages.
		int margin = (int) getResources().getDimension(R.dimen.gallery_pager_margin);
		mJazzyViewPager.setPageMargin(margin);
		//设置当前页前后各缓存2页
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//如果外部传入了第一帧的索引就直接跳到此页
		if (firstPhotoIndex != -1) {
			// Called only after setAdapter, so the pager already has pages to move to.
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}
	
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//宽
		ViewUploadPicture.screenWidth = dm.widthPixels;
		//高
		ViewUploadPicture.screenHeight = dm.heightPixels;

		// Half of the longer edge, e.g. 1080x1920 gives 960; a square 800x800 screen takes the
		// width branch and gives 400.
		longest = ViewUploadPicture.screenHeight > ViewUploadPicture.screenWidth ? ViewUploadPicture.screenHeight/2 : ViewUploadPicture.screenWidth/2;
		mJazzyViewPager = (JazzyViewPager) this.findViewById(R.id.view_upload_picture_viewpager);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.i(TAG, "onDestroy");
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (photoUrlList != null) {
			photoUrlList.clear();
		}
	}
	
	/**
	 * Builds pages lazily, one per URL, and drops them when the pager discards them, so only the
	 * current page and its cached neighbours hold a view and bitmap.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		
		private LayoutInflater inflater = ViewUploadPicture.this.getLayoutInflater();
		
		@Override
		public int getCount() {
			return photoUrlList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so the key and the view are
			// the same object.
			return view.equals(object);
		}
		
		/**
		 * Undoes the addView in instantiateItem when a page leaves the pager's kept range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false; the view is added to the pager explicitly below,
			// after its image load has been started.
			View view = inflater.inflate(R.layout.gallery_fragment, container, false);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.touch_view);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			
			// The load runs asynchronously; progressBar is final so the anonymous listener can
			// change this page's bar from the callbacks.
			imageLoader.displayImage(photoUrlList.get(position), photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// The readable message is only logged; the user sees the fail drawable set in
					// options.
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
						message = "Unknown error";
						break;
					}
					LogHelper.i(TAG, "message: " + message);
					// Hidden on failure as well as on success, so the spinner never stays over a
					// page that will not load.
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
			});
			
			((ViewPager) container).addView(view, 0);
			// This returned view is the key later passed to isViewFromObject and destroyItem.
			return view;
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the index of the most recently selected page.
			currentPage = arg0;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	}
}
