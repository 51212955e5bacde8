/*
 * A plain holder filled by setters and read by getters. Every field is a String and stays null
 * until its setter runs. No setter checks or converts its value, so percent and vip are kept
 * exactly as text.
 */
package net.alrerex.negotiation.bean;

/**
 * A customer of the signed-in user: vip "1" marks a VIP (重点) customer, content is the last talk.
 */
public class CustomerBean {
	/**
	 * Only vip has a value the class documents. type and brand_id are passed through as given.
	 */
	private String id, name, tel, pic_url, percent, content, vip, type, brand_id;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getPic_url() { return pic_url; }
	public void setPic_url(String pic_url) { this.pic_url = pic_url; }
	public String getPercent() { return percent; }
	public void setPercent(String percent) { this.percent = percent; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getBrand_id() { return brand_id; }
	public void setBrand_id(String brand_id) { this.brand_id = brand_id; }
}
