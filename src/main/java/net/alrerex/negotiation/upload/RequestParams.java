/*
 * Collects form fields in insertion order. encode joins them as key=value pairs separated by &,
 * with both sides URL-encoded in UTF-8 and a null value sent as empty. E.g. putting a as "x y"
 * encodes to a=x+y. Putting the same key twice keeps its first position but the last value.
 */
package net.alrerex.negotiation.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The form fields of an AsyncHttpClient post. */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The fields url-encoded. */
	String encode() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
