// Stand-in for the backend's publisher actions: questions and their answers (ask, page views, likes
// of answers), likes of news, joining campaigns; and the resource of a photo-book shape that a web
// page edits (both hosts of that service).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.dalravo.mobile.content.ServerContents;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.all;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Social {

	/** The reply of a publisher action, or null when it is none of these. */
	static StubServer.Reply serve(StubServer.Req r) {
		if (r.host.startsWith("parent.album.") && r.path.equals("/v1/parentshapes/invoke/updateresource")) {
			JsonObject shape = find("parentshapes", "id", r.get("id"));
			if (!r.method.equals("POST") || shape == null || r.get("resource") == null) {
				return fail(404, "元素不存在");
			}
			shape.addProperty("resource", r.get("resource"));
			return ok(shape);
		}
		if (!r.host.equals(URI.create(ServerContents.URL_QUESTION).getHost())) {
			return null;
		}
		JsonObject person = Messages.person(r.get("PersonId"));
		boolean post = r.method.equals("POST");
		switch (r.path) {
		case "/v1/questions":
			// Asks a question: a title is needed; Images may repeat (an empty one adds nothing).
			if (!post || person == null || empty(r.get("Title"))) {
				return fail(400, person == null ? "用户不存在" : "标题不能为空");
			}
			JsonObject q = new JsonObject();
			q.addProperty("id", next("questions"));
			q.addProperty("title", r.get("Title").trim());
			q.addProperty("text", r.get("Text") == null ? "" : r.get("Text"));
			JsonArray images = new JsonArray();
			for (String[] p : r.pairs) {
				if (p[0].equals("Images") && !p[1].trim().isEmpty()) {
					images.add(p[1]);
				}
			}
			q.add("images", images);
			q.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
			q.addProperty("pv", 0);
			q.add("personId", person.get("Id"));
			q.addProperty("userType", r.get("UserType"));
			all("questions").add(q);
			return ok(q);
		case "/v1/questions/invoke/pageview":
			q = find("questions", "id", r.get("id"));
			if (!post || q == null) {
				return fail(404, "问题不存在");
			}
			q.addProperty("pv", q.get("pv").getAsInt() + 1);
			return ok(q);
		case "/v1/answers":
			// One page of the answers to questionId, newest first, liked as seen by uIdI.
			List<JsonObject> answers = new ArrayList<JsonObject>();
			for (JsonElement e : all("answers")) {
				if (str(e.getAsJsonObject(), "questionId").equals(r.get("questionId"))) {
					answers.add(e.getAsJsonObject());
				}
			}
			JsonObject reader = Messages.person(r.get("uIdI"));
			Collections.sort(answers, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return str(b, "createTime").compareTo(str(a, "createTime"));
				}
			});
			int limit = Integer.parseInt(r.get("limit"));
			JsonArray data = new JsonArray();
			for (int i = (Integer.parseInt(r.get("page")) - 1) * limit; i >= 0 && data.size() < limit && i < answers.size(); i++) {
				JsonObject a = answers.get(i);
				JsonObject who = Messages.person(str(a, "personId"));
				JsonObject d = new JsonObject();
				for (String k : new String[] { "id", "text", "images", "createTime" }) {
					d.add(k, a.get(k));
				}
				d.addProperty("userName", str(who, "Name"));
				d.addProperty("avatar", str(who, "Img"));
				d.addProperty("likeCount", likers(a).size());
				d.addProperty("liked", reader != null && likers(a).contains(reader.get("Id")));
				data.add(d);
			}
			JsonObject o = new JsonObject();
			o.add("data", data);
			return ok(o);
		case "/v1/answers/invoke/togglelike":
			return toggle(find("answers", "id", r.get("id")), person, post);
		case "/v1/news/invoke/togglelike":
			return toggle(find("news", "id", r.get("Id")), person, post);
		case "/v1/campaigns/invoke/participate":
			// Joins a running campaign that takes part, once.
			JsonObject c = find("campaigns", "id", r.get("CampaignId"));
			if (!post || c == null || person == null || !str(c, "status").equals("processing")) {
				return fail(c == null || person == null ? 404 : 400, c == null ? "活动不存在" : "活动不在进行中");
			}
			if (likers(c).contains(person.get("Id"))) {
				return fail(400, "已经参加过了");
			}
			likers(c).add(person.get("Id"));
			c.addProperty("participateCount", likers(c).size());
			return ok(c);
		default:
			return null;
		}
	}

	/** Likes or, a second time, unlikes item for person. */
	private static StubServer.Reply toggle(JsonObject item, JsonObject person, boolean post) {
		if (!post || item == null || person == null) {
			return fail(404, "不存在");
		}
		JsonArray by = likers(item);
		boolean liked = !by.remove(person.get("Id"));
		if (liked) {
			by.add(person.get("Id"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("liked", liked);
		o.addProperty("likeCount", by.size());
		return ok(o);
	}

	/** The people who liked (of a campaign: joined) item, made when missing. */
	private static JsonArray likers(JsonObject item) {
		if (!item.has("by")) {
			item.add("by", new JsonArray());
		}
		return item.getAsJsonArray("by");
	}

	private static int next(String collection) {
		int max = 0;
		for (JsonElement e : all(collection)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static StubServer.Reply ok(JsonObject o) {
		return StubServer.Reply.json(200, o);
	}

	private static StubServer.Reply fail(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		return StubServer.Reply.json(status, o);
	}
}
