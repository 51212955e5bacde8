package net.alrerex.negotiation.cinterface;

/** Tells whether an unread @ entry waits. */
public interface OnNewMessageListener {
	void OnNewMessage(boolean isNew);
}
