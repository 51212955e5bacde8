/*
 * Carries three lists together as one Serializable value. The constructor stores the given lists
 * rather than copies, and the getters return those same lists. Serializing works because
 * FriendBean, RecordBean and String are Serializable, provided the list objects passed in are too.
 */
package net.alrerex.negotiation.customer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.bean.RecordBean;

/**
 * A negotiation record's participants, pictures (paths or URLs) and voice notes.
 */
public class CustomerTalkBean implements Serializable {
	private final List<FriendBean> memberList;
	private final ArrayList<String> picList;
	private final List<RecordBean> voiceList;

	public CustomerTalkBean(List<FriendBean> memberList, ArrayList<String> picList, List<RecordBean> voiceList) {
		this.memberList = memberList;
		this.picList = picList;
		this.voiceList = voiceList;
	}

	public List<FriendBean> getMemberList() {
		return memberList;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public List<RecordBean> getVoiceList() {
		return voiceList;
	}
}
