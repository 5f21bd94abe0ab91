/*
 * Refreshes and shows the parent's stored conversations. timingMsg fetches new messages on a
 * worker thread and saves them to the chat database. It then rereads and sorts every stored chat,
 * and posts the result to the main thread through mHandler. There the list gets its adapter and
 * the unread count goes to the enclosing MsgNotFragment, which must be this fragment's parent. The
 * adapter calls startChatExist back with a row position, which indexes mChats.
 */
package net.dalravo.mobile.ui.messagenotice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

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
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;

/**
 * 信息: the parent's conversations, the latest first with unread marks. timingMsg() stores the
 * messages that came since MsgNotFragment's last search time and shows the list again; the tab's
 * mark shows while a conversation is unread. A tap opens the conversation.
 */
public class MessageRecieveFragment extends Fragment implements MessageChatAdapter.ChatOpener {
	private ListView mListView;
	/**
	 * Replaced only on the main thread inside the posted runnable, so startChatExist and
	 * showUnread always read the list the adapter was built from.
	 */
	private ArrayList<ChatData> mChats = new ArrayList<ChatData>();
	private ChatDatabaseHlper mChatDatabaseHelper;
	private final MyService mService = new MyService();
	/**
	 * Created with the fragment, normally on the main thread, so posted runnables run where views
	 * may be touched.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mChatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		mListView = new ListView(getActivity());
		return mListView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a conversation reloads the list and the unread
		// count.
		timingMsg();
	}

	public void timingMsg() {
		final MyApplication app = (MyApplication) getActivity().getApplication();
		// The cast requires the parent fragment to be a MsgNotFragment; the time is read on the
		// main thread before the worker starts.
		final String since = ((MsgNotFragment) getParentFragment()).mLastSearchTime;
		new Thread() {
			@Override
			public void run() {
				try {
					NewPMSData data = new Jacksons().getObjectFromString(
							ApiService.getNewPMS(app.getIDOfParent(), since), NewPMSData.class);
					// A failed, erroneous or empty reply stores nothing, but the stored chats are
					// still reread and shown below.
					if (data != null && data.errorCode == 0 && data.getPmss() != null)
						mService.saveChatRecordToBase(data.getPmss(), mChatDatabaseHelper, app);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				// Reads from the database whatever the fetch did, so a network failure still shows
				// earlier conversations.
				final ArrayList<ChatData> chats = mService.getDataChatRecords(mChatDatabaseHelper, app);
				Collections.sort(chats, new ChatComprator());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The worker may finish after the fragment is detached; without this check
						// getActivity() would be null.
						if (isAdded()) {
							mChats = chats;
							// An empty list gets the no-data adapter instead of an empty chat
							// adapter.
							mListView.setAdapter(chats.isEmpty() ? new MessageNoDataAdapter(getActivity())
									: new MessageChatAdapter(getActivity(), chats, mChatDatabaseHelper,
											MessageRecieveFragment.this));
							showUnread();
						}
					}
				});
			}
		}.start();
	}

	private void showUnread() {
		// Counts the chats whose isWarm is true, for example 2 of 5, and passes that number to the
		// parent to show on the tab.
		int unread = 0;
		for (ChatData chat : mChats)
			unread += chat.isWarm() ? 1 : 0;
		((MsgNotFragment) getParentFragment()).showMsgNum(unread);
	}

	/** Opens the conversation as the message screen does. */
	@Override
	public void startChatExist(int position) {
		// Recounts before opening, as the adapter may have changed a chat's mark for this tap.
		showUnread();
		ChatData chat = mChats.get(position);
		MessageData data = new MessageData();
		data.setReceiverID(chat.getReceiverId() + "");
		data.setReceiverName(chat.getReceiverName());
		data.setSendID(chat.getSendId() + "");
		data.setSendName(chat.getSendName());
		// The ids are joined as text: send id 12 and receiver id 34 give "1234".
		data.setParentId(chat.getSendId() + "" + chat.getReceiverId());
		Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
		intent.putExtra("data", data);
		intent.putExtra("key_t_pos", chat.getTPos());
		intent.putExtra("key_class_name", chat.getClassName());
		intent.putExtra("key_is_from_contact", true);
		intent.putExtra("Is_Get_Message", true);
		startActivity(intent);
	}
}
