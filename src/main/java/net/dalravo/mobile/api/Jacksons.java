/*
 * Thin Gson wrapper made available as an AndroidAnnotations bean. It writes objects as JSON and
 * reads JSON strings or streams into a given class. Gson's runtime exceptions become the checked
 * JsonException, so callers handle bad JSON along with their other IOExceptions.
 */
package net.dalravo.mobile.api;

import java.io.IOException;
import java.io.Reader;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;

/**
 * JSON mapper of the app's beans. Each JSON key maps to the bean field of the same name, so the
 * beans name their fields after the keys the server sends (Data, Success, errorCode...).
 */
@EBean
public class Jacksons {

	private final Gson gson = new Gson();

	public String readAsString(Object value) throws JsonException {
		try {
			return gson.toJson(value);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	public <T> T getObjectFromString(String json, Class<T> type) throws JsonException {
		try {
			// Gson returns null for null or empty input instead of throwing, and MyService.parse
			// treats that null as no reply.
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	public <T> T getObjectFromReader(Reader reader, Class<T> type) throws JsonException {
		try {
			return gson.fromJson(reader, type);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	/** A text that is not JSON of the asked shape. */
	public static class JsonException extends IOException {
		/**
		 * Extending IOException lets network and parse failures share one catch.
		 */
		public JsonException(Exception cause) {
			super(cause);
		}
	}
}
