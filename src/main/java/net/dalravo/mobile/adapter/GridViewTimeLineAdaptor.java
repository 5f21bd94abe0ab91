/*
 * Adapter for the thumbnail grid of one timeline entry. Each cell is a square ImageView whose edge
 * comes from the row width and the item count, and ImageLoader fills it from the item's thumbnail
 * URL.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;

/**
 * Thumbnail grid of one timeline entry: one square cell per item, as wide as the row width split
 * over the grid's columns (1, 2, or 3 for three or more items, as TimelineAdaptor sets them).
 */
public class GridViewTimeLineAdaptor extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<SinglePhotoData> mList;
	private int mWidth;

	public GridViewTimeLineAdaptor(Activity activity, ArrayList<SinglePhotoData> list, int width) {
		mActivity = activity;
		mList = list;
		mWidth = width;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every cell this adapter creates is an ImageView.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			// Edge = width / min(count, 3): with width 900, one item gives 900, two give 450 and
			// five give 300. Only new cells compute it, because reused ones keep their layout
			// params. An empty list never gets here, since getCount is then 0.
			int size = mWidth / Math.min(mList.size(), 3);
			iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getThumburl(), iv,
				ImageViewOptions.getSamplePicOptions());
		return iv;
	}
}
