/*
 * Adapter of the conversation list, one ChatData record per row. The avatar comes from a URL when
 * iconKind is 2 and from a drawable resource otherwise, and an unread mark shows while isWarm is
 * set. A tap clears the warm flag, writes the record back through the ORMLite DAO, refreshes the
 * list and then hands the position to a ChatOpener. The MessageActivity constructor wires that
 * opener to startChatExist.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.MessageActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

/**
 * The conversations of the message screen: avatar, partner, last message, its time and a mark
 * while unread. A tap marks the row read and opens the conversation.
 */
public class MessageChatAdapter extends BaseAdapter {

	/** Opens the conversation of a row. */
	public interface ChatOpener {
		/**
		 * position indexes the list given to this adapter, so the opener must look it up in that
		 * same list.
		 */
		void startChatExist(int position);
	}

	private final Context activity;
	private final ArrayList<ChatData> chats;
	private final ChatDatabaseHlper chatDatabaseHelper;
	private final ChatOpener opener;

	/** userId: the logged-in user, whose rows these are. */
	public MessageChatAdapter(final MessageActivity activity, ArrayList<ChatData> chats,
			ChatDatabaseHlper chatDatabaseHelper, int userId) {
		// Wraps the activity in a ChatOpener, so the rest of the adapter depends only on the
		// interface.
		this(activity, chats, chatDatabaseHelper, new ChatOpener() {
			@Override
			public void startChatExist(int position) {
				activity.startChatExist(position);
			}
		});
	}

	public MessageChatAdapter(Context context, ArrayList<ChatData> chats,
			ChatDatabaseHlper chatDatabaseHelper, ChatOpener opener) {
		this.activity = context;
		this.chats = chats;
		this.chatDatabaseHelper = chatDatabaseHelper;
		this.opener = opener;
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_chat_item, parent, false);
		final ChatData chat = chats.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
		// saveChatRecordToBase writes iconKind 2 together with the sender's logo URL.
		if (chat.getIconKind() == 2)
			ImageLoader.getInstance().displayImage(chat.getUrl(), avatar, ImageViewOptions.getPersonPicOptions());
		else
			avatar.setImageResource(chat.getIcon());
		((TextView) convertView.findViewById(R.id.chat_title)).setText(chat.getTitle());
		((TextView) convertView.findViewById(R.id.chat_content)).setText(chat.getContent());
		((TextView) convertView.findViewById(R.id.chat_createtime)).setText(Util.getTimeFormat(chat.getCreateTime()));
		// Visibility is set both ways because a reused row could otherwise keep the mark of an
		// earlier unread chat.
		convertView.findViewById(R.id.chat_new_count).setVisibility(chat.isWarm() ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.chat_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an unread row touches the database, and the update runs on the main thread
				// inside the click.
				if (chat.isWarm()) {
					chat.setWarm(false);
					// A failed update is only logged, and the in-memory flag stays cleared, so the
					// row shows as read until the records are read again from the database.
					try {
						chatDatabaseHelper.getChatDataDao().update(chat);
					} catch (SQLException e) {
						LogHelper.e("MessageChatAdapter", "update: " + e);
					}
					notifyDataSetChanged();
				}
				// The conversation opens whether or not the row was unread.
				opener.startChatExist(position);
			}
		});
		return convertView;
	}
}
