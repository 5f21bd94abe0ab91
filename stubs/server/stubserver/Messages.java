// Stand-in for the backend's message jobs: the photo.asmx methods of private messages, notices,
// address books and the app version check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.all;
import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Messages {

	/** Times as they are kept, sent by GetNewMessageList and read in stime. */
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** Times of the chat thread, which the app reads with new Date(String). */
	private static final String CHAT = "yyyy/MM/dd HH:mm:ss";

	/** The reply of the method name, or null when it is not one of these. */
	static JsonElement asmx(String name, StubServer.Req r) throws ParseException {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		JsonObject p;
		String since;
		switch (name) {
		case "GetNewMessageList":
			// The messages to userid since stime; pmss holds the newest one of each sender.
			if (person(r.get("userid")) == null) {
				return result(o, "errorCode", -1, "用户不存在");
			}
			JsonArray pmss = new JsonArray();
			List<String> senders = new ArrayList<String>();
			since = time(r.get("stime"));
			for (JsonObject m : sorted("messages", "SendTime")) {
				if (str(m, "ReceiverID").equals(r.get("userid")) && str(m, "SendTime").compareTo(since) >= 0) {
					a.add(message(m, TIME));
					if (!senders.contains(str(m, "SendID"))) {
						senders.add(str(m, "SendID"));
						pmss.add(message(m, TIME));
					}
				}
			}
			o.add("pmss", pmss);
			o.add("originalPmss", a);
			return result(o, "errorCode", 0, "");
		case "GetChatMessageByUser":
			for (JsonObject m : sorted("messages", "SendTime")) {
				if (str(m, "SendID").equals(r.get("sendid")) && str(m, "ReceiverID").equals(r.get("userid"))
						|| str(m, "SendID").equals(r.get("userid")) && str(m, "ReceiverID").equals(r.get("sendid"))) {
					a.add(message(m, CHAT));
				}
			}
			return a;
		case "SendMessage":
			// One message to each receiver of the comma list; the reply holds them all.
			JsonObject from = person(r.get("sendid"));
			String content = r.get("content") == null ? "" : r.get("content");
			List<JsonObject> to = new ArrayList<JsonObject>();
			for (String id : String.valueOf(r.get("receiverids")).split(",")) {
				if (!id.trim().isEmpty()) {
					to.add(person(id.trim()));
				}
			}
			if (from == null || to.isEmpty() || to.contains(null) || content.trim().isEmpty()) {
				return result(o, "ErrorCode", -1, content.trim().isEmpty() ? "内容不能为空" : "发信人或收信人不存在");
			}
			String now = new SimpleDateFormat(TIME).format(new Date());
			for (JsonObject t : to) {
				JsonObject m = new JsonObject();
				m.addProperty("Id", StubServer.nextId("messages"));
				m.add("SendID", from.get("Id"));
				m.addProperty("SendName", r.get("sendname") == null || r.get("sendname").isEmpty() ? str(from, "Name") : r.get("sendname"));
				m.add("ReceiverID", t.get("Id"));
				m.addProperty("ReceiverName", str(t, "Name"));
				m.addProperty("Title", r.get("title"));
				m.addProperty("Content", content);
				m.addProperty("SendTime", now);
				all("messages").add(m);
				a.add(message(m, CHAT));
			}
			return a;
		case "GetPersonAvatar":
			p = person(r.get("userid"));
			if (p == null) {
				return result(o, "ErrorCode", -1, "用户不存在");
			}
			o.add("Logo", p.get("Img"));
			return o;
		case "GetUserInfo":
			p = person(r.get("uid"));
			if (p == null) {
				return result(o, "ErrorCode", -1, "用户不存在");
			}
			JsonObject d = new JsonObject();
			String[][] names = { { "logo", "Img" }, { "jobname", "TPos" }, { "uname", "Name" }, { "mobile", "Tel" } };
			for (String[] n : names) {
				d.add(n[0], p.get(n[1]));
			}
			o.add("data", d);
			return result(o, "ErrorCode", 0, "");
		case "GetReceiversByParent":
			// The teachers of the class and the kindergarten's staff (teachers of no class).
			JsonObject garden = find("gardens", "Id", r.get("gid"));
			if (garden == null) {
				return result(o, "ErrorCode", -1, "幼儿园不存在");
			}
			for (JsonElement e : garden.getAsJsonArray("Teachers")) {
				String classId = str(e.getAsJsonObject(), "ClassId");
				if (classId.isEmpty() || classId.equals(r.get("classid"))) {
					p = person(str(e.getAsJsonObject(), "Id"));
					String[][] keys = { { "TName", "Name" }, { "TPos", "TPos" }, { "TMobile", "Tel" }, { "Userid", "Id" },
							{ "ClassName", "ClassName" }, { "Logo", "Img" } };
					JsonObject t = new JsonObject();
					for (String[] k : keys) {
						t.add(k[0], p.get(k[1]));
					}
					a.add(t);
				}
			}
			o.add("teachers", a);
			return result(o, "ErrorCode", 0, "");
		case "GetNewContacts":
		case "GetContactsByParent":
			// A school account sees every class of its kindergarten; a parent sees the classes of
			// its children, the kindergarten gid first.
			Map<String, List<String>> classes = new LinkedHashMap<String, List<String>>();
			boolean parent = name.equals("GetContactsByParent");
			classes.put(r.get("gid"), parent ? new ArrayList<String>(Arrays.asList(r.get("classid"))) : null);
			for (JsonElement e : parent ? all("bindings") : new JsonArray()) {
				JsonObject child = find("children", "Id", str(e.getAsJsonObject(), "ChildId"));
				if (str(e.getAsJsonObject(), "ParentId").equals(r.get("userid")) && child != null) {
					if (!classes.containsKey(str(child, "GardenId"))) {
						classes.put(str(child, "GardenId"), new ArrayList<String>());
					}
					classes.get(str(child, "GardenId")).add(str(child, "ClassId"));
				}
			}
			for (Map.Entry<String, List<String>> g : classes.entrySet()) {
				if (find("gardens", "Id", g.getKey()) != null) {
					a.add(book(find("gardens", "Id", g.getKey()), g.getValue()));
				}
			}
			return a;
		case "GetTopNewNoticeByPersonID":
			p = person(r.get("personid"));
			if (p == null) {
				return result(o, "errorCode", -1, "用户不存在");
			}
			int count = 0;
			since = time(r.get("stime"));
			for (JsonObject n : notices(p)) {
				count += str(n, "CreateTime").compareTo(since) >= 0 ? 1 : 0;
			}
			o.addProperty("count", count);
			return result(o, "errorCode", 0, "");
		case "GetAllNoticeListByReceiver":
			// One page of the person's notices, newest first; pagecount is the number of all.
			p = person(r.get("personid"));
			if (p == null) {
				return result(o, "errorCode", -1, "用户不存在");
			}
			List<JsonObject> list = notices(p);
			int size = Integer.parseInt(r.get("pagesize"));
			for (int i = (Integer.parseInt(r.get("pageindex")) - 1) * size; i >= 0 && a.size() < size && i < list.size(); i++) {
				a.add(notice(list.get(i), p));
			}
			o.addProperty("pagecount", list.size());
			o.add("notices", a);
			return result(o, "errorCode", 0, "");
		case "UpdateNoticeReceiver":
			// Marks the notice read by the person.
			p = person(r.get("personid"));
			JsonObject n = find("notices", "Id", r.get("noticeid"));
			boolean ok = p != null && n != null && receives(n, p);
			if (ok && !n.getAsJsonArray("ReadBy").contains(p.get("Id"))) {
				n.getAsJsonArray("ReadBy").add(p.get("Id"));
			}
			JsonObject c = new JsonObject();
			c.addProperty("boolvalue", ok);
			o.add("commonreturn", c);
			return result(o, "errorCode", ok ? 0 : -1, ok ? "" : "通知不存在");
		case "GetAppVersion":
			// The newest version of the app appid; the app compares it with its own.
			JsonObject v = db.getAsJsonObject("appVersions").getAsJsonObject(String.valueOf(r.get("appid")));
			return v == null ? result(o, "ErrorCode", -1, "没有这个应用") : v.deepCopy();
		default:
			return null;
		}
	}

	private static JsonObject result(JsonObject o, String key, int code, String info) {
		o.addProperty(key, code);
		o.addProperty("ErrorInfo", info);
		return o;
	}

	/** stime as it is kept ("" for none, so that every time is after it). */
	private static String time(String stime) throws ParseException {
		return stime == null || stime.trim().isEmpty() ? ""
				: new SimpleDateFormat(TIME).format(new SimpleDateFormat(TIME).parse(stime.trim().replace('/', '-')));
	}

	/** The objects of collection, newest (by key, then Id) first. */
	private static List<JsonObject> sorted(String collection, final String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all(collection)) {
			list.add(e.getAsJsonObject());
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = str(b, key).compareTo(str(a, key));
				return c != 0 ? c : b.get("Id").getAsInt() - a.get("Id").getAsInt();
			}
		});
		return list;
	}

	/** A kept message as the app reads it, with its sender's class, job and avatar. */
	private static JsonObject message(JsonObject m, String pattern) throws ParseException {
		JsonObject sender = person(str(m, "SendID"));
		JsonObject x = new JsonObject();
		x.addProperty("PID", str(m, "Id"));
		x.addProperty("ParentID", 0);
		for (String k : new String[] { "SendID", "SendName", "ReceiverID", "ReceiverName", "Title", "Content" }) {
			x.add(k, m.get(k));
		}
		x.addProperty("SendTime", new SimpleDateFormat(pattern).format(new SimpleDateFormat(TIME).parse(str(m, "SendTime"))));
		x.addProperty("ClassName", str(sender, "ClassName"));
		// The sender's job as the chat names it: the head and the health teacher by their post,
		// every other teacher (a class's 班主任 too) as 老师; a parent has none.
		String post = str(sender, "TPos");
		x.addProperty("JobName", post.isEmpty() || post.equals("园长") || post.equals("保健老师") ? post : "老师");
		x.addProperty("Logo", str(sender, "Img"));
		return x;
	}

	/**
	 * The teacher, parent or child with the id: Id, Name, Img, Tel, TPos and the GardenId, ClassId
	 * and ClassName of its class (a parent's are its first child's); null when there is none.
	 */
	static JsonObject person(String id) {
		for (JsonElement g : all("gardens")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Teachers")) {
				if (str(t.getAsJsonObject(), "Id").equals(id)) {
					return view(t.getAsJsonObject(), str(g.getAsJsonObject(), "Id"), str(t.getAsJsonObject(), "ClassId"));
				}
			}
		}
		JsonObject who = find("parents", "Id", id);
		JsonObject child = who == null ? find("children", "Id", id)
				: find("children", "Id", str(find("bindings", "ParentId", id), "ChildId"));
		return who != null ? view(who, str(child, "GardenId"), str(child, "ClassId"))
				: child == null ? null : view(child, str(child, "GardenId"), str(child, "ClassId"));
	}

	private static JsonObject view(JsonObject who, String gardenId, String classId) {
		JsonObject v = new JsonObject();
		v.add("Id", who.get("Id"));
		for (String k : new String[] { "Name", "Img", "Tel", "TPos", "Memberid" }) {
			v.addProperty(k, str(who, k));
		}
		v.addProperty("GardenId", gardenId);
		v.addProperty("ClassId", classId);
		v.addProperty("ClassName", "");
		JsonObject garden = find("gardens", "Id", gardenId);
		for (JsonElement c : garden == null ? new JsonArray() : garden.getAsJsonArray("Classes")) {
			if (str(c.getAsJsonObject(), "Id").equals(classId)) {
				v.addProperty("ClassName", str(c.getAsJsonObject(), "Name"));
			}
		}
		return v;
	}

	/**
	 * The address book of a kindergarten: a group (kind 1) for each class named, or for every class
	 * when classIds is null, holding its teachers and counting its pupils, and the staff (kind 3).
	 */
	private static JsonObject book(JsonObject garden, List<String> classIds) {
		JsonArray groups = new JsonArray();
		JsonArray lists = new JsonArray();
		List<String[]> named = new ArrayList<String[]>();
		for (JsonElement e : garden.getAsJsonArray("Classes")) {
			JsonObject c = e.getAsJsonObject();
			if (classIds == null || classIds.contains(str(c, "Id"))) {
				named.add(new String[] { "1", str(c, "Id"), str(c, "Name") });
			}
		}
		named.add(new String[] { "3", "", str(garden, "Name") });
		for (String[] g : named) {
			JsonArray members = new JsonArray();
			for (JsonElement e : garden.getAsJsonArray("Teachers")) {
				if (str(e.getAsJsonObject(), "ClassId").equals(g[1])) {
					JsonObject p = person(str(e.getAsJsonObject(), "Id"));
					JsonObject m = new JsonObject();
					m.addProperty("kind", Integer.parseInt(g[0]));
					m.addProperty("className", g[2]);
					String[][] keys = { { "contactId", "Id" }, { "contactName", "Name" }, { "contactAvatarUrl", "Img" },
							{ "memberId", "Memberid" }, { "TMobile", "Tel" }, { "TPos", "TPos" } };
					for (String[] k : keys) {
						m.addProperty(k[0], str(p, k[1]));
					}
					members.add(m);
				}
			}
			if (g[0].equals("1") || members.size() > 0) {
				JsonObject group = new JsonObject();
				group.addProperty("kind", Integer.parseInt(g[0]));
				group.addProperty("className", g[2]);
				int pupils = 0;
				for (JsonElement e : all("children")) {
					pupils += !g[1].isEmpty() && str(e.getAsJsonObject(), "ClassId").equals(g[1]) ? 1 : 0;
				}
				group.addProperty("sutdentNum", pupils);
				groups.add(group);
				lists.add(members);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("gardenName", str(garden, "Name"));
		info.add("classNames", groups);
		info.add("contacArrayLists", lists);
		return info;
	}

	/** Whether the notice is for the person: one to a class reaches its pupils, else its kindergarten's. */
	private static boolean receives(JsonObject notice, JsonObject person) {
		return notice.has("ClassId") ? str(notice, "ClassId").equals(str(person, "ClassId"))
				: str(notice, "GardenId").equals(str(person, "GardenId"));
	}

	/** The notices to the person, newest first. */
	private static List<JsonObject> notices(JsonObject person) {
		List<JsonObject> list = sorted("notices", "CreateTime");
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!receives(list.get(i), person)) {
				list.remove(i);
			}
		}
		return list;
	}

	/** A notice as the app reads it, with how many of its receivers have read it. */
	private static JsonObject notice(JsonObject n, JsonObject person) {
		JsonObject sender = person(str(n, "SendPersonID"));
		int receivers = 0;
		int read = 0;
		for (JsonElement e : all("children")) {
			JsonObject child = person(str(e.getAsJsonObject(), "Id"));
			if (receives(n, child)) {
				receivers++;
				read += n.getAsJsonArray("ReadBy").contains(child.get("Id")) ? 1 : 0;
			}
		}
		JsonObject x = new JsonObject();
		x.add("Notice_ID", n.get("Id"));
		for (String k : new String[] { "Title", "Content", "CreateTime", "SendPersonID", "SendSign", "Range", "ImgList" }) {
			x.add("Notice_" + k, n.get(k));
		}
		x.addProperty("Notice_ReadCount", read);
		x.addProperty("Notice_UnReadCount", receivers - read);
		x.addProperty("Notice_ReadStatus", n.getAsJsonArray("ReadBy").contains(person.get("Id")) ? 1 : 0);
		x.addProperty("Notice_SendName", str(sender, "Name"));
		x.addProperty("Notice_SendGarden", str(find("gardens", "Id", str(sender, "GardenId")), "Name"));
		return x;
	}
}
