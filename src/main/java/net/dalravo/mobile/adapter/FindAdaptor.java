/*
 * Shows a list of activity entries (FindBean.FindDetail), each with a cover image, title and send
 * time. The list starts from one FindBean and grows through addBean. The cover height is sized
 * from the screen width. Tapping a row opens WebViewActivity with the entry's link plus parent and
 * child identifiers from MyApplication appended as query parameters.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.FindBean;
import net.dalravo.mobile.utils.Util;

/**
 * 启蒙活动适配器
 * @className FindAdaptor
 */
public class FindAdaptor extends BaseAdapter{
	/**
	 * The adapter's own list; the constructor and addBean copy the bean's entries into it.
	 */
	private ArrayList<FindBean.FindDetail> mList = new ArrayList<FindBean.FindDetail>();
	private Context mContext;
	
	private BitmapUtils mBitmaputils;
	private WindowManager mWinManager;
	
	private Activity mActivity;
	
	
	/*构造函数*/
	public FindAdaptor(Activity mActivity, FindBean mBean,
			WindowManager wm) {
		super();
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.mBitmaputils = new BitmapUtils(mContext);
		this.mWinManager = wm;
		// getData must not return null, since addAll throws a NullPointerException on a null
		// collection.
		this.mList.addAll( mBean.getData());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the entry.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**追加数据**/
	public void addBean(FindBean mBean){
		this.mList.addAll(mBean.getData());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_yuer, null);

			holder.iv_content = (ImageView) convertView
					.findViewById(R.id.iv_listview_yuer);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content_listview_yuer);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title_listview_yuer);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		mBitmaputils.display(holder.iv_content, mList.get(position)
				.cover);
		ViewGroup.LayoutParams lp = holder.iv_content.getLayoutParams();
		// Integer arithmetic: a 1080-pixel-wide display gives 1080*5/14 = 385 pixels of height.
		lp.height=mWinManager.getDefaultDisplay().getWidth()*5/14;
		holder.iv_content.setLayoutParams(lp);
		
		holder.tv_content.setText(mList.get(position).getTitle());
		
		holder.tv_title.setVisibility(View.VISIBLE);
		// Joins the part before "T" with the part after "T" up to the first "+", separated by a
		// space. A sendAt value without "T" throws an ArrayIndexOutOfBoundsException here.
		String time = mList.get(position).getSendAt().split("T")[0] + " "
				+ mList.get(position).getSendAt().split("T")[1].split("\\+")[0];
		
		holder.tv_title.setText(Util.getTimeFormat(Util.getIntimeDate(time)));
		
		// Replaced on every bind so a recycled row opens the entry it currently shows.
		convertView.setOnClickListener(new onItemClickListener(position));
		return convertView;
	}

	class Viewholder {
		public ImageView iv_content;
		public TextView tv_content;
		public TextView tv_title;
	}

	/**点击Item事件**/
	class onItemClickListener implements View.OnClickListener {

		/**
		 * Fixes the position when the row is bound. onClick reads the entry from mList at click
		 * time.
		 */
		public onItemClickListener(int position) {
			mPosition = position;

		}

		public int mPosition;

		@Override
		public void onClick(View arg0) {
			
			Intent mWebIntent = new Intent(mContext, WebViewActivity.class);
			// Builds link + "&utype=parent&uid=" + parent id + "&sid=" + child id. Parameters are
			// appended with "&", so the link is expected to already carry a query string.
			StringBuilder URL = new StringBuilder(mList.get(mPosition)
					.getLink());
			URL.append("&utype=parent&uid=");
			URL.append(((MyApplication)mActivity
					.getApplication()).getIDOfParent());
			URL.append("&sid=");
			// Sends "0" as sid when no child id is set.
			if (((MyApplication)mActivity
					.getApplication()).getIDOfChild() != null) {
				URL.append(((MyApplication)mActivity.getApplication())
						.getIDOfChild());
			} else {
				URL.append("0");
			}

			mWebIntent.putExtra("URL", URL.toString());

			mContext.startActivity(mWebIntent);
		}
	}
	
}
