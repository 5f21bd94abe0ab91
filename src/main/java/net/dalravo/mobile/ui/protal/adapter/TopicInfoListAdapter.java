/*
 * Shows topics grouped by month as a list of lists. Each outer row has a month heading and a
 * MyListView whose own adapter lists that month's TopicListInfo entries, each with a type icon, a
 * title and a done/total count. Both getView methods fill in the defaults first. They then call an
 * abstract hook, initListViewFirst for a month row and initListViewSecond for a topic row, so
 * subclasses can adjust the row last.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.widget.xml.MyListView;

public abstract class TopicInfoListAdapter extends PullToRefreshListViewAdapter<TopicMonthInfo> {
	
	protected Context context;
	
	public TopicInfoListAdapter(Context context){
		this.context = context;
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		HoldView holdView;
		if (convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_list_month, null);
			
			holdView.monthTextView = (TextView)convertView.findViewById(R.id.view_topic_month_name);
			holdView.topicListView = (MyListView)convertView.findViewById(R.id.view_topic_month_listview);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView)convertView.getTag();
		}
		
		TopicMonthInfo topicMonthInfo = infos.get(position);
		
		// getDateTime must contain at least two "-" separated parts, or indexing throws. Parts "2"
		// and "7" give "2年7月".
		String[] dateArray = topicMonthInfo.getDateTime().split("-");
		String date = dateArray[0]+"年"+dateArray[1]+"月";
		
		holdView.monthTextView.setText(date);
		// A new inner adapter is created on every bind, and it shares the month's list rather than
		// copying it.
		TopicInfoListViewAdapter adapter = new TopicInfoListViewAdapter();
		holdView.topicListView.setAdapter(adapter);
		
		adapter.setTopicInfos(topicMonthInfo.getList());
		
		// Called after the default binding, so a subclass can override any of it.
		initListViewFirst(holdView,topicMonthInfo);
		
		return convertView;
	}
	
	/**
	 * Subclass hook for a month row, given its holder and data.
	 */
	public abstract void initListViewFirst(HoldView holdView,TopicMonthInfo topicMonthInfo);
	
	/**
	 * Subclass hook for a topic row, given the inner adapter's holder and the row's data.
	 */
	public abstract void initListViewSecond(TopicInfoListViewAdapter.HoldView holdView, TopicListInfo topicInfo);
	
	
	public class HoldView{
		TextView monthTextView;
		MyListView topicListView;
	}
	
	public class TopicInfoListViewAdapter extends BaseAdapter{
	
		ArrayList<TopicListInfo> topicInfos = new ArrayList<TopicListInfo>();

		/**
		 * Stores the given list by reference without notifying observers.
		 */
		public void setTopicInfos(ArrayList<TopicListInfo> infos) {
			this.topicInfos = infos;
		}

		@Override
		public int getCount() {
			return topicInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return topicInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_list_item, null);
				convertView.setTag(holdView);
				
				holdView.topicInfoLayout = (LinearLayout) convertView.findViewById(R.id.topic_item_layout);
				holdView.topicTypeImage = (ImageView) convertView.findViewById(R.id.topic_image);
				holdView.topicNameText = (TextView) convertView.findViewById(R.id.topic_name);
				holdView.topicCountText = (TextView) convertView.findViewById(R.id.topic_count);

			} else {
				holdView = (HoldView) convertView.getTag();
			}
			TopicListInfo topicInfo = topicInfos.get(position);
			
			// Drawable is looked up by the topic type name
			String res = "topic_type_"+topicInfo.getTopicType().toLowerCase();
			// Type "Video" maps to drawable topic_type_video. An unknown name yields 0, which
			// clears the background.
			int resId = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
			holdView.topicTypeImage.setBackgroundResource(resId);
			
			holdView.topicNameText.setText(topicInfo.getTitle());
			// The text is the done count, a slash, then the total count, so 3 done of 5 reads
			// "3/5".
			holdView.topicCountText.setText(topicInfo.getDoneCount()+"/"+topicInfo.getTotalCount());
			
			initListViewSecond(holdView,topicInfo);
			
			return convertView;
		}
		
		/**
		 * Has the same simple name as the outer HoldView. initListViewSecond takes this inner one.
		 */
		public class HoldView{
			public LinearLayout topicInfoLayout;
			public ImageView topicTypeImage;
			public TextView topicNameText;
			public TextView topicCountText;

		}
	}
}
