/*
 * Lists questions, each with its title, view count, a shortened creation time and a grid of its
 * thumbnails. Tapping a question first sends a page-view count to the server. Only when that
 * request succeeds does it open the question detail screen, with the question's fields passed
 * along as extras. Each row builds its own grid adapter from that question's image URLs, with
 * thumbnails sized from the display width.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WendaMainActivity;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.widget.xml.MyGridView;

/**
 * 问答列表的Adapter
 */
public class WendaAllAdapter extends BaseAdapter {
	private Activity mActivity;
	private Context mContext;
	private ArrayList<QuestionBean.QuestionDetail> mList = new ArrayList<QuestionBean.QuestionDetail>();
	private WindowManager mWindowManager;
	private DisplayMetrics dm = new DisplayMetrics();
	private BitmapUtils mBitmapUtils;
	private MyApplication application;
	/**
	 * Source code of the screen. 103 marks the "all questions" list; any other value is passed on
	 * as the "mine" list.
	 */
	int from;
	
	public WendaAllAdapter(Activity context, QuestionBean bean, WindowManager wm, int from) {
		this.mContext = context;
		this.mActivity = context;
		this.mWindowManager = wm;
		// Copies the first page of questions into this adapter's own list.
		this.mList.addAll(bean.getData());
		mBitmapUtils = new BitmapUtils(mContext);
		// Fills dm once; the thumbnail grid later uses its widthPixels to size images.
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		application = (MyApplication) context.getApplication();
		this.from = from;
	}
	
	/**
	 * Appends another page without redrawing, so callers need to call notifyDataSetChanged
	 * afterwards.
	 */
	public void addlist(QuestionBean bean){
		this.mList.addAll(bean.getData());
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
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_wenda_all, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.wendacontent);
			holder.questionText = (TextView) convertView.findViewById(R.id.questionText);
			holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
			holder.pv = (TextView) convertView.findViewById(R.id.pv);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.questionimages);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.questionText.setText(mList.get(position).getTitle());
		holder.pv.setText(mList.get(position).getPv()+"");
		if(mList.get(position).getImages() != null) {
			if(mList.get(position).getImages().size() > 0) {
				// The grid is turned off for touch so that taps reach the row's content layout and
				// open the detail screen.
				holder.gridView.setEnabled(false);
				holder.gridView.setClickable(false);
				holder.gridView.setVisibility(View.VISIBLE);
				// A new grid adapter is made on every bind, because each row shows a different
				// question's images.
				ImageGridAdapter adapter = new ImageGridAdapter(position);
				holder.gridView.setAdapter(adapter);
			}else {
				holder.gridView.setVisibility(View.GONE);
			}
		}else {
			holder.gridView.setVisibility(View.GONE);
		}
		// Expects a yyyy-MM-ddTHH:mm... string and shows it as "MM-dd HH:mm". The month and day
		// come from the date part, and the first five characters of the time part are kept. When
		// the time is null, the text left from a reused row stays as it was.
		String originTime = mList.get(position).getCreateTime();
		if(originTime != null) {
			String[] parts = originTime.split("T");
			String date = parts[0].split("-")[1] + "-" +parts[0].split("-")[2];
			String time = parts[1].substring(0, 5);
			holder.createTime.setText(date + " " + time);
		}
		holder.contentLayout.setOnClickListener(new ItemOnClickListener(position));
		return convertView;
	}
	/**
	 * 提交浏览量，成功后打开问答详情
	 * @param position
	 * @param intent
	 */
	public void addPvCount(final int position ,final Intent intent){
		// Sends the question id, the parent's id and the question's user type as POST body fields
		// to the page-view endpoint.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id",mList.get(position).getId()+"");
		params.addBodyParameter("PersonId",application.getIDOfParent()+"");
		params.addBodyParameter("UserType",mList.get(position).getUserType()+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_QUESTION+"/invoke/pageview", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the error message is shown as a toast and the detail screen is not
				// opened.
				if(mActivity != null){
					ToastFactory.showToast(mActivity, arg1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The detail screen opens only after the page view has been recorded.
				mActivity.startActivity(intent);
				
			}
			
		});
	}
	
	class ViewHolder {
		LinearLayout contentLayout;
		TextView questionText;
		MyGridView gridView;
		TextView createTime;
		TextView pv;
	}
	
	/**
	 * 每个item的点击事件
	 */
	class ItemOnClickListener implements View.OnClickListener {
		/**
		 * Position captured when the row was bound; it is used as an index into mList when the row
		 * is tapped.
		 */
		int position;
		public ItemOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, WendaMainActivity.class);
			intent.putExtra("id", mList.get(position).getId()+"");
			intent.putExtra("PersonId", mList.get(position).getPersonId()+"");
			intent.putExtra("UserType", mList.get(position).getUserType()+"");
			// Tells the detail screen which list it was opened from.
			if(103 == from){
				intent.putExtra("from", "wendaall");
			}else{
				intent.putExtra("from", "wendamine");
			}
			intent.putExtra("avatar", mList.get(position).getAvatar());
			intent.putExtra("userName",mList.get(position).getUserName());
			intent.putExtra("createTime", mList.get(position).getCreateTime());
			intent.putExtra("images", mList.get(position).getImages());
			intent.putExtra("title", mList.get(position).getTitle());
			intent.putExtra("text",	mList.get(position).getText());
			addPvCount(position, intent);
		}
	}
	
	
	/**
	 * Shows one question's image URLs in that row's grid.
	 */
	class ImageGridAdapter extends BaseAdapter {
		private ArrayList<String> images;
		public ImageGridAdapter(int position) {
			images = mList.get(position).getImages();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridimage);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			// Each thumbnail is a third of the screen width wide and two-ninths tall. A width of
			// 1080 gives 360 by 240.
			lp.width = dm.widthPixels/3;
			lp.height = dm.widthPixels*2/9;
			holder.imageView.setLayoutParams(lp);
			if(images.get(position) != null && !"".equals(images.get(position))) { 
				// Asks for a resized image by appending the cell size, so 360 by 240 adds
				// "@360w_240h_100q.jpg". Null or empty URLs are skipped, and a reused cell then
				// keeps its old bitmap.
				mBitmapUtils.display(holder.imageView, images.get(position)+"@"+lp.width+"w_"+lp.height+"h_"+"100q.jpg");
			}
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
		}
		
	}
}
