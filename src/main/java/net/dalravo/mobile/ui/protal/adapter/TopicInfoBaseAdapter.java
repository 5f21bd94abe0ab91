/*
 * Renders each topic as a list row with the logged-in user's name, the title, the date, an avatar,
 * an optional description, a content view chosen by topic type and an optional audio clip, plus
 * modify and delete actions. getView reuses a BaseHoldView holder kept in the row's tag and
 * computes rowEdit from isEdit, role and the row's user type. It then calls initBaseHoldViewData,
 * which reads rowEdit and the audio fields that getView may have just set. Modify starts an
 * activity chosen by topic type, and delete confirms in a dialog before sending a request through
 * WebServer. On a successful delete, DelecteTopicContentHandler removes the item and calls
 * executeTask to record points. Audio goes through the shared AudioPlayerManager singleton, with
 * mUrl holding the last clip started.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicDeleteResultInfo;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;
import net.dalravo.mobile.ui.protal.view.TopicInfoAltasLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoBaseLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoPicLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoTableLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoVideoLayout;
import net.dalravo.mobile.utils.AudioPlayerManager;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.DialogStyleTwo;

public class TopicInfoBaseAdapter extends PullToRefreshListViewAdapter<TopicInfo> {
	
	private final String TAG = "TopicInfoBaseAdapter";
	
	protected Context context;
	/**
	 * Whether rows may be edited at all (setEnableEdit); for STUDENT users getView also turns it
	 * off in rowEdit for a row whose user type is 2.
	 */
	boolean isEdit = true;
	/**
	 * Edit flag for the row being bound. It is a shared field, so getView must set it for a row
	 * before initBaseHoldViewData reads it for that same row.
	 */
	private boolean rowEdit;
	private MyApplication application;
	
	private IntegralUtil integralUtil;
	
	/**
	 * Set to STUDENT in the constructor and not changed anywhere in this class, so the user-type
	 * check in getView applies to every row.
	 */
	Role role;
	/**
	 * Name of the logged-in user, read once. Every row shows it, whichever row it is.
	 */
	public String name;

	private TopicListInfo info;
	
	/**
	 * Audio URL of the last clip started from any row. It is shared across rows, so one row's
	 * click handler can tell whether its own clip was the one playing.
	 */
	public String mUrl = null;
	
	public TopicInfoBaseAdapter(Context context){
		this.context = context;
		application = (MyApplication)context.getApplicationContext();
		integralUtil = new IntegralUtil(application);
		
		role = Role.STUDENT;
		// Dereferences the user and login info, so both must already exist when the adapter is
		// created.
		name = application.getUser_2().getLoginInfo().getCname();
	}
	
	public void setTopicListInfo(TopicListInfo info){
		this.info = info;
	}
	
	public void setEnableEdit(boolean isEdit){
		this.isEdit = isEdit;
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
	
	/**
	 * Releases the shared player, which ends any clip started from a row.
	 */
	public void onStop() {
		AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
		playerManager.releasePlayer();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
			final BaseHoldView holdView;
			if (convertView == null){
				holdView = new BaseHoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_info_base, null);
				initBaseHoldView(holdView, convertView);
				convertView.setTag(holdView);
			} else {
				holdView = (BaseHoldView)convertView.getTag();
			}
			
			// The listener is replaced on every bind and reads infos.get(position) at click time.
			// It therefore uses whatever item sits at that position when the click happens.
			holdView.modifyTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TopicInfo topicInfo =infos.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The edit screen receives the mode "Finish", the serialized topic and LIMITZ
					// as the upload limit.
					bundle.putString("key_select_student_type", "Finish");
					bundle.putSerializable("key_data_Serializable", topicInfo);
					if(topicInfo != null){
						LogHelper.i(TAG, "limitx:"+topicInfo.getLIMITX()+" limity:"+topicInfo.getLIMITY()+" limitz:"+topicInfo.getLIMITZ());
						bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());
					}
					intent.putExtras(bundle);
					// Image, multi-image, text and audio topics open TopicImageAndWordActivity_,
					// the three table types open TopicTableActivity_, and video opens
					// TopicVideoActivity_. Any other type starts nothing. The cast requires
					// context to be an Activity, and every type uses request code 20482.
					switch (TopicInfo.TopicInfoType.StringToEnum(topicInfo.getTopicType())) {
						case MultImage:
						case Image:
						case Text:
							intent.setClass(context, TopicImageAndWordActivity_.class);
							((Activity)context).startActivityForResult(intent, 20482);
							break;
						case Aideo:
							intent.setClass(context, TopicImageAndWordActivity_.class);
							((Activity)context).startActivityForResult(intent, 20482);
							break;
						case TableScore:
						case TableMultiple:
						case TableAssess:
							intent.setClass(context, TopicTableActivity_.class);
							((Activity)context).startActivityForResult(intent, 20482);
							break;
						case Video:
							intent.setClass(context, TopicVideoActivity_.class);
							((Activity)context).startActivityForResult(intent, 20482);
							break;
						default:
							break;
					}
				}
			});

			// A recycled row may still hold the content view of another type, so the old one is
			// cleared before the new one is added.
			holdView.typeLayout.removeAllViews();
			
			TopicInfo info = infos.get(position);
			
			final int usertype = info.getUserType();
			// User type 2 hides modify and delete. initBaseHoldViewData reads the field set here.
			rowEdit = isEdit && !(Role.STUDENT.equals(role) && usertype == 2);
			
			TopicInfoBaseLayout layout = null;
			
			/**
			 * 统一处理主题描述部分
			 */
			String desc = info.getDatadesc();
			// A null or empty description hides the text view. The Text and Aideo cases below can
			// override this.
			if(desc == null || desc.equals("")){
				holdView.descripeTextView.setVisibility(View.GONE);
			} else {
				holdView.descripeTextView.setVisibility(View.VISIBLE);
				holdView.descripeTextView.setText(desc);
			}
			
			// Text shows the first content's text in the description view. Image, table,
			// multi-image and video build a new layout on each bind. Aideo copies the first
			// content's URL and length into the TopicInfo itself, so initBaseHoldViewData can find
			// them there.
			switch (TopicInfo.TopicInfoType.StringToEnum(info.getTopicType())) {
				case Text:
					holdView.descripeTextView.setVisibility(View.VISIBLE);
					holdView.audioLayout.setVisibility(View.GONE);
					
					List<TopicInfoContent> contents = info.getContentList();
					if(contents != null && contents.size() > 0){
						TopicInfoContent content = contents.get(0);
						holdView.descripeTextView.setText(content.getTEXT());
						
					}
					break;
				case Image:
					layout = new TopicInfoPicLayout(context);
					break;
				case TableMultiple:
				case TableAssess:
				case TableScore:
					layout = new TopicInfoTableLayout(context);
					break;
				case MultImage:
					layout = new TopicInfoAltasLayout(context);
					break;
				case Video:
					layout = new TopicInfoVideoLayout(context);
					break;
				case Aideo:
					holdView.descripeTextView.setVisibility(View.GONE);
					holdView.audioLayout.setVisibility(View.VISIBLE);
					List<TopicInfoContent> contentList = info.getContentList();
					if(contentList != null && contentList.size()>0){
						info.setAideoUrl(contentList.get(0).getAIDEO_URL());
						// parseInt throws NumberFormatException if TIMELENGTH is not a decimal
						// integer or is null.
						info.setAideoTimelength(Integer.parseInt(contentList.get(0).getTIMELENGTH()));
					}
					break;

				default:
					break;
			}
			
			
			// layout stays null for Text, Aideo and unknown types, so the content area is hidden.
			if(layout != null){
				layout.setTopicInfo(info);
				holdView.typeLayout.addView(layout);
				holdView.typeLayout.setVisibility(View.VISIBLE);
			}else{
				holdView.typeLayout.setVisibility(View.GONE);
			}
			
			// This call must follow the type switch, because the Aideo case sets the audio fields
			// it reads.
			initBaseHoldViewData(holdView, info);

			// The delete click is rebound on each bind so it acts on this row's current TopicInfo.
			deleteTopic(holdView.deleteTextView, info);
			
			return convertView;
	}
	
	//定义统一的主题类型数据装入方法
	protected void initBaseHoldViewData(final BaseHoldView view, TopicInfo info){
		
		// rowEdit was set by getView for this row. When it is false, both actions are hidden.
		if(rowEdit){
			view.modifyTextView.setVisibility(View.VISIBLE);
			view.deleteTextView.setVisibility(View.VISIBLE);
		}else{
			view.modifyTextView.setVisibility(View.GONE);
			view.deleteTextView.setVisibility(View.GONE);
		}
		
		view.dateTextView.setText(info.getLastUpdatedDate());
		view.studentNameTextView.setText(name);
		view.themeTextView.setText(info.getTitle());
		
		String url = info.getLogo();
		// Loads the avatar asynchronously from getLogo into the head image, using the
		// person-picture display options.
		ImageLoader.getInstance().displayImage(url, view.headImageView, ImageViewOptions.getPersonPicOptions());
		
		/*音频部分*/
		final String aideoUrl = info.getAideoUrl();
		int aideoTimelength = info.getAideoTimelength();
		// With no URL the clip is hidden. Otherwise the row shows the length in seconds and a
		// blank label of that many spaces, so 5 seconds gives five spaces and a wider bubble.
		if(aideoUrl == null || aideoUrl.equals("")){
			view.audioLayout.setVisibility(View.GONE);
		}else{
			view.audioTime.setText(aideoTimelength+"秒");
			String lenString = "";
			for(int i = 0; i < aideoTimelength; i++){
				lenString += " ";
			}
			view.audioLenth.setText(lenString);
			view.audioLayout.setVisibility(View.VISIBLE);
			
			view.audioLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
					// A click on the clip that is already playing only stops it
					if (playerManager.isPlaying()) {
						playerManager.stopPlayer();
						// Compares references with ==. It matches when mUrl holds the very String
						// this row's listener captured, meaning the click stopped this row's own
						// clip.
						if (mUrl == aideoUrl) {
							return;
						}
					}
					// Hands this row's icon and preparing label to the shared player so it updates
					// this row's views during playback.
					playerManager.changeCurrentView(view.audioImageView,view.audioPreper);
					mUrl = aideoUrl;
					playerManager.startPlayer(aideoUrl);
				}
			});
			
			
		}
	}
	
	//定义统一的主题View初始化方法
	protected void initBaseHoldView(BaseHoldView view, View convertView){
		// Looks up each child once per inflated row. Every id must exist in view_topic_info_base,
		// or the field stays null.
		view.headImageView = (ImageView)convertView.findViewById(R.id.topic_head_image);
		view.modifyTextView = (TextView)convertView.findViewById(R.id.topic_modify);
		view.deleteTextView = (TextView)convertView.findViewById(R.id.topic_delete);
		view.studentNameTextView = (TextView)convertView.findViewById(R.id.topic_student_name);
		view.themeTextView = (TextView)convertView.findViewById(R.id.topic_theme);
		view.dateTextView = (TextView)convertView.findViewById(R.id.topic_date);
		view.descripeTextView = (TextView)convertView.findViewById(R.id.topic_descripe);
		view.audioLayout = (LinearLayout)convertView.findViewById(R.id.topic_audio_layout);
		view.audioImageView = (ImageView)convertView.findViewById(R.id.topic_audio_image);
		view.audioLenth = (TextView)convertView.findViewById(R.id.topic_audio_lenth);
		view.audioTime = (TextView)convertView.findViewById(R.id.topic_audio_time);
		
		view.typeLayout = (LinearLayout)convertView.findViewById(R.id.topic_type_layout);
		// This label is passed to the player as the row's preparing indicator.
		view.audioPreper=(TextView) convertView.findViewById(R.id.textView6);
	}
	
	/**
	 * Each click opens the confirmation dialog for the topic bound at that moment.
	 */
	private void deleteTopic(View view,final TopicInfo info){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteTipic(info);
			}
		});
	}
/**
 * 
 * 函数名：executeTask  执行积分接口
 * 参数：@param gardenid
 * 参数：@param actionType
 */
	public void executeTask(final int gardenid, final int actionType) {
		// Runs integralUtil.OperPoint on a background task. The returned rule is ignored, and
		// errors go only to the base onException.
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {

				PointRuleBean pointRuleBean = integralUtil.OperPoint(gardenid, actionType);

				return pointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

		}.execute();
	}
	/**
	 * On OK, sends the token, topic id, topic type and PersonID (as a string) to the delete
	 * service. The handler shows a progress dialog until the reply arrives. Cancel only closes the
	 * dialog.
	 */
	private void deleteTipic(final TopicInfo info) {
		DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(context);
		builder.setMessage("确定要删除主题吗？");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyApplication application = (MyApplication) context
								.getApplicationContext();
						String token = application.getToken();
						String topicId = info.getTopicID();
						String topicType = info.getTopicType();
						int studentId = info.getPersonID();

						DelecteTopicContentHandler handler = new DelecteTopicContentHandler(
								context, "正在删除主题", "请稍后……");
						// The handler keeps this exact object so it can remove it from infos on
						// success.
						handler.setTopicInfo(info);
						handler.show();
						WebServer.DelecteTopicContent(token, topicId, studentId
								+ "", topicType, handler);

						dialog.dismiss();
					}

				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	@SuppressLint("HandlerLeak")
	public class DelecteTopicContentHandler extends NetworkResult {

		private TopicInfo info;
		public DelecteTopicContentHandler(Context context, String tile,
				String text) {
			super(context, tile, text);
		}

		public void setTopicInfo(TopicInfo info){
			this.info = info;
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(TopicInfoBaseAdapter.this.context, "主题删除失败！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {
				Bundle bundle = msg.getData();
				String string = bundle.getString(NetworkResult.data);

				Jacksons json = new Jacksons();
				try {
					TopicDeleteResultInfo result = json.getObjectFromString(
							string, TopicDeleteResultInfo.class);

					// A null result shows the failure toast. A result whose isData is false shows
					// nothing and keeps the item.
					if (result != null) {
						if (result.isData()) {			
							//执行积分任务
							if(application.getUser_2().getLoginInfo().getGardenID()!=null){
								
								executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),9);
							}else{
								executeTask(0,9);
							}
							
							Toast.makeText(TopicInfoBaseAdapter.this.context, "主题删除成功！", Toast.LENGTH_SHORT).show();
							// Removes by object identity or equals rather than by position, then
							// refreshes the list.
							infos.remove(info);
							TopicInfoBaseAdapter.this.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(TopicInfoBaseAdapter.this.context, "主题删除失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
			}
			// The base handler runs for every message code, after the cases above.
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Caches a row's child views. It is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class BaseHoldView{
		public TextView audioPreper;
		public ImageView headImageView;
		public TextView modifyTextView;
		public TextView deleteTextView;
		public TextView studentNameTextView;
		public TextView themeTextView;
		public TextView dateTextView;
		public TextView descripeTextView;
		public LinearLayout audioLayout;
		public ImageView audioImageView;
		public TextView audioLenth;
		public TextView audioTime;
		
		public LinearLayout typeLayout;
	}

}
