// Stand-in for the backend's baby circle: the photo.asmx methods of the class feed (posts, likes,
// comments, the notices folded into it), text and picture posts, and check-in state. Posts are kept
// in "wechats" as Albums.AddWeChat keeps video posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.all;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Circle {

	/** Feed rows of notices are numbered after the posts: this plus the notice's Id. */
	private static final int NOTICE = 1000000;
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** The reply of the method name, or null when it is not one of these. */
	static JsonElement asmx(String name, StubServer.Req r) {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		JsonObject w = wechat(r.get("wechat_id"));
		String login = r.get("login_id");
		switch (name) {
		case "GetWeChatList":
			// One page of the class's posts and the child's notices, newest first.
			JsonObject child = Messages.person(r.get("studentid"));
			if (child == null) {
				return error(o, -1, "孩子不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : all("wechats")) {
				if (str(e.getAsJsonObject(), "ClassId").equals(r.get("classid"))) {
					rows.add(row(e.getAsJsonObject(), login));
				}
			}
			for (JsonElement e : all("notices")) {
				JsonObject n = e.getAsJsonObject();
				if (n.has("ClassId") ? str(n, "ClassId").equals(str(child, "ClassId"))
						: str(n, "GardenId").equals(str(child, "GardenId"))) {
					rows.add(noticeRow(n, child));
				}
			}
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject x, JsonObject y) {
					return str(y, "WeChat_CreateTime").compareTo(str(x, "WeChat_CreateTime"));
				}
			});
			int size = Integer.parseInt(r.get("pagesize"));
			for (int i = (Integer.parseInt(r.get("page")) - 1) * size; i >= 0 && a.size() < size && i < rows.size(); i++) {
				a.add(rows.get(i));
			}
			o.add("datas", a);
			return error(o, 0, "");
		case "GetWeChatContent":
			// The whole text and the pictures of a folded row (of a class video, its address).
			int id = Integer.parseInt(r.get("wechat_id"));
			JsonObject n = id > NOTICE ? find("notices", "Id", String.valueOf(id - NOTICE)) : null;
			if (w == null && n == null) {
				return error(o, -1, "动态不存在");
			}
			o.addProperty("WeChatContent", n != null ? str(n, "Content")
					: str(w, "WeChat_Type").equals("ClassVideo") ? str(w, "WeChat_Value") : str(w, "WeChat_Content"));
			o.add("imgs", n != null ? images(n.getAsJsonArray("ImgList")) : w.get("WeChat_Imgs"));
			return error(o, 0, "");
		case "DoPriceWeChat":
			// A like counts once per reader.
			boolean ok = w != null && find("parents", "Id", login) != null
					&& !list(w, "Likes").contains(JsonParser.parseString(login));
			if (ok) {
				list(w, "Likes").add(Integer.parseInt(login));
			}
			return done(o, ok, ok ? "" : "已经赞过了");
		case "DoCommentWeChat":
			String content = r.get("content") == null ? "" : r.get("content").trim();
			ok = w != null && find("parents", "Id", login) != null && !content.isEmpty();
			if (ok) {
				JsonObject c = new JsonObject();
				c.addProperty("FromId", Integer.parseInt(login));
				c.addProperty("ToId", r.get("to_uid"));
				c.addProperty("ParentId", r.get("parent_comment_id"));
				c.addProperty("Content", content);
				list(w, "Comments").add(c);
			}
			return done(o, ok, ok ? "" : "评论不能为空");
		case "DeleteWeChat":
			// Only its author removes a post.
			ok = w != null && str(w, "WeChat_Uid").equals(r.get("login_uid")) && str(w, "WeChat_Utype").equals(r.get("login_utype"));
			if (ok) {
				all("wechats").remove(w);
			}
			return done(o, ok, ok ? "" : "不能删除这条动态");
		case "AddWeChat":
			// A text and picture post of the parent login_id about the child studentid; video posts
			// (WeChatVideo) are Albums' to keep.
			if (!"WeChat".equals(r.get("wechat_type"))) {
				return null;
			}
			JsonObject p = find("parents", "Id", login);
			JsonArray imgs = r.get("ImageList") == null || r.get("ImageList").trim().isEmpty() ? new JsonArray()
					: JsonParser.parseString(r.get("ImageList")).getAsJsonArray();
			content = r.get("content") == null ? "" : r.get("content").trim();
			ok = p != null && find("children", "Id", r.get("studentid")) != null && (!content.isEmpty() || imgs.size() > 0);
			if (ok) {
				w = new JsonObject();
				w.addProperty("WeChat_Id", next());
				w.add("WeChat_Uid", p.get("Id"));
				w.addProperty("WeChat_Utype", 2);
				w.addProperty("WeChat_Type", "WeChat");
				w.addProperty("WeChat_Value", "");
				w.addProperty("WeChat_Content", content);
				String[][] keys = { { "StudentId", "studentid" }, { "GardenId", "ugid" }, { "ClassId", "uclassid" }, { "TagId", "tag" } };
				for (String[] k : keys) {
					w.addProperty(k[0], r.get(k[1]));
				}
				w.addProperty("WeChat_CreateTime", new SimpleDateFormat(TIME).format(new Date()));
				w.add("WeChat_Imgs", imgs);
				all("wechats").add(w);
			}
			return done(o, ok, ok ? "" : "内容不能为空");
		case "GetCheckInStatus":
			// Whether the user has had today's check-in points (OperPoint action 1).
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			ok = false;
			for (JsonElement e : all("pointLog")) {
				JsonObject l = e.getAsJsonObject();
				ok |= str(l, "PersonId").equals(r.get("userid")) && str(l, "ActionType").equals("1") && str(l, "Day").equals(today);
			}
			o.addProperty("Success", ok);
			return o;
		case "GetVideoRecordTime":
			// The longest video, in seconds, that the kindergarten of the parent's child takes.
			JsonObject b = find("bindings", "ParentId", r.get("personid"));
			JsonObject g = find("gardens", "Id", str(find("children", "Id", str(b, "ChildId")), "GardenId"));
			if (g == null) {
				return error(o, -1, "没有幼儿园");
			}
			JsonObject v = new JsonObject();
			v.add("intvalue", g.get("VideoRecordTime"));
			o.add("commonreturn", v);
			return error(o, 0, "");
		default:
			return null;
		}
	}

	private static JsonObject wechat(String id) {
		return find("wechats", "WeChat_Id", id);
	}

	/** One more than the greatest WeChat_Id of the posts. */
	private static int next() {
		int max = 0;
		for (JsonElement e : all("wechats")) {
			max = Math.max(max, e.getAsJsonObject().get("WeChat_Id").getAsInt());
		}
		return max + 1;
	}

	/** The post's array key (Likes: the ids of its readers who liked it; Comments), made when missing. */
	private static JsonArray list(JsonObject w, String key) {
		if (!w.has(key)) {
			w.add(key, new JsonArray());
		}
		return w.getAsJsonArray(key);
	}

	/** A post as the feed shows it to the reader login. */
	private static JsonObject row(JsonObject w, String login) {
		JsonObject who = Messages.person(str(w, "WeChat_Uid"));
		JsonObject x = new JsonObject();
		for (String k : new String[] { "Id", "Uid", "Utype", "Type", "Value", "Content", "CreateTime", "Imgs" }) {
			x.add("WeChat_" + k, w.get("WeChat_" + k));
		}
		x.addProperty("WeChat_UName", str(who, "Name"));
		x.addProperty("WeChat_ULogo", str(who, "Img"));
		x.addProperty("WeChat_Relation", str(find("children", "Id", str(find("bindings", "ParentId", str(w, "WeChat_Uid")), "ChildId")), "Name"));
		x.addProperty("WeChat_PriceCount", list(w, "Likes").size());
		x.addProperty("WeChat_PriceStatus", login != null && list(w, "Likes").contains(JsonParser.parseString(login)));
		x.addProperty("WeChat_NoticeRead", true);
		JsonObject tag = find("tags", "Id", str(w, "TagId"));
		JsonObject t = new JsonObject();
		if (tag != null) {
			t.add("Tag_Name", tag.get("Name"));
			t.add("Tag_Color", tag.get("Color"));
		}
		x.add("WeChat_Tag", t);
		JsonArray comments = new JsonArray();
		for (JsonElement e : list(w, "Comments")) {
			JsonObject c = new JsonObject();
			JsonObject from = new JsonObject();
			from.addProperty("uname", str(Messages.person(str(e.getAsJsonObject(), "FromId")), "Name"));
			c.add("From_UInfo", from);
			c.add("Comment_Content", e.getAsJsonObject().get("Content"));
			comments.add(c);
		}
		x.add("WeChat_CommentList", comments);
		return x;
	}

	/** A notice as a folded feed row, unread until the child's read mark is set. */
	private static JsonObject noticeRow(JsonObject n, JsonObject child) {
		JsonObject x = new JsonObject();
		x.addProperty("WeChat_Id", NOTICE + n.get("Id").getAsInt());
		x.add("WeChat_Uid", n.get("SendPersonID"));
		x.addProperty("WeChat_Type", n.has("ClassId") ? "ClassNotice" : "GardenNotice");
		x.addProperty("WeChat_Value", str(n, "Id"));
		x.addProperty("WeChat_Content", (n.has("ClassId") ? "班级通知：" : "园所通知：") + str(n, "Title"));
		x.add("WeChat_CreateTime", n.get("CreateTime"));
		x.addProperty("WeChat_UName", str(Messages.person(str(n, "SendPersonID")), "Name"));
		x.addProperty("WeChat_NoticeRead", n.getAsJsonArray("ReadBy").contains(child.get("Id")));
		x.add("WeChat_Tag", new JsonObject());
		x.add("WeChat_Imgs", images(n.getAsJsonArray("ImgList")));
		x.add("WeChat_CommentList", new JsonArray());
		return x;
	}

	private static JsonArray images(JsonArray urls) {
		JsonArray a = new JsonArray();
		for (JsonElement e : urls) {
			JsonObject i = new JsonObject();
			i.add("WeChat_ImgUrl", e);
			a.add(i);
		}
		return a;
	}

	private static JsonObject error(JsonObject o, int code, String info) {
		o.addProperty("ErrorCode", code);
		o.addProperty("ErrorInfo", info);
		return o;
	}

	/** The reply of the feed's actions: commonreturn.boolvalue tells whether it was done. */
	private static JsonObject done(JsonObject o, boolean ok, String info) {
		JsonObject c = new JsonObject();
		c.addProperty("boolvalue", ok);
		o.add("commonreturn", c);
		return error(o, ok ? 0 : -1, info);
	}
}
