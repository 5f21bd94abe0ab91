/*
 * Shows a private-message screen in one of two modes, chosen by whether the fragment arguments
 * carry a "data" message: a conversation with one contact, or composing a message to contacts
 * picked from an address list. In conversation mode the loader can poll the server for new
 * messages, builds the title and contact details, and starts GetChatMessage to fetch the history.
 * Every list change is posted as message 11 to the main-thread handler. Sends run in SafeAsyncTask
 * subclasses that call the service and then flag the chat lists in MainActivity and
 * MessageActivity for refresh. Local ORMLite tables hold message rows and per-conversation summary
 * rows of kind 5, found by userId, kind and parentId.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MessageActivity;
import net.dalravo.mobile.ui.MsgItemListFragment;
import net.dalravo.mobile.ui.MyAddressListActivity_;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.bean.SaveChatBean;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class SendMessageFragment extends MsgItemListFragment<MessageData> implements
		android.view.View.OnClickListener {
	private static final String LOG_TAG = "SendMessageFragment ";
	@ViewById(R.id.from_user)
	public TextView fromUser;
	@ViewById(R.id.from_user_single)
	public TextView fromUserSingle;
	@ViewById(R.id.from_user_line)
	public LinearLayout fromUserLayout;
	@ViewById(R.id.from_user_relayout)
	public RelativeLayout fromUserReLayout;
	@ViewById(R.id.content)
	public EditText content;
	@ViewById(R.id.select_user)
	public Button selectUser;
	@ViewById(R.id.send_btn)
	public Button sendBtn;
	@ViewById(R.id.send_message_line)
	public View line;

	/**
	 * The conversation's MessageData taken from the "data" argument, or null in compose mode. Its
	 * null-ness picks the mode in afterViews, onCreateLoader, onClick and onDestroy, and most code
	 * casts it to MessageData without checking.
	 */
	public Object messageData;

	/**
	 * Static, so it holds the peer id of the most recently opened conversation across fragment
	 * instances; afterViews sets it from receiverIds.
	 */
	public static String MESSAGERID;
	/**
	 * Chat-list summary parsed in onCreate from Utils.getChatList; addNewMsg updates it and writes
	 * it back. It stays null if parsing fails, and addNewMsg then creates a fresh one.
	 */
	public SaveChatBean mSaveChatBean;
	@App
	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	/**
	 * Compose-mode receivers. onActivityResult fills it, each entry being one comma-separated
	 * string of up to 100 ids. It is passed whole to sendMessage and cleared after a successful
	 * send.
	 */
	private ArrayList<String> receiverIdList = new ArrayList<String>();
	/**
	 * In conversation mode this is the single peer id. In compose mode it is only a buffer while
	 * onActivityResult builds batches, and it ends up "" afterwards.
	 */
	private String receiverIds;
	/**
	 * Read from the "Is_Get_Message" argument; when true, loadData asks the server for messages
	 * newer than the stored check time.
	 */
	private boolean isGetObjectMessage = false; 
	/**
	 * Set through setRefresh so that onResume reloads; handler message 9 clears it.
	 */
	public boolean isRefresh = false;
	/**
	 * Set when a send or delete changed the conversation summary; it is copied into the static
	 * refresh flags of MainActivity and MessageActivity.
	 */
	public boolean isChatRefresh = false;
	private String searchTime;
	/**
	 * Server times come in either slash- or dash-separated form. Every parse below tries sdf first
	 * and falls back to sdf1.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DatabaseHelper databaseHelper;
	private ChatDatabaseHlper chatDatabaseHelper;
	protected DisplayImageOptions options;
	private MessageReceiver mMessageReceiver = null;

	private Jacksons jacksons = new Jacksons();

	/**
	 * Peer avatar from getPersonAvatar. The adapter shows it on received messages, and it is
	 * written into conversation summaries.
	 */
	private String objectAvatarUrl;
	/**
	 * Own avatar: first the "TEACHER_LOGO" intent extra, then replaced in conversation mode by the
	 * logged-in user's logo.
	 */
	private String mySelfAvatarUrl;

	/**
	 * ParentId of the opened conversation; it is stamped on every message created after a
	 * conversation-mode send.
	 */
	private String parentId;
	/**
	 * Sender name of the opened message; it is passed as the receiver name when replying.
	 */
	private String mREceiverName;
	private boolean mIsFromContact = false;

	/**
	 * Contacts picked in the address list, expected to be ItemData. updateDatabase looks up
	 * per-receiver avatar, job and class here by id.
	 */
	private ArrayList<Parcelable> mDatas = new ArrayList<Parcelable>();
	private static final String UmengPage = "发送消息： SendMessageFragment";

	/**
	 * The same generic loading-error string is returned whatever the exception.
	 */
	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	/**
	 * The database helpers are created here, before the loader or any task that queries them can
	 * run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHelper = new DatabaseHelper(getActivity());
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		LogHelper.i(LOG_TAG, "onCreate---");
		String str = Utils.getChatList(getActivity(), application);
		mySelfAvatarUrl = getActivity().getIntent().getStringExtra(
				"TEACHER_LOGO");
		try {
			// A null or malformed saved list leaves mSaveChatBean null, which addNewMsg handles by
			// building a new bean.
			mSaveChatBean = jacksons.getObjectFromString(str,
					SaveChatBean.class);
		} catch (Jacksons.JsonException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		// Reloads the list through the inherited refresh() before the superclass resume when a
		// caller has requested it.
		if (isRefresh) {
			refresh();
		}
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
}
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * Runs once the annotated views are injected; it requires non-null arguments, because
	 * getArguments() is read without a check.
	 */
	@AfterViews
	public void afterViews() {

		messageData = getArguments().getSerializable("data");
		isGetObjectMessage = getArguments().getBoolean("Is_Get_Message", false);
		mIsFromContact = getArguments().getBoolean(
				"key_is_from_contact", false);
		// Job and class of the peer, used as fallbacks in addNewMsg and the summary rows; loadData
		// overwrites them when it finds a received message.
		mTPos = getArguments().getString("key_t_pos");
		mClassName = getArguments().getString("key_class_name");

		selectUser.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		// Conversation mode: registers the history-reload receiver, hides the recipient picker
		// rows and works out the peer.
		if (messageData != null) {
			mMessageReceiver = new MessageReceiver();
			getActivity().registerReceiver(mMessageReceiver,
					new IntentFilter("net.dalravo.mobile.service.message2"));

			// Every avatar image falls back to message_avatar while loading, on an empty url and
			// on failure, and fades in over 200 ms.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					.showImageForEmptyUri(R.drawable.message_avatar)
					.showImageOnFail(R.drawable.message_avatar)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(200)).build();

			mySelfAvatarUrl = application.getUser_2().getLoginInfo().getLogo();
			LogHelper.i(LOG_TAG, "mySelfAvatarUrl: " + mySelfAvatarUrl);
			fromUserReLayout.setVisibility(View.GONE);
			fromUserLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			parentId = ((MessageData) messageData).getParentId();
			mREceiverName = ((MessageData) messageData).getSendName();
			LogHelper.i(LOG_TAG,
					"userid: " + application.getUser_2().getLoginInfo().getUserid());
			// The peer is whoever is not the current parent. For example, with parent id "12", a
			// message from "34" to "12" gives receiverIds "34", and a message from "12" to "34"
			// also gives "34".
			if (((MessageData) messageData).getReceiverID().equals(
					application.getIDOfParent())) {
				receiverIds = ((MessageData) messageData).getSendID();
			} else {
				receiverIds = ((MessageData) messageData).getReceiverID()
						;
			}
			LogHelper.i(LOG_TAG, "receiverIds: " + receiverIds);
			MESSAGERID = receiverIds;

		} else {
			fromUserSingle.setVisibility(View.GONE);
			// Compose mode only warns when offline here; onClick repeats the network check before
			// each send.
			if ( NetworkUtil.getNetworkType(getActivity())==0&&getActivity()!=null) {
				ToastUtil.showMessage(getActivity(), R.string.network_err);
			}
		}
	}

	/**
	 * Shared accumulation list. The loader and the conversation-mode send append to it,
	 * GetChatMessage replaces it with a new list, and message 11 hands it to the adapter.
	 */
	List<MessageData> chatItems = new ArrayList<MessageData>();
	ArrayList<MessageChatData.Message> chatMessageList = new ArrayList<MessageChatData.Message>();
	/**
	 * Public flag read only in loadData; when true, the loader derives the title and contact
	 * details from the latest received message.
	 */
	public boolean from_msg = false;
	private String mTPos = "";
	private String mClassName = "";
	/**
	 * Guards updateChatAvater so it runs at most once per fragment instance.
	 */
	private boolean mIsLoadSenderInfo = false;
	/**
	 * Built on the thread that creates the fragment. Loaders and task bodies post here so that
	 * view work happens on that thread: 9 clears isRefresh, 10 sets the title, 11 shows a message
	 * list, and 12 passes contact info to the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				isRefresh = false;
				break;
			case 10:
				LogHelper.i(LOG_TAG, "isMessageRefreshTitle");
				String receiverName = null;
				MessageData messageData = (MessageData) msg.obj;
				// The title names the other party. If the current parent sent the message, the
				// receiver's name is used; otherwise the sender's name.
				if (messageData.getSendID().equals(
						application.getIDOfParent())) {
					receiverName = messageData.getReceiverName();
				} else {
					receiverName = messageData.getSendName();
				}
				SendMessageFragmentActivity sendMessageFragmentActivity = (SendMessageFragmentActivity) getActivity();
				LogHelper.i(LOG_TAG, "receiverName: " + receiverName);
				if (sendMessageFragmentActivity != null) {
					sendMessageFragmentActivity.setMyActionBarTitle(receiverName);
				}
				break;
			case 11:
				// The summary is saved through addNewMsg first, and then the list is shown. A
				// failure in the view updates is logged and not rethrown.
				List<MessageData> initialItems = (List<MessageData>) msg.obj;
				if (initialItems != null) {
					addNewMsg(initialItems);
					try {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.GONE);
						items = initialItems;
						((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
								.setItems(initialItems);
						// Scrolls to the last element; with an empty list this selects -1.
						getListView().setSelection(initialItems.size() - 1);
					} catch (Exception e) {
						
						LogHelper.e(LOG_TAG, "Exception:" + e);
					}
				}
				break;
			case 12:
				LogHelper.i(LOG_TAG, "isMessageRefreshLogo---");
				ContactInfoParcelable contactInfoParcelable = (ContactInfoParcelable) msg.obj;
				SendMessageFragmentActivity infoSendMessageFragmentActivity = (SendMessageFragmentActivity) getActivity();
				if (infoSendMessageFragmentActivity != null) {
					infoSendMessageFragmentActivity.setContactLogo(contactInfoParcelable);
				}
				break;
			}
		}
	};

	/**
	 * loadData works in two stages. The optional poll for new messages runs first. In conversation
	 * mode it is followed by contact detection, a GetChatMessage start and a return of a copy of
	 * chatItems. Compose mode, or any exception in stage two, falls through to the items captured
	 * when the loader was created.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		final List<MessageData> initialItems = items;
		return new ThrowableLoader<List<MessageData>>(getActivity(),
				items) {

			@Override
			public List loadData() throws Exception {
				try {
					LogHelper.i(LOG_TAG, "isGetObjectMessage:"+isGetObjectMessage);
					if (isGetObjectMessage) {
						Date nowDate = new Date();
						// Reads the previous check time for this user, with now as the default,
						// and stores now right away. The next poll therefore starts from here even
						// if the fetch below fails.
						String nowTime = Constance.DateFormat1.format(nowDate);
						SpUtil spUtil = new SpUtil(getActivity(), "exit_info");
						searchTime = spUtil.getValue(application.getUser_2().getLoginInfo().getUserid() + "_message", nowTime);
						spUtil.setValue(application.getUser_2().getLoginInfo().getUserid()+ "_message",nowTime);
						PersonData.Person personAvatar = null;
						try {
							personAvatar = serviceProvider.getMyService(application).getPersonAvatar(receiverIds);
						} catch (Exception e) {
							LogHelper.e(LOG_TAG, "Exception:" + e);
						}
						
						// If the avatar lookup fails or returns nothing, objectAvatarUrl keeps its
						// earlier value.
						if (personAvatar != null) {
							objectAvatarUrl = personAvatar.getLogo();
						}

						ArrayList<NewPMSData.NewPMS> messagePms = null;
						try {
							messagePms = serviceProvider.getMyService(application).getPMS(searchTime);
						} catch (Exception e) {
							LogHelper.e(LOG_TAG, "Exception:" + e);
						}
						
						if (messagePms != null && messagePms.size() > 0) {

							// The first returned message's send time plus one second becomes the
							// stored start of the next poll, so that message is not fetched again;
							// a time t parses and is saved as t + 1 s.
							String newSearchTime = messagePms.get(0).getSendTime();
							Date newSearchDate = null;
							try {
								newSearchDate = sdf.parse(newSearchTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// The slash pattern failed, so the dash pattern is tried; if both
							// fail, the stored time stays as now from above.
							if (newSearchDate == null) {
								try {
									newSearchDate = sdf1.parse(newSearchTime);
									if (newSearchDate != null) {
										newSearchDate.setSeconds(newSearchDate.getSeconds() + 1);
										String newPmsTime = Constance.DateFormat1.format(newSearchDate);
										spUtil.setValue(application.getUser_2().getLoginInfo().getUserid()+ "_message",newPmsTime);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								newSearchDate.setSeconds(newSearchDate.getSeconds() + 1);
								String newPmsTime = Constance.DateFormat1.format(newSearchDate);
								spUtil.setValue(application.getUser_2().getLoginInfo().getUserid()+ "_message",newPmsTime);
							}

							int messagePmssSize = messagePms.size();
							LogHelper.i(LOG_TAG, "messagePmssSize:"
									+ messagePmssSize);

							for (int i = 0; i < messagePmssSize; i++) {
								NewPMSData.NewPMS newPMS = messagePms.get(i);
								// Both ids are compared as strings. The first polled message
								// addressed to the current user triggers one summary update, and
								// mIsLoadSenderInfo blocks any further ones.
								if ((!mIsLoadSenderInfo)&&(new StringBuilder(String.valueOf(newPMS.getReceiverID())).toString()).equals(new StringBuilder(String.valueOf(application.getUser_2().getLoginInfo().getUserid())).toString())) {
									mIsLoadSenderInfo = true;
									updateChatAvater(newPMS);
								}
								MessageData messageData = new MessageData();
								messageData.setUserId(newPMS.getReceiverID());
								messageData.setContent(newPMS.getContent());
								messageData.setSendID(new StringBuilder(String.valueOf(newPMS.getSendID())).toString());
								messageData.setSendName(newPMS.getSendName());
								messageData.setClassName(newPMS.getClassName());
								messageData.setJobName(newPMS.getJobName());
								messageData.setLogo(newPMS.getLogo());
								// If sdf1 also throws, the ParseException escapes to the outer
								// catch that logs "Exception11". The remaining messages are
								// skipped, but stage two still runs.
								try {
									messageData.setSendTime(sdf.parse(newPMS.getSendTime()));
								} catch (Exception e) {
									messageData.setSendTime(sdf1.parse(newPMS.getSendTime()));
								}
								messageData.setReceiverID(new StringBuilder(String.valueOf(newPMS.getReceiverID())).toString());
								messageData.setReceiverName(newPMS.getReceiverName());
								messageData.setPid(newPMS.getPID());
								// The conversation key is the sender id followed by the receiver
								// id; sender 34 and receiver 12 give "3412".
								messageData.setParentId(new StringBuilder(String.valueOf(newPMS.getSendID())).append(newPMS.getReceiverID()).toString());
								chatItems.add(messageData);

								// One message 11 is posted for each polled item, each carrying the
								// same growing chatItems list.
								Message msg = new Message();
								msg.what = 11;
								msg.obj = chatItems;
								handler.sendMessage(msg);

							}
						} else {
							LogHelper.e(LOG_TAG, "none-----");
						}
					}
				} catch (Exception e) {
					LogHelper.e(LOG_TAG, "Exception11: " + e);
				}

				try {
					if (messageData != null) {
						// Copying means later replacement of, or appends to, chatItems by other
						// tasks do not change the list returned to the loader.
						List<MessageData> chatList = new ArrayList<MessageData>(chatItems);
						if (from_msg) {
							if (chatList != null && chatList.size() > 0) {
								// Scans from the end for the newest message received by the
								// current parent, and stops at the first match.
								for (int i = chatList.size() - 1; i >= 0; i--) {
									MessageData newPMS = chatList.get(i);
									LogHelper.i(LOG_TAG, "receiver:"
											+ newPMS.getReceiverID()
											+ " userid:"
											+ application.getUser_2().getLoginInfo().getUserid());
									if (newPMS.getReceiverID().equals(application.getIDOfParent())) {
										String className = newPMS.getClassName();
										String sendName = newPMS.getSendName();
										String sendId = new StringBuilder(String.valueOf(newPMS.getSendID())).toString();
										String tpos = newPMS.getJobName();
										String avaterUrl = newPMS.getLogo();
										mTPos = tpos;
										mClassName = className;

										MessageData messageData = new MessageData();
										messageData.setSendID(sendId);
										// An empty job leaves the plain name. Four known job
										// titles add a suffix in parentheses, and two of them also
										// include the class name. Any other job leaves the send
										// name unset.
										if (TextUtils.isEmpty(tpos)) {
											messageData.setSendName(sendName);
										} else {
											if (tpos.equals("园长")) {
												messageData.setSendName(new StringBuilder(String.valueOf(sendName))
														.append("(")
														.append("园长")
														.append(")")
														.toString());
											} else if (tpos.equals("保健老师")) {
												messageData.setSendName(new StringBuilder(String.valueOf(sendName)).append("(")
																.append("保健老师")
																.append(")").toString());
											} else if (tpos.equals("老师")) {
												messageData.setSendName(new StringBuilder(String
														.valueOf(sendName)).append("(").append(className).append(" ")
																.append("老师").append(")")
																.toString());
											} else if (tpos.equals("学生")) {
												messageData.setSendName(new StringBuilder(String
														.valueOf(sendName)).append("(").append(className)
																.append("学生").append(")")
																.toString());
											}
										}

										Message msg = new Message();
										msg.what = 10;
										msg.obj = messageData;
										handler.sendMessage(msg);
										LogHelper.i(LOG_TAG, "come fom msg_--");

										ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
										// Integer.parseInt on the sender id throws for a
										// non-numeric id. The outer catch then logs "Exception22",
										// skips GetChatMessage and returns the initial items.
										contactInfoParcelable.setUserId(Integer.parseInt(sendId));
										contactInfoParcelable.setContactName(sendName);
										contactInfoParcelable.setTPos(tpos);
										contactInfoParcelable.setAvatarUrl(avaterUrl);
										
										Message infoMsg = new Message();
										infoMsg.what = 12;
										infoMsg.obj = contactInfoParcelable;
										handler.sendMessage(infoMsg);
										break;

									}

								}
							}
						}
						// Every load in conversation mode fetches the full history; that result
						// later replaces chatItems.
						GetChatMessage GetChatMessage = new GetChatMessage();
						GetChatMessage.execute();
						return chatList;

					} else {
						// Compose mode with polling enabled only clears isRefresh through message
						// 9.
						if (isGetObjectMessage) {
							handler.sendEmptyMessage(9);
						}
					}
				} catch (Exception e) {
					LogHelper.e(LOG_TAG, "Exception22: " + e);
				}
				return initialItems;
			}
		};

	}

	/**
	 * Fetches the history between the peer (receiverIds) and the current parent, with fixed type
	 * codes, and rebuilds chatItems from it.
	 */
	private class GetChatMessage extends
			SafeAsyncTask<ArrayList<MessageChatData.Message>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		@Override
		public ArrayList<MessageChatData.Message> call() throws Exception {
			String sendId = receiverIds;
			String userId = application.getIDOfParent();
			String userType = "2";
			String toType = "1";
			ArrayList<MessageChatData.Message> chatMessage  =serviceProvider.getMyService(application).getChatMessageByUser(sendId, userId, userType,toType);
			return chatMessage;

		}

		@Override
		protected void onSuccess(ArrayList<MessageChatData.Message> messageList)
				throws Exception {

			// A fresh list replaces chatItems. The server list is walked from its last element to
			// its first, so the displayed order is the reverse of the returned order.
			chatItems = new ArrayList<MessageData>();
			for (int i = messageList.size() - 1; i >= 0; i--) {
				Date date = new Date(messageList.get(i).getSendTime());
				// Each item gets id 0 and a user id parsed from the parent id, so a non-numeric
				// parent id makes onSuccess throw.
				MessageData item = new MessageData(0, Integer
						.parseInt(application.getIDOfParent()), messageList
						.get(i).getSendName(), messageList.get(i).getSendID(),
						messageList.get(i).getPID(), messageList.get(i).getParentID(), messageList
								.get(i).getReceiverID(), messageList.get(i)
								.getReceiverName(), messageList.get(i)
								.getContent(), date, true, messageList.get(i)
								.getClassName(), messageList.get(i).getJobName(), messageList.get(i).getLogo());

				chatItems.add(item);

				
			}
			
			Message msg = handler.obtainMessage();
			msg.what = 11;
			msg.obj = chatItems;
			// The list is posted 500 ms later. An earlier message 11 from the loader can therefore
			// be followed by this one, which replaces what was shown.
			handler.sendMessageDelayed(msg, 500);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();

		}
	}

	/**
	 * Finds the kind-5 summary row of the opened conversation and always sets its avatar to
	 * objectAvatarUrl. The preview text and times change only when the polled message is newer
	 * than the stored longTime. The row is written back in both cases, and any failure is only
	 * logged.
	 */
	private void updateChatAvater(NewPMSData.NewPMS newPMS) {
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
			where.and().eq("parentId", ((MessageData) messageData).getParentId());
			where.and().eq("kind", 5);
			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {
				LogHelper.i(LOG_TAG, "msList != null--- update");
				ChatData firstChatData = msList.get(0);
				firstChatData.setUrl(objectAvatarUrl);
				Date newSearchDate = null;
				try {
					newSearchDate = sdf.parse(newPMS.getSendTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (newSearchDate == null) {
					// If this second pattern also fails, the ParseException is caught below and
					// nothing is updated.
					newSearchDate = sdf1.parse(newPMS.getSendTime());
				}
				// only overwrite the preview when the new message is newer than the stored one
				if (newSearchDate.getTime() > Long.parseLong(firstChatData.getLongTime())) {
					firstChatData.setContent(newPMS.getContent());
					firstChatData.setCreateTime(newSearchDate);
					firstChatData.setLongTime(new StringBuilder(String
							.valueOf(newSearchDate.getTime())).toString());
				}
				chatDatabaseHelper.getChatDao().update(firstChatData);
			}
		} catch (SQLException e) {
			LogHelper.i(LOG_TAG, " SQLException:" + e);
		} catch (Exception e) {
			LogHelper.i(LOG_TAG, " exception:" + e);
		}
	}

	/**
	 * Builds a kind-5 summary row with sender and receiver swapped, so that receiverId is the
	 * message's sender. It upserts the row: an existing row is replaced only when this message is
	 * newer, and otherwise a new row is created.
	 */
	private void updateChatDatabase(MessageData messageData) {
		// The send time is formatted with sdf and converted by Util.getLongTime; the resulting
		// number, kept as a string, is what the newer-than check compares.
		String longTime = new StringBuilder(
				String.valueOf(Util.getLongTime(sdf.format(messageData
						.getSendTime())))).toString();
		ChatData chatData = new ChatData();
		chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
		chatData.setCreateTime(messageData.getSendTime());
		chatData.setLongTime(longTime);
		chatData.setContent(messageData.getContent());
		chatData.setTitle(messageData.getReceiverName());
		chatData.setKind(5);
		chatData.setIconKind(1);
		chatData.setIcon(R.drawable.chat_statistics);
		chatData.setReceiverId(Integer.parseInt(messageData.getSendID()));
		chatData.setReceiverName(messageData.getSendName());
		chatData.setSendId(Integer.parseInt(messageData.getReceiverID()));
		chatData.setSendName(messageData.getReceiverName());
		chatData.setParentId(messageData.getParentId());
		if (!TextUtils.isEmpty(objectAvatarUrl)) {
			chatData.setUrl(objectAvatarUrl);
		}
		chatData.setTPos(mTPos);
		chatData.setClassName(mClassName);
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", chatData.getUserId());
			where.and().eq("kind", chatData.getKind());
			where.and().eq("parentId", chatData.getParentId());
			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {
				LogHelper.i(LOG_TAG, "msList != null--- update");
				ChatData firstChatData = msList.get(0);
				// A non-numeric stored longTime throws NumberFormatException, which the general
				// catch logs, leaving the row unchanged.
				Long dbLongTime = Long.parseLong(firstChatData.getLongTime());
				Long newLongTime = Long.parseLong(longTime);
				if (newLongTime > dbLongTime) {
					// Reusing the stored id turns update into an overwrite of the existing summary
					// instead of a second row.
					chatData.setId(firstChatData.getId());
					chatDatabaseHelper.getChatDao().update(chatData);
				}
			} else {
				chatDatabaseHelper.getChatDao().create(chatData);
			}
		} catch (SQLException e) {
			LogHelper.i(LOG_TAG, " SQLException:" + e);
		} catch (Exception e) {
			LogHelper.i(LOG_TAG, " exception:" + e);
		}
	}

	@Override
	protected SingleTypeAdapter createAdapter(List items) {
		return new MessageAdapter(getActivity(), R.layout.list_item_msg_chat);
	}

	/**
	 * Child ids are addressed by index in update: 0 and 1 are the left and right layouts, 2 and 3
	 * the texts, 4 the time, and 5 and 6 the avatars.
	 */
	class MessageAdapter extends SingleTypeAdapter<MessageData> {

		public MessageAdapter(Context activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.message_left_layout,
					R.id.message_right_layout, R.id.content_l, R.id.content_r,
					R.id.message_datetime, R.id.message_left_avatar,
					R.id.message_right_avatar
					};
		}
		
		

		/**
		 * Messages received by the current parent use the left layout with the peer's avatar, and
		 * all other messages use the right layout with the user's own avatar. Only one of the two
		 * layouts is visible per row.
		 */
		@Override
		protected void update(int position, MessageData item) {
			View v1 = view(0);
			View v2 = view(1);
			String createTime = Util.getCreateTime(item.getSendTime());
			setText(4, Util.getMessageTime(createTime,getActivity()));
			
			// The parent id is turned into its string form so that equals compares like with like.
			if (item.getReceiverID().equals(
					new StringBuilder(String.valueOf(application
							.getIDOfParent())).toString())) {
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);
				
				setText(2, item.getContent());
				final TextView sendTextView = textView(2);
				// A long press closes any open action sheet and opens one with a single copy
				// entry. Returning false leaves the event unconsumed.
				sendTextView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put("复制", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								Utils.copy(sendTextView.getText().toString(), getActivity());
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
						return false;
					}
				});
				
				ImageLoader.getInstance().displayImage(objectAvatarUrl, imageView(5), options);
				
			} else {
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);
				setText(3, item.getContent());
				final TextView receiveTextView = textView(3);
				receiveTextView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put("复制", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								Utils.copy(receiveTextView.getText().toString(), getActivity());
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
						return false;
					}
				});
				
				ImageLoader.getInstance().displayImage(mySelfAvatarUrl,
						imageView(6), options);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void deleteMessage(int position, MessageData messageData) {
		DeleteMessage deleteMessage = new DeleteMessage(position, messageData);
		deleteMessage.execute();
	}

	/**
	 * Deletes the stored message matching user, parentId and pid, and removes position from items.
	 * It then keeps the conversation summary in step: the summary is deleted when no items remain,
	 * or its preview is moved to the new last item when the last one was removed.
	 */
	private class DeleteMessage extends SafeAsyncTask<Void> {

		private int position;
		private MessageData messageData;

		public DeleteMessage(int position, MessageData messageData) {
			this.position = position;
			this.messageData = messageData;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(),
					getString(R.string.deleting));
			LogHelper.i(
					LOG_TAG,
					"messageData.Id:" + messageData.getId() + " pardentId:"
							+ messageData.getParentId());
			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {
			QueryBuilder<MessageData, Integer> qb = databaseHelper
					.getMessageDataDao().queryBuilder();
			Where<MessageData, Integer> where = qb.where();
			where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
			where.and().eq("parentId", messageData.getParentId());
			where.and().eq("pid",
					messageData.getPid());
			List<MessageData> msList = qb.query();
			if (msList != null && msList.size() > 0) {
				MessageData messageData = msList.get(0);
				int result = databaseHelper.getMessageDao().delete(messageData);
				LogHelper.i(LOG_TAG, "result:" + result);
			}
			// position must be a valid index into items, or remove throws and the task fails.
			items.remove(position);
			
			if (items!=null) {
				if (items.size()==0) {
					QueryBuilder<ChatData, Integer> chatQb = chatDatabaseHelper
							.getChatDataDao().queryBuilder();
					Where<ChatData, Integer> chatWhere = chatQb.where();
					chatWhere.eq("userId", application.getUser_2().getLoginInfo().getUserid());
					chatWhere.and().eq("kind", 5);
					chatWhere.and().eq("parentId", messageData.getParentId());
					List<ChatData> mChatsList = chatQb.query();
					if ((mChatsList != null && mChatsList.size() > 0)) {
						ChatData chatData = mChatsList.get(0);
						chatDatabaseHelper.getChatDataDao().delete(chatData);
						isChatRefresh = true;
					}
				} else {
					// A size equal to the old position means the removed element was the last one,
					// so the summary preview must change.
					if (items.size()==position) {
						if (position-1>=0 ) {
							MessageData messageData = (MessageData) items.get(position-1);
							QueryBuilder<ChatData, Integer> chatQb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> chatWhere = chatQb.where();
							chatWhere.eq("userId", application.getUser_2().getLoginInfo().getUserid());
							chatWhere.and().eq("kind", 5);
							chatWhere.and().eq("parentId", messageData.getParentId());
							List<ChatData> mChatsList = chatQb.query();
							if ((mChatsList != null && mChatsList.size() > 0)) {
								ChatData chatData = mChatsList.get(0);
								chatData.setContent(messageData.getContent());
								chatDatabaseHelper.getChatDao().update(chatData);
								isChatRefresh = true;
							}
						}
					}
				}
			} else {
				QueryBuilder<ChatData, Integer> chatQb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> chatWhere = chatQb.where();
				chatWhere.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				chatWhere.and().eq("kind", 5);
				chatWhere.and().eq("parentId", messageData.getParentId());
				List<ChatData> mChatsList = chatQb.query();
				if ((mChatsList != null && mChatsList.size() > 0)) {
					ChatData chatData = mChatsList.get(0);
					chatDatabaseHelper.getChatDataDao().delete(chatData);
					isChatRefresh = true;
				}
			}
			return null;
		}

		@Override
		protected void onSuccess(Void t) throws Exception {
			if (getActivity() != null) {
				CustomProgressDialog.stopProgressDialog();
			}
			super.onSuccess(t);
		}
		
		@Override
		protected void onFinally() throws RuntimeException {
			if (getActivity() != null) {
				((SingleTypeAdapter)getListAdapter().getWrappedAdapter()).setItems(items);
				CustomProgressDialog.stopProgressDialog();
			}
			super.onFinally();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opens the address list with request code 10003, the code onActivityResult checks for.
		case R.id.select_user:
			Intent in = new Intent(getActivity(), MyAddressListActivity_.class);
			getActivity().startActivityForResult(in,
					10003);
			break;
		case R.id.send_btn:

			UmengAnalytics.onEvent(getActivity(), "SendMessage");
			// The checks run in order: receivers, empty text, spaces only, more than 200
			// characters, network. For example, a 201-character text is refused, and exactly 200
			// characters are allowed.
			if (messageData == null) {
				if (receiverIdList == null || receiverIdList.size() == 0) {
					if (getActivity() != null) {
						ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					}
					return;
				}
			} else {
				if (TextUtils.isEmpty(receiverIds)) {
					if (getActivity() != null) {
						ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					}
					return;
				}
			}

			final String msgContent = content.getText().toString();
			if (TextUtils.isEmpty(msgContent)) {
				ToastUtil.showMessage(getActivity(), "请输入消息内容~");
				return;
			}
			if ("".equals(msgContent.trim())) {
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "不能只输入空格!");
				}
				return;
			}
			if (msgContent.length() > 200) {
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "输入字数超过200字，无法发送!");
				}
				return;
			}

			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(),R.string.network_err);
				}
				return;
			}
			// Compose mode sends the text to every receiver batch at once. On success it clears
			// the input and receivers, sets the refresh flags and finishes the activity.
			if (messageData == null) {
				new SafeAsyncTask<ArrayList<ArrayList<MessageChatData.Message>>>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(getActivity(), "正在发送...");
					}

					@Override
					public ArrayList<ArrayList<MessageChatData.Message>> call() throws Exception {
						ArrayList<ArrayList<MessageChatData.Message>> messageList;
						// The returned nested message lists are not used by onSuccess.
						messageList = serviceProvider.getMyService(application).sendMessage(receiverIdList, msgContent,null);
						return messageList;
					}

					@Override
					protected void onFinally() throws RuntimeException {
						
					}

					@Override
					protected void onSuccess(
							ArrayList<ArrayList<MessageChatData.Message>> messageList)
							throws Exception {
						content.setText("");
						isChatRefresh = true;
						
						//发送成功后清空收件人
						receiverIdList.clear();
						
						if (getActivity() != null) {
							ToastUtil.showMessage(getActivity(), "发送成功~");
						}

						if (isChatRefresh) {
							MainActivity.mIsChatRefresh = true;
							MessageActivity.mIsRefreshChat = true;
						}
						
						CustomProgressDialog.stopProgressDialog();
						getActivity().finish();
					}

					@Override
					protected void onException(Exception e)
							throws RuntimeException {
						super.onException(e);
						CustomProgressDialog.stopProgressDialog();
						if (getActivity() != null) {
							ToastUtil.showMessage(getActivity(), "发送失败，请重新发送!");
						}
					}
				}.execute();

			} else {
				// Conversation mode replies to the peer. The messages the server returns are
				// turned into MessageData rows with this conversation's parentId, appended to
				// chatItems and posted as message 11. An empty or null reply returns false, which
				// shows a failure toast.
				new SafeAsyncTask<Boolean>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(getActivity(), "正在发送...");
					}

					@Override
					public Boolean call() throws Exception {
						List<MessageChatData.Message> messages = serviceProvider.getMyService(application).sendMessage(receiverIds, msgContent, mREceiverName,null);
						if (messages != null && messages.size() > 0) {
							for (int i = 0; i < messages.size(); i++) {
								MessageChatData.Message message = messages.get(i);
								MessageData messageData = new MessageData();
								LogHelper.i(LOG_TAG, "parentid： "+ messageData.getParentId());
								messageData.setParentId(parentId);
								messageData.setUserId(application.getUser_2().getLoginInfo().getUserid());
								messageData.setContent(message.Content);
								messageData.setSendID(message.SendID);
								messageData.setSendName(message.SendName);
								// If both patterns fail, the message keeps a null send time.
								Date date = null;
								try {
									date = sdf.parse(message.SendTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (date == null) {
									try {
										date = sdf1.parse(message.SendTime);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								messageData.setSendTime(date);
								messageData.setReceiverID(message.ReceiverID);
								messageData.setReceiverName(message.ReceiverName);
								messageData.setPid(message.PID);
								chatItems.add(messageData);
							}
							Message msg = new Message();
							msg.what = 11;
							msg.obj = chatItems;
							handler.sendMessage(msg);
							return true;
						} else {

							return false;
						}
					}

					@Override
					protected void onFinally() throws RuntimeException {
						
						// The dialog is closed here on every outcome; onSuccess closing it again
						// on success does not change that.
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					protected void onSuccess(Boolean boolObject)
							throws Exception {
						if (boolObject) {
							MessageActivity.mIsRefreshChat = true;
							MainActivity.mIsChatRefresh = true;
							isChatRefresh = true;
							if (getActivity() != null) {
								ToastUtil.showMessage(getActivity(), "发送成功~");
							}
							content.setText("");
							CustomProgressDialog.stopProgressDialog();
						} else {
							if (getActivity() != null) {
								ToastUtil.showMessage(getActivity(), "发送失败~");
							}
						}

					}

					@Override
					protected void onException(Exception e)
							throws RuntimeException {
						super.onException(e);
						if (getActivity() != null) {
							ToastUtil.showMessage(getActivity(), "发送失败，请重新发送!");
						}
					}
				}.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-entry summary for this conversation. The content and time come from the last
	 * element of list, and the contact fields come from the first element, oriented so that sendID
	 * is always the peer. The entry goes to the front of the saved chat list, duplicates of the
	 * same ID are dropped, the total count is recomputed and the result is serialized back to
	 * storage.
	 */
	public void addNewMsg(List<MessageData> list) {
		int msgnum = list.size();
		if (mSaveChatBean == null) {
			mSaveChatBean = new SaveChatBean();
		}
		if (mSaveChatBean.getList() != null && mSaveChatBean.getList().size() > 0) {
			for (int i = 0 ; i < mSaveChatBean.getList().size(); i++) {
				if (receiverIds.equals(mSaveChatBean.getList().get(0).getID())) {
				} 
			}
		} else {
			// A missing or empty list is replaced so that the insert at index 0 below has a list
			// to add to.
			mSaveChatBean.setList(new ArrayList<SaveChatBean.SignlePMS>());
		}
		if (msgnum > 0) {
			SaveChatBean.SignlePMS singlepms = new SaveChatBean.SignlePMS();
			List<SaveChatBean.NewPMS> pmslist = new ArrayList<SaveChatBean.NewPMS>();
			SaveChatBean.NewPMS pms = new SaveChatBean.NewPMS();

			pms.setContent(list.get(msgnum - 1).getContent());
			// If the peer sent the first message, its fields are copied as they are. Otherwise the
			// parent sent it, so the ids and names are swapped and the logo, job and class come
			// from the fragment's fields. For example, parent 12 sending to peer 34 stores sendID
			// 34 and receiverID 12.
			if (list.get(0).getSendID()
					.equals(receiverIds)) {
				pms.setLogo(list.get(0).getLogo());
				pms.setJobName(list.get(0).getJobName());
				pms.setClassName(list.get(0).getClassName());
				// These parseInt calls need numeric ids; a non-numeric id throws out of addNewMsg,
				// into handler message 11.
				pms.setReceiverID(Integer.parseInt(list.get(0).getReceiverID()));
				pms.setReceiverName(list.get(0).getReceiverName());
				pms.setSendID(Integer.parseInt(list.get(0).getSendID()));
				pms.setSendName(list.get(0).getSendName());
			} else {
				pms.setLogo(objectAvatarUrl);
				pms.setJobName(mTPos);
				pms.setClassName(mClassName);
				pms.setReceiverID(Integer.parseInt(list.get(0).getSendID()));
				pms.setReceiverName(list.get(0).getSendName());
				pms.setSendID(Integer.parseInt(list.get(0).getReceiverID()));
				pms.setSendName(list.get(0).getReceiverName());
			}
			pms.setSendTime(Constance.DateFormat1.format(list.get(msgnum - 1).getSendTime()));
			pms.setMtype(8);
			pmslist.add(pms);
			
			
			singlepms.setID(receiverIds);
			// A count of zero means this conversation adds nothing to the total unread count
			// computed below.
			singlepms.setSingleCount(0);
			singlepms.setList(pmslist);
			mSaveChatBean.getList().add(0, singlepms);
			// Later entries whose ID equals an earlier one are removed, so the entry just put at
			// index 0 replaces the older one for the same peer.
			if(mSaveChatBean.getList().size()>1){
				for (int i = 0; i < mSaveChatBean.getList().size(); i++) {
					for(int j =i+1; j <mSaveChatBean.getList().size(); j++){
						if(mSaveChatBean.getList().get(i).getID().equals(mSaveChatBean.getList().get(j).getID())){
							mSaveChatBean.getList().remove(mSaveChatBean.getList().get(j));
						}
					}
				}
			}
			
			int suncount = 0;
			for (int i = 0; i < mSaveChatBean.getList().size(); i++) {
				suncount += mSaveChatBean.getList().get(i).getSingleCount();
			}
			mSaveChatBean.setCount(suncount);
			try {
				// A serialization failure is only printed, and the stored chat list keeps its
				// previous value.
				String str = jacksons.readAsString(mSaveChatBean);
				Utils.saveChatList(getActivity(), application, str);
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Takes the per-batch results of a compose-mode send, stores each message, and upserts its
	 * kind-5 summary with the newer-wins rule. It then reports success and always finishes the
	 * activity in onFinally.
	 */
	public class updateDatabase extends
			SafeAsyncTask<Void> {

		ArrayList<ArrayList<MessageChatData.Message>> messageList;
		public updateDatabase(
				ArrayList<ArrayList<MessageChatData.Message>> messageList) {
			this.messageList = messageList;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(), "正在保存数据...");
			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {
			LogHelper.i(LOG_TAG, "22  call");
			for (int index = 0; index < messageList.size(); index++) {
				ArrayList<MessageChatData.Message> messages = messageList.get(index);
				LogHelper.i(LOG_TAG, "messages size: " + messages.size());
				for (int i = 0; i < messages.size(); i++) {
					MessageChatData.Message message = messages.get(i);
					MessageData messageData = new MessageData();
					// The key here is receiver id then sender id. For a send from parent 12 to 34
					// this gives "3412", the same key loadData builds for messages from 34 to 12,
					// so both directions share one conversation.
					messageData.setParentId(new StringBuilder(
							String.valueOf(message.ReceiverID)).append(
							message.SendID).toString());
					messageData.setUserId(application.getUser_2().getLoginInfo().getUserid());
					messageData.setContent(message.Content);
					messageData.setSendID(message.SendID);
					messageData.setSendName(message.SendName);
					Date date = null;

					try {
						date = sdf.parse(message.SendTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (date == null) {
						try {
							date = sdf1.parse(message.SendTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					messageData.setSendTime(date);
					messageData.setReceiverID(message.ReceiverID);
					messageData.setReceiverName(message.ReceiverName);
					messageData.setPid(message.PID);
					try {
						databaseHelper.getMessageDao().create(messageData);
					} catch (SQLException e) {

						e.printStackTrace();
					}

					String longTime = new StringBuilder(
							String.valueOf(Util
									.getLongTime(sdf.format(messageData
											.getSendTime())))).toString();
					ChatData chatData = new ChatData();
					chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
					chatData.setCreateTime(messageData.getSendTime());
					chatData.setLongTime(longTime);
					chatData.setContent(messageData.getContent());
					chatData.setTitle(messageData.getReceiverName());
					chatData.setKind(5);
					chatData.setIconKind(2);

					// Avatar, job and class come from the first picked contact whose id equals
					// this message's receiver; if none matches, they stay unset.
					for (int j = 0; j < mDatas.size(); j++) {
						ItemData itemData= (ItemData) mDatas.get(j);
						if(itemData.getId().equals(messageData.getReceiverID())){
							chatData.setUrl(itemData.getUrl());
							chatData.setTPos(itemData.getTPos());
							chatData.setClassName(itemData.getClassName());
							break;
						}
						
					}

					chatData.setIcon(R.drawable.chat_statistics);
					chatData.setReceiverId(Integer.parseInt(messageData
							.getSendID()));
					chatData.setReceiverName(messageData.getSendName());
					chatData.setSendId(Integer.parseInt(messageData
							.getReceiverID()));
					chatData.setSendName(messageData.getReceiverName());
					chatData.setParentId(new StringBuilder(
							String.valueOf(message.ReceiverID)).append(
							message.SendID).toString());

					try {

						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						where.eq("userId", chatData.getUserId());
						where.and().eq("kind", chatData.getKind());
						where.and().eq("parentId", chatData.getParentId());
						List<ChatData> msList = qb.query();
						if (msList != null && msList.size() > 0) {
							ChatData firstChatData = msList.get(0);
							Long dbLongTime = Long.parseLong(firstChatData
									.getLongTime());
							Long newLongTime = Long.parseLong(longTime);
							// As in updateChatDatabase, an existing summary is overwritten only by
							// a strictly newer message.
							if (newLongTime > dbLongTime) {
								chatData.setId(firstChatData.getId());
								chatDatabaseHelper.getChatDao().update(
										chatData);
							}
						} else {
							chatDatabaseHelper.getChatDao().create(chatData);
						}
					} catch (SQLException e) {
						LogHelper.i(LOG_TAG, " SQLException:" + e);
					} catch (Exception e) {
						LogHelper.i(LOG_TAG, " exception:" + e);
					}
				}
			}

			return null;
		}

		@Override
		protected void onSuccess(Void t) throws Exception {
			super.onSuccess(t);
			if (getActivity() != null) {
				ToastUtil.showMessage(getActivity(), "发送成功~");
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			if (getActivity()!=null) {
				ToastUtil.showMessage(getActivity(), "保存失败~");
			}
			super.onException(e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			if (isChatRefresh) {
				MainActivity.mIsChatRefresh = true;
				MessageActivity.mIsRefreshChat = true;
			}
			CustomProgressDialog.stopProgressDialog();
			getActivity().finish();
			super.onFinally();
		}

	}

	/**
	 * Rebuilds the receivers from the address-list result for request 10003 with RESULT_OK; the
	 * earlier batches are always cleared first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003) {
			if (resultCode == Activity.RESULT_OK) {
				receiverIdList.clear();
				// This replaces mDatas, and each element is cast to ItemData below.
				mDatas = data
						.getParcelableArrayListExtra("result");

				if (mDatas != null && mDatas.size() > 0) {
					String userNames = "";
					receiverIds = "";
					LogHelper.i(LOG_TAG, "datas size: " + mDatas.size());
					// receivers are grouped into comma-separated batches of 100 ids
					for (int i = 0; i < mDatas.size(); i++) {
						
						ItemData itemData = (ItemData) mDatas.get(i);
						// A batch closes after every hundredth id, with no trailing comma, and at
						// the final id. For example, 250 contacts give three batches of 100, 100
						// and 50 ids. A single contact goes straight to the closing branch.
						if ((mDatas.size() > 1) && (mDatas.size() != (i + 1))) {
							if ((i + 1) % 100 == 0) {
								receiverIds = new StringBuilder(
										String.valueOf(receiverIds)).append(
										itemData.getId()).toString();
								userNames = new StringBuilder(
										String.valueOf(userNames)).append(
										itemData.getTitle()).toString();
								receiverIdList.add(receiverIds);
								receiverIds = "";
							} else {
								userNames = new StringBuilder(String
										.valueOf(userNames)).append(
										itemData.getTitle()).append(",")
										.toString();
								receiverIds = new StringBuilder(
										String.valueOf(receiverIds))
										.append(itemData.getId())
										.append(",").toString();
							}

						} else {
							receiverIds = new StringBuilder(
									String.valueOf(receiverIds)).append(
									itemData.getId()).toString();
							userNames = new StringBuilder(String
									.valueOf(userNames)).append(
									itemData.getTitle()).toString();
							receiverIdList.add(receiverIds);
							receiverIds = "";
						}
					}
					// The recipient line lists the chosen titles; names inside a batch are
					// separated by commas.
					fromUser.setText("收件人: " + userNames);
				} else {
					// An empty result clears both the receivers and the recipient line.
					receiverIds = "";
					fromUser.setText("收件人: ");
				}
			}
		}
	}

	/**
	 * Registered only in conversation mode. Each broadcast starts a new GetChatMessage, which
	 * reloads the whole history.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GetChatMessage GetChatMessage = new GetChatMessage();
			GetChatMessage.execute();
		}
	}

	public void onDestroy() {

		// Unregisters only when afterViews registered the receiver, which it does only in
		// conversation mode.
		if (messageData != null && mMessageReceiver != null) {
			getActivity().unregisterReceiver(mMessageReceiver);
		}

		// Nulling mDatas after clearing it is why every later reader checks it for null.
		if (mDatas != null) {
			mDatas.clear();
			mDatas = null;
		}
		super.onDestroy();
	}

	/**
	 * Meant for conversation mode only, since it casts messageData. It loads the stored messages
	 * for this conversation, oldest first, posts them as message 11 and then clears the warm flag
	 * on the summary row.
	 */
	class RefreshMessage implements Runnable {
		public void run() {
			try {
				QueryBuilder<MessageData, Integer> qb = databaseHelper
						.getMessageDataDao().queryBuilder();
				Where<MessageData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("parentId",
						((MessageData) messageData).getParentId());

				// Ascending sendTime order puts the newest message last, where handler message 11
				// scrolls.
				List<MessageData> initialItems = qb.orderBy("sendTime", true)
						.query();
				Message msg = new Message();
				msg.what = 11;
				msg.obj = initialItems;
				handler.sendMessage(msg);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("kind", 5);
				where.and().eq("parentId",
						((MessageData) (messageData)).getParentId());
				List<ChatData> msList = qb.query();
				if (msList != null && msList.size() > 0) {
					ChatData firstChatData = msList.get(0);
					// The summary row is written back only when one exists; a missing row leaves
					// the table unchanged.
					firstChatData.setWarm(false);
					chatDatabaseHelper.getChatDao().update(firstChatData);
				}
			} catch (SQLException e) {
				LogHelper.i(LOG_TAG, " SQLException:" + e);
			}

		}
	}

}
