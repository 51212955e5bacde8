package net.alrerex.negotiation.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers for the server's JSON replies.
 */
public class JSONUtils {

	/** The value's text (as optString gives it), or def when the object or key is missing. */
	public static String getString(JSONObject object, String key, String def) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return def;
		}
		return object.optString(key, def);
	}

	/** The object under key, or an empty one. */
	public static JSONObject getJSONObject(JSONObject object, String key) {
		JSONObject value = object == null ? null : object.optJSONObject(key);
		return value == null ? new JSONObject() : value;
	}

	/** The array under key, or an empty one. */
	public static JSONArray getJSONArray(JSONObject object, String key) {
		JSONArray value = object == null ? null : object.optJSONArray(key);
		return value == null ? new JSONArray() : value;
	}
}
