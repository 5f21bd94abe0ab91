/*
 * Builds the rows of a list from the entries of a HuodongBean. Each row shows a square cover image
 * sized from the screen width, a title, a status badge, a date range and a participant count. The
 * constructor copies the bean's entries into mList and reads the display metrics once, and addlist
 * appends later batches to the same list; getCount, getItem and getView all index into that list.
 * Each row's tap listener appends the parent and child IDs to the entry's URL and opens
 * WebViewActivity, but only when the application already holds a child ID; otherwise it shows a
 * toast.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.HuodongBean;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;

public class HuodongMineAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private WindowManager windowManager;
	/**
	 * Backing list for every row; entries are only ever appended here, never removed or replaced.
	 */
	private ArrayList<HuodongBean.HuodongDetail> mList = new ArrayList<HuodongBean.HuodongDetail>();
	private ParentsDetailedlistData.ChildrenInfoItem mChildrenInfoItem;
	private BitmapUtils mBitmapUtils;
	/**
	 * Filled once in the constructor from the default display; its widthPixels sets the size
	 * requested for cover images.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	public HuodongMineAdapter(Activity context, HuodongBean bean,
			WindowManager wm,
			ParentsDetailedlistData.ChildrenInfoItem mChildrenInfoItem) {
		this.mContext = context;
		this.mActivity = context;
		// bean.getData() must not be null, because ArrayList.addAll throws NullPointerException on
		// a null collection.
		mList.addAll(bean.getData());
		windowManager = wm;
		mBitmapUtils = new BitmapUtils(mContext);
		wm.getDefaultDisplay().getMetrics(dm);
		this.mChildrenInfoItem=mChildrenInfoItem;
	}

	/**
	 * Appends the next batch after the existing rows; nothing here notifies the list view, so the
	 * caller has to call notifyDataSetChanged to show them.
	 */
	public void addlist(HuodongBean bean) {
		mList.addAll(bean.getData());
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates the layout and caches its view lookups in a ViewHolder only when no recycled
		// row is offered; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_huodong_mine, null);
			holder.mineLayout = (LinearLayout) convertView
					.findViewById(R.id.minellayout);
			holder.coverLayout = (LinearLayout) convertView
					.findViewById(R.id.cover_layout);
			holder.hd_cover = (ImageView) convertView
					.findViewById(R.id.hdmine_cover);
			holder.hd_status = (ImageView) convertView
					.findViewById(R.id.hd_status);
			holder.hdtime = (TextView) convertView
					.findViewById(R.id.huodong_time);
			holder.attendSummary = (TextView) convertView
					.findViewById(R.id.attend_summary);
			holder.hd_title = (TextView) convertView.findViewById(R.id.hd_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.coverLayout
			.getLayoutParams();
		// Integer math multiplies before dividing, so a 1080 px wide display gives 1080*4/15 = 288
		// px; the width is then set equal, making the cover square.
		lp.height =windowManager.getDefaultDisplay().getWidth()*4/15;
		lp.width=lp.height;
		holder.hd_cover.setLayoutParams(lp);
		// The requested image name gets a size suffix built from the screen width, so a 1080 px
		// screen asks for cover + "@1080w_360h_100q.jpg" (360 being 1080/3).
		mBitmapUtils.display(
				holder.hd_cover,
				mList.get(position).getCover() + "@" + dm.widthPixels + "w_"
						+ (dm.widthPixels / 3) + "h_" + "100q.jpg");
		holder.hd_title.setText(mList.get(position).getTitle());
		// Any status other than these two clears the badge.
		if ("processing".equals(mList.get(position).getStatus())) {
			holder.hd_status.setImageResource(R.drawable.subscript_red_r);
		} else if ("terminated".equals(mList.get(position).getStatus())) {
			holder.hd_status.setImageResource(R.drawable.subscript_grey_r);
		} else {
			holder.hd_status.setImageDrawable(null);
		}
		
		//转换时间
		String beginTime = mList.get(position).getSendAt();
		String endTime = mList.get(position).getWillSendAt();
		// Both timestamps must be present; when either is null the time text is not touched.
		if (beginTime != null && endTime != null) {
			// Only the text before the first 'T' is kept, and it must parse as yyyy-MM-dd. The two
			// dates are shown re-formatted as yyyy.MM.dd, joined by "-".
			String fromTime = beginTime.split("T")[0];
			String toTime = endTime.split("T")[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			Date date1;
			try {
				date1 = sdf1.parse(fromTime);
				Date date2 = sdf1.parse(toTime);
				String huodongTime = sdf.format(date1) + "-" + sdf.format(date2);
				holder.hdtime.setText(huodongTime);
			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and the time text is left as it
				// was.
				e.printStackTrace();
			}

		}

		holder.attendSummary.setText(mList.get(position).getParticipateCount()
				+ "人参与");
		// A new listener is attached on every bind so that a recycled row opens the entry for its
		// current position.
		holder.mineLayout.setOnClickListener(new OnItemClickListener(position));
		return convertView;
	}

	class ViewHolder {
		LinearLayout mineLayout;
		LinearLayout coverLayout;
		ImageView hd_cover;
		TextView hd_title;
		ImageView hd_status;
		TextView hd_remained_time;
		TextView hdtime;
		TextView attendSummary;

	}

	/**
	 * Holds the position from bind time and looks up the entry in mList only when tapped.
	 */
	class OnItemClickListener implements View.OnClickListener {
		int position;

		public OnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A child ID must be set in MyApplication before any page can open; otherwise the else
			// branch shows a toast.
			if(((MyApplication)mActivity.getApplication()).getIDOfChild()!=null){
			// A non-blank result URL wins; a blank result uses the link with the extra fields, and
			// a null result goes to the outer else branch, which does the same with the link.
			if (mList.get(position).getResult() != null) {
				if (!mList.get(position).getResult().trim().equals("")) {
					// 拼接URL，传送用户ID等信息
					StringBuilder stringBuilder = new StringBuilder(mList.get(
							position).getResult());
					int questionIndex = mList.get(position).getResult()
							.indexOf("?");
					// Picks the query separator: with no '?', one is appended; with a '?',
					// substring never returns null, so '&' is always appended. For example "page"
					// becomes "page?utype=2&uid=..." and "page?a=1" becomes
					// "page?a=1&utype=2&uid=...".
					if (questionIndex < 0) {
						stringBuilder.append("?");
					} else if (mList.get(position).getResult()
							.substring(questionIndex + 1) != null) {
						stringBuilder.append("&");
					}
					// uid comes from the application's parent ID and sid from mChildrenInfoItem,
					// so mChildrenInfoItem must not be null when a row is tapped.
					stringBuilder.append("utype=2&uid=");
					stringBuilder.append(((MyApplication)mActivity.getApplication()).getIDOfParent());
					stringBuilder.append("&sid="
							+ mChildrenInfoItem.getId());

					Intent intent = new Intent(mContext,
							WebViewActivity.class);
					intent.putExtra("URL", stringBuilder.toString());
					mActivity.startActivity(intent);

				} else {
					StringBuilder stringBuilder = new StringBuilder(mList.get(
							position).getLink());
					int questionIndex = mList.get(position).getLink()
							.indexOf("?");
					if (questionIndex < 0) {
						stringBuilder.append("?");
					} else if (mList.get(position).getLink()
							.substring(questionIndex + 1) != null) {
						stringBuilder.append("&");
					}
					stringBuilder.append("utype=2&uid=");
					stringBuilder.append(((MyApplication)mActivity.getApplication()).getIDOfParent());
					stringBuilder.append("&sid="
							+ mChildrenInfoItem.getId());
					Intent intent = new Intent(mActivity,
							WebViewActivity.class);
					intent.putExtra("URL", stringBuilder.toString());
					// Only engageable entries carry FROM=1002 with their id, addition and type, in
					// addition to the URL.
					if(mList.get(position).getEngageable()){
						intent.putExtra("FROM",1002);//活动过来的
						intent.putExtra("id", mList.get(position).getId()+"");
						intent.putExtra("addition", mList.get(position).getAddition());
						intent.putExtra("type", mList.get(position).getType());
					}
					mActivity.startActivity(intent);
				}

			} else {
				// Same URL building and extras as the blank-result branch, reached when the result
				// is null.
				StringBuilder stringBuilder = new StringBuilder(mList.get(
						position).getLink());
				int questionIndex = mList.get(position).getLink()
						.indexOf("?");
				if (questionIndex < 0) {
					stringBuilder.append("?");
				} else if (mList.get(position).getLink()
						.substring(questionIndex + 1) != null) {
					stringBuilder.append("&");
				}
				stringBuilder.append("utype=2&uid=");
				stringBuilder.append(((MyApplication)mActivity.getApplication()).getIDOfParent());
				stringBuilder.append("&sid="
						+ mChildrenInfoItem.getId());
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("URL", stringBuilder.toString());
			
				if(mList.get(position).getEngageable()){
					intent.putExtra("FROM",1002);//活动过来的
					intent.putExtra("id", mList.get(position).getId()+"");
					intent.putExtra("addition", mList.get(position).getAddition());
					intent.putExtra("type", mList.get(position).getType());
				}
				mActivity.startActivity(intent);
			}
			}else{
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
				
			}

		}

	}

}
