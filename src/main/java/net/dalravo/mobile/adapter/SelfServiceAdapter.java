/*
 * Shows self-service entries as full-width banner images with a product name, and routes a tap
 * either to a product list or, for the last row, to a common-questions screen. Image size is
 * worked out once in the constructor from the display width and reused for every row. Rows are
 * recycled through a holder in the view tag whose child views are looked up only when a row is
 * first inflated.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.ali.CommonQuestionActivity;
import net.dalravo.mobile.ui.ali.ProListActivity;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;

public class SelfServiceAdapter extends BaseAdapter {
	private ArrayList<SelfServiceResultItem> selfServiceResultItemList;
	private LayoutInflater mInflater;
	private Activity activity;
	protected DisplayImageOptions options;
	private int picWidth;
	private int picHeigh;

	/**
	 * The list is kept by reference; the adapter reads it on every bind and again when a row is
	 * clicked.
	 */
	public SelfServiceAdapter(Activity activity,
			ArrayList<SelfServiceResultItem> selfServiceResultItemList) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.selfServiceResultItemList = selfServiceResultItemList;
		// Uses message_avatar as the stub, empty-URI and failure image, caches in memory and on
		// disk, and fades in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		// Fixes a 600:370 aspect ratio with integer math: at 1080 px wide and 20 dp = 60 px, the
		// width is 1020 and the height 1020 * 370 / 600 = 629, truncated.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(activity, 20.0F);
		picWidth = dm.widthPixels - space;// margin 10dp 左右各
		picHeigh = picWidth * 370 / 600;
	}

	@Override
	public int getCount() {
		return selfServiceResultItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return selfServiceResultItemList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View childView = null;
		SelfServiceHolder selfServiceHolder = null;
		// Child views are found once here and kept in the holder, so a recycled row skips the
		// lookups.
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.selfservice_item, parent,
					false);
			selfServiceHolder = new SelfServiceHolder();
			selfServiceHolder.sellItemImg = (ImageView) childView
					.findViewById(R.id.selfservice_item_image);
			selfServiceHolder.proNameText = (TextView) childView
					.findViewById(R.id.pro_name_text);
			selfServiceHolder.selfServiceItemLayout = (RelativeLayout) childView
					.findViewById(R.id.selfservice_item_layout);
			childView.setTag(selfServiceHolder);
		} else {
			childView = convertView;
			selfServiceHolder = (SelfServiceHolder) childView.getTag();
		}
		// A fresh LayoutParams is applied on each bind so every banner gets the computed size
		// whatever the layout file says.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				picWidth, picHeigh);
		selfServiceHolder.sellItemImg.setLayoutParams(mParams);
		ImageLoader.getInstance().displayImage(
				selfServiceResultItemList.get(position).getOrigPicture(),
				selfServiceHolder.sellItemImg, options);
		selfServiceHolder.proNameText.setText(selfServiceResultItemList.get(
				position).getProdName());
		selfServiceHolder.selfServiceItemLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The last row is always treated as the questions entry and carries no
						// extras; every other row opens the product list for its item.
						if (position != selfServiceResultItemList.size() - 1) {
							Bundle bundle = new Bundle();
							// The cast requires SelfServiceResultItem to implement Serializable,
							// else the click throws; the receiver reads it under key_serializable.
							bundle.putSerializable("key_serializable",
									(Serializable) selfServiceResultItemList.get(position));
							intent.putExtras(bundle);
							intent.setClass(activity, ProListActivity.class);
						} else {
							intent.setClass(activity,
									CommonQuestionActivity.class);
						}

						activity.startActivity(intent);
					}
				});
		return childView;
	}

	private class SelfServiceHolder {
		private ImageView sellItemImg;
		private TextView proNameText;
		private RelativeLayout selfServiceItemLayout;
	}
}
