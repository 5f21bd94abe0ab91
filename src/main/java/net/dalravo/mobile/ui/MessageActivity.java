/*
 * Screen listing chat conversations plus a notice entry with an unread count. A worker thread
 * started by getNewMessage computes the last exit time and saves newly fetched private messages
 * into the chat database. It then reloads and sorts all chat records and, unless mIsRefreshChat is
 * set, fetches the announcement count. Results reach the UI through mHandler as message codes
 * 1002, 1001 and 4, in that order. Between onResume and onPause a receiver for Action_Message
 * reloads the chats. Picking a contact from the action bar comes back in onActivityResult, which
 * opens an existing or a new conversation.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.MessageChatAdapter;
import net.dalravo.mobile.adapter.MessageNoDataAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.db.comparator.ChatComprator;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class MessageActivity extends Activity implements View.OnClickListener {

	/**
	 * Page name passed to the UmengAnalytics page start and end calls.
	 */
	private static final String UmengPage = "消息： MessageActivity";

	// 所有聊天记录
	private ArrayList<ChatData> mChatList = new ArrayList<ChatData>();

	// 列表适配器
	private MessageChatAdapter mMessageChatAdapter;

	private View mHeadView = null;

	// 聊天列表
	private MyListView mChatListView;

	// 是否第一次加载
	private boolean mIsFirstLoad = true;

	// 是否刷新聊天
	public static boolean mIsRefreshChat = false;

	// 错误异常
	private EmptyLayout mEmptyLayout;

	// 刷新状态
	public int mState = 0;

	// 下拉刷新
	private PullToRefreshScrollView mRefreshScrollView;

	// 上一次退出时间
	private String lastExitTime;

	// 有无公告
	private LinearLayout mNoticeLayout;

	// 显示公告数目
	private TextView mNoticeNews;

	/**
	 * Static, so it outlives this instance; once a notice tap clears it, fetched counts no longer
	 * overwrite mNewNoticeCount.
	 */
	public static boolean judgeNotice = true;

	private MyApplication application;

	private Jacksons jacksons;

	private MyService mMysService;

	private ChatDatabaseHlper chatDatabaseHelper;

	private SpUtil mSpUtil;


	private View mMargenTopView;

	private int userid;

	private int mNewNoticeCount = 0;

	public static final String Action_Message = "net.dalravo.mobile.service.message";

	public static final String Action_Message2 = "net.dalravo.mobile.service.message2";

	private MessageReceiver mMessageReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		application = ((MyApplication) getApplication());
		// Integer.parseInt throws NumberFormatException if the parent id is not numeric.
		userid = Integer.parseInt(application.getIDOfParent());
		jacksons = new Jacksons();
		mMysService = new MyService();
		chatDatabaseHelper = new ChatDatabaseHlper(this);
		mSpUtil = new SpUtil(this, "exit_info");

		// The key is the login user id followed by "_notice", default 0; getNewNotice and onClick
		// write the same key.
		mNewNoticeCount = mSpUtil.getValue(
				application.getUser_2().getLoginInfo().getUserid()
						+ "_notice", 0);
		initView();
		getNewMessage();
		// The same intent is used to stop the service in onDestroy.
		mRefreshIntent = new Intent(this,RefreshInfoSrevice_.class);
		startService(mRefreshIntent);
		// Created here but registered only in onResume.
		mMessageReceiver = new MessageReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);

		if (mIsRefreshChat) {
			getNewMessage();
		}

		registerReceiver(mMessageReceiver, new IntentFilter(Action_Message));
	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setTitle("消息");
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		// Opens the address list for a result with REQUEST_CODE, handled in onActivityResult.
		mActionBar.addEnableAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "发送消息") {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				Intent in = new Intent(MessageActivity.this,
						MyAddressListActivity_.class);
				startActivityForResult(in, REQUEST_CODE);
			}
		});
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.tab_refreshview);
		mChatListView = (MyListView) findViewById(R.id.chat_listview);

		mNoticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
		mNoticeLayout.setOnClickListener(this);

		mNoticeNews = (TextView) findViewById(R.id.notice_news_text);
		mMargenTopView = (View) findViewById(R.id.view_margen_top);

		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Marks a pull refresh so getDataFinish completes it.
						mState = 1;
						getNewMessage();
					}
				});

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				getNewMessage();
			}
		});

	}

	/**
	 * Network and database work runs off the main thread; lastExitTime, mChatList,
	 * mMessageChatAdapter and mNewNoticeCount are written here and read by the handler on the UI
	 * thread.
	 */
	private void getNewMessage() {
		new Thread() {
			public void run() {
				super.run();
				// Only the first call passes true; the flag is cleared right after.
				lastExitTime = Utils.getLastExitTime(mIsFirstLoad,
						MessageActivity.this, application);
				if (mIsFirstLoad) {
					mIsFirstLoad = false;
				}
				getNewChatMessage();
				if (!mIsRefreshChat) {
					getNewNotice();
				} else
					mIsRefreshChat = false;
				// Sent last so the handler finishes after the 1002 and 1001 updates, since
				// messages are handled in order.
				mHandler.sendEmptyMessage(4);
			};

		}.start();
	}

	/**
	 * If parsing fails the data stays null, and the previously stored count is still sent.
	 */
	private void getNewNotice() {
		String mNoticeResponse = ApiService.getNewAnnouncement(application
				.getUser_2().getLoginInfo().getUserid() + "", lastExitTime);
		NewAnnouncementData newAnnouncementData = null;
		try {
			newAnnouncementData = jacksons.getObjectFromString(
					mNoticeResponse, NewAnnouncementData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1001;
		if (newAnnouncementData != null) {
			if (newAnnouncementData.errorCode == 0) {
				// The count changes and is persisted only when the server reports errorCode 0 and
				// a positive count.
				if (newAnnouncementData.getCount() > 0) {
					if (judgeNotice) {
						mNewNoticeCount = newAnnouncementData.getCount();
					}

					mSpUtil.setValue(application.getUser_2().getLoginInfo()
							.getUserid()
							+ "_notice", mNewNoticeCount);
				}
			}
		}

		// arg1 carries the count to handler case 1001.
		msg.arg1 = mNewNoticeCount;
		mHandler.sendMessage(msg);
	}

	private void getNewChatMessage() {
		String mNewPmsResponse = ApiService.getNewPMS(userid + "", lastExitTime);
		NewPMSData newPMSData = null;
		try {
			newPMSData = jacksons.getObjectFromString(mNewPmsResponse,
					NewPMSData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		if (newPMSData != null) {
			if (newPMSData.errorCode == 0) {
				ArrayList<NewPMSData.NewPMS> newPmss = mMysService
						.getNewPMSData(newPMSData).getPmss();
				// Only non-empty batches are saved, but the list is always reloaded from the
				// database, so it also holds earlier chats.
				if (newPmss != null && newPmss.size() > 0) {
					mMysService.saveChatRecordToBase(newPmss,
							chatDatabaseHelper, application);
				}
			}
		}
		mChatList = mMysService.getDataChatRecords(chatDatabaseHelper,
				application);
		Collections.sort(mChatList, new ChatComprator());
		// Built on the worker thread but attached to the list only in handler case 1002.
		mMessageChatAdapter = new MessageChatAdapter(this, mChatList,
				chatDatabaseHelper, application.getUser_2().getLoginInfo()
						.getUserid());
		mHandler.sendEmptyMessage(1002);
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; every message is ignored
	 * once onDestroy has nulled mChatList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mChatList != null) {
				switch (msg.what) {
				case 4:
					getDataFinish();
					break;
				case 1001:
					int newNoticeCount = msg.arg1;
					// The notice layout is shown in both branches; only the badge hides when the
					// count is 0.
					if (newNoticeCount > 0) {
						mMargenTopView.setVisibility(View.VISIBLE);
						mNoticeLayout.setVisibility(View.VISIBLE);
						mNoticeNews.setVisibility(View.VISIBLE);
						mNoticeNews.setText(newNoticeCount + "");
					} else {
						mMargenTopView.setVisibility(View.VISIBLE);
						mNoticeNews.setVisibility(View.GONE);
						mNoticeLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 1002:
					if (mChatList.size() == 0) {
						// An empty chat list gets a placeholder adapter instead of the chat
						// adapter.
						mChatListView.setAdapter(new MessageNoDataAdapter(
								getApplicationContext()));
					} else {
						mChatListView.setAdapter(mMessageChatAdapter);
					}
					mMessageChatAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	};

	private void getDataFinish() {
		if (mState == 1) {
			mState = 0;
			executeOnLoadFinish();
		}
		if (mNewNoticeCount <= 0 && mChatList.size() <= 0)
			mEmptyLayout.setErrorType(4);
		else
			mEmptyLayout.setErrorType(4);
	}

	private void executeOnLoadFinish() {
		if (mRefreshScrollView.isRefreshing()) {
			mRefreshScrollView.onRefreshComplete();
		}
		// Stamps the pull-to-refresh label with the current time via Util.getFormatDate.
		mRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * position indexes mChatList, as returned by getPosition.
	 */
	public void startChatExist(int position) {
		ChatData chatData = mChatList.get(position);
		MessageData messageData = new MessageData();
		messageData.setReceiverID(chatData.getReceiverId() + "");
		messageData.setReceiverName(chatData.getReceiverName());
		messageData.setSendID(chatData.getSendId() + "");
		messageData.setSendName(chatData.getSendName());
		// Concatenates the sender and receiver ids as strings, e.g. sender 12 and receiver 34 give
		// "1234".
		messageData.setParentId(chatData.getSendId() + ""
				+ chatData.getReceiverId());

		Intent intent = new Intent(this, SendMessageFragmentActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", messageData);
		args.putString("key_t_pos", chatData.getTPos());
		args.putString("key_class_name", chatData.getClassName());
		args.putBoolean("key_is_from_contact", true);
		args.putBoolean("Is_Get_Message", true);
		intent.putExtras(args);
		startActivity(intent);

	}

	/**
	 * Used when the picked contact has no chat yet: the message data is null and only the
	 * contact's position and class name are passed.
	 */
	public void startChatNull(ItemData data) {
		Intent intent = new Intent(this, SendMessageFragmentActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", null);
		args.putString("key_t_pos", data.getTPos());
		args.putString("key_class_name", data.getClassName());
		args.putBoolean("key_is_from_contact", true);
		args.putBoolean("Is_Get_Message", true);
		intent.putExtras(args);
		startActivity(intent);
	}

	private ActionBar mActionBar;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_layout:
			// Resets the count and stops later fetches from overriding it, then persists 0 under
			// the same key.
			mNewNoticeCount = 0;
			judgeNotice = false;
			Intent intent = new Intent(this, NoticeFragmentActivity.class);
			startActivity(intent);
			mSpUtil.setValue(application.getUser_2().getLoginInfo()
					.getUserid() + "_notice", mNewNoticeCount);
			mNoticeNews.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * 0xFFFF is 65535, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE = 0xFFFF;

	/**
	 * Linear scan that keeps the last match, e.g. sender ids [5, 7, 5] with id 5 give 2; returns
	 * -1 when nothing matches.
	 */
	public int getPosition(int id) {
		int i = -1;
		int temp = mChatList.size();
		if (temp == 0)
			return -1;
		for (int j = 0; j < temp; j++) {
			if (mChatList.get(j).getSendId() == id) {
				i = j;
			}
		}
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// -1 equals Activity.RESULT_OK; a missing "result" extra becomes contact id 0.
			if (resultCode == -1) {
				int temp = getPosition(data.getIntExtra("result", 0));
				if (temp > -1) {
					startChatExist(temp);
				} else {
					ItemData detail = (ItemData) data.getParcelableExtra("data");
					startChatNull(detail);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
		// Pairs with the registration in onResume.
		if(mMessageReceiver != null)
			unregisterReceiver(mMessageReceiver);
		else
			unregisterReceiver(new MessageReceiver());
	}

	private Intent mRefreshIntent = null;

	@Override
	public void onDestroy() {
		// Nulling the list makes the handler drop late messages from worker threads.
		if(mChatList!=null){
			mChatList.clear();
			mChatList = null;
		}
		
		if(mRefreshIntent != null)
			stopService(mRefreshIntent);
		else{
			mRefreshIntent = new Intent(this,RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}
		
		// Static flag on the service class, cleared together with stopService.
		RefreshInfoSrevice_.mIsContinueRefresh = false;
		super.onDestroy();
	}

	/**
	 * Reloads the chats on a new thread; the result reaches the UI through handler message 1002.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			new Thread() {
				public void run() {
					getNewChatMessage();
				}
			}.start();
		}

	}

}
