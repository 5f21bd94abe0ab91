/*
 * Lists class notices from a caller-supplied list of NoticeClassInfo, showing the sender avatar,
 * class name, sender name, time and content in each row. Avatars load through the shared image
 * loader, using display options built once in the constructor. Tapping a row opens
 * ClassNotifyDetailActivity_ and passes the whole notice item in the intent.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;
import net.dalravo.mobile.ui.school.ClassNotifyDetailActivity_;

public class ClassNotifyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Replaced by the caller's list reference in the constructor, so getCount and getItem follow
	 * that list. Changes the caller makes appear after notifyDataSetChanged.
	 */
	private ArrayList<NoticeClassInfo> classNotifyList = new ArrayList<NoticeClassInfo>();
	private Context context;
	protected DisplayImageOptions options;
	
	public ClassNotifyAdapter(Context context ,ArrayList<NoticeClassInfo> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.classNotifyList = list;

		// Shows message_avatar while loading, for an empty URI and when loading fails. Loaded
		// bitmaps are cached in memory and on disc and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.message_avatar)
			.showImageForEmptyUri(R.drawable.message_avatar)
			.showImageOnFail(R.drawable.message_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new FadeInBitmapDisplayer(200))
			.build();
	}

	@Override
	public int getCount() {
		return classNotifyList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the notice object itself, unlike getItemId, which returns the position.
		return classNotifyList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HoldView holdView;
		// The holder starts empty here, and initView fills it below.
		if(convertView == null){
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.list_item_class_notify, null);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		// Runs for new and recycled rows alike, so the six findViewById lookups repeat on every
		// bind.
		initView(holdView,convertView);
		
		// Final so the click listener can capture the item for this position.
		final NoticeClassInfo classNotifyItem = classNotifyList.get(position);
		ImageLoader.getInstance().displayImage(classNotifyItem.getSendLogo(), holdView.notifySendAvatar, options);
		holdView.notifyClass.setText(classNotifyItem.getClassName());
		holdView.notifySendName.setText(classNotifyItem.getSendName());
		holdView.notifySendTime.setText(classNotifyItem.getDateTime());
		holdView.notifyContnet.setText(classNotifyItem.getContent());

		// Set on every bind so a recycled row opens the notice it now shows, not the one it showed
		// before.
		holdView.notifyItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ClassNotifyDetailActivity_.class);
				Bundle bundle = new Bundle();
				// The whole item travels as a Serializable under "key_serializable", so
				// NoticeClassInfo must stay serializable and the detail screen must read the same
				// key.
				bundle.putSerializable("key_serializable", classNotifyItem);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class HoldView{
		private ImageView notifySendAvatar;
		private TextView notifyClass;
		private TextView notifySendName;
		private TextView notifySendTime;
		private TextView notifyContnet;
		private LinearLayout notifyItemLayout;
	}

	private void initView(HoldView holdView, View convertView) {
		holdView.notifySendAvatar = (ImageView) convertView.findViewById(R.id.class_notify_avatar);
		holdView.notifyClass = (TextView) convertView.findViewById(R.id.notify_class_name);
		holdView.notifySendName = (TextView) convertView.findViewById(R.id.class_notify_send_name);
		holdView.notifySendTime = (TextView) convertView.findViewById(R.id.class_notify_sendtime);
		holdView.notifyContnet = (TextView) convertView.findViewById(R.id.class_notify_content);
		holdView.notifyItemLayout = (LinearLayout) convertView.findViewById(R.id.page_content_item);
	}
}
