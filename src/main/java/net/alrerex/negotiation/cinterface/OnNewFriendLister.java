package net.alrerex.negotiation.cinterface;

/** Tells whether a friend application waits. */
public interface OnNewFriendLister {
	void OnNewFriend(boolean isNew);
}
