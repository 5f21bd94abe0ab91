// Stand-in for the backend's jobs of the "me" screens: a parent's children and their other parents
// (Sga.PublicUser.*), pick-up cards, point records and grades, the points shop (gifts, exchanges)
// and its web page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.all;
import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Myself {

	private static final String MALL = "/mall";

	/** The reply of an Sga.PublicUser method m (without its prefix), or null when it is none of these. */
	static JsonObject sga(String m, StubServer.Req r) {
		JsonObject parent = find("parents", "Id", r.get("UserId"));
		JsonObject child = find("children", "Id", r.get("PersonId"));
		JsonArray a = new JsonArray();
		switch (m) {
		case "GetChildByParent":
			if (parent == null) {
				return Accounts.fail("用户不存在");
			}
			for (JsonObject b : list("bindings")) {
				if (str(b, "ParentId").equals(str(parent, "Id"))) {
					a.add(Accounts.childInfo(find("children", "Id", str(b, "ChildId")), b));
				}
			}
			return Accounts.reply(m, true, "", a);
		case "EditChildInfo":
			JsonObject b = binding(r.get("UserId"), r.get("PersonId"));
			if (child == null || b == null) {
				return Accounts.fail("没有绑定这个孩子");
			}
			if (blank(r.get("Name"))) {
				return Accounts.fail("孩子姓名不能为空");
			}
			for (String k : new String[] { "Name", "Sex", "Birth", "Img" }) {
				if (r.get(k) != null) {
					child.addProperty(k, r.get(k).trim());
				}
			}
			if (db.getAsJsonObject("relations").has(String.valueOf(r.get("Relat")))) {
				b.addProperty("Relation", r.get("Relat"));
			}
			return Accounts.reply(m, true, "修改成功", null);
		case "GetParentByChild":
			if (child == null) {
				return Accounts.fail("孩子不存在");
			}
			for (JsonObject bound : list("bindings")) {
				JsonObject p = find("parents", "Id", str(bound, "ParentId"));
				if (str(bound, "ChildId").equals(str(child, "Id")) && p != null) {
					JsonObject d = new JsonObject();
					d.add("Id", p.get("Id"));
					d.add("IsMain", bound.get("IsMain"));
					for (String k : new String[] { "Img", "Name", "NickName" }) {
						d.addProperty(k, str(p, k));
					}
					a.add(d);
				}
			}
			return Accounts.reply(m, true, "", a);
		case "DeleteParentBind":
			b = binding(r.get("UserId"), r.get("PersonId"));
			if (b == null || b.get("IsMain").getAsInt() == 1) {
				return Accounts.reply(m, false, b == null ? "这位家长没有绑定这个孩子" : "不能删除主家长", new JsonPrimitive(false));
			}
			all("bindings").remove(b);
			return Accounts.reply(m, true, "删除成功", new JsonPrimitive(true));
		default:
			return null;
		}
	}

	/** The reply of a request to the cards, points and shop methods, or null when it is none of these. */
	static StubServer.Reply serve(StubServer.Req r) {
		if (r.path.equals(MALL)) {
			return page(find("parents", "Id", r.get("uid")));
		}
		if (!r.path.startsWith("/photo.asmx/")) {
			return null;
		}
		JsonElement o = asmx(r.path.substring("/photo.asmx/".length()), r);
		return o == null ? null : StubServer.Reply.json(200, o);
	}

	private static JsonElement asmx(String name, StubServer.Req r) {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		JsonObject parent = find("parents", "Id", r.get("userid"));
		JsonObject child;
		switch (name) {
		case "GetParentList":
			// The pick-up cards of the child with this member id.
			child = find("children", "Memberid", r.get("childid"));
			if (child == null) {
				return error(o, "errorCode", -1, "孩子不存在");
			}
			for (JsonObject card : cards(child)) {
				JsonObject c = new JsonObject();
				c.add("cardnum", card.get("CardNum"));
				c.addProperty("relation", "家长" + (card.has("Parentsn") ? str(card, "Parentsn") : "1"));
				a.add(c);
			}
			o.add("parents", a);
			return error(o, "errorCode", 0, "");
		case "AddCardToStudent":
			child = find("children", "Id", r.get("personid"));
			JsonObject card = find("cards", "CardNum", r.get("cardnum") == null ? null : r.get("cardnum").trim());
			String refused = child == null ? "孩子不存在" : card == null ? "卡号不存在" : card.has("ChildId") ? "该卡已被使用"
					: !str(card, "GardenId").equals(str(child, "GardenId")) ? "该卡不是孩子幼儿园的卡"
							: cards(child).size() >= 5 ? "接送卡已满" : null;
			if (refused != null) {
				return error(o, "errorCode", -1, refused);
			}
			card.add("ChildId", child.get("Id"));
			card.addProperty("Parentsn", r.get("parentsn"));
			return error(o, "errorCode", 0, "");
		case "GetRecordHistoryList":
			// The parent's point records, newest first.
			List<JsonObject> log = new ArrayList<JsonObject>();
			for (JsonObject l : list("pointLog")) {
				if (str(l, "PersonId").equals(r.get("userid"))) {
					JsonObject d = new JsonObject();
					d.add("Point", l.get("Point"));
					JsonObject rule = db.getAsJsonObject("pointRules").getAsJsonObject(str(l, "ActionType"));
					d.addProperty("ActionDesc", l.has("Desc") ? str(l, "Desc") : str(rule, "Name"));
					d.addProperty("CreateTime", l.has("Time") ? str(l, "Time") : str(l, "Day"));
					log.add(d);
				}
			}
			Collections.sort(log, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					return str(y, "CreateTime").compareTo(str(x, "CreateTime"));
				}
			});
			o.add("Data", page(log, r));
			return error(o, "ErrorCode", 0, "");
		case "GetGradePoint":
			// The grade whose range holds the points, or null above the highest.
			int value = Integer.parseInt(r.get("pointValue"));
			o.add("data", JsonNull.INSTANCE);
			for (JsonObject g : list("grades")) {
				if (g.get("StartNum").getAsInt() <= value && value <= g.get("EndNum").getAsInt()) {
					o.add("data", g);
				}
			}
			return error(o, "ErrorCode", 0, "");
		case "GetGoodsList":
			return page(list("gifts"), r);
		case "GetUserMemberPoint":
			if (parent == null) {
				return error(o, "ErrorCode", -1, "用户不存在");
			}
			o.addProperty("Data", points(parent));
			return error(o, "ErrorCode", 0, "");
		case "DoExchange":
			JsonObject gift = find("gifts", "ID", r.get("goodsid"));
			refused = parent == null ? "用户不存在" : gift == null ? "礼品不存在" : gift.get("Sum").getAsInt() <= 0 ? "礼品已兑完"
					: points(parent) < gift.get("RealPoint").getAsInt() ? "积分不足" : null;
			if (refused != null) {
				// The reason travels as escaped JSON in Data, as the app reads it.
				JsonObject why = new JsonObject();
				why.addProperty("message", refused);
				o.addProperty("Data", why.toString());
				return error(o, "ErrorCode", -1, refused);
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			int price = gift.get("RealPoint").getAsInt();
			parent.addProperty("ValidPoint", points(parent) - price);
			gift.addProperty("Sum", gift.get("Sum").getAsInt() - 1);
			JsonObject ex = new JsonObject();
			ex.add("PersonId", parent.get("Id"));
			ex.add("GoodName", gift.get("Name"));
			ex.addProperty("Status", 0);
			ex.addProperty("LastUpdateTime", now);
			all("exchanges").add(ex);
			JsonObject l = new JsonObject();
			l.add("PersonId", parent.get("Id"));
			l.addProperty("ActionType", "exchange");
			l.addProperty("Desc", "兑换" + str(gift, "Name"));
			l.addProperty("Day", now.substring(0, 10));
			l.addProperty("Time", now);
			l.addProperty("Point", -price);
			all("pointLog").add(l);
			o.addProperty("Data", "兑换成功，剩余" + points(parent) + "积分");
			return error(o, "ErrorCode", 0, "");
		case "GetExchangeGoodsList":
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject e : list("exchanges")) {
				if (str(e, "PersonId").equals(r.get("userid"))) {
					mine.add(0, e);
				}
			}
			return page(mine, r);
		case "GetDuiLoginUrl":
			JsonObject user = find("parents", "Id", r.get("userID"));
			if (user == null) {
				return error(o, "ErrorCode", -1, "用户不存在");
			}
			JsonObject url = new JsonObject();
			url.addProperty("stringvalue", "http://" + r.host + MALL + "?uid=" + str(user, "Id"));
			o.add("commonreturn", url);
			return error(o, "ErrorCode", 0, "");
		default:
			return null;
		}
	}

	/** The shop's web page for the parent: the points that can be spent and the gifts in stock. */
	private static StubServer.Reply page(JsonObject parent) {
		if (parent == null) {
			return new StubServer.Reply(404, "text/plain; charset=utf-8", "用户不存在".getBytes(StubServer.UTF8));
		}
		StringBuilder html = new StringBuilder("<html><body><h3>积分商城</h3><p>可用积分：" + points(parent) + "</p><ul>");
		for (JsonObject g : list("gifts")) {
			if (g.get("Sum").getAsInt() > 0) {
				html.append("<li>").append(str(g, "Name")).append(" ").append(str(g, "RealPoint")).append("积分</li>");
			}
		}
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StubServer.UTF8));
	}

	/** The cards bound to the child. */
	private static List<JsonObject> cards(JsonObject child) {
		List<JsonObject> cards = new ArrayList<JsonObject>();
		for (JsonObject c : list("cards")) {
			if (str(c, "ChildId").equals(str(child, "Id"))) {
				cards.add(c);
			}
		}
		return cards;
	}

	private static JsonObject binding(String parentId, String childId) {
		for (JsonObject b : list("bindings")) {
			if (str(b, "ParentId").equals(parentId) && str(b, "ChildId").equals(childId)) {
				return b;
			}
		}
		return null;
	}

	private static int points(JsonObject parent) {
		return parent.has("ValidPoint") ? parent.get("ValidPoint").getAsInt() : 0;
	}

	/** Page "page" (from 1) of "pagesize" rows. */
	private static JsonArray page(List<JsonObject> rows, StubServer.Req r) {
		int size = Integer.parseInt(r.get("pagesize"));
		JsonArray a = new JsonArray();
		for (int i = (Integer.parseInt(r.get("page")) - 1) * size; i >= 0 && i < rows.size() && a.size() < size; i++) {
			a.add(rows.get(i));
		}
		return a;
	}

	private static List<JsonObject> list(String collection) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : all(collection)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private static JsonObject error(JsonObject o, String key, int code, String info) {
		o.addProperty(key, code);
		o.addProperty(key.equals("ErrorCode") ? "ErrorInfo" : "errorInfo", info);
		return o;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
