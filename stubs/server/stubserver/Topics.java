// Stand-in for the backend's growth-record service (the BBC.* methods of
// ServerContents.Root_WebService: tokens, archive templates, a kindergarten's topics, the pupils'
// answers and the teachers' reminders) and for the photo.asmx methods of the teacher and school
// screens: notices sent with pictures and their push queue, staff sign-ins, the growth record
// (3.0) terms and pages, an album's photos with their comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.all;
import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Topics {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** The reply of a BBC.* method of the growth-record service, or null when it is not one. */
	static JsonElement bbc(StubServer.Req r) throws Exception {
		String method = r.get("Method");
		if ("BBC.User.GetToken".equals(method)) {
			JsonObject who = byUsername(r.get("Uname"));
			if (who == null) {
				return reply(false, "用户不存在", null);
			}
			String token = token(str(who, "Id"));
			if (!db.has("bbcTokens")) {
				db.add("bbcTokens", new JsonObject());
			}
			db.getAsJsonObject("bbcTokens").add(token, who.get("Id"));
			JsonObject data = new JsonObject();
			data.addProperty("Token", token);
			return reply(true, "", data);
		}
		if (method == null || !method.startsWith("BBC.") || method.equals("BBC.ClassTopic.GetImages")) {
			return null;
		}
		JsonObject me = byToken(r.get("Token"));
		if (me == null) {
			return reply(false, "令牌不对", null);
		}
		boolean pupil = find("children", "Id", str(me, "Id")) != null;
		JsonObject topic = find("topics", "TopicID", r.get("TopicID"));
		if (topic != null && !str(topic, "GardenId").equals(str(me, "GardenId"))) {
			topic = null;
		}
		JsonArray a = new JsonArray();
		switch (method) {
		case "BBC.History.GetTemplate":
			for (JsonElement e : all("archiveTemplates")) {
				JsonObject t = e.getAsJsonObject();
				if (str(t, "GardenId").equals(str(me, "GardenId"))) {
					JsonObject x = new JsonObject();
					for (String k : new String[] { "ID", "Term", "Session" }) {
						x.add(k, t.get(k));
					}
					a.add(x);
				}
			}
			return reply(true, "", a);
		case "BBC.ClassTopic.GetStudentTopicContentList":
			// The pupil's answers, newest first; the ContentList of each is sent as a JSON string.
			List<JsonObject> mine = answers(null, str(me, "Id"));
			int num = Integer.parseInt(r.get("Num"));
			int page = Integer.parseInt(r.get("Page"));
			for (int i = (page - 1) * num; i < Math.min(mine.size(), page * num); i++) {
				a.add(entry(mine.get(i), true));
			}
			return reply(true, "", a);
		case "BBC.ClassTopic.GetTeacherAlert":
			JsonObject total = new JsonObject();
			total.addProperty("Total", alerted(me).size());
			return reply(true, "", total);
		case "BBC.ClassTopic.GetTeacherAlertStudentTopicList":
			return reply(true, "", months(alerted(me), r, str(me, "ClassId")));
		case "BBC.Garden.GetClasses":
			JsonObject garden = find("gardens", "Id", r.get("GardenId") == null || r.get("GardenId").isEmpty()
					? str(me, "GardenId") : r.get("GardenId"));
			for (JsonElement e : garden == null ? new JsonArray() : garden.getAsJsonArray("Classes")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject x = new JsonObject();
				x.add("ClassID", c.get("Id"));
				x.add("ClassName", c.get("Name"));
				x.addProperty("GradeNum", Integer.parseInt(str(c, "GradeId")));
				a.add(x);
			}
			return reply(true, "", a);
		}
		// A pupil's parents fill, change and delete its answers, and list the topics of its class.
		boolean ownClass = method.equals("BBC.ClassTopic.GetTopicList") && str(me, "ClassId").equals(r.get("ClassId"));
		if (pupil && !ownClass && !method.startsWith("BBC.ClassTopic.Fill") && !method.equals("BBC.ClassTopic.MultiModifyTopicImage")
				&& !method.equals("BBC.ClassTopic.DelecteTopicContent")) {
			return reply(false, "没有权限", null);
		}
		switch (method) {
		case "BBC.ClassTopic.GetTopicList":
			// A class's handed-out topics of one side (UserType), or with no class those of the
			// kindergarten: of one side, or every topic when UserType is 0.
			List<JsonObject> list = new ArrayList<JsonObject>();
			String classId = r.get("ClassId");
			for (JsonElement e : all("topics")) {
				JsonObject t = e.getAsJsonObject();
				boolean side = "0".equals(r.get("UserType")) || str(t, "UserType").equals(r.get("UserType"));
				boolean shown = classId.isEmpty() ? "0".equals(r.get("UserType")) || t.getAsJsonArray("Classes").size() > 0
						: t.getAsJsonArray("Classes").contains(new JsonPrimitive(Integer.parseInt(classId)));
				if (str(t, "GardenId").equals(str(me, "GardenId")) && side && shown) {
					list.add(t);
				}
			}
			return reply(true, "", months(list, r, classId));
		case "BBC.ClassTopic.GetTopicContentList":
			if (topic == null) {
				return reply(false, "主题不存在", null);
			}
			for (JsonObject answer : answers(topic, null)) {
				if (r.get("ClassId").isEmpty() || str(Messages.person(str(answer, "PersonID")), "ClassId").equals(r.get("ClassId"))) {
					a.add(entry(answer, false));
				}
			}
			return reply(true, "", a);
		case "BBC.ClassTopic.GetTopicStudents":
			if (topic == null) {
				return reply(false, "主题不存在", null);
			}
			for (JsonObject child : pupils(r.get("ClassId"))) {
				JsonObject answer = answer(topic, str(child, "Id"));
				JsonObject x = new JsonObject();
				x.add("studentId", child.get("Id"));
				x.add("studentName", child.get("Name"));
				x.add("logo", child.get("Img"));
				x.addProperty("pictureUploadSize", answer == null ? 0 : answer.getAsJsonArray("Images").size());
				x.addProperty("finish", answer != null);
				a.add(x);
			}
			return reply(true, "", a);
		case "BBC.ClassTopic.EditGardenTopic":
		case "BBC.ClassTopic.DeleteGardenTopic":
		case "BBC.ClassTopic.DistributeClassTopic":
			if (topic == null || topic.getAsJsonArray("Classes").size() > 0) {
				return reply(false, topic == null ? "主题不存在" : "已发布的主题不能修改", null);
			}
			if (method.endsWith("Edit" + "GardenTopic")) {
				if (r.get("Title").trim().isEmpty()) {
					return reply(false, "主题名称不能为空", null);
				}
				topic.addProperty("Title", r.get("Title"));
				topic.addProperty("Datadesc", r.get("Datadesc"));
			} else if (method.endsWith("DeleteGardenTopic")) {
				all("topics").remove(topic);
				for (JsonObject answer : answers(topic, null)) {
					all("topicAnswers").remove(answer);
				}
			} else {
				String grade = r.get("GradeId") == null || r.get("GradeId").isEmpty() ? str(topic, "GradeId") : r.get("GradeId");
				for (JsonElement c : find("gardens", "Id", str(topic, "GardenId")).getAsJsonArray("Classes")) {
					if (str(c.getAsJsonObject(), "GradeId").equals(grade)) {
						topic.getAsJsonArray("Classes").add(c.getAsJsonObject().get("Id"));
					}
				}
			}
			return reply(true, "", new JsonPrimitive(true));
		case "BBC.ClassTopic.WithdrawClassTopic":
			if (topic == null) {
				return reply(false, "主题不存在", null);
			}
			topic.add("Classes", new JsonArray());
			return reply(true, "", new JsonPrimitive(true));
		case "BBC.ClassTopic.AddTeacherAlert":
			if (topic == null || topic.getAsJsonArray("Classes").size() == 0) {
				return reply(false, topic == null ? "主题不存在" : "主题未发布", null);
			}
			for (JsonElement c : topic.getAsJsonArray("Classes")) {
				if (str(me, "ClassId").isEmpty() || str(me, "ClassId").equals(c.getAsString())) {
					JsonObject alert = new JsonObject();
					alert.add("TopicID", topic.get("TopicID"));
					alert.add("ClassId", c);
					if (!all("topicAlerts").contains(alert)) {
						all("topicAlerts").add(alert);
					}
				}
			}
			return reply(true, "", new JsonPrimitive(true));
		case "BBC.ClassTopic.DelecteTopicContent":
			JsonObject gone = topic == null ? null : answer(topic, r.get("StudentID"));
			boolean may = gone != null && (pupil ? str(me, "Id").equals(r.get("StudentID")) && str(topic, "UserType").equals("1")
					: str(Messages.person(r.get("StudentID")), "GardenId").equals(str(me, "GardenId")));
			if (may) {
				all("topicAnswers").remove(gone);
			}
			return reply(true, may ? "" : "不能删除", new JsonPrimitive(may));
		case "BBC.ClassTopic.FillTopicText":
		case "BBC.ClassTopic.FillTopicAideo":
		case "BBC.ClassTopic.FillTopicImage":
		case "BBC.ClassTopic.MultiModifyTopicImage":
			return fill(method, topic, me, pupil, r);
		default:
			return null;
		}
	}

	/** Sets the answer of each pupil named by Studentids, when the side and the pupils may. */
	private static JsonObject fill(String method, JsonObject topic, JsonObject me, boolean pupil, StubServer.Req r) {
		if (topic == null) {
			return reply(false, "主题不存在", null);
		}
		if (!str(topic, "UserType").equals(pupil ? "1" : "2")) {
			return reply(false, pupil ? "该主题由老师填写" : "该主题由家长填写", null);
		}
		String type = str(topic, "TopicType");
		List<JsonObject> targets = new ArrayList<JsonObject>();
		for (String id : r.get("Studentids").split(",")) {
			JsonObject child = Messages.person(id.trim());
			boolean ok = child != null && find("children", "Id", id.trim()) != null
					&& topic.getAsJsonArray("Classes").contains(new JsonPrimitive(Integer.parseInt(str(child, "ClassId").isEmpty() ? "0" : str(child, "ClassId"))))
					&& (pupil ? str(me, "Id").equals(id.trim()) : str(me, "ClassId").isEmpty() || str(me, "ClassId").equals(str(child, "ClassId")));
			if (!ok) {
				return reply(false, "不能为该学生填写", null);
			}
			targets.add(child);
		}
		JsonArray rows = null;
		if (method.endsWith("Image") && "true".equals(r.get("IsUpdateRowContent")) && type.startsWith("Table")) {
			rows = JsonParser.parseString(r.get("RowContent")).getAsJsonArray();
			JsonArray template = topic.getAsJsonArray("Rows");
			for (int i = 0; i < rows.size(); i++) {
				JsonObject row = rows.get(i).getAsJsonObject();
				int score = Integer.parseInt(str(row, "SCORE").isEmpty() ? "0" : str(row, "SCORE"));
				if (rows.size() != template.size() || !str(row, "ROW_NAME").equals(str(template.get(i).getAsJsonObject(), "ROW_NAME"))
						|| score < 0 || score > template.get(i).getAsJsonObject().get("TOTAL_SCORE").getAsInt()
						|| str(row, "ROW_CONTENT").length() > Integer.parseInt(str(template.get(i).getAsJsonObject(), "MAXLENGTH"))) {
					return reply(false, "表格内容不对", null);
				}
			}
		}
		for (JsonObject child : targets) {
			JsonObject answer = answer(topic, str(child, "Id"));
			if (answer == null) {
				answer = new JsonObject();
				answer.add("TopicID", topic.get("TopicID"));
				answer.add("PersonID", child.get("Id"));
				answer.addProperty("Text", "");
				answer.add("Images", new JsonArray());
				answer.add("Rows", new JsonArray());
				answer.addProperty("Aideo", "");
				answer.addProperty("AideoTimeLength", 0);
				all("topicAnswers").add(answer);
			}
			if (method.endsWith("Text")) {
				answer.addProperty("Text", r.get("Text"));
				answer.addProperty("Aideo", r.get("Aideo"));
			} else if (method.endsWith("Aideo")) {
				answer.addProperty("Aideo", r.get("Aideo"));
				answer.addProperty("AideoTimeLength", Integer.parseInt(r.get("TimeLength")));
			} else {
				if ("true".equals(r.get("IsUpdateImage")) && !r.get("ImageUrls").isEmpty()) {
					JsonArray images = method.endsWith("MultiModifyTopicImage") ? new JsonArray() : answer.getAsJsonArray("Images");
					for (String url : r.get("ImageUrls").split(",")) {
						images.add(url);
					}
					int limit = topic.get("LIMITZ").getAsInt();
					if (limit > 0 && images.size() > limit) {
						return reply(false, "最多" + limit + "张", null);
					}
					answer.add("Images", images);
				}
				if ("true".equals(r.get("IsUpdateRowContent"))) {
					if (rows != null) {
						answer.add("Rows", rows);
					} else {
						answer.addProperty("Text", r.get("RowContent"));
					}
				}
				if ("true".equals(r.get("IsUpdateAideo"))) {
					answer.addProperty("Aideo", r.get("Aideo"));
					answer.addProperty("AideoTimeLength", Integer.parseInt(r.get("AideoTimeLength")));
				}
			}
			answer.addProperty("LastUpdatedDate", new SimpleDateFormat(TIME).format(new Date()));
		}
		return reply(true, "", new JsonPrimitive(true));
	}

	/** The reply of a photo.asmx method of these screens, or null when it is not one of them. */
	static JsonElement asmx(String name, StubServer.Req r) throws Exception {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		switch (name) {
		case "SendImagesNotice":
			// One notice for each group of SendObjects: a class's parents (6) or the staff (4).
			JsonObject sender = Messages.person(r.get("SendId"));
			boolean teacher = sender != null && !str(sender, "TPos").isEmpty() && str(sender, "GardenId").equals(r.get("GardenId"));
			String title = r.get("Title") == null ? "" : r.get("Title").trim();
			String content = r.get("Content") == null ? "" : r.get("Content").trim();
			JsonArray groups = JsonParser.parseString(r.get("SendObjects")).getAsJsonArray();
			boolean ok = teacher && !title.isEmpty() && title.length() <= 20 && !content.isEmpty() && content.length() <= 1000
					&& groups.size() > 0;
			JsonArray images = new JsonArray();
			String now = new SimpleDateFormat(TIME).format(new Date());
			if (ok && r.get("ImageList") != null && !r.get("ImageList").isEmpty()) {
				for (JsonElement e : JsonParser.parseString(r.get("ImageList")).getAsJsonArray()) {
					JsonObject img = new JsonObject();
					img.addProperty("ImgUrl", str(e.getAsJsonObject(), "FilePath"));
					img.addProperty("ImgFileKey", str(e.getAsJsonObject(), "FilePath").replaceFirst("^https?://[^/]+/", ""));
					img.addProperty("ImgCreateTime", now);
					images.add(img);
				}
			}
			for (int i = 0; ok && i < groups.size(); i++) {
				JsonObject g = groups.get(i).getAsJsonObject();
				JsonObject n = new JsonObject();
				n.addProperty("Id", StubServer.nextId("notices"));
				n.addProperty("Title", title);
				n.addProperty("Content", content);
				n.addProperty("CreateTime", now);
				n.add("SendPersonID", sender.get("Id"));
				n.addProperty("SendSign", r.get("SendSign"));
				n.addProperty("Range", r.get("Range"));
				n.addProperty("GardenId", Integer.parseInt(r.get("GardenId")));
				// A notice to the staff carries no class, so that it reaches no pupil.
				n.addProperty("ClassId", str(g, "TypeID").equals("6") ? str(g, "TypeValue") : "");
				n.add("ImgList", images);
				n.add("ReadBy", new JsonArray());
				all("notices").add(n);
			}
			JsonObject common = new JsonObject();
			common.addProperty("boolvalue", ok);
			o.addProperty("errorCode", ok ? 0 : -1);
			o.add("commonreturn", common);
			return o;
		case "AddPushQueue":
			boolean queued = Messages.person(r.get("sendid")) != null && r.get("tags") != null && !r.get("tags").isEmpty();
			if (queued) {
				JsonObject push = new JsonObject();
				for (String k : new String[] { "tags", "sendid", "content", "type", "jpush" }) {
					push.addProperty(k, r.get(k));
				}
				all("pushQueue").add(push);
			}
			o.addProperty("errorCode", queued ? 0 : -1);
			return o;
		case "GetYearSession":
			// The terms of the kindergarten's growth records, newest first: the year that ends
			// the school year, and 上学期 (from September) or 下学期 (from February).
			List<JsonObject> terms = records(r.get("gid"));
			for (JsonObject t : terms) {
				String[] start = str(t, "Time").split("/");
				JsonObject x = new JsonObject();
				x.addProperty("year", String.valueOf(Integer.parseInt(start[0]) + (start[1].equals("9") ? 1 : 0)));
				x.addProperty("session", start[1].equals("9") ? "上学期" : "下学期");
				a.add(x);
			}
			o.addProperty("ErrorCode", 0);
			o.add("data", a);
			return o;
		case "GetGardenPageListNew":
			JsonObject child = find("children", "Memberid", r.get("muid"));
			for (JsonObject t : records(child == null ? null : str(child, "GardenId"))) {
				if (str(t, "Time").equals(r.get("time"))) {
					a.addAll(t.getAsJsonArray("Pages"));
				}
			}
			return a;
		case "GetDepartmentList":
			for (JsonElement e : all("departments")) {
				JsonObject d = e.getAsJsonObject();
				if (str(d, "GardenId").equals(r.get("gid"))) {
					JsonObject x = new JsonObject();
					x.add("DepartmentID", d.get("DepartmentID"));
					x.add("DepartmentName", d.get("DepartmentName"));
					a.add(x);
				}
			}
			return a;
		case "GetTeacherAttendList":
			// Each member of the departments asked for, with the sign-in and sign-out of the day.
			int daysAgo = (int) Math.round((today().getTime() - new SimpleDateFormat("yyyy-MM-dd").parse(r.get("day")).getTime()) / 86400000.0);
			for (String id : r.get("departmentids").split(",")) {
				JsonObject d = find("departments", "DepartmentID", id);
				if (d == null || !str(d, "GardenId").equals(r.get("gid"))) {
					continue;
				}
				for (JsonElement t : d.getAsJsonArray("Teachers")) {
					JsonObject x = new JsonObject();
					x.add("DepartmentName", d.get("DepartmentName"));
					x.addProperty("TName", str(Messages.person(t.getAsString()), "Name"));
					x.addProperty("InTime", "");
					x.addProperty("LeaveTime", "");
					for (JsonElement e : all("staffSignIns")) {
						JsonObject s = e.getAsJsonObject();
						if (str(s, "TeacherId").equals(t.getAsString()) && s.get("DaysAgo").getAsInt() == daysAgo) {
							x.addProperty("InTime", str(s, "In"));
							x.addProperty("LeaveTime", str(s, "Leave"));
						}
					}
					a.add(x);
				}
			}
			o.addProperty("Day", r.get("day"));
			o.add("Records", a);
			return o;
		case "GetAlbumPhotoList":
			// One page of an album's photos, newest first, each with its number of comments.
			List<JsonObject> photos = new ArrayList<JsonObject>();
			for (JsonElement e : all("photos")) {
				if (str(e.getAsJsonObject(), "AlbumId").equals(r.get("albumid"))) {
					photos.add(0, e.getAsJsonObject());
				}
			}
			int size = Integer.parseInt(r.get("pagesize"));
			int from = (Integer.parseInt(r.get("page")) - 1) * size;
			for (JsonObject p : photos.subList(Math.min(from, photos.size()), Math.min(from + size, photos.size()))) {
				JsonObject x = new JsonObject();
				x.add("AlbumID", p.get("AlbumId"));
				x.add("CreateTime", p.get("intime"));
				x.add("ThumbnailWebUrl", p.get("thumburl"));
				x.add("Fuid", p.get("filekey"));
				int count = 0;
				for (JsonElement c : all("comments")) {
					count += str(c.getAsJsonObject(), "subid").equals(str(p, "filekey")) ? 1 : 0;
				}
				x.addProperty("ForumCount", count);
				a.add(x);
			}
			o.addProperty("totalcount", photos.size());
			o.add("photofileinfos", a);
			return o;
		case "AddComment":
			boolean kept = find("parents", "Id", r.get("userid")) != null && r.get("content") != null && !r.get("content").isEmpty()
					&& r.get("subid") != null && !r.get("subid").isEmpty();
			if (kept) {
				JsonObject comment = new JsonObject();
				for (String k : new String[] { "subid", "userid", "content" }) {
					comment.addProperty(k, r.get(k));
				}
				all("comments").add(comment);
			}
			o.addProperty("errorCode", kept ? 0 : -1);
			return o;
		default:
			return null;
		}
	}

	private static JsonObject reply(boolean success, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", success);
		o.addProperty("Result", message);
		o.add("Data", data);
		return o;
	}

	/** The token of a person: the same for the same person, whatever the reseeding. */
	private static String token(String id) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("bbc:" + id).getBytes("UTF-8"))));
	}

	/** The pupil or teacher with the user name, as Messages.person shows them. */
	private static JsonObject byUsername(String name) {
		JsonObject account = Accounts.byUsername(name);
		return account == null ? null : Messages.person(str(account, "Id"));
	}

	private static JsonObject byToken(String token) throws Exception {
		for (JsonElement e : all("children")) {
			if (token(str(e.getAsJsonObject(), "Id")).equals(token)) {
				return Messages.person(str(e.getAsJsonObject(), "Id"));
			}
		}
		for (JsonElement g : all("gardens")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Teachers")) {
				if (token(str(t.getAsJsonObject(), "Id")).equals(token)) {
					return Messages.person(str(t.getAsJsonObject(), "Id"));
				}
			}
		}
		return null;
	}

	/** The answers to topic (null: any) by pupil (null: any), newest first. */
	private static List<JsonObject> answers(JsonObject topic, String pupil) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all("topicAnswers")) {
			JsonObject answer = e.getAsJsonObject();
			if ((topic == null || str(answer, "TopicID").equals(str(topic, "TopicID")))
					&& (pupil == null || str(answer, "PersonID").equals(pupil))) {
				list.add(answer);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "LastUpdatedDate").compareTo(str(a, "LastUpdatedDate"));
			}
		});
		return list;
	}

	private static JsonObject answer(JsonObject topic, String pupil) {
		List<JsonObject> list = answers(topic, pupil);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The pupils of a class. */
	private static List<JsonObject> pupils(String classId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all("children")) {
			if (str(e.getAsJsonObject(), "ClassId").equals(classId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The topics the teachers reminded the pupil's class of that it has not answered. */
	private static List<JsonObject> alerted(JsonObject pupil) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all("topicAlerts")) {
			JsonObject topic = find("topics", "TopicID", str(e.getAsJsonObject(), "TopicID"));
			if (topic != null && str(e.getAsJsonObject(), "ClassId").equals(str(pupil, "ClassId"))
					&& topic.getAsJsonArray("Classes").contains(e.getAsJsonObject().get("ClassId"))
					&& answer(topic, str(pupil, "Id")) == null && !list.contains(topic)) {
				list.add(topic);
			}
		}
		return list;
	}

	/**
	 * The topics by month (DateTime "yyyy-MM"), newest first, from the month before Year/Month
	 * ("0": from the newest), whole months until Num topics; the done counts are of the class's
	 * pupils ("": of the classes each topic went to).
	 */
	private static JsonArray months(List<JsonObject> topics, StubServer.Req r, String classId) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(topics);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "CreateTime").compareTo(str(a, "CreateTime"));
			}
		});
		String before = "0".equals(r.get("Year")) ? "9999-99"
				: String.format("%s-%02d", r.get("Year"), Integer.parseInt(r.get("Month")));
		int num = Integer.parseInt(r.get("Num"));
		JsonArray months = new JsonArray();
		JsonObject month = null;
		int count = 0;
		for (JsonObject t : sorted) {
			String m = str(t, "CreateTime").substring(0, 7);
			if (m.compareTo(before) >= 0) {
				continue;
			}
			if (month == null || !str(month, "DateTime").equals(m)) {
				if (count >= num) {
					break;
				}
				month = new JsonObject();
				month.addProperty("DateTime", m);
				month.add("List", new JsonArray());
				months.add(month);
			}
			int done = 0;
			int total = 0;
			for (JsonElement c : t.getAsJsonArray("Classes")) {
				if (classId == null || classId.isEmpty() || c.getAsString().equals(classId)) {
					for (JsonObject child : pupils(c.getAsString())) {
						total++;
						done += answer(t, str(child, "Id")) == null ? 0 : 1;
					}
				}
			}
			JsonObject x = new JsonObject();
			for (String k : new String[] { "TopicID", "Title", "TopicType", "Datadesc", "LIMITZ" }) {
				x.add(k, t.get(k));
			}
			x.addProperty("DoneCount", done);
			x.addProperty("TotalCount", total);
			x.addProperty("IsDistribution", t.getAsJsonArray("Classes").size() > 0);
			month.getAsJsonArray("List").add(x);
			count++;
		}
		return months;
	}

	/** An answer as the app reads it (TopicInfo), its ContentList as a JSON string or an array. */
	private static JsonObject entry(JsonObject answer, boolean listAsString) {
		JsonObject topic = find("topics", "TopicID", str(answer, "TopicID"));
		JsonObject x = new JsonObject();
		for (String k : new String[] { "TopicID", "Title", "TopicType", "UserType", "LIMITX", "LIMITY", "LIMITZ" }) {
			x.add(k, topic.get(k));
		}
		x.add("PersonID", answer.get("PersonID"));
		x.addProperty("Datadesc", str(answer, "Text"));
		x.addProperty("Logo", str(Messages.person(str(answer, "PersonID")), "Img"));
		x.add("LastUpdatedDate", answer.get("LastUpdatedDate"));
		JsonArray list = new JsonArray();
		String type = str(topic, "TopicType");
		if (type.startsWith("Table")) {
			list = answer.getAsJsonArray("Rows");
		} else if (type.equals("Text") || type.equals("Aideo")) {
			JsonObject part = new JsonObject();
			part.add("TEXT", answer.get("Text"));
			part.add("AIDEO_URL", answer.get("Aideo"));
			part.addProperty("TIMELENGTH", str(answer, "AideoTimeLength"));
			list.add(part);
		} else {
			for (JsonElement url : answer.getAsJsonArray("Images")) {
				JsonObject part = new JsonObject();
				part.add("TEXT", url);
				list.add(part);
			}
		}
		if (listAsString) {
			x.addProperty("ContentList", list.toString());
		} else {
			x.add("ContentList", list);
		}
		return x;
	}

	/** The growth records (3.0) of a kindergarten, newest term first. */
	private static List<JsonObject> records(String gardenId) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all("growthRecords")) {
			if (str(e.getAsJsonObject(), "GardenId").equals(gardenId)) {
				list.add(e.getAsJsonObject());
			}
		}
		final SimpleDateFormat day = new SimpleDateFormat("yyyy/M/d");
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				try {
					return day.parse(str(b, "Time")).compareTo(day.parse(str(a, "Time")));
				} catch (java.text.ParseException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return list;
	}

	private static Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
