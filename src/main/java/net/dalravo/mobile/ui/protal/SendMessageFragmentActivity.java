/*
 * Hosts a single message fragment for a one-to-one conversation and sets the action bar around it.
 * Callers start it through startActivity, with an optional MessageData extra. afterViews either
 * creates the fragment from the intent extras or reuses one the fragment manager restored. It then
 * builds the title from the receiver's or the sender's name, depending on whether the logged-in
 * user sent the message. The fragment reference list is shared with onNewIntent and the back
 * handlers, which read its from_msg and isChatRefresh flags to decide what to do on exit.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.MessageActivity;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 发送给个人消息界面
 * 
 */
@EActivity(R.layout.actionbar_layout)
public class SendMessageFragmentActivity extends BaseFragmentActivity {

	/**
	 * Page name passed to both the analytics page start and page end calls, so the two pair up.
	 */
	private static final String UmengPage = "发送消息： SendMessageFragmentActivity";
	/**
	 * Set true in onCreate and false in onDestroy, so other code can read it to tell whether this
	 * screen is alive.
	 */
	public static boolean ISSENDMESSAGEEXIST = false;
	
	/**
	 * Assigned in afterViews and null until then, which is why the back handlers check it before
	 * use.
	 */
	SendMessageFragment_ list;
	/**
	 * Every image state (loading, empty URI, failure) falls back to the same avatar drawable,
	 * cached in memory and on disc, and fading in over 200 ms.
	 */
	protected DisplayImageOptions options;
	private String SendMessageFragmentActivity = "SendMessageFragmentActivity ";
	
	
	/**
	 * 用启动发送消息的通用方法
	 * 
	 * @param context
	 * @param data
	 *            消息数据
	 */
	public static void startActivity(final Activity context, MessageData data) {
		// Targets the generated subclass so the annotation-driven layout and afterViews actually
		// run.
		Intent intent=new Intent(context,SendMessageFragmentActivity_.class);
		Bundle args = new Bundle();
		// A null data still sends an empty bundle, so afterViews gets non-null extras with no
		// "data" and shows the default title.
		if (data != null){
			args.putSerializable("data", data);
		}
		intent.putExtras(args);
		// Request code 10011 lets the calling activity identify this screen's result.
		context.startActivityForResult(intent, 10011);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ISSENDMESSAGEEXIST = true;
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
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause bracket each visible period of the screen.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ISSENDMESSAGEEXIST = false;
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is created only when the container is empty. When the fragment manager has
		// restored one, nothing is added here and list is taken from the container.
		if (fm.findFragmentById(R.id.content) == null) {
			list = new SendMessageFragment_();
			// The fragment receives the same extras, including "data" and any contact keys.
			list.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();
			
			Intent intent = getIntent();
			if(intent != null){
				// from_msg is set only on a freshly created fragment; a restored one keeps the
				// value it already holds.
				list.from_msg = intent.getBooleanExtra("from_msg", false);
			}
		} else {
			list = (SendMessageFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();

		Bundle bundle = getIntent().getExtras();
		
		// A missing key reads as false, and the title is then just the bare name.
		boolean isFromContact = bundle.getBoolean("key_is_from_contact");
		
		MessageData messageData = (MessageData) getIntent().getExtras().getSerializable("data");
		
		if(messageData != null){
			
			// When present, it adds an action-bar item that opens this contact's profile.
			ContactInfoParcelable contactInfoParcelable = (ContactInfoParcelable) getIntent().getExtras().getParcelable("key_data_contact");
			if(contactInfoParcelable != null)
				setContactLogo(contactInfoParcelable);
			
			LogHelper.i(SendMessageFragmentActivity,"messageData != null");
			// 当前的项目是接收的对象
			String sendId = messageData.getSendID();
			MyApplication application = (MyApplication) getApplication();
			String userId = String.valueOf(application.getUser_2().getLoginInfo().getUserid());
			LogHelper.i(SendMessageFragmentActivity, "userId:"+userId + " sendId:"+sendId);
			// The user id is turned into a string to compare with the sender id. If the logged-in
			// user sent the message, the title names the other party, the receiver.
			if (userId.equals(sendId)) {
				String receiverName = messageData.getReceiverName();
				if (!TextUtils.isEmpty(receiverName)) {
					
					if(isFromContact){
						String TPos = bundle.getString("key_t_pos");
						String className = bundle.getString("key_class_name");
						
						// An empty or missing position leaves only the name. For example, name
						// "A", position "老师", class "1" gives "A(1 老师)"; the same with an empty
						// class gives "A(老师)".
						if(!TextUtils.isEmpty(TPos)){
							if(TPos.equals("园长") || TPos.equals("保健老师")){
								getMyActionBar().setTitle(receiverName+"("+TPos+")");
							}else if(TPos.equals("老师")){
								if(TextUtils.isEmpty(className))
									getMyActionBar().setTitle(receiverName+"("+TPos+")");
								else
									getMyActionBar().setTitle(receiverName+"("+className+" "+TPos+")"); 
							}else if(TPos.equals("班主任")){
								getMyActionBar().setTitle(receiverName+"("+className+" "+TPos+")");
							}else{
								// Any position not matched above is shown with the class name and
								// a fixed label.
								getMyActionBar().setTitle(receiverName+"("+className+" "+"学生"+")");
							}
						}else{
							getMyActionBar().setTitle(receiverName);
						}
					}else{
						getMyActionBar().setTitle(receiverName);
					}
				}
			}
			// 我是接收者
			else {
				// Otherwise the user is the receiver, so the sender's name is shown under the same
				// position rules as above.
				String sendName = messageData.getSendName();
				
				if (!TextUtils.isEmpty(sendName)) {
					if(isFromContact){
						String TPos = bundle.getString("key_t_pos");
						String className = bundle.getString("key_class_name");
						
						if(!TextUtils.isEmpty(TPos)){
							if(TPos.equals("园长") || TPos.equals("保健老师")){
								getMyActionBar().setTitle(sendName+"("+TPos+")");
							}else if(TPos.equals("老师")){
								if(TextUtils.isEmpty(className))
									getMyActionBar().setTitle(sendName+"("+TPos+")");
								else
									getMyActionBar().setTitle(sendName+"("+className+" "+TPos+")");
							}else if(TPos.equals("班主任")){
								getMyActionBar().setTitle(sendName+"("+className+" "+TPos+")");
							}else {
								getMyActionBar().setTitle(sendName+"("+className+" "+"学生"+")");
							}
						}else{
							getMyActionBar().setTitle(sendName);
						}
					}else{
						getMyActionBar().setTitle(sendName);
					}
					
				}
					
			}
			
		}else{
			// Without message data there is no party to name, so a generic title is used.
			getMyActionBar().setTitle("消息");
		}
	}
	
	/**
	 * 设置联系人的头像
	 * @param contactInfoParcelable
	 */
	public void setContactLogo(final ContactInfoParcelable contactInfoParcelable) {
		
		// When tapped, the action fills the parcel's member id and mobile from the application's
		// contact list, then opens the profile screen.
		getMyActionBar().addContactInfoAction(
				new ActionBar.IntentAction(this) {
					@Override
					public void performAction(View view) {

						if (SendMessageFragmentActivity.this.getIntent() != null
								&& SendMessageFragmentActivity.this.getIntent().getExtras() != null) {
							//contactInfoParcelable里面的memberId和T_Mobile没有值，下面就是从application取出来赋值
							ArrayList<ContactInfo> contactInfoList = SendMessageFragmentActivity.this.application.getContactInfoList();
							// Walks three levels (contact groups, their sublists, then users),
							// matching a user whose contact id equals the parcel's user id as a
							// string.
							if (contactInfoList != null && contactInfoList.size() > 0) {
								int contactInfoListSize = contactInfoList.size();
								for (int i = 0; i < contactInfoListSize; i++) {
									ContactInfo contactInfo = contactInfoList.get(i);
									ArrayList<ArrayList<ContactUserItem>> contacArrayLists = contactInfo.getContacArrayLists();
									if (contacArrayLists != null && contacArrayLists.size() > 0) {

										int contacArrayListsSize = contacArrayLists.size();
										for (int j = 0; j < contacArrayListsSize; j++) {
											ArrayList<ContactUserItem> contactUserItemList = contacArrayLists.get(j);
											if(contactUserItemList != null && contactUserItemList.size()>0){
												int contactUserItemListSize = contactUserItemList.size();
												for (int m = 0; m < contactUserItemListSize; m++) {
													ContactUserItem contactUserItem = contactUserItemList.get(m);
													if (contactUserItem.getContactId().equals(String.valueOf(contactInfoParcelable.getUserId()))) {		
														contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
														contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
														// The break exits only the innermost loop; the outer
														// loops keep scanning, so a later match in another
														// list overwrites both fields.
														break;
													}
												}
											}
										
										}
										
									}

								}
							}
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putParcelable("key_data_contact", contactInfoParcelable);
							
							intent.putExtras(bundle);
							// The profile screen receives the completed parcel under the same key
							// it was read from here.
							intent.setClass(SendMessageFragmentActivity.this, MyProfileFragmentActivity_.class);
							SendMessageFragmentActivity.this.startActivity(intent);
						}
						// The base action runs after the profile start, whether or not the extras
						// were present.
						super.performAction(view);
					}
				});
	}
	
	public void setMyActionBarTitle(String title){
		getMyActionBar().setTitle(title);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent flagged as coming from a push asks the fragment to refresh; any other new
		// intent changes nothing.
		boolean isFromPush = intent.getBooleanExtra("is_from_push", false);
		if(isFromPush)
			list.setRefresh(true);
	}

	@Override
	public void finish() {
		super.finish();
	}

	
	@Override
	public void onBackPressed() {
		if(list != null){
			// When the chat was opened with from_msg, the message list is started explicitly
			// before this screen closes.
			if(list.from_msg){
				Intent it = new Intent(this, MessageActivity.class);
				startActivity(it);
				finish();
				
				return;
			}
			if(list.isChatRefresh){
				// Tells the main screen to refresh its chats when it is shown again.
				MainActivity.mIsChatRefresh = true;
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key gets the default behaviour.
		if(keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if(list != null){
			if(list.from_msg){
				Intent it = new Intent(this, MessageActivity.class);
				startActivity(it);
				finish();
			}
			// Unlike onBackPressed, the from_msg branch does not return here, so the refresh flag
			// is still checked on that path.
			if(list.isChatRefresh){
				MainActivity.mIsChatRefresh = true;
			}
		}
		finish();
		return false;
	}

}
