package net.dalravo.mobile.api;

import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The server calls of the message, contact and login screens, and the chat rows they keep in the
 * local database. Each call is one blocking POST to Constants.Http.URL_BASE + method name, so it
 * runs off the main thread; a call that gets no readable reply throws IOException. The calls that
 * speak for the logged-in user need the service made with its application.
 */
public class MyService {

	private static final String TAG = "MyService";

	private final MyApplication application;

	private final Jacksons jacksons = new Jacksons();

	public MyService() {
		this(null);
	}

	public MyService(MyApplication application) {
		this.application = application;
	}

	/**
	 * The conversations of a GetNewMessageList reply: its pmss already hold the newest message of
	 * each one.
	 */
	public NewPMSData getNewPMSData(NewPMSData data) {
		return data;
	}

	/**
	 * Keeps one unread chat row (kind 5) per conversation of the user: a new conversation adds a
	 * row, a newer message replaces the row's content.
	 */
	public void saveChatRecordToBase(ArrayList<NewPMSData.NewPMS> pmss,
			ChatDatabaseHlper chatDatabaseHelper, MyApplication app) {
		int userId = app.getUser_2().getLoginInfo().getUserid();
		for (NewPMSData.NewPMS pms : pmss) {
			ChatData chat = new ChatData();
			chat.setUserId(userId);
			chat.setCreateTime(Util.getIntimeDate(pms.getSendTime()));
			chat.setLongTime(Util.getLongTime(pms.getSendTime()) + "");
			chat.setContent(pms.getContent());
			chat.setTitle(pms.getSendName());
			chat.setKind(5);
			chat.setIconKind(2);
			chat.setIcon(R.drawable.chat_statistics);
			chat.setUrl(pms.getLogo());
			chat.setReceiverId(pms.getReceiverID());
			chat.setReceiverName(pms.getReceiverName());
			chat.setSendId(pms.getSendID());
			chat.setSendName(pms.getSendName());
			chat.setParentId(pms.getSendID() + "" + pms.getReceiverID());
			chat.setTPos(pms.getJobName());
			chat.setClassName(pms.getClassName());
			chat.setWarm(true);
			try {
				Dao<ChatData, Integer> dao = chatDatabaseHelper.getChatDataDao();
				List<ChatData> rows = dao.queryBuilder().where().eq("userId", userId).and()
						.eq("kind", 5).and().eq("parentId", chat.getParentId()).query();
				if (rows.isEmpty()) {
					dao.create(chat);
				} else if (Long.parseLong(chat.getLongTime()) > Long.parseLong(rows.get(0).getLongTime())) {
					chat.setId(rows.get(0).getId());
					dao.update(chat);
				}
			} catch (SQLException e) {
				LogHelper.e(TAG, "saveChatRecordToBase: " + e);
			}
		}
	}

	/** All chat rows of the user, unsorted; none when the database cannot be read. */
	public ArrayList<ChatData> getDataChatRecords(ChatDatabaseHlper chatDatabaseHelper,
			MyApplication app) {
		try {
			return new ArrayList<ChatData>(chatDatabaseHelper.getChatDataDao().queryForEq(
					"userId", app.getUser_2().getLoginInfo().getUserid()));
		} catch (SQLException e) {
			LogHelper.e(TAG, "getDataChatRecords: " + e);
			return new ArrayList<ChatData>();
		}
	}

	/** The user's messages sent since stime, newest first (GetNewMessageList). */
	public ArrayList<NewPMSData.NewPMS> getPMS(String stime) throws IOException {
		String reply = ApiService.getNewPMS(application.getIDOfParent(), stime);
		return parse(reply, "GetNewMessageList", NewPMSData.class).getOriginalPmss();
	}

	/** The conversation of two users, newest first. */
	public ArrayList<MessageChatData.Message> getChatMessageByUser(String sendId, String userId,
			String userType, String toType) throws IOException {
		return messages(post("GetChatMessageByUser", MessageChatData.Message[].class, "sendid",
				sendId, "userid", userId, "usertype", userType, "totype", toType));
	}

	/**
	 * Sends content from the user to the receivers (comma-separated ids); returns the messages
	 * the server stored.
	 */
	public ArrayList<MessageChatData.Message> sendMessage(String receiverIds, String content,
			String receiverName, String title) throws IOException {
		return messages(post("SendMessage", MessageChatData.Message[].class, "sendid",
				application.getIDOfParent(), "sendname", application.getNameofParent(), "receiverids",
				receiverIds, "receivername", receiverName, "content", content, "title", title));
	}

	/** Sends content to each batch of receiver ids; returns the stored messages per batch. */
	public ArrayList<ArrayList<MessageChatData.Message>> sendMessage(ArrayList<String> receiverIdList,
			String content, String title) throws IOException {
		ArrayList<ArrayList<MessageChatData.Message>> sent = new ArrayList<ArrayList<MessageChatData.Message>>();
		for (String receiverIds : receiverIdList)
			sent.add(sendMessage(receiverIds, content, null, title));
		return sent;
	}

	/** A user's avatar (Logo). */
	public PersonData.Person getPersonAvatar(String userId) throws IOException {
		return post("GetPersonAvatar", PersonData.Person.class, "userid", userId);
	}

	/** The address book of a school or teacher account: its garden first, then other gardens. */
	public ArrayList<ContactInfo> getNewContacts() throws IOException {
		return contacts("GetNewContacts", "gid", application.getCurrentGardenId(), "userid",
				String.valueOf(application.getUser_2().getLoginInfo().getUserid()));
	}

	/** The address book of a parent: the child's garden first, then other gardens. */
	public ArrayList<ContactInfo> getContactsByParent() throws IOException {
		return contacts("GetContactsByParent", "gid", application.getCurrentGardenId(), "classid",
				application.getClassId(), "userid", application.getIDOfParent());
	}

	/** The attendance of the logged-in child on day (yyyy-MM-dd). */
	public TodayUserRecordData.TodayUserRecord getTodayUserRecord(String day) throws IOException {
		return post("GetTodayUserRecord", TodayUserRecordData.class, "personid",
				String.valueOf(application.getUser_2().getLoginInfo().getUserid()), "checktime", day).getRecord();
	}

	/** Logs in with the account's name and password; the reply tells success by ErrorCode. */
	public User login(String username, String password) throws IOException {
		return post("Login", User.class, Constants.Http.USERNAME, username,
				Constants.Http.PASSWORD, password);
	}

	private ArrayList<MessageChatData.Message> messages(MessageChatData.Message[] messages) {
		return new ArrayList<MessageChatData.Message>(Arrays.asList(messages));
	}

	private ArrayList<ContactInfo> contacts(String method, String... pairs) throws IOException {
		return new ArrayList<ContactInfo>(Arrays.asList(post(method, ContactInfo[].class, pairs)));
	}

	/** POSTs the name/value pairs to the method and reads the reply as type. */
	private <T> T post(String method, Class<T> type, String... pairs) throws IOException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		return parse(GetServerData.postSynDataString(Constants.Http.URL_BASE + method, list), method, type);
	}

	private <T> T parse(String reply, String method, Class<T> type) throws IOException {
		T value = reply == null ? null : jacksons.getObjectFromString(reply, type);
		if (value == null)
			throw new IOException(method + ": no reply");
		return value;
	}
}
