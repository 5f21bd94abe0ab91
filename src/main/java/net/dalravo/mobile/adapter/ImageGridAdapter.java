/*
 * Shows a list of image URLs as grid thumbnails sized from the screen width. Tapping any thumbnail
 * opens WendaViewPhotoActivity with the whole list and the tapped index. The list is kept by
 * reference, so later changes the caller makes to it appear in getCount and getView.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.WendaViewPhotoActivity;

public class ImageGridAdapter extends BaseAdapter {
	private ArrayList<String> images;
	private BitmapUtils mBitmapUtils;
	private Context mContext;
	private DisplayMetrics dm = new DisplayMetrics();

	public ImageGridAdapter(Context context, ArrayList<String> images,
			WindowManager wm) {
		this.images = images;
		mContext = context;
		wm.getDefaultDisplay().getMetrics(dm);
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_image, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.gridimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView
				.getLayoutParams();
		// Cells are a third of the screen wide with a 3:2 ratio; on a 1080 px screen that is 360 x
		// 240.
		lp.width = dm.widthPixels/3;
		lp.height = dm.widthPixels*2/9;
		holder.imageView.setLayoutParams(lp);
		// Null or empty entries request no image.
		if (images.get(position) != null&&!images.get(position).isEmpty()) {
			// The requested size suffix matches the cell, so the 1080 px case asks for url +
			// "@360w_240h_100q.jpg".
			mBitmapUtils.display(holder.imageView, images.get(position)+ "@" + lp.width + "w_"
					+ lp.height + "h_" + "100q.jpg");
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> imageArrayList = images;
				Intent intent = new Intent();
				intent.setClass(mContext,WendaViewPhotoActivity.class);
				Bundle bundle = new Bundle();
				// The full list goes with the tapped position so the viewer can start at that
				// image; ArrayList is Serializable, which putSerializable needs.
				bundle.putSerializable("transfer_parent_photolist", imageArrayList);
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}

}
