package net.alrerex.negotiation.view.TimePicker;

import android.view.View;

/** Picks a time up to now. */
public class WheelBeforeMain extends WheelMain {
	public WheelBeforeMain(View view, boolean hasSelectTime) {
		super(view, hasSelectTime, false);
	}
}
