package net.alrerex.negotiation.view.TimePicker;

import android.view.View;

/** Picks a time from now on. */
public class WheelAfterMain extends WheelMain {
	public WheelAfterMain(View view, boolean hasSelectTime) {
		super(view, hasSelectTime, true);
	}
}
