// Stand-in for the backend's photo books and shop: the public themes and their pages, the parents'
// own books (cloned from a theme, their pages, boxes and images, their finished pages), the time
// memory modules and their booking, the shop's products and orders with Alipay's notice that an
// order is paid, the class and growth photos that fill a book, and the pictures of the themes'
// pages, which it draws.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.dalravo.mobile.content.ServerContents;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.all;
import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

/**
 * Routes each request by host: the shop host goes to shop, the picture host to picture, and the
 * album host to a switch on method plus path; any other host gives null. A book cloned from a
 * published theme copies the shapes of each theme page into parentshapes under new ids, on pages
 * whose ids are above every page id in use. A PUT of images drops any earlier image with the same
 * linkId on that page. The upload call sets the page previews, and creating an order for an album
 * item needs the book's first page to have one. Orders are checked against the goods' prices to
 * within 0.005 and are stored with Paid false. The notify call sets Paid once out_trade_no,
 * trade_status and total_fee match. bbc keeps its tokens in db under bbcTokens, mapped to child
 * ids. list adds a collection to db when it is missing, so the id helpers and lookups work on an
 * empty store.
 */
class Books {

	private static final String ALBUM_HOST = URI.create(ServerContents.URL_TEMPLATE).getHost();
	private static final String SHOP_HOST = URI.create(ServerContents.URL_PRO).getHost();
	private static final String PICTURE_HOST = "img.schoolapp.example";

	/** The reply of a photo book, shop or picture request, or null when it is none of these. */
	static StubServer.Reply serve(StubServer.Req r) throws Exception {
		if (r.host.equals(SHOP_HOST)) {
			return shop(r);
		}
		if (r.host.equals(PICTURE_HOST)) {
			return picture("http://" + r.host + r.path);
		}
		if (!r.host.equals(ALBUM_HOST)) {
			return null;
		}
		JsonObject parent = find("parents", "Id", r.get("parentId"));
		JsonObject book = find("parenttemplates", "Id", r.get("tmplId"));
		JsonObject theme;
		JsonArray a = new JsonArray();
		switch (r.method + " " + r.path) {
		case "GET /v1/templates":
			// The published (sent=true) or unpublished themes, a page of limit.
			List<JsonObject> themes = new ArrayList<JsonObject>();
			for (JsonObject t : list("templates")) {
				if (str(t, "Sent").equals(r.get("sent"))) {
					themes.add(t);
				}
			}
			for (JsonObject t : page(themes, r)) {
				a.add(object("id", t.get("Id"), "name", t.get("Name"), "summary", t.get("Summary"), "cover", t.get("Cover")));
			}
			return data(themes.size(), a);
		case "GET /v1/pages":
			theme = find("templates", "Id", r.get("tmplId"));
			for (JsonElement p : theme == null ? a : theme.getAsJsonArray("Pages")) {
				a.add(object("id", p.getAsJsonObject().get("Id"), "tmplId", theme.get("Id"), "bgImage",
						p.getAsJsonObject().get("Background"), "preview", p.getAsJsonObject().get("Preview")));
			}
			return data(a.size(), a);
		case "GET /v1/parentmodules":
			// Every theme and product of time memory, as the parent sees it: booked or not.
			if (parent == null) {
				return fail(404, "用户不存在");
			}
			List<JsonObject> modules = list("templates");
			for (JsonObject t : page(modules, r)) {
				JsonArray by = t.getAsJsonArray("Bookings");
				a.add(object("id", t.get("Id"), "name", t.get("Name"), "summary", t.get("Summary"), "cover", t.get("Cover"),
						"price", t.get("Price"), "lastModified", t.get("LastModified"), "downNum", by.size(), "width",
						t.get("Width"), "height", t.get("Height"), "downloaded", by.contains(parent.get("Id"))));
			}
			return data(modules.size(), a);
		case "POST /v1/templates/invoke/book":
			theme = find("templates", "Id", r.get("id"));
			if (theme == null || parent == null || theme.getAsJsonArray("Bookings").contains(parent.get("Id"))) {
				return fail(theme == null || parent == null ? 404 : 409, theme == null ? "模板不存在" : parent == null ? "用户不存在" : "已经预订过了");
			}
			theme.getAsJsonArray("Bookings").add(parent.get("Id"));
			return ok(object("id", theme.get("Id"), "parentId", parent.get("Id"), "origin", r.get("origin")));
		case "GET /v1/parenttemplates":
			// The parent's own books, newest first (ascending=false) or oldest first.
			if (parent == null) {
				return fail(404, "用户不存在");
			}
			List<JsonObject> books = new ArrayList<JsonObject>();
			for (JsonObject b : list("parenttemplates")) {
				if (b.get("ParentId").equals(parent.get("Id"))) {
					books.add("false".equals(r.get("ascending")) ? 0 : books.size(), b);
				}
			}
			for (JsonObject b : page(books, r)) {
				JsonArray previews = new JsonArray();
				for (JsonElement p : b.getAsJsonArray("Pages")) {
					if (!str(p.getAsJsonObject(), "Preview").isEmpty()) {
						previews.add(p.getAsJsonObject().get("Preview"));
					}
				}
				a.add(object("id", b.get("Id"), "name", b.get("Name"), "prodId", b.get("ProdId"), "previews", previews));
			}
			return data(books.size(), a);
		case "POST /v1/parenttemplates/invoke/clone":
			// A new book of the parent from a published theme: its pages, and the boxes and texts on them.
			theme = find("templates", "Id", r.get("publicId"));
			if (theme == null || parent == null || !str(theme, "Sent").equals("true") || blank(r.get("name"))) {
				return fail(theme == null || parent == null ? 404 : 400, theme == null || !str(theme, "Sent").equals("true") ? "模板不存在" : parent == null ? "用户不存在" : "名称不能为空");
			}
			book = object("Id", next("parenttemplates", "Id"), "Name", r.get("name"), "PublicId", theme.get("Id"), "ParentId",
					parent.get("Id"), "SId", r.get("sId"), "ProdId", theme.get("ProdId"), "Width", theme.get("Width"));
			JsonArray pages = new JsonArray();
			int pageId = nextPage();
			for (JsonElement p : theme.getAsJsonArray("Pages")) {
				JsonObject page = object("Id", pageId++, "Background", p.getAsJsonObject().get("Background"), "Preview", "");
				for (JsonObject s : shapes(str(p.getAsJsonObject(), "Id"))) {
					JsonObject copy = s.deepCopy();
					copy.addProperty("id", next("parentshapes", "id"));
					copy.add("pageId", page.get("Id"));
					all("parentshapes").add(copy);
				}
				pages.add(page);
			}
			book.add("Pages", pages);
			all("parenttemplates").add(book);
			return ok(object("id", book.get("Id"), "name", book.get("Name"), "prodId", book.get("ProdId"), "width", book.get("Width")));
		case "GET /v1/parentpages":
			if (book == null) {
				return fail(404, "相册不存在");
			}
			for (JsonElement p : book.getAsJsonArray("Pages")) {
				a.add(object("id", p.getAsJsonObject().get("Id"), "bgImage", p.getAsJsonObject().get("Background"), "preview",
						p.getAsJsonObject().get("Preview")));
			}
			return data(a.size(), a);
		case "GET /v1/parentshapes":
			if (bookOf(r.get("pageId")) == null) {
				return fail(404, "页面不存在");
			}
			for (JsonObject s : shapes(r.get("pageId"))) {
				a.add(s);
			}
			return data(a.size(), a);
		case "PUT /v1/parentshapes":
			// Images put into boxes ([{linkId, type image, resource, posX, posY, pageId, width, height,
			// zIndex}]): each replaces the image its box held before.
			JsonArray images = JsonParser.parseString(new String(r.body, StubServer.UTF8)).getAsJsonArray();
			for (JsonElement e : images) {
				JsonObject image = e.getAsJsonObject();
				JsonObject box = find("parentshapes", "id", str(image, "linkId"));
				if (bookOf(str(image, "pageId")) == null || box == null || !str(box, "type").equals("imagebox")
						|| !str(box, "pageId").equals(str(image, "pageId")) || !str(image, "type").equals("image")
						|| blank(str(image, "resource"))) {
					return fail(400, "图片框不存在");
				}
			}
			for (JsonElement e : images) {
				JsonObject image = e.getAsJsonObject().deepCopy();
				for (JsonObject s : shapes(str(image, "pageId"))) {
					if (str(s, "type").equals("image") && str(s, "linkId").equals(str(image, "linkId"))) {
						all("parentshapes").remove(s);
					}
				}
				image.addProperty("id", next("parentshapes", "id"));
				all("parentshapes").add(image);
				a.add(image);
			}
			return data(a.size(), a);
		case "PUT /v1/parenttemplates/invoke/upload":
			// The finished pictures of every page of the book ([{preview, id}]).
			JsonArray finished = JsonParser.parseString(new String(r.body, StubServer.UTF8)).getAsJsonArray();
			if (book == null || finished.size() != book.getAsJsonArray("Pages").size()) {
				return fail(book == null ? 404 : 400, book == null ? "相册不存在" : "每一页都要有成品图");
			}
			for (JsonElement e : finished) {
				JsonObject f = e.getAsJsonObject();
				JsonObject page = null;
				for (JsonElement p : book.getAsJsonArray("Pages")) {
					page = str(p.getAsJsonObject(), "Id").equals(str(f, "id")) ? p.getAsJsonObject() : page;
				}
				if (page == null || blank(str(f, "preview"))) {
					return fail(400, "页面不存在");
				}
				page.add("Preview", f.get("preview"));
			}
			return ok(object("id", book.get("Id"), "name", book.get("Name")));
		default:
			return fail(404, "没有这个接口");
		}
	}

	/** Growth photos (BBC.*): a token for a child's user name, then the photos of its own albums. */
	static JsonElement bbc(StubServer.Req r) {
		if (!db.has("bbcTokens")) {
			db.add("bbcTokens", new JsonObject());
		}
		JsonObject tokens = db.getAsJsonObject("bbcTokens");
		JsonObject o = new JsonObject();
		if ("BBC.User.GetToken".equals(r.get("Method"))) {
			JsonObject child = find("children", "Username", r.get("Uname"));
			if (child != null) {
				String token = UUID.randomUUID().toString();
				tokens.add(token, child.get("Id"));
				o.add("Data", object("Token", token));
			}
		} else if ("BBC.ClassTopic.GetImages".equals(r.get("Method"))) {
			String child = r.get("Token") == null || !tokens.has(r.get("Token")) ? null : str(tokens, r.get("Token"));
			if (child != null) {
				JsonArray images = new JsonArray();
				for (JsonObject p : photos(null, child)) {
					images.add(object("Url", p.get("filepath")));
				}
				o.add("Data", images);
			}
		} else {
			return null;
		}
		o.addProperty("Success", o.has("Data"));
		o.addProperty("Message", o.has("Data") ? "" : "用户或令牌不对");
		return o;
	}

	/** GetAllPhotos: the photos of the child's class and own albums, newest first, by day. */
	static JsonElement asmx(String name, StubServer.Req r) {
		if (!name.equals("GetAllPhotos")) {
			return null;
		}
		JsonObject o = new JsonObject();
		if (find("children", "Id", r.get("personid")) == null) {
			o.addProperty("errorCode", -1);
			o.addProperty("errorInfo", "孩子不存在");
			return o;
		}
		r.params.put("limit", r.get("pagesize"));
		JsonArray days = new JsonArray();
		JsonObject day = null;
		for (JsonObject p : page(photos(r.get("classid"), r.get("personid")), r)) {
			String indate = str(p, "intime").substring(0, 10);
			if (day == null || !str(day, "indate").equals(indate)) {
				day = object("indate", indate, "datas", new JsonArray());
				days.add(day);
			}
			day.getAsJsonArray("datas").add(object("thumburl", p.get("thumburl"), "filepath", p.get("filepath")));
		}
		o.addProperty("errorCode", 0);
		o.add("datas", days);
		return o;
	}

	/** The shop: products, creating orders, and Alipay's notice that one is paid. */
	private static StubServer.Reply shop(StubServer.Req r) throws Exception {
		JsonObject shop = db.getAsJsonObject("shop");
		JsonObject o = new JsonObject();
		switch (r.method + " " + r.path) {
		case "POST /api/product":
			JsonObject param = businessParam(r);
			r.params.put("page", str(param, "pageNo"));
			r.params.put("limit", str(param, "pageSize"));
			JsonArray infos = new JsonArray();
			for (JsonObject g : page(list("goods"), r)) {
				int sold = 0, orders = 0;
				for (JsonObject order : list("orders")) {
					for (JsonElement item : order.getAsJsonArray("prodList")) {
						if (str(item.getAsJsonObject(), "prodId").equals(str(g, "Id"))) {
							orders++;
							sold += order.get("Paid").getAsBoolean() ? item.getAsJsonObject().get("prodQuantity").getAsInt() : 0;
						}
					}
				}
				infos.add(object("provName", shop.get("Name"), "proId", g.get("Id"), "prodName", g.get("Name"), "cashPrice",
						g.get("Price"), "origPicture", g.get("Img"), "prodIntr", g.get("Intro"), "prodNum", String.valueOf(sold),
						"userType", "1", "previewUrl", "", "numberForBuy", orders, "status", "1", "ifBBC", 0));
			}
			o.add("data", object("result", "1", "productinfos", infos));
			return StubServer.Reply.json(200, o);
		case "POST /api/orders/create":
			param = businessParam(r);
			String person = str(param, "personId");
			String refused = find("parents", "Id", person) == null && find("children", "Id", person) == null ? "用户不存在" : null;
			JsonArray items = param.has("prodList") ? param.getAsJsonArray("prodList") : new JsonArray();
			double total = 0;
			String name = null;
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				JsonObject g = find("goods", "Id", str(item, "prodId"));
				int quantity = blank(str(item, "prodQuantity")) ? 0 : item.get("prodQuantity").getAsInt();
				JsonObject book = find("parenttemplates", "Id", str(item, "otherId"));
				if (g == null || quantity < 1 || blank(str(item, "cashPrice")) || Math.abs(g.get("Price").getAsDouble() - item.get("cashPrice").getAsDouble()) > 0.005) {
					refused = g == null ? "商品不存在" : quantity < 1 ? "数量不对" : "商品价格已变更";
				} else if (str(item, "prodType").equals("album") && (book == null || !str(book, "ProdId").equals(str(g, "Id"))
						|| !str(book, "ParentId").equals(person) || str(book.getAsJsonArray("Pages").get(0).getAsJsonObject(), "Preview").isEmpty())) {
					refused = "相册还没有制作完成";
				} else {
					total += g.get("Price").getAsDouble() * quantity;
					name = name == null ? str(g, "Name") : name;
				}
			}
			if (refused == null && (items.size() == 0 || blank(str(param, "orderPrice"))
					|| Math.abs(Double.parseDouble(str(param, "orderPrice")) - total) > 0.005)) {
				refused = items.size() == 0 ? "没有商品" : "订单金额不对";
			}
			if (refused != null) {
				o.add("data", object("result", 0, "message", refused));
				return StubServer.Reply.json(200, o);
			}
			JsonObject order = param.deepCopy();
			order.addProperty("orderId", next("orders", "orderId"));
			order.addProperty("tranSendNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("orderId"));
			order.addProperty("Paid", false);
			order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			all("orders").add(order);
			String price = String.format("%.2f", total);
			o.add("data", object("result", 1, "message", "", "orderId", order.get("orderId"), "proName", name, "orderPrice", price,
					"cashPrice", price, "notifyURL", ServerContents.URL_PRO + "api/orders/notify", "tranSendNo",
					order.get("tranSendNo"), "partner", shop.get("Partner"), "seller", shop.get("Seller"), "method",
					"mobile.securitypay.pay"));
			return StubServer.Reply.json(200, o);
		case "POST /api/orders/list":
			person = str(businessParam(r), "personId");
			infos = new JsonArray();
			for (JsonObject made : list("orders")) {
				if (!str(made, "personId").equals(person)) {
					continue;
				}
				for (JsonElement e : made.getAsJsonArray("prodList")) {
					JsonObject item = e.getAsJsonObject();
					JsonObject g = find("goods", "Id", str(item, "prodId"));
					infos.add(object("orderId", made.get("orderId"), "tranSendNo", made.get("tranSendNo"), "createDate",
							made.get("createDate"), "orderPrice", str(made, "orderPrice"), "remark", made.get("remark"),
							"prodname", g.get("Name"), "prodIntr", g.get("Intro"), "origPicture", g.get("Img"), "cashPrice",
							str(item, "cashPrice"), "prodQuantity", item.get("prodQuantity"), "status",
							made.get("Paid").getAsBoolean() ? 1 : 0, "receStatus", 0));
				}
			}
			o.add("data", object("result", "1", "orderinfos", infos));
			return StubServer.Reply.json(200, o);
		case "POST /api/orders/notify":
			order = find("orders", "tranSendNo", r.get("out_trade_no"));
			boolean paid = order != null && "TRADE_SUCCESS".equals(r.get("trade_status")) && r.get("total_fee") != null
					&& Math.abs(Double.parseDouble(r.get("total_fee")) - Double.parseDouble(str(order, "orderPrice"))) < 0.005;
			if (paid) {
				order.addProperty("Paid", true);
			}
			return new StubServer.Reply(paid ? 200 : 400, "text/plain", (paid ? "success" : "fail").getBytes(StubServer.UTF8));
		default:
			o.add("data", object("result", 0, "message", "没有这个接口"));
			return StubServer.Reply.json(404, o);
		}
	}

	/** A theme page's frame (a coloured page with clear holes where its boxes are) or picture. */
	private static StubServer.Reply picture(String url) throws Exception {
		for (JsonObject t : list("templates")) {
			for (JsonElement e : t.getAsJsonArray("Pages")) {
				JsonObject p = e.getAsJsonObject();
				boolean frame = str(p, "Background").equals(url);
				if (frame || str(p, "Preview").equals(url)) {
					BufferedImage image = new BufferedImage(t.get("Width").getAsInt(), t.get("Height").getAsInt(),
							frame ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
					Graphics2D g = image.createGraphics();
					g.setColor(Color.getHSBColor((url.hashCode() & 255) / 255f, 0.4f, 0.95f));
					g.fillRect(0, 0, image.getWidth(), image.getHeight());
					g.setBackground(new Color(0, 0, 0, 0));
					for (JsonObject s : shapes(str(p, "Id"))) {
						if (frame && str(s, "type").equals("imagebox")) {
							g.clearRect(s.get("posX").getAsInt(), s.get("posY").getAsInt(), s.get("width").getAsInt(), s.get("height").getAsInt());
						}
					}
					return new StubServer.Reply(200, frame ? "image/png" : "image/jpeg", StubServer.encode(image, frame ? "png" : "jpg"));
				}
			}
		}
		return null;
	}

	private static JsonObject businessParam(StubServer.Req r) {
		return JsonParser.parseString(new String(r.body, StubServer.UTF8)).getAsJsonObject().getAsJsonObject("body")
				.getAsJsonObject("businessParam");
	}

	/** The shapes on a page, in order. */
	private static List<JsonObject> shapes(String pageId) {
		List<JsonObject> shapes = new ArrayList<JsonObject>();
		for (JsonObject s : list("parentshapes")) {
			if (str(s, "pageId").equals(pageId)) {
				shapes.add(s);
			}
		}
		return shapes;
	}

	/** The parent's book that holds the page, or null. */
	private static JsonObject bookOf(String pageId) {
		for (JsonObject b : list("parenttemplates")) {
			for (JsonElement p : b.getAsJsonArray("Pages")) {
				if (str(p.getAsJsonObject(), "Id").equals(pageId)) {
					return b;
				}
			}
		}
		return null;
	}

	/** The photos of the class's albums (classId, may be null) and of the child's own albums, newest first. */
	private static List<JsonObject> photos(String classId, String childId) {
		List<JsonObject> photos = new ArrayList<JsonObject>();
		for (JsonObject p : list("photos")) {
			JsonObject album = find("albums", "ID", str(p, "AlbumId"));
			if (album != null && (str(album, "PersonID").equals(childId)
					|| str(album, "PersonID").equals("0") && str(album, "ClassId").equals(classId))) {
				photos.add(p);
			}
		}
		Collections.sort(photos, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return str(y, "intime").compareTo(str(x, "intime"));
			}
		});
		return photos;
	}

	/** The page (from 1) of limit objects. */
	private static List<JsonObject> page(List<JsonObject> list, StubServer.Req r) {
		int size = Integer.parseInt(r.get("limit")), from = (Integer.parseInt(r.get("page")) - 1) * size;
		return from < 0 || from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static List<JsonObject> list(String collection) {
		if (!db.has(collection)) {
			db.add(collection, new JsonArray());
		}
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

	/** A page id that no theme or book uses yet. */
	private static int nextPage() {
		int max = 0;
		for (String c : new String[] { "templates", "parenttemplates" }) {
			for (JsonObject t : list(c)) {
				for (JsonElement p : t.getAsJsonArray("Pages")) {
					max = Math.max(max, p.getAsJsonObject().get("Id").getAsInt());
				}
			}
		}
		return max + 1;
	}

	/** A JSON object of the pairs key, value, ... (JSON elements, strings, numbers, booleans). */
	private static JsonObject object(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v));
		}
		return o;
	}

	private static StubServer.Reply data(int total, JsonArray data) {
		return StubServer.Reply.json(200, object("total", total, "data", data));
	}

	private static StubServer.Reply ok(JsonObject data) {
		return StubServer.Reply.json(200, object("data", data));
	}

	private static StubServer.Reply fail(int status, String message) {
		return StubServer.Reply.json(status, object("message", message));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
