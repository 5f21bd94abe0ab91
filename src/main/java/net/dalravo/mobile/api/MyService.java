/*
 * Server client for messages, contacts, points, attendance, albums and growth records, plus the
 * local chat store. Most calls go through post, which turns alternating name and value strings
 * into form pairs, sends them to GetServerData and maps the reply with Jacksons through parse.
 * Growth-record calls go through WebServer.call and topic instead, which only check the reply's
 * Success flag. saveChatRecordToBase and getDataChatRecords keep the user's ORMLite chat rows,
 * keyed by userId. Calls that read application throw NullPointerException on a service built
 * without one.
 */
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
import net.dalravo.mobile.myself.ExchangeGift;
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.GardenPageListNewData;
import net.dalravo.mobile.ui.bean.DoExchangeBean;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.ui.bean.GoodListData;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.PointNumberBean;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server calls of the message, contact and login screens, and the chat rows they keep in the
 * local database. Each call is one blocking POST to Constants.Http.URL_BASE + method name, so it
 * runs off the main thread; a call that gets no readable reply throws IOException. The calls that
 * speak for the logged-in user need the service made with its application.
 */
public class MyService {

	private static final String TAG = "MyService";

	/**
	 * Supplies the logged-in parent's ids, class and garden; it is null after the no-argument
	 * constructor.
	 */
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
		// Returns data unchanged; no conversion happens here.
		return data;
	}

	/**
	 * Keeps one unread chat row (kind 5) per conversation of the user: a new conversation adds a
	 * row, a newer message replaces the row's content.
	 */
	public void saveChatRecordToBase(ArrayList<NewPMSData.NewPMS> pmss,
			ChatDatabaseHlper chatDatabaseHelper, MyApplication app) {
		// The user id comes from the app argument, not from the service's own application, so this
		// also works on a service built without one.
		int userId = app.getUser_2().getLoginInfo().getUserid();
		for (NewPMSData.NewPMS pms : pmss) {
			ChatData chat = new ChatData();
			chat.setUserId(userId);
			// createTime holds the send time formatted for display, and longTime holds the same
			// moment as a number that the comparison below uses.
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
			// Sender and receiver ids are joined without a separator, so 12 and 345 give "12345",
			// the key the lookup below matches.
			chat.setParentId(pms.getSendID() + "" + pms.getReceiverID());
			chat.setTPos(pms.getJobName());
			chat.setClassName(pms.getClassName());
			// warm marks the row unread; MessageChatAdapter shows it and clears it on tap.
			chat.setWarm(true);
			try {
				Dao<ChatData, Integer> dao = chatDatabaseHelper.getChatDataDao();
				// Finds this user's kind-5 rows for the same conversation key.
				List<ChatData> rows = dao.queryBuilder().where().eq("userId", userId).and()
						.eq("kind", 5).and().eq("parentId", chat.getParentId()).query();
				if (rows.isEmpty()) {
					dao.create(chat);
				} else if (Long.parseLong(chat.getLongTime()) > Long.parseLong(rows.get(0).getLongTime())) {
					chat.setId(rows.get(0).getId());
					dao.update(chat);
				}
			} catch (SQLException e) {
				// A database error skips only this message, and the loop goes on with the next.
				LogHelper.e(TAG, "saveChatRecordToBase: " + e);
			}
		}
	}

	/** All chat rows of the user, unsorted; none when the database cannot be read. */
	public ArrayList<ChatData> getDataChatRecords(ChatDatabaseHlper chatDatabaseHelper,
			MyApplication app) {
		try {
			// queryForEq matches userId exactly, so rows of other accounts on the same phone are
			// left out.
			return new ArrayList<ChatData>(chatDatabaseHelper.getChatDataDao().queryForEq(
					"userId", app.getUser_2().getLoginInfo().getUserid()));
		} catch (SQLException e) {
			LogHelper.e(TAG, "getDataChatRecords: " + e);
			return new ArrayList<ChatData>();
		}
	}

	/** The user's messages sent since stime, newest first (GetNewMessageList). */
	public ArrayList<NewPMSData.NewPMS> getPMS(String stime) throws IOException {
		// ApiService builds and sends this request itself; only its reply passes through parse,
		// which names GetNewMessageList in any error.
		String reply = ApiService.getNewPMS(application.getIDOfParent(), stime);
		return parse(reply, "GetNewMessageList", NewPMSData.class).getOriginalPmss();
	}

	/** The conversation of two users, newest first. */
	public ArrayList<MessageChatData.Message> getChatMessageByUser(String sendId, String userId,
			String userType, String toType) throws IOException {
		// The parsed array is copied into a growable ArrayList for the caller.
		return messages(post("GetChatMessageByUser", MessageChatData.Message[].class, "sendid",
				sendId, "userid", userId, "usertype", userType, "totype", toType));
	}

	/**
	 * Sends content from the user to the receivers (comma-separated ids); returns the messages
	 * the server stored.
	 */
	public ArrayList<MessageChatData.Message> sendMessage(String receiverIds, String content,
			String receiverName, String title) throws IOException {
		// The sender id and name are always those of the logged-in parent.
		return messages(post("SendMessage", MessageChatData.Message[].class, "sendid",
				application.getIDOfParent(), "sendname", application.getNameofParent(), "receiverids",
				receiverIds, "receivername", receiverName, "content", content, "title", title));
	}

	/** Sends content to each batch of receiver ids; returns the stored messages per batch. */
	public ArrayList<ArrayList<MessageChatData.Message>> sendMessage(ArrayList<String> receiverIdList,
			String content, String title) throws IOException {
		ArrayList<ArrayList<MessageChatData.Message>> sent = new ArrayList<ArrayList<MessageChatData.Message>>();
		// One request per batch, in order; a failing batch throws, and the results gathered before
		// it are lost.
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
		// The numeric login id is sent as a string, next to the current garden.
		return contacts("GetNewContacts", "gid", application.getCurrentGardenId(), "userid",
				String.valueOf(application.getUser_2().getLoginInfo().getUserid()));
	}

	/** The address book of a parent: the child's garden first, then other gardens. */
	public ArrayList<ContactInfo> getContactsByParent() throws IOException {
		// Parents send their class and their own parent id, where getNewContacts sends the login
		// id.
		return contacts("GetContactsByParent", "gid", application.getCurrentGardenId(), "classid",
				application.getClassId(), "userid", application.getIDOfParent());
	}

	/** The attendance of the logged-in child on day (yyyy-MM-dd). */
	public TodayUserRecordData.TodayUserRecord getTodayUserRecord(String day) throws IOException {
		// The reply is parsed as the TodayUserRecordData wrapper, and its record is returned.
		return post("GetTodayUserRecord", TodayUserRecordData.class, "personid",
				String.valueOf(application.getUser_2().getLoginInfo().getUserid()), "checktime", day).getRecord();
	}

	/** The parent's point records, pagesize to a page (usertype 2: parent). */
	public GiftHistoryList GetRecordHistoryList(int usertype, int pagesize, int page) throws IOException {
		// Every number is sent as a decimal string, so page 2 becomes "2".
		return post("GetRecordHistoryList", GiftHistoryList.class, "userid", application.getIDOfParent(),
				"usertype", String.valueOf(usertype), "pagesize", String.valueOf(pagesize), "page", String.valueOf(page));
	}

	/** The gifts of the points shop, pagesize to a page. */
	public ArrayList<GoodListData.Bargain> getGoodsList(int pagesize, int page, int usertype) throws IOException {
		return new ArrayList<GoodListData.Bargain>(Arrays.asList(post("GetGoodsList", GoodListData.Bargain[].class,
				"pagesize", String.valueOf(pagesize), "page", String.valueOf(page), "usertype", String.valueOf(usertype))));
	}

	/** The parent's points that can be spent. */
	public PointNumberBean GetUserMemberPoint(int usertype) throws IOException {
		return post("GetUserMemberPoint", PointNumberBean.class, "userid", application.getIDOfParent(),
				"usertype", String.valueOf(usertype));
	}

	/** Spends the parent's points on the gift goodId. */
	public DoExchangeBean DoExchange(int usertype, int goodId) throws IOException {
		return post("DoExchange", DoExchangeBean.class, "userid", application.getIDOfParent(), "usertype",
				String.valueOf(usertype), "goodsid", String.valueOf(goodId));
	}

	/** Page page of the gifts the parent exchanged points for, ten to a page. */
	public ArrayList<ExchangeGift.ExchangeList> GetExchangeGoodsList(int usertype, int page) throws IOException {
		// Sets pagesize to 10.
		return GetExchangeGoodsList(usertype, 10, page);
	}

	public ArrayList<ExchangeGift.ExchangeList> GetExchangeGoodsList(int usertype, int pagesize, int page)
			throws IOException {
		return new ArrayList<ExchangeGift.ExchangeList>(Arrays.asList(post("GetExchangeGoodsList",
				ExchangeGift.ExchangeList[].class, "userid", application.getIDOfParent(), "usertype",
				String.valueOf(usertype), "pagesize", String.valueOf(pagesize), "page", String.valueOf(page))));
	}

	/** The staff departments of the kindergarten. */
	public ArrayList<DepartmentListData.DepartmentList> getDepartmentList(int gid) throws IOException {
		return new ArrayList<DepartmentListData.DepartmentList>(Arrays.asList(post("GetDepartmentList",
				DepartmentListData.DepartmentList[].class, "gid", String.valueOf(gid))));
	}

	/** The sign-ins of the staff of the departments on day (yyyy-MM-dd). */
	public TeacherAttendItem getTeacherAttendItem(int gid, String day,
			ArrayList<DepartmentListData.DepartmentList> departments) throws IOException {
		StringBuilder ids = new StringBuilder();
		// Ids are joined with commas and no leading comma: departments 3, 7 and 9 give "3,7,9".
		for (DepartmentListData.DepartmentList d : departments)
			ids.append(ids.length() == 0 ? "" : ",").append(d.getDepartmentID());
		return post("GetTeacherAttendList", TeacherAttendItem.class, "gid", String.valueOf(gid), "day", day,
				"departmentids", ids.toString());
	}

	/** The pages of the growth record (3.0) of member muid for the term starting at time. */
	public ArrayList<GardenPageListNewData.GardenPageListNew> getGardenPageListNew(int year, String muid,
			String time, String ip) throws IOException {
		return new ArrayList<GardenPageListNewData.GardenPageListNew>(Arrays.asList(post("GetGardenPageListNew",
				GardenPageListNewData.GardenPageListNew[].class, "year", String.valueOf(year), "muid", muid, "time",
				time, "ip", ip)));
	}

	/** A page (20 to a page) of the photos of an album, newest first, with how many it holds. */
	public AlbumPhotoData getAlbumPhotoList(int albumId, int page) throws IOException {
		// The page size is fixed at 20 in the request.
		return post("GetAlbumPhotoList", AlbumPhotoData.class, "albumid", String.valueOf(albumId), "page",
				String.valueOf(page), "pagesize", "20");
	}

	/** Copies the photos (comma-separated file ids) into the parent's album; whether it was done. */
	public boolean transferSavePhoto(String fuids, int toAlbumId) throws Exception {
		// Goes through BBCAPI instead of post. The parent id must be numeric, or Integer.parseInt
		// throws NumberFormatException, which reaches the caller through throws Exception.
		return new BBCAPI(application).copePhoto(fuids, toAlbumId, Integer.parseInt(application.getIDOfParent()))
				.getCommonreturn().isBoolvalue();
	}

	/** Comments text on subject subId as the parent; whether it was kept. */
	public Boolean addComment(String subId, String text) throws IOException {
		// An errorCode of 0 gives true and any other code false, while a missing reply throws
		// IOException instead.
		return post("AddComment", ResultData.class, "subid", subId, "userid", application.getIDOfParent(),
				"content", text).errorCode == 0;
	}

	/** Sets the text (and recording) of the pupils' (comma-separated ids) answer to a topic. */
	public TopicResultData FillTopicText(String token, String topicId, String studentIds, String text,
			String aideo) throws IOException {
		// Only the reply's Success flag is read, so the TopicResultData returned carries no server
		// data.
		return topic("BBC.ClassTopic.FillTopicText", token, "TopicID", topicId, "Studentids", studentIds, "Text",
				text, "Aideo", aideo);
	}

	/** Sets the recording of the pupils' answer to a topic. */
	public TopicResultData FillTopicAideo(String token, String topicId, String studentIds, String aideo,
			int timeLength) throws IOException {
		return topic("BBC.ClassTopic.FillTopicAideo", token, "TopicID", topicId, "Studentids", studentIds, "Aideo",
				aideo, "TimeLength", String.valueOf(timeLength));
	}

	/**
	 * Sets the parts of the pupils' answer whose flag is on: pictures or video (comma-separated
	 * addresses, added to those there are), RowContent (the text, or a table's rows as JSON),
	 * the recording.
	 */
	public TopicResultData FillTopicImage(String token, String topicId, String studentIds, String imageUrls,
			String rowContent, String aideo, boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int aideoTimeLength) throws IOException {
		// Shares topicImage with MultiModifyTopicImage, so both send the same fields and differ
		// only in the method name.
		return topicImage("BBC.ClassTopic.FillTopicImage", token, topicId, studentIds, imageUrls, rowContent, aideo,
				isUpdateImage, isUpdateRowContent, isUpdateAideo, aideoTimeLength);
	}

	/** As FillTopicImage, but the pictures replace those there are (a one-picture topic). */
	public TopicResultData MultiModifyTopicImage(String token, String topicId, String studentIds, String imageUrls,
			String rowContent, String aideo, boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int aideoTimeLength) throws IOException {
		return topicImage("BBC.ClassTopic.MultiModifyTopicImage", token, topicId, studentIds, imageUrls, rowContent,
				aideo, isUpdateImage, isUpdateRowContent, isUpdateAideo, aideoTimeLength);
	}

	private TopicResultData topicImage(String method, String token, String topicId, String studentIds,
			String imageUrls, String rowContent, String aideo, boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int aideoTimeLength) throws IOException {
		// Booleans are sent as "true" or "false" and the recording length as a decimal string;
		// every field is sent whatever the flags say.
		return topic(method, token, "TopicID", topicId, "Studentids", studentIds, "ImageUrls", imageUrls,
				"RowContent", rowContent, "Aideo", aideo, "IsUpdateImage", String.valueOf(isUpdateImage),
				"IsUpdateRowContent", String.valueOf(isUpdateRowContent), "IsUpdateAideo",
				String.valueOf(isUpdateAideo), "AideoTimeLength", String.valueOf(aideoTimeLength));
	}

	/** A growth-record call (WebServer); its reply must tell Success. */
	private TopicResultData topic(String method, String token, String... pairs) throws IOException {
		// WebServer.call takes the method name, the session token and the same alternating name
		// and value strings that post uses.
		String reply = WebServer.call(method, token, pairs);
		try {
			// When Success is true, an empty TopicResultData is returned and nothing else in the
			// reply is read.
			if (reply != null && new JSONObject(reply).getBoolean("Success"))
				return new TopicResultData();
			// Otherwise the reply's Result text, or "no reply", becomes the exception message. A
			// reply that is not JSON, or that has no Success key, lands in the catch below.
			throw new IOException(method + ": " + (reply == null ? "no reply" : new JSONObject(reply).optString("Result")));
		} catch (JSONException e) {
			throw new IOException(method + ": " + e);
		}
	}

	/** Logs in with the account's name and password; the reply tells success by ErrorCode. */
	public User login(String username, String password) throws IOException {
		// USERNAME and PASSWORD supply the form field names, and the caller reads success from the
		// returned User.
		return post("Login", User.class, Constants.Http.USERNAME, username,
				Constants.Http.PASSWORD, password);
	}

	/**
	 * Copied into a new ArrayList because Arrays.asList returns a fixed-size list that callers
	 * could not add to.
	 */
	private ArrayList<MessageChatData.Message> messages(MessageChatData.Message[] messages) {
		return new ArrayList<MessageChatData.Message>(Arrays.asList(messages));
	}

	private ArrayList<ContactInfo> contacts(String method, String... pairs) throws IOException {
		return new ArrayList<ContactInfo>(Arrays.asList(post(method, ContactInfo[].class, pairs)));
	}

	/** POSTs the name/value pairs to the method and reads the reply as type. */
	private <T> T post(String method, Class<T> type, String... pairs) throws IOException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Pairs alternate name and value, so ("a", "1", "b", "2") gives a=1 and b=2. An odd count
		// throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < pairs.length; i += 2)
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		// The method name serves both as the URL suffix and as the label of any error.
		return parse(GetServerData.postSynDataString(Constants.Http.URL_BASE + method, list), method, type);
	}

	private <T> T parse(String reply, String method, Class<T> type) throws IOException {
		// A null reply and a body that maps to null, such as an empty one, both end as "no reply",
		// while malformed JSON throws JsonException instead.
		T value = reply == null ? null : jacksons.getObjectFromString(reply, type);
		if (value == null)
			throw new IOException(method + ": no reply");
		return value;
	}
}
