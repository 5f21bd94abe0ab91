/*
 * Extends the topic list adapter for school staff and changes only what a tap on a topic row does.
 * When topicType is 1, each row shows whether its topic is published. A tap then opens an action
 * sheet whose items depend on that state. Otherwise a tap opens the topic screen with the class id
 * and user type. Sheet actions other than editing go through EditTopic, which asks for
 * confirmation and then sends the request with an EditTopicHandler as callback. On result code 4
 * that handler casts the adapter's context to TopicManagerForSchoolActivity and reloads it, so the
 * adapter must be created with that activity. The listeners read the id and type fields when
 * tapped, so the setters must run before a row is tapped.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.TopicActivity_;
import net.dalravo.mobile.ui.school.TopicEditActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity;
import net.dalravo.mobile.utils.ConstanceTopic;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;

public class TopicInfoListForSchoolAdapter extends TopicInfoListAdapter{
	
	/**
	 * Each value picks both the confirmation message and the request that EditTopic sends.
	 */
	public enum EditTopicType{
		delete,destribute,withdraw;
	}
	
	private final String TAG = "TopicInfoBaseAdapter";
	
	public String mClassId;
	
	public String mGradeId;
	
	public String mGradeName;
	
	/**
	 * User type passed to both the edit screen and the topic screen; it is 2 unless setUserType
	 * changes it.
	 */
	public int mUserType = 2;
	
	/**
	 * A value of 1 switches rows into management mode in initListViewSecond; any other value,
	 * including the default 0, gives the plain open-on-tap behaviour.
	 */
	private int topicType=0;
	
	/**
	 * The same Context given to the parent constructor; EditTopicHandler casts it to the manager
	 * activity, so it must be that activity when edits are made.
	 */
	private Context mContext;
	

	public TopicInfoListForSchoolAdapter(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void setClass(String classid){
		this.mClassId = classid;
	}
	
	public void setGrade(String gradeid){
		this.mGradeId = gradeid;
	}
	
	public void setGradeName(String gradeName){
		this.mGradeName = gradeName;
	}
	
	public void setUserType(int userType){
		this.mUserType = userType;
	}
	
	public void setTopicType(int topicType){
		this.topicType=topicType;
	}
	

	
    @Override
    public void initListViewSecond(TopicInfoListAdapter.TopicInfoListViewAdapter.HoldView holdView,final TopicListInfo topicInfo){
    	if(topicType==1){
    		// Read at bind time and captured, so the menu built on a later tap follows the
    		// published flag as it was when the row was bound.
    		final boolean isdistr = topicInfo.isIsDistribution();
    		if(isdistr){
    			holdView.topicCountText.setText("已发布");
				holdView.topicCountText.setTextColor(mContext.getResources().getColor(R.color.gray_color));
    		}else{
    			holdView.topicCountText.setText("未发布");
    			holdView.topicCountText.setTextColor(mContext.getResources().getColor(R.color.grid_item_color));
    		}
    		holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					Map<String, View.OnClickListener> itemsOnListener = new HashMap<String, View.OnClickListener>();
					// A published topic offers only withdraw; an unpublished one offers publish,
					// delete and edit.
					if(isdistr){
						itemsOnListener.put("撤回", new View.OnClickListener() {
							public void onClick(View v) {
								new EditTopic(EditTopicType.withdraw,topicInfo);
							}
						});
					}else{
						itemsOnListener.put("发布", new View.OnClickListener() {
							public void onClick(View v) {
								new EditTopic(EditTopicType.destribute,topicInfo);
							}
						});
						itemsOnListener.put("删除", new View.OnClickListener() {
							public void onClick(View v) {
								new EditTopic(EditTopicType.delete,topicInfo);
							}
						});
						// Editing skips EditTopic: it opens the edit screen directly with the
						// topic, grade id, grade name and user type, then closes the sheet itself.
						itemsOnListener.put("编辑", new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, TopicEditActivity_.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("key_data_Serializable", topicInfo);
								bundle.putString("key_grade_id", mGradeId);
								bundle.putString("key_grade_name", mGradeName);
								bundle.putInt("key_user_type", mUserType);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
								ActionSheetDialog.stopDialog();
							}
						});
					}
					ActionSheetDialog.startDialog(context, itemsOnListener, null);
				}
    			
    		});
    	}else{
    		// Outside management mode a tap goes straight to the topic screen and passes the class
    		// id, not the grade id.
    		holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View arg0) {
    				ActionSheetDialog.stopDialog();
    				Intent intent = new Intent(context, TopicActivity_.class);
    				Bundle bundle = new Bundle();
    				bundle.putSerializable(ConstanceTopic.TOPIC_LIST_INFO, topicInfo);
    				bundle.putString(ConstanceTopic.TOPIC_CLASSID, mClassId);
    				bundle.putInt(ConstanceTopic.TOPIC_USER_TYPE, mUserType);
    				intent.putExtras(bundle);
    				context.startActivity(intent);
    			}
    			
    		});
    	}
    }
    
    /**
     * Left empty, so month header rows get no extra binding in this subclass.
     */
    @Override
    public void initListViewFirst(TopicInfoListAdapter.HoldView holdView,TopicMonthInfo topicManageInfo){
    }
    
	/**
	 * An instance is made only for what its constructor does, which is to build and show a
	 * confirmation dialog.
	 */
	public class EditTopic{
		
		EditTopicType type;
		
		public EditTopic(final EditTopicType type,final TopicListInfo topicInfo){
			// Each of the three enum values has its own confirmation message.
			String msg = "";
			switch(type){
				case delete:
					msg = "确定要删除主题吗？";
					break;
				case destribute:
					msg = "确定要发布主题吗？";
					break;
				case withdraw:
					msg = "确定要撤回主题吗？";
					break;
				default:
					break;
			}
			
			DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(context);
			builder.setMessage(msg);
			// Confirming runs the matching request and then closes both the dialog and the action
			// sheet; cancelling closes only the dialog, so the sheet stays open for another
			// choice.
			builder.setPositiveButton(R.string.ok,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch(type){
							case delete:
								Delete(topicInfo);
								break;
							case destribute:
								Distribute(topicInfo);
								break;
							case withdraw:
								Withdraw(topicInfo);
								break;
							}
							dialog.dismiss();
							ActionSheetDialog.stopDialog();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		
		/**
		 * Delete, Distribute and Withdraw share one pattern: show a progress handler, read the
		 * session token from MyApplication, and pass the handler to the WebServer call as its
		 * callback; only Distribute also sends mGradeId.
		 */
		public void Delete(TopicListInfo topicInfo){
			EditTopicHandler handler = new EditTopicHandler(context,"正在删除主题","请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			String token = app.getToken();
			WebServer.DeleteGardenTopic(token, topicInfo.getTopicID(), handler);
		}
		
		public void Distribute(TopicListInfo topicInfo){
			EditTopicHandler handler = new EditTopicHandler(context,"正在发布主题","请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			String token = app.getToken();
			WebServer.DistributeClassTopic(token, topicInfo.getTopicID(),mGradeId, handler);
		}
		
		public void Withdraw(TopicListInfo topicInfo){
			EditTopicHandler handler = new EditTopicHandler(context,"正在撤回主题","请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			String token = app.getToken();
			WebServer.WithdrawClassTopic(token, topicInfo.getTopicID(), handler);
		}
	}
	
	public class EditTopicHandler extends NetworkResult{

		public EditTopicHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Code 2 does nothing extra and other codes go straight to the base class; only code 4
			// reloads the manager page.
			switch(msg.what){
			case 2:
				break;
			case 4:
				// reload the manager page after a successful edit
				TopicManagerForSchoolActivity topicManager = (TopicManagerForSchoolActivity) mContext;
				topicManager.getPageViewDataForSchoolManager();
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	
    

}
