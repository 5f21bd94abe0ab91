/*
 * Shows activity entries as cover cards, each with a status badge, a month-day send date and a tap
 * that opens the entry's link in WebViewActivity. Entries come from a HuodongBean in the
 * constructor and can be appended with addlist; getView sizes each card from the screen width and
 * requests a resized cover through BitmapUtils. The tap handler builds the final URL from the
 * link, the parent id held by the application and the child item given to the constructor.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.HuodongBean;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;

public class HuodongAllAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HuodongBean.HuodongDetail> mList = new ArrayList<HuodongBean.HuodongDetail>();
	private WindowManager mWindowManager;
	private BitmapUtils mBitmapUtils;
	private Activity mActivity;
	/**
	 * Filled once in the constructor from the default display; getView reuses these values instead
	 * of reading the display again.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private ParentsDetailedlistData.ChildrenInfoItem mchildrenInfoItem;

	public HuodongAllAdapter(Activity activity, HuodongBean huodongBean,
			WindowManager windowmanage,ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem) {
		mContext = activity;
		mActivity = activity;
		mWindowManager = windowmanage;
		mList.addAll(huodongBean.getData());
		mBitmapUtils = new BitmapUtils(mContext);
		windowmanage.getDefaultDisplay().getMetrics(dm);
		this.mchildrenInfoItem=childrenInfoItem;
		
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must do that for the new entries
	 * to appear.
	 */
	public void addlist(HuodongBean huodongBean) {
		mList.addAll(huodongBean.getData());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_huodong_all, null);
			viewHolder.huodongcontent = (RelativeLayout) convertView
					.findViewById(R.id.huodongcontent);
			viewHolder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.bottomlayout);
			viewHolder.cover = (ImageView) convertView
					.findViewById(R.id.huodongcover);
			viewHolder.statusimgImageView = (ImageView) convertView
					.findViewById(R.id.huodongstatus);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.huodongtitle);
			viewHolder.sendAt = (TextView) convertView
					.findViewById(R.id.sendAt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.huodongcontent.getLayoutParams();
		// Card height is 7/16 of the display width with integer division; a 1080-pixel-wide
		// display gives 1080 * 7 / 16 = 472.
		int huodongHeight = mWindowManager.getDefaultDisplay().getWidth() * 7 / 16;
		params.height = huodongHeight;
		viewHolder.huodongcontent.setLayoutParams(params);
		// The cover URL gets a resize suffix built from the stored width; a width of 1080 appends
		// @1080w_360h_100q.jpg, the height being one third of the width.
		mBitmapUtils.display(
				viewHolder.cover,
				mList.get(position).getCover() + "@" + dm.widthPixels + "w_"
						+ dm.widthPixels / 3 + "h_" + "100q" + ".jpg");
		// Statuses other than these three leave the badge image as it was on this view.
		if ("processing".equals(mList.get(position).getStatus())) {
			viewHolder.statusimgImageView
					.setImageResource(R.drawable.subscript_red);
		} else if ("pending".equals(mList.get(position).getStatus())) {
			viewHolder.statusimgImageView
					.setImageResource(R.drawable.subscript_yellow);
		} else if ("terminated".equals(mList.get(position).getStatus())) {
			viewHolder.statusimgImageView
					.setImageResource(R.drawable.subscript_gray);
		}
		// Alpha 100 of 255 makes the bottom strip's background partly transparent.
		viewHolder.bottomLayout.getBackground().setAlpha(100);
		viewHolder.title.setText(mList.get(position).getTitle());
		String originTime = mList.get(position).getSendAt();
		if (originTime != null) {
			// Show only month and day of the ISO timestamp
			String[] time = originTime.split("T")[0].split("-");
			String sendTime = time[1] + "-" + time[2];
			viewHolder.sendAt.setText(sendTime);
		}
		viewHolder.huodongcontent
				.setOnClickListener(new ItemOnClickListener(position));
		return convertView;
	}

	class ViewHolder {
		RelativeLayout huodongcontent;
		LinearLayout bottomLayout;
		ImageView cover;
		ImageView statusimgImageView;
		TextView title, sendAt;
	}

	class ItemOnClickListener implements View.OnClickListener {

		int position;

		public ItemOnClickListener(int item) {
			position = item;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			// The link opens only when the application has a child id; otherwise a toast is shown
			// and nothing starts.
			if (((MyApplication) mActivity.getApplication()).getIDOfChild() != null) {
				StringBuilder builder = new StringBuilder(mList.get(position)
						.getLink());
				int paraexit = mList.get(position).getLink().indexOf("?");
				// A link without '?' gets '?' before the added query; substring never returns
				// null, so any link with '?' gets '&'. For example, page?p=1 becomes
				// page?p=1&utype=2&uid=P&sid=S.
				if (paraexit < 0) {
					builder.append("?");
				} else {
					String leftString = mList.get(position).getLink()
							.substring(paraexit + 1);
					if (leftString != null) {
						builder.append("&");
					}

				}
				builder.append("utype=2");
				builder.append("&uid=");
				builder.append(((MyApplication) mActivity.getApplication())
						.getIDOfParent());
				// The sid comes from the child item passed to the constructor, not from the
				// application's child id checked above.
				builder.append("&sid="+mchildrenInfoItem.getId());
				intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("URL", builder.toString());
				// Engageable entries also pass FROM 1002 with the entry's id as a string, its
				// addition and its type.
				if (mList.get(position).getEngageable()) {
					intent.putExtra("FROM", 1002);
					intent.putExtra("id", mList.get(position).getId()+"");
					intent.putExtra("addition", mList.get(position).getAddition());
					intent.putExtra("type", mList.get(position).getType());
				}
				mActivity.startActivity(intent);
			}else{
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
			}
			

		}

	}

}
