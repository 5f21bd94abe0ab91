/*
 * Binds article entries to list rows showing a square cover image, title, summary, a view count
 * and a reformatted send time. The cover is requested through a sized URL suffix and shown by
 * ImageLoader with placeholder and fade-in options. When the application holds a child id, tapping
 * a row adds user and child parameters to the entry's link. It then opens WebViewActivity with
 * that URL plus the entry's id, like count and state, title and summary; without a child id it
 * only shows a toast. addlist appends further pages to the public list.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.YuerBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.RoundedImageView;

public class YuerFindAdaptor extends BaseAdapter {
	private Context mContext;
	private YuerBean mBean;
	private ParentsDetailedlistData.ChildrenInfoItem mchildrenInfoItem;
	private BitmapUtils mBitmaputils;
	private Activity mActivity;
	private WindowManager mWinManager;

	/**
	 * Public backing list, read by position in getView and in the click handler, and grown only by
	 * addlist here.
	 */
	public ArrayList<YuerBean.YuerDetail> list =  new ArrayList<YuerBean.YuerDetail>();

	private DisplayMetrics dm = new DisplayMetrics();

	/**
	 * childrenInfoItem supplies the sid added to opened links, so it must be non-null by the time
	 * a row is tapped; the bean's data is copied into list.
	 */
	public YuerFindAdaptor(Activity activity, YuerBean bean, WindowManager windowManager,
			ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem ) {
		mWinManager = windowManager;
		mContext = activity;
		mActivity = activity;	
		mBean = bean;
		mBean.data.size();
		mBitmaputils = new BitmapUtils(mContext);
		list.addAll(bean.getData());
		this.mchildrenInfoItem =childrenInfoItem;
		windowManager.getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addlist(YuerBean MBean){
		list.addAll(MBean.getData());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_yuer_new, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_listview_yuer);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary_listview_yuer);
			holder.iv_image = (RoundedImageView) convertView.findViewById(R.id.tv_listview_yuer);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_listview_yuer);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number_listview_yuer);
			convertView.setTag(holder);
		}else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.iv_image.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = holder.iv_image.getLayoutParams(); 
		// The cover becomes a square of 4/17 of the display width in integer math; a 1080-pixel
		// display gives 4320 / 17 = 254 pixels per side.
		lp.width = mWinManager.getDefaultDisplay().getWidth()*4/17; 
		lp.height = lp.width; 
		// The request suffix uses the full metric width and a quarter of it, so widthPixels 1080
		// yields "@1080w_270h_100q.jpg"; stub, empty and failed loads all show load_riv, and
		// bitmaps are cached in memory and on disk.
		holder.iv_image.setLayoutParams(lp);
		// cover URL with width, height and quality suffix
		ImageLoader.getInstance().displayImage(list.get(position).cover+"@"+dm.widthPixels+"w_"+dm.widthPixels/4+"h_"+"100q.jpg", holder.iv_image,new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load_riv)
		.showImageForEmptyUri(R.drawable.load_riv)
		.showImageOnFail(R.drawable.load_riv)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(200)).build());
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_summary.setText(list.get(position).getSummary());
		holder.tv_number.setText("浏览量："+list.get(position).getPv());
		String originTime = list.get(position).getSendAt();
		if(originTime != null){
			String []temp = originTime.split("T");
			// The time part is cut at the first "+" to drop an offset, then date and clock are
			// joined by a space for Util to parse and format; the send time must contain a "T".
			String []temp2 = temp[1].split("\\+");
			String time = temp[0] + " " + temp2[0];
			holder.tv_time.setText(Util.getTimeFormat(Util.getIntimeDate(time)));
		}
		// A new listener is set on each bind so a recycled row opens the entry now at this
		// position.
		convertView.setOnClickListener(new onListItemClick(position));	
		return convertView;
	}
	class Viewholder {
		public TextView tv_title;
		public TextView tv_summary;
		public RoundedImageView iv_image;
		public TextView tv_time;
		public TextView tv_number;
	}
	class onListItemClick implements View.OnClickListener {
		public int mPosition;
		public onListItemClick(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			// Only the application's child id is checked here, while the sid itself comes from
			// mchildrenInfoItem.
			if(((MyApplication)mActivity.getApplication()).getIDOfChild()!=null){
				StringBuilder url=new StringBuilder(list.get(mPosition).getLink());
				int charindex=list.get(mPosition).getLink().indexOf("?");
				// A link with no "?" gets one; otherwise the substring is never null, so "&" is
				// always added, e.g. "page?a=1" becomes "page?a=1&utype=2&uid=" plus the parent
				// id, then "&sid=" plus the child item's id.
				if(charindex<0){
					url.append("?");
				}else{
					String str=list.get(mPosition).getLink().substring(charindex+1);

					if(str!=null){
						url.append("&");
					}

				}
				url.append("utype=2");

				url.append("&uid=");
				url.append(((MyApplication)mActivity.getApplication()).getIDOfParent());

				url.append("&sid="+mchildrenInfoItem.getId());
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("URL", url.toString());
                // Besides the URL, WebViewActivity receives FROM 1001 with the entry's like count,
                // id as a string, liked flag, title and summary.
                intent.putExtra("FROM", 1001);
			 	intent.putExtra("LIKE",YuerFindAdaptor.this.list.get(mPosition).getLikeCount());
			 	intent.putExtra("id",YuerFindAdaptor.this.list.get(mPosition).getId()+"");
			 	intent.putExtra("islike",YuerFindAdaptor.this.list.get(mPosition).isLiked());
			 	intent.putExtra("title",list.get(mPosition).getTitle());
			 	intent.putExtra("summary",list.get(mPosition).getSummary());
                mContext.startActivity(intent);

			}else{
				// The toast asks the user to choose a kindergarten for the child first.
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
			}
		}
	}
}
