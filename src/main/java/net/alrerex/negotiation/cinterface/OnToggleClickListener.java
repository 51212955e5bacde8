package net.alrerex.negotiation.cinterface;

/** Asks the main screen to open its drawer. */
public interface OnToggleClickListener {
	void onToggle();
}
