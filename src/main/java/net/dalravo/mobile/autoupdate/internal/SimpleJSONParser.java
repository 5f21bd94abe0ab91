/*
 * Parses the answer as a JSON object into a Version, and returns null instead of throwing for text
 * that is not a JSON object.
 */
package net.dalravo.mobile.autoupdate.internal;

import org.json.JSONException;
import org.json.JSONObject;

import net.dalravo.mobile.autoupdate.ResponseParser;
import net.dalravo.mobile.autoupdate.Version;

/**
 * Reads the version service's answer {"name": "2.1", "feature": "...", "targetUrl": "http://.../app-2.1.apk"}.
 * An answer without a name or targetUrl offers no version.
 */
public class SimpleJSONParser implements ResponseParser {
	@Override
	public Version parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// optString gives an empty string for a missing key, so the length test below covers
			// both missing and empty values.
			String name = json.optString("name");
			String targetUrl = json.optString("targetUrl");
			if (name.length() == 0 || targetUrl.length() == 0) {
				return null;
			}
			// feature is optional and becomes an empty string when absent.
			return new Version(name, json.optString("feature"), targetUrl);
		} catch (JSONException e) {
			return null;
		}
	}
}
