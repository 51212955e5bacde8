/*
 * Holds one menu entry's four text fields, null until set. HomeFragment shows only the title and
 * matches on it to decide what a tap opens.
 */
package net.alrerex.negotiation.bean;

/**
 * An entry of the home screen's menu.
 */
public class MenuBean {
	private String auth, title, icon, url;

	public String getAuth() { return auth; }
	public void setAuth(String auth) { this.auth = auth; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
