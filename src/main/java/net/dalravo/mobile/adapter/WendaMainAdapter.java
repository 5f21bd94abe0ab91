/*
 * Binds a list of answer entries to rows showing avatar, user name, text, a shortened creation
 * time, an optional image grid and a like button with its count. Rows reuse a tagged ViewHolder,
 * so each bind resets the fields it owns. Tapping an unliked button sends a POST toggle request.
 * On success the row is redrawn as liked and the entry's id goes into a set that getView checks,
 * so the liked look and the added one survive later rebinds. addlist appends further pages to the
 * same list.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.AnswerBean;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView;

public class WendaMainAdapter extends BaseAdapter{
	private Context mContext;	
	private BitmapUtils mBitmapUtils;
	private Activity mActivity;
	private MyApplication application;

	private WindowManager mWindowManager;	


	/**
	 * Backing list for getCount, getItem and getView; filled from the constructor's bean, grown by
	 * addlist and never cleared here.
	 */
	private ArrayList<AnswerBean.AnswerDetail>mList = new ArrayList<AnswerBean.AnswerDetail>();
	/**
	 * Ids, as strings, of entries liked through ToggleLikeListener while this adapter lives; only
	 * onSuccess adds to it, and getView reads it so a rebound row still shows the like.
	 */
	private HashSet<String> mLikedIds = new HashSet<String>();

	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Copies the bean's entries into mList and reads the display metrics into dm; the activity
	 * also supplies the MyApplication that gives the parent id for like requests.
	 */
	public WendaMainAdapter(Activity activity, AnswerBean bean,
			WindowManager windowManager) {
		mContext = activity;
		mActivity = activity;
		mList.addAll(bean.getData());
		mBitmapUtils = new BitmapUtils(activity);
		mWindowManager = windowManager;
		windowManager.getDefaultDisplay().getMetrics(dm);
		application = (MyApplication) activity.getApplication();
	
	}
	/**
	 * Nothing here notifies the list view, so the appended rows appear only after the caller
	 * triggers a refresh such as notifyDataSetChanged.
	 */
	public void addlist(AnswerBean Bean){
		mList.addAll(Bean.getData());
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
		// The position doubles as the id, so ids shift if entries are ever inserted ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its
		// ViewHolder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_wenda_main, null);
			holder.avatar = (CircleImageBorderView) convertView.findViewById(R.id.wenda_person_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.person_userName);
			holder.text = (TextView) convertView.findViewById(R.id.wenda_text);
			holder.createTime = (TextView) convertView.findViewById(R.id.wenda_createtime);
			holder.liked = (ImageView) convertView.findViewById(R.id.wenda_liked);
			holder.likeCount = (TextView) convertView.findViewById(R.id.wenda_likecount);
			holder.image = (ImageView) convertView.findViewById(R.id.answerimage);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.answerimages);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(), holder.avatar, ImageViewOptions.getPersonPicOptions());

		holder.userName.setText(mList.get(position).getUserName());
		holder.text.setText(mList.get(position).getText());
		// True only when the like was made in this session and the loaded entry still reports it
		// as not liked; e.g. a loaded count of 4 with the id in mLikedIds shows 5, while once
		// reloaded data says liked the server count is shown as is, so the like is not counted
		// twice.
		boolean likedHere = mLikedIds.contains(mList.get(position).getId()+"") && !mList.get(position).getLiked();
		holder.likeCount.setText((mList.get(position).getLikeCount() + (likedHere ? 1 : 0))+"");
		String originTime = mList.get(position).getCreateTime();
		if (originTime != null) {
			// "yyyy-MM-ddTHH:mm..." shown as "MM-dd HH:mm"
			String[] temp = originTime.split("T");
			// Splitting the date part on "-" gives year, month and day, and indexes 1 and 2 keep
			// month and day; substring(0, 5) keeps hours and minutes, so the text needs a "T" and
			// at least five time characters.
			String date = temp[0].split("-")[1] + "-" + temp[0].split("-")[2];
			String time = temp[1].substring(0, 5);
			holder.createTime.setText(date + " " + time);
		}
		ArrayList<String>images = mList.get(position).getImages();
		// A fresh ImageGridAdapter is set on every bind so a recycled grid shows this row's
		// images; the single image view is hidden in both branches.
		if(images.size() > 0){
			holder.image.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			ImageGridAdapter mImageGridAdapter = new ImageGridAdapter(mContext, images, mWindowManager);
			holder.gridView.setAdapter(mImageGridAdapter);
		} else {
			holder.image.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);		
		}

		// Liked rows get a disabled button; unliked rows get a new listener bound to this position
		// and holder.
		if(mList.get(position).getLiked() || likedHere){
			holder.liked.setImageResource(R.drawable.friend_circle_dynamic_click);
			holder.liked.setEnabled(false);
		}else{
			holder.liked.setImageResource(R.drawable.friend_circle_dynamic_unclick);
			holder.liked.setEnabled(true);
			holder.liked.setOnClickListener(new ToggleLikeListener(position, holder));
		}


		return convertView;
	}
	class ViewHolder {
		CircleImageBorderView avatar;
		TextView userName;
		TextView text;
		TextView createTime;
		ImageView liked;
		TextView likeCount;
		ImageView image;
		MyGridView gridView;
	}

	/**
	 * Handles one tap for the row at position, keeping its holder so the response can update that
	 * row's views directly.
	 */
	class ToggleLikeListener implements android.view.View.OnClickListener{
		int position;
		ViewHolder mHolder;
		public ToggleLikeListener(int position,ViewHolder holder){
			this.position = position;
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			HttpUtils_2 utils=new HttpUtils_2();
			RequestParams params=new RequestParams();
			// The entry id, the parent's id from MyApplication and a UserType of 2 form the POST
			// body.
			params.addBodyParameter("id",mList.get(position).getId()+"");
			params.addBodyParameter("PersonId",application.getIDOfParent()+""); 
			params.addBodyParameter("UserType", "2");
			utils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_ANSWER+"/invoke/togglelike", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Shows the failure message as a toast only while an activity reference is
					// held.
					if(mActivity != null){
						
						ToastFactory.showToast(mActivity, arg1);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The captured holder's views change, to show the liked state and the
					// loaded count plus one. The id is remembered so a later bind of this
					// row shows the liked state and count again.
					mLikedIds.add(mList.get(position).getId()+"");
					mHolder.liked.setImageResource(R.drawable.friend_circle_dynamic_click);
					mHolder.liked.setEnabled(false);
					mHolder.likeCount.setText((mList.get(position).getLikeCount()+1)+"");
				}

			});

		}

	}

}
