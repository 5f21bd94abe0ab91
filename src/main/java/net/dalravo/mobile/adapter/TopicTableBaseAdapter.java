/*
 * Binds the rows of one topic, where the topic type chooses the row form. TableAssess shows only a
 * length-limited text box with a counter, TableMultiple shows the text box plus a row of stars,
 * and TableScore shows only stars. Rows are recycled through a TableHolder kept in the view tag.
 * mTextWatchers remembers the watcher attached to each EditText so a rebind can remove it before
 * new text is set. Star taps repaint the row's star images and write the new score back into the
 * TopicInfoContent as a string, so the model list is changed in place.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

public class TopicTableBaseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private TopicInfo mTopicInfo;
	/**
	 * The empty list is replaced by the constructor's list, which is read by reference from then
	 * on.
	 */
	private ArrayList<TopicInfoContent> mTopicInfoContentList = new ArrayList<TopicInfoContent>();
	/**
	 * Holds one watcher per EditText, the one last added by setTextListener, so getView can detach
	 * it when the view is recycled.
	 */
	private HashMap<EditText, TextWatcher> mTextWatchers = new HashMap<EditText, TextWatcher>();
	
	public TopicTableBaseAdapter(Context context,ArrayList<TopicInfoContent> list,TopicInfo topicInfo){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mTopicInfoContentList = list;
		mTopicInfo = topicInfo;
	}

	@Override
	public int getCount() {
		return mTopicInfoContentList.size();
	}


	@Override
	public Object getItem(int position) {
		return mTopicInfoContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class TableHolder {
		public TextView theme;
		private LinearLayout valueLayout;
		private LinearLayout starLayout;
		private EditText content;
		private TextView countText;
	}
	
	@Override
	public View getView(final int index, View convertView, final ViewGroup parent) {
		TableHolder tableHolder = null;
		// Only a new view gets a holder and initHolder lookups; recycled views reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_assessment_content, parent, false);
			tableHolder = new TableHolder();
			convertView.setTag(tableHolder);
			initHolder(convertView,tableHolder);
		} else {
			tableHolder = (TableHolder) convertView.getTag();
		}
		
		final TopicInfoContent topicInfoContent = mTopicInfoContentList.get(index);
		
		tableHolder.theme.setText(topicInfoContent.getROW_NAME());
		tableHolder.content.setTag(index);
		// The old watcher is removed before setText. Otherwise it would fire for the new row's
		// text, and recycled EditTexts would pile up watchers. The new watcher is added only after
		// the text is set.
		TextWatcher oldWatcher = mTextWatchers.remove(tableHolder.content);
		if (oldWatcher != null) {
			tableHolder.content.removeTextChangedListener(oldWatcher);
		}
		
		/** 判断内容 */
		switch (TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
			case TableAssess:  //只有答案 
				tableHolder.valueLayout.setVisibility(View.GONE);
				tableHolder.content.setVisibility(View.VISIBLE);
				
				int len;
				if (TextUtils.isEmpty(topicInfoContent.getROW_CONTENT())) {
					len = 0;
				} else {
					len = topicInfoContent.getROW_CONTENT().length();
				}
				
				// MAXLENGTH must parse as an int. With content of 12 characters and a limit of 10,
				// the first 10 are shown with "10/10"; with 4 characters the counter reads "4/10".
				int mexLegnth = Integer.parseInt(topicInfoContent.getMAXLENGTH());
				if( len>=mexLegnth){
					tableHolder.content.setText(
							topicInfoContent.getROW_CONTENT().substring(0,mexLegnth));
					tableHolder.countText.setText("输入字数: "+
				        						topicInfoContent.getMAXLENGTH()+"/"
				        						+topicInfoContent.getMAXLENGTH());
				}else{
					tableHolder.content.setText(topicInfoContent.getROW_CONTENT());
					tableHolder.countText.setText("输入字数: "+len+"/"
				        						+topicInfoContent.getMAXLENGTH());
				}
				setTextListener(tableHolder.content,mexLegnth,tableHolder.countText);
				break;
			case TableMultiple:  //答案加星
				tableHolder.valueLayout.setVisibility(View.VISIBLE);
				tableHolder.content.setVisibility(View.VISIBLE);
				
				// Stars from the row's previous binding are cleared before the new set is added.
				tableHolder.starLayout.removeAllViews();
				
				int len_2;
				if (TextUtils.isEmpty(topicInfoContent.getROW_CONTENT())) {
					len_2 = 0;
				} else {
					len_2 = topicInfoContent.getROW_CONTENT().length();
				}
				
				int mexLegnth_2 = Integer.parseInt(topicInfoContent.getMAXLENGTH());
				if( len_2>=mexLegnth_2){
					tableHolder.content.setText(topicInfoContent.getROW_CONTENT().substring(0,mexLegnth_2));
					tableHolder.countText.setText("输入字数: "+
				        						topicInfoContent.getMAXLENGTH()+"/"
				        						+topicInfoContent.getMAXLENGTH());
				}else{
					tableHolder.content.setText(topicInfoContent.getROW_CONTENT());
					tableHolder.countText.setText("输入字数: "+len_2+"/"
				        						+topicInfoContent.getMAXLENGTH());
				}
				setTextListener(tableHolder.content,mexLegnth_2,tableHolder.countText);
				final LinearLayout starScoreLayout = tableHolder.starLayout;
				// TOTAL_SCORE stars are built and the first SCORE of them are drawn selected. A
				// total of 5 with score "3" selects indexes 0 to 2 and leaves 3 and 4 unselected.
				int max = mTopicInfoContentList.get(index).getTOTAL_SCORE();
				final int select = Integer.parseInt(mTopicInfoContentList.get(index).getSCORE());
				for ( int i=0; i< max; i++) {
					final int position = i; //当前图片的position
					final View v = mInflater.inflate(R.layout.topic_table_star, parent, false);
					
					final ImageView starIg = (ImageView) v.findViewById(R.id.topic_table_star_add); 
					if (position<select) {
						starIg.setImageResource(R.drawable.star_baby_select);
					} else {
						starIg.setImageResource(R.drawable.star_baby_not_select);
					}
					starScoreLayout.addView(v);
					// The tag holds the star's index, which the click handler reads back to pass
					// to starChange.
					v.setTag(position);
					/** 添加星星 点击事件 */
					v.setOnClickListener(new View.OnClickListener() {
								
						@Override
						public void onClick(View v) {
							/** 根据当前打星处position 更换前面的星星 */
							final int clickPosition = (Integer) v.getTag();
							starChange(clickPosition,starScoreLayout,topicInfoContent);
						}
					});
				}
				break;
			case TableScore:  //只有星
				tableHolder.valueLayout.setVisibility(View.VISIBLE);
				tableHolder.content.setVisibility(View.GONE);
				
				tableHolder.starLayout.removeAllViews();
				// Score-only rows hide the counter; the other branches leave its visibility as it
				// was.
				tableHolder.countText.setVisibility(View.GONE);
				
				setListener(tableHolder,index,parent,topicInfoContent);
				break;
		}
		return convertView;
	}
	
	/**
	 * 内容添加事件监听
	 * @param contentEditText
	 */
	private void setTextListener(final EditText contentEditText,final int maxLen,final TextView countText){
		// When input passes maxLen, the text is cut back and the cursor is clamped to the new
		// length. With a limit of 10, pasting up to 13 characters with the cursor at 13 leaves 10
		// characters, the cursor at 10 and "10/10". The setText call re-enters this method, but
		// the length then equals maxLen, so only the counter is updated.
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				/** 得到当前输入框字符长度 */
			    Editable editable = contentEditText.getText();
			    int len = editable.length();

			    if(len > maxLen)
			    {
			    	/** 得到内容选中位置 */
			        int selEndIndex = Selection.getSelectionEnd(editable);
			        /** 得到输入内容 */
			        String str = editable.toString();
			        /** 根据最大长度截取内容 */
			        String newStr = str.substring(0,maxLen);
			        contentEditText.setText(newStr);
			        editable = contentEditText.getText();

			        int newLen = editable.length();
			        if(selEndIndex > newLen)
			        {
			            selEndIndex = editable.length();
			        }
			        /** 设置新光标所在的位置 */
			        Selection.setSelection(editable, selEndIndex);
			        countText.setText("输入字数: "+newLen+"/"+maxLen);
			    } else {
			    	countText.setText("输入字数: "+len+"/"+maxLen);
			    }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		};
		contentEditText.addTextChangedListener(watcher);
		mTextWatchers.put(contentEditText, watcher);
	}
	
	/**
	 * Builds the star row for TableScore rows the same way the TableMultiple branch does:
	 * TOTAL_SCORE stars, the first SCORE selected, each tagged with its index.
	 */
	private void setListener(TableHolder tableHolder,final int index,ViewGroup parent,
			final TopicInfoContent topicInfoContent) {
		
		final LinearLayout starScoreLayout = tableHolder.starLayout;
		
		int max = mTopicInfoContentList.get(index).getTOTAL_SCORE();
		final int select = Integer.parseInt(mTopicInfoContentList.get(index).getSCORE());
		
		for ( int i=0; i< max; i++) {
			final int position = i; 	// 当前图片的position
			final View v = mInflater.inflate(R.layout.topic_table_star, parent, false);
			final ImageView starIg = (ImageView) v.findViewById(R.id.topic_table_star_add); 
			tableHolder.starLayout.addView(v);
			
			if (position<select) {
				starIg.setImageResource(R.drawable.star_baby_select);
			} else {
				starIg.setImageResource(R.drawable.star_baby_not_select);
			}
			
			v.setTag(position);
			
			v.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View v) {
					final int clickPosition = (Integer) v.getTag();
					starChange(clickPosition,starScoreLayout,topicInfoContent);
				}
			});
		}//end for
	}//end

	/** 根据当前打星处position 更换前面的星星 */
	private void starChange(int clickPosition,LinearLayout starScoreLayout,TopicInfoContent topicContent) {
		//如果当前选中的等于原先的值  取消的当前选中 反之 修改数据
		if(Integer.parseInt(topicContent.getSCORE()) == clickPosition+1){
			if(clickPosition == 0){
				// The loop goes one past the last child; getChildAt returns null for an index out
				// of range, which the null check skips.
				for(int i=0;i<=topicContent.getTOTAL_SCORE(); i++){
					View view = starScoreLayout.getChildAt(i);
					if (view != null) {
						ImageView starSelectIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
						starSelectIg.setImageResource(R.drawable.star_baby_not_select);
					}
				}
				topicContent.setSCORE("0");
				return;
			}
			
			for(int i=0;i<=clickPosition-1; i++){
				View view = starScoreLayout.getChildAt(i);
				if (view != null) {
					ImageView starSelectIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
					starSelectIg.setImageResource(R.drawable.star_baby_select);
				}
			}
			
			for(int i=clickPosition;i<topicContent.getTOTAL_SCORE(); i++){
				View view = starScoreLayout.getChildAt(i);
				if (view != null) {
					ImageView starSelectIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
					starSelectIg.setImageResource(R.drawable.star_baby_not_select);
				}
			}
			
			topicContent.setSCORE(clickPosition+"");
			
		}else{
			for(int i=0;i<=clickPosition; i++){
				View view = starScoreLayout.getChildAt(i);
				
				if (view != null) {
					ImageView starSelectIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
					starSelectIg.setImageResource(R.drawable.star_baby_select);
				}	
			}
			
			if((clickPosition+1) < topicContent.getTOTAL_SCORE()){
				for(int i=clickPosition+1;i<topicContent.getTOTAL_SCORE(); i++){
					View view = starScoreLayout.getChildAt(i);
					if (view != null) {
						ImageView starSelectIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
						starSelectIg.setImageResource(R.drawable.star_baby_not_select);
					}
				}
			}
			
			topicContent.setSCORE((clickPosition+1)+"");
		}
	}

	/**
	 * Fills the holder once per inflated view; getView relies on these fields for every later
	 * rebind.
	 */
	private void initHolder(View childView,TableHolder holder) {
		holder.theme = (TextView) childView.findViewById(R.id.topic_table_theme);
		holder.valueLayout = (LinearLayout) childView.findViewById(R.id.topic_table_value_layout);
		holder.starLayout = (LinearLayout) childView.findViewById(R.id.topic_table_star_layout);
		holder.content = (EditText) childView.findViewById(R.id.topic_table_edittext);
		holder.countText = (TextView) childView.findViewById(R.id.topic_table_count);
	}
}
