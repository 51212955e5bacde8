/*
 * Each public method builds an ordered field map and hands it to post. fields supplies app, act
 * and the fixed ver and pt. userFields adds username and the stored md5, while the six-argument
 * fields takes those values from the caller. post blocks on the network, so it must run off the
 * main thread, as the AsyncTasks that call it do. It sends url-encoded fields, or multipart when
 * files are attached, and returns the body only for HTTP 200. Every failure collapses to "".
 */
package net.alrerex.negotiation.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.bean.RecordBean;
import net.alrerex.negotiation.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls to the app's server: a POST of form fields (multipart where files go up) to URL, with
 * app, act, ver and pt, and username and pwd for the signed-in user. Each returns the reply's body,
 * or "" when the request fails.
 */
public class HttpData {
	/**
	 * Every request goes to this one endpoint; the app and act fields select what it does.
	 */
	public static final String URL = "http://talk.app.example/interface.php";
	/**
	 * VER and PT go out as ver and pt on every call. Only the six-argument fields lets a caller
	 * send other values.
	 */
	public static final String VER = "1.3";
	public static final String PT = "2";

	private static Map<String, String> fields(String app, String act) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("app", app);
		map.put("act", act);
		map.put("ver", VER);
		map.put("pt", PT);
		return map;
	}

	/** The fields of a call made as the signed-in user. */
	private static Map<String, String> userFields(String app, String act) {
		// Reads UserInfo at call time, so a call made before sign-in sends an empty username and
		// pwd.
		Map<String, String> map = fields(app, act);
		map.put("username", UserInfo.getInstance().getName());
		map.put("pwd", UserInfo.getInstance().getMd5());
		return map;
	}

	private static Map<String, String> fields(String app, String act, String ver, String pt,
			String username, String pwd) {
		// Overwrites ver and pt after fields has set them, so the caller's values win.
		// LinkedHashMap keeps those keys in their original positions.
		Map<String, String> map = fields(app, act);
		map.put("ver", ver);
		map.put("pt", pt);
		map.put("username", username);
		map.put("pwd", pwd);
		return map;
	}

	private static String post(Map<String, String> params) {
		// Always passes an empty file list, so these calls always go url-encoded.
		return post(params, new ArrayList<String[]>());
	}

	/** files: {field name, local path}; with none the fields go url-encoded. */
	private static String post(Map<String, String> params, List<String[]> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL).openConnection();
			// Waits at most 15 s to connect and 30 s for data. A timeout throws and the call
			// returns "".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// With no files, the body is the url-encoded fields in map order, e.g.
			// app=user&act=login&…, with a null value sent as empty.
			if (files.isEmpty()) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// The boundary carries the current time in milliseconds, making it unlikely to
				// occur in field text or file bytes. Each part opens with two dashes plus the
				// boundary.
				String boundary = "----negotiation" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Text fields are written first, each as its own form-data part with the value
					// in UTF-8.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
				for (String[] file : files) {
					File f = new File(file[1]);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
							+ "\"; filename=\"" + f.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each file is read wholly into memory before it is written. A missing or
					// unreadable file throws, and the whole call returns "".
					out.write(readAll(new FileInputStream(f)));
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing boundary ends with two more dashes, which marks the end of the
				// multipart body.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts. Any other status, other 2xx codes included, returns "" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// Decodes the reply as UTF-8 whatever charset the reply declares.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early "" return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads until read returns -1 and then closes the stream, so the caller gives up the
		// stream it passes in.
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Comma-separated user ids of the participants. */
	private static String members(List<FriendBean> persons) {
		StringBuilder ids = new StringBuilder();
		for (FriendBean friend : persons) {
			// E.g. users 12 and 34 give "12,34"; an empty list gives "".
			ids.append(ids.length() > 0 ? "," : "").append(friend.getUser_id());
		}
		return ids.toString();
	}

	public static String login(String username, String password) {
		// Uses fields, not userFields: the credentials go as username and password taken from the
		// arguments, not from UserInfo.
		Map<String, String> map = fields("user", "login");
		map.put("username", username);
		map.put("password", password);
		return post(map);
	}

	public static String getCode(String mobile, String type, String codestr) {
		Map<String, String> map = fields("user", "send_code");
		map.put("mobile", mobile);
		map.put("type", type);
		map.put("codestr", codestr);
		return post(map);
	}

	public static String validateCode(String mobile, String code) {
		Map<String, String> map = fields("user", "check_code");
		map.put("mobile", mobile);
		map.put("code", code);
		return post(map);
	}

	/**
	 * Values are sent as given; a null becomes an empty field in post.
	 */
	public static String register(String mobile, String password, String invite, String realName) {
		Map<String, String> map = fields("user", "register");
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("invite", invite);
		map.put("real_name", realName);
		return post(map);
	}

	public static String GetUserInfo() {
		// Sends nothing beyond the user fields, so the reply concerns whoever UserInfo holds.
		return post(userFields("user", "user_info"));
	}

	public static String getVer() {
		return post(fields("other", "version"));
	}

	/** Sends the avatar as a base64 JPEG. */
	public static String uploadImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 100, then encodes with Base64.DEFAULT, which inserts line
		// breaks every 76 characters. The text goes as an ordinary url-encoded field.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		Map<String, String> map = userFields("user", "set_face");
		map.put("face", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
		return post(map);
	}

	public static String getNotice() {
		return post(userFields("user", "notice"));
	}

	public static String getCard(String userId) {
		Map<String, String> map = userFields("user", "card");
		// userId picks whose card to read; the signed-in username and md5 are sent separately by
		// userFields.
		map.put("user_id", userId);
		return post(map);
	}

	/** Applies to be friends with the user of that mobile number. */
	public static String addFriendForPhoneNumber(String mobile) {
		Map<String, String> map = userFields("friend", "apply");
		map.put("mobile", mobile);
		return post(map);
	}

	public static String getFriendList() {
		return post(userFields("friend", "list"));
	}

	public static String setRemark(String fid, String remark) {
		Map<String, String> map = userFields("friend", "remark");
		map.put("fid", fid);
		map.put("remark", remark);
		return post(map);
	}

	public static String sendCard(String to, String id) {
		Map<String, String> map = userFields("friend", "send_card");
		map.put("to", to);
		map.put("id", id);
		return post(map);
	}

	public static String getCustomerList(String username, String md5, String pinyin, String keyword,
			String page, String perpage) {
		// Takes username and md5 from the caller rather than UserInfo; CustomerListActivity passes
		// UserInfo's own values.
		Map<String, String> map = fields("customer", "list", VER, PT, username, md5);
		map.put("pinyin", pinyin);
		map.put("keyword", keyword);
		map.put("page", page);
		map.put("perpage", perpage);
		return post(map);
	}

	public static String getVipCustomer(String username, String md5, String page, String perpage) {
		Map<String, String> map = fields("customer", "vip_list", VER, PT, username, md5);
		map.put("page", page);
		map.put("perpage", perpage);
		return post(map);
	}

	/**
	 * Shared by set_vip, cancel_vip, del and info. Each sends only cust_id on top of the user
	 * fields.
	 */
	private static String customerCall(String act, String custId) {
		Map<String, String> map = userFields("customer", act);
		map.put("cust_id", custId);
		return post(map);
	}

	public static String SetVipCustomer(String custId) {
		return customerCall("set_vip", custId);
	}

	public static String cancleImportant(String custId) {
		return customerCall("cancel_vip", custId);
	}

	public static String DeleteCustomer(String custId) {
		return customerCall("del", custId);
	}

	public static String getCustomerInfo(String custId) {
		return customerCall("info", custId);
	}

	public static String editCustomer(String custId, String name) {
		Map<String, String> map = userFields("customer", "edit");
		map.put("cust_id", custId);
		map.put("name", name);
		return post(map);
	}

	public static String addCustomer(String name, String tel, String company) {
		Map<String, String> map = userFields("customer", "add");
		map.put("name", name);
		map.put("tel", tel);
		map.put("company", company);
		return post(map);
	}

	public static String atMe(String page) {
		Map<String, String> map = userFields("talk", "at_me");
		map.put("page", page);
		return post(map);
	}

	public static String addOrEditNegotiationRecord(String talkId, String custId, String loc, String time,
			String content, String remindTime, String percent) {
		// Sends no voice, picture or participant. Empty lists give empty voice_urls, pic_urls and
		// members, and no files, so post stays url-encoded.
		return addOrEditNegotiationRecord(talkId, custId, loc, time, content, remindTime, percent,
				new ArrayList<RecordBean>(), new ArrayList<String>(), new ArrayList<FriendBean>());
	}

	/**
	 * Local voice and picture files go up as voice0.., pic0..; those already on the server (URLs)
	 * are named in voice_urls and pic_urls.
	 */
	public static String addOrEditNegotiationRecord(String talkId, String custId, String loc, String time,
			String content, String remindTime, String percent, List<RecordBean> records, List<String> pics,
			List<FriendBean> persons) {
		// The text fields go in first. The files list that attach builds then decides whether post
		// sends url-encoded or multipart.
		Map<String, String> map = userFields("user", "edit_talk");
		map.put("talk_id", talkId);
		map.put("cust_id", custId);
		map.put("loc", loc);
		map.put("time", time);
		map.put("content", content);
		map.put("remind_time", remindTime);
		map.put("percent", percent);
		map.put("members", members(persons));
		List<String[]> files = new ArrayList<String[]>();
		List<String> voices = new ArrayList<String>();
		// Only each clip's path is sent; a RecordBean's length is not part of the request.
		for (RecordBean record : records) {
			voices.add(record.getmRecordPath());
		}
		// Voices are attached before pictures, so voice parts come first in files. Numbering
		// restarts for each kind, e.g. voice0, voice1, pic0.
		map.put("voice_urls", attach(voices, "voice", files));
		map.put("pic_urls", attach(pics, "pic", files));
		return post(map, files);
	}

	/** Adds the local files among paths to files; returns the others, comma-separated. */
	private static String attach(List<String> paths, String name, List<String[]> files) {
		StringBuilder urls = new StringBuilder();
		int n = 0;
		for (String path : paths) {
			// A path naming an existing local file is uploaded; anything else, such as a server
			// URL, is listed as text. n counts uploads only. E.g. [local a, URL u, local b] adds
			// parts 0 and 1 and returns "u".
			if (new File(path).isFile()) {
				files.add(new String[] { name + n++, path });
			} else {
				urls.append(urls.length() > 0 ? "," : "").append(path);
			}
		}
		return urls.toString();
	}

	public static String AddOrEditSchedule(String app, String act, String ver, String pt, String username,
			String md5, String custId, String loc, String title, String timeStart, String timeEnd,
			String timeAlert, String scheduleId) {
		// The same call with an empty participant list, so members is sent as "".
		return AddOrEditSchedule(app, act, ver, pt, username, md5, custId, loc, title, timeStart, timeEnd,
				timeAlert, scheduleId, new ArrayList<FriendBean>());
	}

	public static String AddOrEditSchedule(String app, String act, String ver, String pt, String username,
			String md5, String custId, String loc, String title, String timeStart, String timeEnd,
			String timeAlert, String scheduleId, List<FriendBean> persons) {
		// Unlike most calls, app, act, ver, pt and the credentials all come from the caller.
		Map<String, String> map = fields(app, act, ver, pt, username, md5);
		map.put("cust_id", custId);
		map.put("loc", loc);
		map.put("title", title);
		map.put("time_start", timeStart);
		map.put("time_end", timeEnd);
		map.put("time_alert", timeAlert);
		map.put("schedule_id", scheduleId);
		map.put("members", members(persons));
		return post(map);
	}

	public static String rmbDealDetail(String app, String act, String ver, String pt, String username,
			String md5, String page, String perpage) {
		Map<String, String> map = fields(app, act, ver, pt, username, md5);
		map.put("page", page);
		map.put("perpage", perpage);
		return post(map);
	}

	public static String getQtbDealDetail(String app, String act, String ver, String pt, String username,
			String md5, String page, String perpage) {
		// Sends exactly the same fields as rmbDealDetail; only the caller's app and act tell the
		// two lists apart.
		return rmbDealDetail(app, act, ver, pt, username, md5, page, perpage);
	}

	public static String DelReCharge(String chargeId) {
		// del_charge here and charge below send the same charge_id field and differ only in act.
		Map<String, String> map = userFields("qtb", "del_charge");
		map.put("charge_id", chargeId);
		return post(map);
	}

	public static String chargeQtb(String chargeId) {
		Map<String, String> map = userFields("qtb", "charge");
		map.put("charge_id", chargeId);
		return post(map);
	}
}
