// Stand-in for the backend's account jobs: the Sga.PublicUser.* methods of ServerContents.URL_NEW,
// and the photo.asmx login and points methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stubserver.StubServer.all;
import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Accounts {

	private static final Random RANDOM = new Random();
	/** The password of a direct login (LoginActivity, from a companion app's token). */
	private static final String DIRECT = "!@#$%^&*";

	/** The reply of the Sga methods: Success, Method, Result (a message) and Data. */
	static JsonObject reply(String method, boolean success, String result, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", success);
		o.addProperty("Method", method);
		o.addProperty("Result", result);
		o.add("Data", data);
		return o;
	}

	static JsonObject fail(String result) {
		return reply(null, false, result, null);
	}

	/** Checks the signature of gainSignature(), then runs the method named by "Method". */
	static JsonObject sga(StubServer.Req r) {
		String m = r.get("Method");
		if (!sign(r.pairs).equals(r.get("Sign"))) {
			return reply(m, false, "签名错误", null);
		}
		try {
			JsonObject o = sgaMethod(m == null ? "" : m.replaceFirst("^Sga\\.PublicUser\\.", ""), r);
			o.addProperty("Method", m);
			return o;
		} catch (RuntimeException e) {
			return reply(m, false, "参数错误: " + e.getMessage(), null);
		}
	}

	/** MD5 (hex) of the pairs other than Sign, sorted by name then value, as "a=1&b=2". */
	private static String sign(List<String[]> pairs) {
		List<String[]> sorted = new ArrayList<String[]>();
		for (String[] p : pairs) {
			if (!p[0].equals("Sign")) {
				sorted.add(p);
			}
		}
		Collections.sort(sorted, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String[] p : sorted) {
			sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject sgaMethod(String m, StubServer.Req r) {
		JsonObject parent;
		JsonObject child;
		switch (m) {
		case "PublicLogin":
			// The app sends DIRECT as the password once the companion app's token has been checked.
			parent = parentByAccount(r.get("AccountValue"));
			if (parent == null || !str(parent, "Password").equals(r.get("Password")) && !DIRECT.equals(r.get("Password"))) {
				return fail("用户名或密码错误");
			}
			return reply(m, true, "登录成功", parent.get("Id"));
		case "GetPublicUserInfo":
			parent = find("parents", "Id", r.get("Id"));
			return parent == null ? fail("用户不存在") : reply(m, true, "", parentInfo(parent));
		case "GetCheckCode":
			if (parentByAccount(r.get("Tel")) != null) {
				return fail("该手机号已注册");
			}
			sendCode("register", r.get("Tel"));
			return reply(m, true, "验证码已发送", new JsonPrimitive(""));
		case "GetRepassCode":
			if (parentByAccount(r.get("Tel")) == null) {
				return fail("该手机号未注册");
			}
			sendCode("repass", r.get("Tel"));
			return reply(m, true, "验证码已发送", new JsonPrimitive(""));
		case "PublicRegister":
			String tel = r.get("AccountValue");
			if (parentByAccount(tel) != null) {
				return fail("该手机号已注册");
			}
			if (!takeCode("register", tel, r.get("CheckCode"))) {
				return fail("验证码不正确");
			}
			if (empty(r.get("Password"))) {
				return fail("密码不能为空");
			}
			parent = new JsonObject();
			parent.addProperty("Id", StubServer.nextId("parents"));
			for (String k : new String[] { "Account", "Tel" }) {
				parent.addProperty(k, tel);
			}
			parent.addProperty("Password", r.get("Password"));
			all("parents").add(parent);
			return reply(m, true, "注册成功", parent.get("Id"));
		case "ResetPass":
			parent = parentByAccount(r.get("Tel"));
			if (parent == null || !takeCode("repass", r.get("Tel"), r.get("CheckCode"))) {
				return fail("验证码不正确");
			}
			if (empty(r.get("Password"))) {
				return fail("密码不能为空");
			}
			parent.addProperty("Password", r.get("Password"));
			return reply(m, true, "密码已重设", null);
		case "EditPassword":
			parent = find("parents", "Id", r.get("UserId"));
			if (parent == null || !str(parent, "Password").equals(r.get("oldpassword"))) {
				return fail("原密码不正确");
			}
			if (empty(r.get("password"))) {
				return fail("新密码不能为空");
			}
			parent.addProperty("Password", r.get("password"));
			return reply(m, true, "修改成功", null);
		case "EditPublicUser":
			parent = find("parents", "Id", r.get("Id"));
			if (parent == null) {
				return fail("用户不存在");
			}
			for (String k : new String[] { "Name", "NickName", "Birth", "Loction", "Img" }) {
				if (!empty(r.get(k))) {
					parent.addProperty(k, r.get(k).trim());
				}
			}
			return reply(m, true, "保存成功", null);
		case "GetContact":
			parent = find("parents", "Id", r.get("UserId"));
			if (parent == null) {
				return fail("用户不存在");
			}
			JsonObject c = parent.has("Contact") ? parent.getAsJsonObject("Contact").deepCopy() : new JsonObject();
			if (!c.has("ContactName")) {
				c.addProperty("ContactName", str(parent, "Name"));
				c.addProperty("ContactTel", str(parent, "Tel"));
			}
			for (String k : CONTACT) {
				c.addProperty(k, str(c, k));
			}
			return reply(m, true, "", c);
		case "EditContact":
			parent = find("parents", "Id", r.get("UserId"));
			if (parent == null) {
				return fail("用户不存在");
			}
			c = new JsonObject();
			for (String k : CONTACT) {
				c.addProperty(k, r.get(k) == null ? "" : r.get(k).trim());
			}
			parent.add("Contact", c);
			return reply(m, true, "保存成功", null);
		case "GetChildByCode":
			child = code(r.get("Code"));
			return child == null ? fail("邀请码不存在") : reply(m, true, "", childInfo(child, null));
		case "GetParentCode":
			child = find("children", "Id", r.get("PersonId"));
			return child == null ? fail("孩子不存在") : reply(m, true, "", child.get("Code"));
		case "BindChildParent":
			child = find("children", "Id", r.get("PersonId"));
			parent = find("parents", "Id", r.get("UserId"));
			if (parent == null) {
				parent = parentByAccount(r.get("AccountValue"));
			}
			if (child == null || parent == null) {
				return fail(child == null ? "孩子不存在" : "用户不存在");
			}
			if (binding(parent, child) != null) {
				return fail("已经绑定过这个孩子");
			}
			if (!relations().has(String.valueOf(r.get("Relation")))) {
				return fail("请选择关系");
			}
			JsonObject b = new JsonObject();
			b.add("ParentId", parent.get("Id"));
			b.add("ChildId", child.get("Id"));
			b.addProperty("Relation", r.get("Relation"));
			b.addProperty("IsMain", find("bindings", "ChildId", str(child, "Id")) == null ? 1 : 0);
			all("bindings").add(b);
			return reply(m, true, "绑定成功", null);
		case "GetClassByCard":
			JsonObject card = find("cards", "CardNum", r.get("CardNum"));
			if (card == null) {
				return fail("激活卡不存在");
			}
			if (card.has("ChildId")) {
				return fail("该卡已被激活");
			}
			JsonObject garden = find("gardens", "Id", str(card, "GardenId"));
			JsonObject d = new JsonObject();
			d.addProperty("Gid", str(garden, "Id"));
			d.addProperty("Gname", str(garden, "Name"));
			JsonArray classes = new JsonArray();
			for (JsonElement e : garden.getAsJsonArray("Classes")) {
				JsonObject k = new JsonObject();
				k.add("Classid", e.getAsJsonObject().get("Id"));
				k.add("Classname", e.getAsJsonObject().get("Name"));
				classes.add(k);
			}
			d.add("Classlist", classes);
			return reply(m, true, "", d);
		case "BindGarden":
			card = find("cards", "CardNum", r.get("CardNum"));
			child = find("children", "Id", r.get("PersonId"));
			if (card == null || card.has("ChildId") || !str(card, "GardenId").equals(r.get("GId"))) {
				return fail("激活卡无效");
			}
			if (child == null || classOf(r.get("GId"), r.get("ClassId")) == null) {
				return fail(child == null ? "孩子不存在" : "班级不存在");
			}
			child.addProperty("GardenId", Integer.parseInt(r.get("GId")));
			child.addProperty("ClassId", Integer.parseInt(r.get("ClassId")));
			child.addProperty("CardNum", r.get("CardNum"));
			card.add("ChildId", child.get("Id"));
			return reply(m, true, "绑定成功", null);
		default:
			JsonObject mine = Myself.sga(m, r);
			return mine != null ? mine : fail("未知的方法 " + r.get("Method"));
		}
	}

	private static final String[] CONTACT = { "ContactName", "ContactTel", "Address", "Post", "Email", "QQ", "Weixin" };

	/** The pupil's or teacher's account with the user name, as the seed holds it, or null. */
	static JsonObject byUsername(String name) {
		JsonObject child = find("children", "Username", name);
		if (child != null) {
			return child;
		}
		for (JsonElement g : all("gardens")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Teachers")) {
				if (str(t.getAsJsonObject(), "Username").equals(name)) {
					return t.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Relation codes and their names. */
	private static JsonObject relations() {
		return db.getAsJsonObject("relations");
	}

	/** The photo.asmx methods: the login of an old kindergarten account, and points. */
	static JsonObject asmx(String name, StubServer.Req r) {
		JsonObject o = new JsonObject();
		switch (name) {
		case "Login":
			// A child's account logs in as its parents; a teacher's or an agent's with its own job.
			JsonObject account = byUsername(r.get("username"));
			account = account != null ? account : find("agents", "Username", r.get("username"));
			if (account == null || !str(account, "Password").equals(r.get("password"))) {
				return error(o, -1, "用户名或密码错误");
			}
			JsonObject garden = find("gardens", "Id", str(Messages.person(str(account, "Id")), "GardenId"));
			JsonObject item = account.has("Job") ? account.deepCopy() : childInfo(account, null);
			if (account.has("Job")) {
				item.addProperty("SchoolId", str(garden, "Id"));
				item.addProperty("SchoolName", str(garden, "Name"));
			}
			JsonObject info = new JsonObject();
			String[][] names = { { "userid", "Id" }, { "cname", "Name" }, { "userName", "Username" },
					{ "logo", "Img" }, { "Sex", "Sex" }, { "Birth", "Birth" }, { "gardenID", "SchoolId" },
					{ "gardenName", "SchoolName" }, { "classID", "ClassId" }, { "className", "ClassName" },
					{ "gradeid", "Gradeid" }, { "memberid", "Memberid" }, { "applists", "Applists" } };
			for (String[] n : names) {
				info.add(n[0], item.get(n[1]));
			}
			info.addProperty("job", account.has("Job") ? str(account, "Job") : "parents");
			info.addProperty("phone", str(garden, "Tel"));
			o.add("LoginInfo", info);
			return error(o, 0, "");
		case "OperPoint":
			JsonObject parent = find("parents", "Id", r.get("personid"));
			JsonObject rule = db.getAsJsonObject("pointRules").getAsJsonObject(String.valueOf(r.get("actionType")));
			if (parent == null || rule == null) {
				return error(o, -1, parent == null ? "用户不存在" : "没有这个积分动作");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int done = 0;
			for (JsonElement e : all("pointLog")) {
				JsonObject l = e.getAsJsonObject();
				if (str(l, "PersonId").equals(str(parent, "Id")) && str(l, "ActionType").equals(r.get("actionType"))
						&& str(l, "Day").equals(today)) {
					done++;
				}
			}
			if (done >= rule.get("Daily").getAsInt()) {
				return error(o, -2, "今天的" + str(rule, "Name") + "积分已经领过了");
			}
			int point = rule.get("Point").getAsInt();
			JsonObject l = new JsonObject();
			l.add("PersonId", parent.get("Id"));
			l.addProperty("ActionType", r.get("actionType"));
			l.addProperty("Day", today);
			l.addProperty("Point", point);
			all("pointLog").add(l);
			parent.addProperty("Integral", points(parent, "Integral") + point);
			parent.addProperty("ValidPoint", points(parent, "ValidPoint") + point);
			JsonObject data = member(parent);
			data.addProperty("ThisPoint", point);
			o.add("data", data);
			return error(o, 0, "");
		case "GetUserMember":
			parent = find("parents", "Id", r.get("userid"));
			if (parent == null) {
				return error(o, -1, "用户不存在");
			}
			o.add("data", member(parent));
			return error(o, 0, "");
		default:
			return error(o, -1, "未知的方法 " + name);
		}
	}

	private static JsonObject error(JsonObject o, int code, String info) {
		o.addProperty("ErrorCode", code);
		o.addProperty("ErrorInfo", info);
		return o;
	}

	private static JsonObject member(JsonObject parent) {
		JsonObject d = new JsonObject();
		d.addProperty("Integral", points(parent, "Integral"));
		d.addProperty("ValidPoint", points(parent, "ValidPoint"));
		return d;
	}

	private static int points(JsonObject parent, String key) {
		return parent.has(key) ? parent.get(key).getAsInt() : 0;
	}

	/** The parent by account or phone number. */
	private static JsonObject parentByAccount(String account) {
		JsonObject p = find("parents", "Account", account);
		return p != null ? p : find("parents", "Tel", account);
	}

	private static JsonObject code(String code) {
		for (JsonElement e : all("children")) {
			if (code != null && str(e.getAsJsonObject(), "Code").equalsIgnoreCase(code.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject binding(JsonObject parent, JsonObject child) {
		for (JsonElement e : all("bindings")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "ParentId").equals(str(parent, "Id")) && str(b, "ChildId").equals(str(child, "Id"))) {
				return b;
			}
		}
		return null;
	}

	private static JsonObject classOf(String gardenId, String classId) {
		JsonObject g = find("gardens", "Id", gardenId);
		if (g != null) {
			for (JsonElement e : g.getAsJsonArray("Classes")) {
				if (str(e.getAsJsonObject(), "Id").equals(classId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Sends a new six-digit check code for purpose to phone and keeps it until it is used. */
	private static void sendCode(String purpose, String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new IllegalArgumentException("手机号不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject codes = db.getAsJsonObject("checkCodes");
		codes.addProperty(purpose + ":" + phone, code);
		StubServer.sendText(phone, "您的验证码是" + code + "，请勿告诉他人。");
	}

	private static boolean takeCode(String purpose, String phone, String code) {
		JsonObject codes = db.getAsJsonObject("checkCodes");
		String key = purpose + ":" + phone;
		if (code == null || !str(codes, key).equals(code.trim()) || code.trim().isEmpty()) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The user record that GetPublicUserInfo gives: the parent and every bound child. */
	private static JsonObject parentInfo(JsonObject parent) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "Account", "Tel", "Name", "NickName", "Img", "Birth", "Loction" }) {
			d.addProperty(k, str(parent, k));
		}
		d.add("Id", parent.get("Id"));
		JsonArray children = new JsonArray();
		for (JsonElement e : all("bindings")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "ParentId").equals(str(parent, "Id"))) {
				children.add(childInfo(find("children", "Id", str(b, "ChildId")), b));
			}
		}
		d.add("Children", children);
		return d;
	}

	/**
	 * A child with its kindergarten ("-1" when none, which the app reads as a child to activate a
	 * card for) and class ("0" when none) and, given a binding, the relation.
	 */
	static JsonObject childInfo(JsonObject child, JsonObject binding) {
		JsonObject d = new JsonObject();
		d.add("Id", child.get("Id"));
		for (String k : new String[] { "Name", "Username", "Img", "Sex", "Birth", "Memberid" }) {
			d.addProperty(k, str(child, k));
		}
		JsonObject garden = find("gardens", "Id", str(child, "GardenId"));
		JsonObject cls = classOf(str(child, "GardenId"), str(child, "ClassId"));
		d.addProperty("SchoolId", garden == null ? "-1" : str(garden, "Id"));
		d.addProperty("SchoolName", str(garden, "Name"));
		d.addProperty("ClassId", cls == null ? "0" : str(cls, "Id"));
		d.addProperty("ClassName", str(cls, "Name"));
		d.addProperty("Gradeid", str(cls, "GradeId"));
		d.add("Applists", garden == null ? new JsonArray() : garden.get("Applists"));
		String relation = str(binding, "Relation");
		d.addProperty("RelationCode", relation);
		d.addProperty("RelationName", str(relations(), relation));
		d.addProperty("IsMain", binding == null ? 0 : binding.get("IsMain").getAsInt());
		return d;
	}
}
