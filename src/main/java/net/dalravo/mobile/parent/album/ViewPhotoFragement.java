/*
 * Reads the photo list in onCreateView, then in onViewCreated sets up the cube pager, its adapter
 * and a page-change listener that keeps the action bar title in the form position/count. The
 * adapter builds each page from a layout holding a thumbnail, a zoomable PhotoView and a progress
 * bar. It loads both images through the shared ImageLoader and sends a long press to save.
 */
package net.dalravo.mobile.parent.album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the photos given as "transfer_parent_photolist", from "transfer_parent_photoindex"
 * (the first when absent): the thumbnail first, then the photo itself; the title shows the place.
 * A long press saves the photo on screen as a PNG under Content.getPicPath().
 */
public class ViewPhotoFragement extends Fragment {

	/**
	 * Set in onCreateView and read by the adapter and by title, so both need onCreateView to have
	 * run first.
	 */
	private ArrayList<SinglePhotoData> list;
	/**
	 * An empty or failed address shows the failure drawable, and caching in memory and on disk
	 * lets a page the pager rebuilds show at once.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_load_faileure).showImageOnFail(R.drawable.image_load_faileure)
			.cacheInMemory(true).cacheOnDisc(true).build();

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs arguments that hold the list under this key; the unchecked cast assumes its items
		// are SinglePhotoData.
		list = (ArrayList<SinglePhotoData>) getArguments().getSerializable("transfer_parent_photolist");
		return inflater.inflate(R.layout.parent_photo_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		JazzyViewPager pager = (JazzyViewPager) view.findViewById(R.id.parent_view_picture_viewpager);
		// Keeps 80 pixels between pages and two pages alive on each side, so neighbouring photos
		// are loaded before they are swiped in.
		pager.setPageMargin(80);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				title(page);
			}
		});
		// Selecting the item that is already current, such as 0 on a fresh pager, reports no page
		// change, so the title is also set directly.
		int index = getArguments().getInt("transfer_parent_photoindex", 0);
		pager.setCurrentItem(index);
		title(index);
	}

	/**
	 * Shows a 1-based position: page 2 of a five-photo list reads 3/5. The host activity must be a
	 * ViewPhotoActivity.
	 */
	private void title(int page) {
		((ViewPhotoActivity) getActivity()).getmActionBar().setTitle((page + 1) + "/" + list.size());
	}

	/** Saves the picture the view shows, named after the photo's file; an existing file is kept. */
	void save(String url, ImageView view) {
		// Takes the last path segment up to its first dot, so an address ending in /a/12345.jpg
		// gives 12345, saved as 12345.png; an address with no slash is used whole.
		String name = url.substring(url.lastIndexOf('/') + 1).split("\\.")[0];
		File file = new File(Content.getPicPath(), name + ".png");
		String message = "图片保存失败！";
		// An existing file is left as it is and reported. Otherwise only a BitmapDrawable can be
		// compressed, and any other drawable keeps the failure message.
		if (file.exists()) {
			message = "图片已经存在";
		} else if (view.getDrawable() instanceof BitmapDrawable) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				((BitmapDrawable) view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				message = "图片已保存到" + Content.getPicPath();
			} catch (Exception e) {
				// Removes a partly written file, so a later try is not reported as already saved.
				file.delete();
			}
		}
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment, container, false);
			final PhotoView touchView = (PhotoView) view.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) view.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.view_progressbar);
			SinglePhotoData photo = list.get(position);
			// Falls back to the thumbnail when there is no full address; this same url also gives
			// the saved file its name.
			final String url = TextUtils.isEmpty(photo.getFilepath()) ? photo.getThumburl() : photo.getFilepath();
			touchView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					save(url, touchView);
					return true;
				}
			});
			// The thumbnail shows beneath while the full image loads and is hidden once loading
			// completes; if loading fails it stays visible.
			ImageLoader.getInstance().displayImage(photo.getThumburl(), thumbImage, options);
			ImageLoader.getInstance().displayImage(url, touchView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					thumbImage.setVisibility(View.GONE);
				}
			});
			// The page view itself is returned as the key object, which is what isViewFromObject
			// and destroyItem expect.
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
