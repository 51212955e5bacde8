/*
 * Holds one coin record's text fields, all filled by setters. Only num, add_time and note have
 * getters, so the other six fields can be set but not read back through this class.
 */
package net.alrerex.negotiation.qtb.bean;

/** One coin (QTB) record of qtb/qtb_list. */
public class QtbDealDetailBean {
	private String id, user_id, type, way, num, order_id, add_user, add_time, note;

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
