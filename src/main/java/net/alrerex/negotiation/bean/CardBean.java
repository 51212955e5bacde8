/*
 * Wraps a card's JSON in data and reads each field only when a getter asks for it. parse must run
 * before the getters mean anything. It returns this, so a caller can chain new
 * CardBean().parse(json).getName(). Before parse, data is an empty object.
 */
package net.alrerex.negotiation.bean;

import org.json.JSONException;
import org.json.JSONObject;

import net.alrerex.negotiation.utils.JSONUtils;

/**
 * A user's card (user/card's data); every field reads "" when absent. Multi-line fields hold one
 * entry a line; the shown job and company are their first lines.
 */
public class CardBean {
	private JSONObject data = new JSONObject();

	public CardBean parse(String json) {
		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			// Unreadable text, including the "" that HttpData returns on failure, resets data to
			// empty instead of keeping the previous card.
			data = new JSONObject();
		}
		return this;
	}

	private String get(String key) {
		return JSONUtils.getString(data, key, "");
	}

	private String firstLine(String key) {
		String value = get(key);
		int end = value.indexOf('\n');
		// E.g. a job of "Sales", a line break, then "Manager" shows as "Sales". A value with no
		// line break comes back whole.
		return end < 0 ? value : value.substring(0, end);
	}

	public String getName() { return get("name"); }
	public String getRemarkName() { return get("remark_name"); }
	public String getShowJob() { return firstLine("job"); }
	public String getShowcompany() { return firstLine("company"); }
	public String getMobile() { return get("mobile"); }
	public String getWorkmobile() { return get("work_mobile"); }
	public String getFaxmobile() { return get("fax"); }
	public String getCompany() { return get("company"); }
	public String getAddress() { return get("address"); }
	public String getEmail() { return get("email"); }
	public String getWechat() { return get("wechat"); }
	public String getImg() { return get("img"); }
}
