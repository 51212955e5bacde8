package net.alrerex.negotiation.bean;

/**
 * A record in which another user (atFace, atName) named the signed-in user as a participant, with
 * its customer (name, img, company); time is in Unix seconds.
 */
public class AtMeCustomerBean {
	private String atFace, atName, loc, time, content, percent, name, img, company;

	public String getAtFace() { return atFace; }
	public void setAtFace(String atFace) { this.atFace = atFace; }
	public String getAtName() { return atName; }
	public void setAtName(String atName) { this.atName = atName; }
	public String getLoc() { return loc; }
	public void setLoc(String loc) { this.loc = loc; }
	public String getTime() { return time; }
	public void SetTime(String time) { this.time = time; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getPercent() { return percent; }
	public void setPercent(String percent) { this.percent = percent; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
}
