/*
 * Keeps one lazily created instance holding the signed-in user's credentials and profile text.
 * getInstance is synchronized, so two threads cannot create two copies. Setters turn null into "",
 * so the getters never return null. Callers can therefore test isEmpty directly, as HomeFragment
 * does with the name.
 */
package net.alrerex.negotiation.model;

/**
 * The signed-in user, held in memory for the running app; every value reads "" until it is set.
 */
public class UserInfo {
	private static UserInfo instance;
	/**
	 * md5 is what HttpData sends as its pwd form field; the pwd field here is a separate value.
	 */
	private String name = "", md5 = "", pwd = "", userId = "", avtUrl = "", nickname = "", allName = "";

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public void clear() {
		// Resets to "" rather than null, which keeps the never-null rule after clearing.
		name = md5 = pwd = userId = avtUrl = nickname = allName = "";
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = orEmpty(name); }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = orEmpty(md5); }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = orEmpty(pwd); }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = orEmpty(userId); }
	public String getAvtUrl() { return avtUrl; }
	public void setAvtUrl(String avtUrl) { this.avtUrl = orEmpty(avtUrl); }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = orEmpty(nickname); }
	public String getAllName() { return allName; }
	public void setAllName(String allName) { this.allName = orEmpty(allName); }
}
