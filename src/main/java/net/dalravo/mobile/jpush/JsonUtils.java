/*
 * Turns push extras JSON into MsgExtras or NewMsgData through one generic helper that maps parse
 * failures to null, so callers only need a null check.
 */
package net.dalravo.mobile.jpush;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the JSON extras that come with a push.
 */
public class JsonUtils {
	/**
	 * Gson instances are thread-safe, so one shared instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	/** The extras of a custom message; null when there are none or they are not such JSON. */
	public static MsgExtras parseMsgExtras(String json) {
		return parse(json, MsgExtras.class);
	}

	/** The extras of an opened notification; null when there are none or they are not such JSON. */
	public static NewMsgData parseNewMsgExtras(String json) {
		return parse(json, NewMsgData.class);
	}

	/**
	 * Gson gives null for null or empty input, and malformed JSON throws JsonParseException, which
	 * becomes null here.
	 */
	private static <T> T parse(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
