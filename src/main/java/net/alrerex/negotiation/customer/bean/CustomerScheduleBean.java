/*
 * Wraps a participant list so it can travel between screens as Serializable. It keeps the given
 * list itself rather than a copy, so later changes to that list show through.
 */
package net.alrerex.negotiation.customer.bean;

import java.io.Serializable;
import java.util.List;

import net.alrerex.negotiation.bean.FriendBean;

/**
 * A schedule reminder's participants.
 */
public class CustomerScheduleBean implements Serializable {
	private final List<FriendBean> memberList;

	public CustomerScheduleBean(List<FriendBean> memberList) {
		this.memberList = memberList;
	}

	public List<FriendBean> getMemberList() {
		return memberList;
	}
}
