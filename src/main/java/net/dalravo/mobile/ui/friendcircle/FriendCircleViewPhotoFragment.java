/*
 * Pages through full-size images in a ViewPager with a cube transition and shows a small image
 * while each larger image loads. A long press saves the shown bitmap as a PNG and registers it
 * with the media store and scanner. onCreate copies the list and the start index from the
 * arguments. onActivityCreated then builds the pager and adapter, which read that list for the
 * page count and each page's URL. The page listener writes "current/total" into the hosting
 * activity's action bar, so it must be a FriendCircleViewPhotoActivity.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.BaseFragment;

import uk.co.senab.photoview.PhotoView;

@EFragment
public class FriendCircleViewPhotoFragment extends BaseFragment {

	private DisplayImageOptions options;
	private ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> list;
	protected JazzyViewPager mJazzyViewPager;
	/**
	 * Stays -1 only when no index has been read; onCreate replaces it with the argument value,
	 * which defaults to 0.
	 */
	private int firstPhotoIndex = -1;
	private FriendCircleViewPhotoActivity my;
	private Bundle bundle;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ParentImagePagerAdapter mImagePagerAdapter;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Half of the longer screen side, computed in initView.
	 */
	private int longest;
	/**
	 * Kept in a field so the anonymous scanner client can call scanFile and disconnect on the same
	 * connection it was created with.
	 */
	private MediaScannerConnection msc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the arguments are read and needs the activity to be attached, because it
		// queries the activity's window manager.
		initView();
		my = (FriendCircleViewPhotoActivity) getActivity();
		if (getArguments() != null) {
			bundle = getArguments();
		}
		ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> shared = (ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean>) bundle.getSerializable("transfer_parent_photolist");
		// A private copy, so clearing it in onDestroy leaves the list in the arguments intact.
		list = shared != null ? new ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean>(shared) : null;
		firstPhotoIndex = bundle.getInt("transfer_parent_photoindex", 0);//从第几个图片开始
		// An empty URI or a failed load shows the failure drawable, and a loaded image is cached
		// both in memory and on disk for the next page visit.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_faileure).showImageOnFail(R.drawable.image_load_faileure).cacheInMemory(true).cacheOnDisc(true).
				build();
	}

	private void initView() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// A 1080 by 1920 screen gives longest = 1920, which is halved to 960.
		longest = screenHeight > screenWidth ? screenHeight : screenWidth;
		longest /= 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parent_photo_view, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looks the pager up through the activity, which works because onCreateView has already
		// inflated the layout holding it.
		mJazzyViewPager = (JazzyViewPager) my.findViewById(R.id.parent_view_picture_viewpager);
		mJazzyViewPager.setPageMargin(80);
		// Keeps two pages on each side of the current one alive, so nearby images are not reloaded
		// on every swipe.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ParentImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Set after the adapter so the pager knows the page count when it jumps to the chosen
		// image.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}

	/**
	 * Names the file after the URL's last path segment, cut at its first dot. For example,
	 * ".../b.jpg@200w_200h" yields "b", saved as b.png under Content.getPicPath(). The failure
	 * toast at the end is reached when no name can be built, when the view has no drawable, or
	 * when writing throws.
	 */
	public void downloadImage(String uri, ImageView touchView) {
		String fileName = null;
		if (uri != null) {
			String[] url = uri.split("/");
			if (url.length > 0) {
				String[] url2 = url[url.length - 1].split("\\.");
				if (url2.length > 0) {
					fileName = url2[0];
				}
			}
		}
		if (fileName != null) {
			final File f = new File(Content.getPicPath(), fileName + ".png");
			// An existing file of that name stops the save, so each image is stored once.
			if (f.exists()) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "图片已经存在", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			Drawable drawable = touchView.getDrawable();
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd != null ? bd.getBitmap() : null;
			if (drawable != null) {
				try {
					FileOutputStream out = new FileOutputStream(f);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "图片已保存到" + Content.getPicPath(), Toast.LENGTH_SHORT).show();
					}
					try {
						// Also inserts a copy into the system image store so gallery apps list it;
						// a failure here is only logged, and the save still counts as done.
						MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), f.getAbsolutePath(), fileName + ".png", null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The scan can only start once the connection is up, so scanFile runs in
					// onMediaScannerConnected and the connection is closed when the scan
					// completes.
					msc = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
						@Override
						public void onMediaScannerConnected() {
							msc.scanFile(f.getAbsolutePath(), "image/png");
						}

						@Override
						public void onScanCompleted(String path, Uri uri) {
							msc.disconnect();
						}
					});
					msc.connect();
					// Returns here so a successful save skips the failure toast below.
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImagePagerAdapter != null)
			mImagePagerAdapter = null;
		// Clears only the private copy made in onCreate, leaving the list in the arguments
		// untouched.
		if (list != null) {
			list.clear();
			list = null;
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
			// Page numbers are zero-based, so page 2 of a 6-image list shows "3/6".
			my.getmActionBar().setTitle((page + 1) + "/" + list.size());
		}
	}

	public class ParentImagePagerAdapter extends PagerAdapter {
		/**
		 * Set when the adapter is built in onActivityCreated, so the fragment must already be
		 * attached at that point.
		 */
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = inflater.inflate(R.layout.view_fragment, container, false);
			final PhotoView touchView = (PhotoView) view.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) view.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.view_progressbar);
			touchView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							downloadImage(list.get(position).getWeChat_ImgUrl(), touchView);
							// Returns false, so the long press is not consumed.
							return false;
						}
					}
			);
			// Loads the URL as stored, which is the small version, into the thumbnail view so
			// something shows while the larger image downloads.
			imageLoader.displayImage(list.get(position).getWeChat_ImgUrl(), thumbImage, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
			});
			// Requests the larger version by swapping the size suffix. A URL without "@200w_200h"
			// is loaded unchanged. The listener switches the page from the progress bar to the
			// zoomable view on success. On failure it hides the zoomable view and puts the failure
			// drawable into the thumbnail.
			imageLoader.displayImage(list.get(position).getWeChat_ImgUrl().replaceAll("@200w_200h", "@800w_800h"), touchView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
					touchView.setVisibility(View.GONE);
					thumbImage.setImageResource(R.drawable.image_load_faileure);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					thumbImage.setVisibility(View.GONE);
					touchView.setVisibility(View.VISIBLE);
				}

			});

			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so the key and the view are
			// compared directly.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Paging depends on list; it is set in onCreate and read here after onActivityCreated
			// has set the adapter.
			return list.size();
		}
	}
}
