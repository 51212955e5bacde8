package net.alrerex.negotiation.bean;

import java.io.Serializable;

/**
 * A friend of the signed-in user, or a participant of a record or reminder.
 */
public class FriendBean implements Serializable {
	private String user_id = "", name = "", img = "";

	public FriendBean() {
	}

	public FriendBean(String user_id, String name, String img) {
		this.user_id = user_id;
		this.name = name;
		this.img = img;
	}

	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
}
