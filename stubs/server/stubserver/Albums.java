// Stand-in for the backend's album jobs: the photo.asmx methods of the child's albums and photos,
// the time line, attendance, activity tags and video posts, and the card snapshots, which it draws.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.all;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

/**
 * Answers a set of named album calls, and the snapshot pictures, from JSON collections that it
 * reads and changes in place through StubServer's all and find (albums, photos, children, parents,
 * bindings, timeline, attendance, tags, wechats). asmx gives null for a name it does not handle,
 * so the caller can try another handler. Album operations put their outcome under commonreturn and
 * still answer errorCode 0 when they refuse. Other calls answer a nonzero errorCode or ErrorCode,
 * whose casing differs from call to call. New ids are the largest id in the collection plus one.
 * Lists come newest first, either by reversing insertion order or by sorting the intime strings,
 * and are paged from page 1 by pagesize. Attendance swipes hold only a clock time and a DaysAgo
 * count, so the swipe times, and the snapshot names built from them, move with today's date.
 */
class Albums {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String SELF = "个人相册";

	/** The reply of the method name, or null when it is not one of these. */
	static JsonElement asmx(String name, StubServer.Req r) throws Exception {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		JsonObject album = find("albums", "ID", r.get("albumid"));
		List<JsonObject> photos;
		switch (name) {
		case "GetUserAlbumByParent":
			// The child's own albums and the albums of its class, newest first.
			List<JsonObject> albums = new ArrayList<JsonObject>();
			for (JsonObject al : list("albums")) {
				if (str(al, "PersonID").equals(r.get("personid"))
						|| str(al, "PersonID").equals("0") && str(al, "ClassId").equals(r.get("classid"))) {
					albums.add(0, al);
				}
			}
			o.add("albums", page(albums, r));
			return o;
		case "CreateAlbum":
			JsonObject child = find("children", "Id", r.get("personid"));
			if (child == null || !"U".equals(r.get("strType"))) {
				return error(o, "errorCode", -1, child == null ? "孩子不存在" : "相册类型不对");
			}
			if (blank(r.get("strName"))) {
				return common(o, false, 0, "相册名称不能为空");
			}
			album = new JsonObject();
			album.addProperty("ID", next("albums", "ID"));
			album.add("PersonID", child.get("Id"));
			album.addProperty("AlbumType", SELF);
			album.addProperty("MemberId", r.get("memberid"));
			album.addProperty("CreateTime", new SimpleDateFormat(TIME).format(new Date()));
			edit(album, r.get("strName"), r.get("strDesc"), r.get("strCoverUrl"));
			all("albums").add(album);
			return common(o, true, album.get("ID").getAsInt(), "创建成功");
		case "UpdatePhotoAlbumNew":
			if (album == null || !str(album, "AlbumType").equals(SELF) || blank(r.get("name"))) {
				return common(o, false, -1, album == null ? "相册不存在" : blank(r.get("name")) ? "相册名称不能为空" : "不能修改这个相册");
			}
			edit(album, r.get("name"), r.get("desc"), r.get("coverurl"));
			return common(o, true, 0, "修改成功");
		case "DeletePhotoAlbum":
			album = find("albums", "ID", r.get("aid"));
			if (album == null || !str(album, "AlbumType").equals(SELF)) {
				return common(o, false, -1, album == null ? "相册不存在" : "不能删除这个相册");
			}
			all("albums").remove(album);
			for (JsonObject p : photos(album)) {
				all("photos").remove(p);
			}
			return common(o, true, 0, "删除成功");
		case "GetAlbumPhotos":
			// One page of the album's photos, newest first, grouped by the day they came in.
			if (album == null) {
				return error(o, "errorCode", -1, "相册不存在");
			}
			o.add("datas", days(page(photos(album), r)));
			return error(o, "errorCode", 0, "");
		case "DeleteAlbumPhotos":
		case "MovePhotoToAblum":
		case "CopyPhotoToAblum":
			// Only the photos of a personal album of the parent's own child, into another such one.
			JsonObject parent = find("parents", "Id", r.get(name.startsWith("Copy") ? "operid" : "personid"));
			JsonObject to = find("albums", "ID", r.get("toalbumid"));
			photos = new ArrayList<JsonObject>();
			for (String key : String.valueOf(name.startsWith("Delete") ? r.get("photoids") : r.get("fuids")).split(",")) {
				JsonObject p = find("photos", "filekey", key.trim());
				if (p == null || !own(parent, find("albums", "ID", str(p, "AlbumId")), !name.startsWith("Copy"))) {
					return common(o, false, -1, "照片不存在或不能操作");
				}
				photos.add(p);
			}
			if (!name.startsWith("Delete") && !own(parent, to, true)) {
				return common(o, false, -1, "目标相册不对");
			}
			for (JsonObject p : photos) {
				if (name.startsWith("Delete")) {
					all("photos").remove(p);
				} else if (name.startsWith("Move")) {
					p.add("AlbumId", to.get("ID"));
				} else {
					JsonObject copy = p.deepCopy();
					copy.addProperty("filekey", UUID.randomUUID().toString());
					copy.add("AlbumId", to.get("ID"));
					all("photos").add(copy);
				}
			}
			return common(o, true, photos.size(), "操作成功");
		case "UploadPhotos":
			// The uploaded files (strFileInfos, [{FilePath}]) go into a personal album of the child.
			if (album == null || !str(album, "PersonID").equals(r.get("personid")) || !str(album, "AlbumType").equals(SELF)) {
				return error(o, "ErrorCode", -1, "相册不存在");
			}
			for (JsonObject p : uploaded(r.get("strFileInfos"), album.get("ID").getAsInt(), r.get("strTag"))) {
				all("photos").add(p);
			}
			return error(o, "ErrorCode", 0, "");
		case "UploadTimeAlbumPhotos":
			// One post of the child's time line, by the parent operid.
			if (find("children", "Id", r.get("personid")) == null || find("parents", "Id", r.get("operid")) == null) {
				return error(o, "ErrorCode", -1, "用户不存在");
			}
			JsonObject post = new JsonObject();
			post.addProperty("PersonId", r.get("personid"));
			post.addProperty("OperId", Integer.parseInt(r.get("operid")));
			post.addProperty("OperName", r.get("opername"));
			post.addProperty("OperLogo", str(find("parents", "Id", r.get("operid")), "Img"));
			post.addProperty("Tag", r.get("strTag"));
			for (JsonObject p : uploaded(r.get("strFileInfos"), 0, r.get("strTag"))) {
				a.add(p);
			}
			post.add("Datas", a);
			all("timeline").add(post);
			return error(o, "ErrorCode", 0, "");
		case "GetTimeAlbumPhotos":
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonObject p : list("timeline")) {
				if (str(p, "PersonId").equals(r.get("personid"))) {
					posts.add(0, p);
				}
			}
			o.addProperty("Count", posts.size());
			o.add("Datas", page(posts, r));
			return error(o, "ErrorCode", 0, "");
		case "GetTodayUserRecord":
			return attendance(o, r.get("personid"), r.get("checktime"));
		case "GetTagListInUsing":
			for (JsonObject t : list("tags")) {
				JsonObject tag = new JsonObject();
				tag.addProperty("Tag_Id", str(t, "Id"));
				tag.addProperty("Tag_Name", str(t, "Name"));
				a.add(tag);
			}
			o.add("Data", a);
			return o;
		case "AddWeChat":
			// A post of the baby circle by the parent login_id about the child studentid.
			JsonObject from = find("parents", "Id", r.get("login_id"));
			boolean ok = from != null && find("children", "Id", r.get("studentid")) != null && !blank(r.get("wechat_value"));
			if (ok) {
				JsonObject w = new JsonObject();
				w.addProperty("WeChat_Id", next("wechats", "WeChat_Id"));
				w.add("WeChat_Uid", from.get("Id"));
				w.addProperty("WeChat_Utype", 2);
				String[][] keys = { { "WeChat_Type", "wechat_type" }, { "WeChat_Value", "wechat_value" },
						{ "WeChat_Content", "content" }, { "StudentId", "studentid" }, { "GardenId", "ugid" },
						{ "ClassId", "uclassid" }, { "TagId", "tag" } };
				for (String[] k : keys) {
					w.addProperty(k[0], r.get(k[1]));
				}
				w.addProperty("WeChat_CreateTime", new SimpleDateFormat(TIME).format(new Date()));
				w.add("WeChat_Imgs", JsonParser.parseString(r.get("ImageList")));
				all("wechats").add(w);
			}
			return common(o, ok, 0, ok ? "" : "发布失败");
		default:
			return null;
		}
	}

	/**
	 * A picture the stand-in draws, or null: the snapshot that the card host took at a recorded
	 * swipe (/snapshot/garden/child/child padded to ten digits + epoch seconds.jpg).
	 */
	static StubServer.Reply picture(StubServer.Req r) throws Exception {
		boolean known = false;
		String[] s = r.path.split("/");
		if (r.host.startsWith("card-api.") && s.length == 5 && s[1].equals("snapshot")) {
			JsonObject child = find("children", "Id", s[3]);
			for (JsonObject day : list("attendance")) {
				for (String k : new String[] { "In", "Leave" }) {
					known |= child != null && str(child, "GardenId").equals(s[2]) && str(day, "ChildId").equals(s[3]) && day.has(k)
							&& s[4].equals(String.format("%10s", s[3]).replace(' ', '0') + swipe(day, k).getTime() / 1000 + ".jpg");
				}
			}
		}
		if (!known) {
			return null;
		}
		return new StubServer.Reply(200, "image/jpeg", StubServer.encode(StubServer.solid(r.path, 96, 96), "jpeg"));
	}

	/** The attendance of the child on day (yyyy-MM-dd): seeded swipes are kept as days before today. */
	private static JsonObject attendance(JsonObject o, String childId, String day) throws Exception {
		if (find("children", "Id", childId) == null || day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return error(o, "ErrorCode", -1, "参数不对");
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("sysTime", new SimpleDateFormat(TIME).format(new Date()));
		rec.addProperty("dayTime", day);
		for (JsonObject d : list("attendance")) {
			if (str(d, "ChildId").equals(childId) && new SimpleDateFormat("yyyy-MM-dd").format(swipe(d, "In")).equals(day)) {
				rec.addProperty("isRecord", true);
				rec.addProperty("inTime", new SimpleDateFormat(TIME).format(swipe(d, "In")));
				rec.addProperty("isLeave", d.has("Leave"));
				rec.addProperty("leaveTime", d.has("Leave") ? new SimpleDateFormat(TIME).format(swipe(d, "Leave")) : "");
			}
		}
		o.add("record", rec);
		return error(o, "ErrorCode", 0, "");
	}

	/** The time of a seeded swipe: its clock time (HH:mm:ss) on the day DaysAgo before today. */
	private static Date swipe(JsonObject day, String key) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -day.get("DaysAgo").getAsInt());
		return new SimpleDateFormat(TIME).parse(new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + str(day, key));
	}

	/** The photos of an upload (strFileInfos), each with a new file key, in album. */
	private static List<JsonObject> uploaded(String infos, int albumId, String tag) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(infos).getAsJsonArray()) {
			JsonObject p = new JsonObject();
			p.addProperty("filekey", UUID.randomUUID().toString());
			p.addProperty("AlbumId", albumId);
			p.addProperty("filepath", str(e.getAsJsonObject(), "FilePath"));
			p.addProperty("thumburl", str(e.getAsJsonObject(), "FilePath"));
			p.addProperty("intime", new SimpleDateFormat(TIME).format(new Date()));
			p.addProperty("Tag", tag);
			list.add(p);
		}
		return list;
	}

	/** Whether album is a personal one of a child of parent, or (when not only those) any of its child. */
	private static boolean own(JsonObject parent, JsonObject album, boolean selfOnly) {
		if (parent == null || album == null || selfOnly && !str(album, "AlbumType").equals(SELF)) {
			return false;
		}
		for (JsonObject b : list("bindings")) {
			JsonObject child = find("children", "Id", str(b, "ChildId"));
			if (str(b, "ParentId").equals(str(parent, "Id")) && child != null
					&& (str(album, "PersonID").equals(str(child, "Id")) || str(album, "ClassId").equals(str(child, "ClassId")))) {
				return true;
			}
		}
		return false;
	}

	private static void edit(JsonObject album, String name, String desc, String cover) {
		album.addProperty("Name", name.trim());
		album.addProperty("Desc", desc == null ? "" : desc);
		album.addProperty("Cover", cover == null ? "" : cover);
	}

	/** The album's photos, newest first. */
	private static List<JsonObject> photos(JsonObject album) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : list("photos")) {
			if (str(p, "AlbumId").equals(str(album, "ID"))) {
				list.add(p);
			}
		}
		list.sort(new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return str(y, "intime").compareTo(str(x, "intime"));
			}
		});
		return list;
	}

	/** Photos grouped by their day, in order. */
	private static JsonArray days(JsonArray photos) {
		JsonArray days = new JsonArray();
		JsonObject day = null;
		for (JsonElement e : photos) {
			String indate = str(e.getAsJsonObject(), "intime").substring(0, 10);
			if (day == null || !str(day, "indate").equals(indate)) {
				day = new JsonObject();
				day.addProperty("indate", indate);
				day.add("datas", new JsonArray());
				days.add(day);
			}
			day.getAsJsonArray("datas").add(e);
		}
		return days;
	}

	/** The page (from 1) of pagesize objects. */
	private static JsonArray page(List<JsonObject> list, StubServer.Req r) {
		JsonArray a = new JsonArray();
		int size = Integer.parseInt(r.get("pagesize"));
		for (int i = (Integer.parseInt(r.get("page")) - 1) * size; i >= 0 && i < list.size() && a.size() < size; i++) {
			a.add(list.get(i));
		}
		return a;
	}

	private static List<JsonObject> list(String collection) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all(collection)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static int next(String collection, String key) {
		int max = 0;
		for (JsonObject o : list(collection)) {
			max = Math.max(max, o.get(key).getAsInt());
		}
		return max + 1;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject error(JsonObject o, String key, int code, String info) {
		o.addProperty(key, code);
		o.addProperty(key.equals("errorCode") ? "errorInfo" : "ErrorInfo", info);
		return o;
	}

	/** The reply of an album operation (DeletePhotoData): errorCode 0 and its outcome. */
	private static JsonObject common(JsonObject o, boolean ok, int value, String message) {
		JsonObject c = new JsonObject();
		c.addProperty("boolvalue", ok);
		c.addProperty("intvalue", value);
		c.addProperty("stringvalue", message);
		o.add("commonreturn", c);
		return error(o, "errorCode", 0, "");
	}
}
