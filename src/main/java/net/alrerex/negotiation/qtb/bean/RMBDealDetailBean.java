/*
 * Holds one RMB order as text fields filled by setters. id, money, payment, status and time_order
 * can be read back. user_id and order_id can only be set.
 */
package net.alrerex.negotiation.qtb.bean;

/** One RMB order of qtb/charge_list (status "0" unpaid, "1" paid). */
public class RMBDealDetailBean {
	private String id, user_id, money, payment, status, time_order, order_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime_order() {
		return time_order;
	}

	public void setTime_order(String time_order) {
		this.time_order = time_order;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
