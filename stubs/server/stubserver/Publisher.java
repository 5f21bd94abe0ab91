// Stand-in for the backend's publisher lists: the news of ServerContents.URL_FIND, the
// advertisements of URL_ADVERTISMENT, and a news item's page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.dalravo.mobile.content.ServerContents;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.all;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class Publisher {

	/** The reply of a publisher path, or null when it is not one of these. */
	static StubServer.Reply serve(StubServer.Req r) {
		if (!r.host.equals(URI.create(ServerContents.URL_FIND).getHost())) {
			return null;
		}
		switch (r.path) {
		case "/v1/news":
			return StubServer.Reply.json(200, list("news", r));
		case "/v1/advertisements":
			return StubServer.Reply.json(200, list("advertisements", r));
		case "/v1/news/page":
			JsonObject n = find("news", "id", r.get("id"));
			if (n == null) {
				return new StubServer.Reply(404, "text/plain", new byte[0]);
			}
			String html = "<html><body><h1>" + str(n, "title") + "</h1><p>" + str(n, "content") + "</p></body></html>";
			return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StubServer.UTF8));
		default:
			return null;
		}
	}

	/**
	 * {data: [...]}: the items of collection that match the sent, userType and target parameters
	 * given, ordered by orderBy (descending when ascending=false), one page of limit items.
	 */
	private static JsonObject list(String collection, StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : all(collection)) {
			JsonObject o = e.getAsJsonObject();
			boolean match = true;
			for (String key : new String[] { "sent", "userType", "target" }) {
				match &= r.get(key) == null || str(o, key).equals(r.get(key));
			}
			if (match) {
				items.add(o);
			}
		}
		final String key = r.get("orderBy");
		final int sign = "false".equals(r.get("ascending")) ? -1 : 1;
		if (key != null) {
			Collections.sort(items, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					boolean numbers = a.has(key) && b.has(key) && a.get(key).getAsJsonPrimitive().isNumber();
					return sign * (numbers ? Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble())
							: str(a, key).compareTo(str(b, key)));
				}
			});
		}
		int limit = r.get("limit") == null ? items.size() : Integer.parseInt(r.get("limit"));
		int from = r.get("page") == null ? 0 : (Integer.parseInt(r.get("page")) - 1) * limit;
		JsonArray data = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + limit, items.size()); i++) {
			data.add(items.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		return o;
	}
}
