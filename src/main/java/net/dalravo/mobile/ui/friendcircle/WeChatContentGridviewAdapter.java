/*
 * Lays out the media of one post as a grid: a single cell for the "ClassVideo" type, otherwise one
 * cell per image in the bean. Each bind sizes the image view from the screen metrics, making it
 * larger when there is only one cell. For types other than video, it then loads the image URL with
 * that size appended. Cells are recycled through a Viewholder tag.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;

public class WeChatContentGridviewAdapter extends BaseAdapter {
	private Context context;
	private MyApplication application;
	private WeChatContentBean bean;
	private DisplayMetrics dm;
	private String type;
	public WeChatContentGridviewAdapter(Context context, DisplayMetrics dm,
			MyApplication application,WeChatContentBean bean,String type){
		this.context=context;
		this.dm=dm;
		this.application=application;
		this.bean=bean;
		this.type=type;
	}
	@Override
	public int getCount() {
		// For "ClassVideo" the bean's image list is never read here, so it may be null; every
		// other type needs a non-null list.
		return type.equals("ClassVideo") ? 1 : bean.getImgs().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Viewholder{
		public ImageView imagview;
		public ImageView imagviewPlay;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_gridview_item, null);
			holder.imagview = (ImageView) convertView.findViewById(R.id.friend_circle_gridview_item_iv);
			holder.imagviewPlay = (ImageView) convertView.findViewById(R.id.friend_circle_gridview_item_iv_play);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The existing params are reused through a cast, so in the layout the image view's parent
		// must be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imagview
				.getLayoutParams();
		// One cell: two thirds of the width by a quarter of the height, e.g. 1080x1920 gives 720
		// by 480. Otherwise a third of the width and 20 shorter: 360 by 340.
		if (getCount()==1) {
			lp.width = dm.widthPixels/3*2;
			lp.height = dm.heightPixels/4;
		}else{
			lp.width = dm.widthPixels/3;
			lp.height = dm.widthPixels/3-20;
		}
		holder.imagview.setLayoutParams(lp);
		if (!type.equals("ClassVideo")) {
			// The requested size follows the cell, e.g. a single image gets "@720w_480h_100q.jpg"
			// appended to its URL.
			ImageLoader.getInstance().displayImage(bean.getImgs().get(position).getWeChat_ImgUrl()+"@"+lp.width+"w_"+lp.height+"h_"+"100q.jpg", holder.imagview,ImageViewOptions.getSamplePicOptions());
		}
		return convertView;
	}

}
