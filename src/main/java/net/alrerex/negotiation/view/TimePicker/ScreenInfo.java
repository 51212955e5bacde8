/*
 * Reads the height in pixels from the activity's display metrics on every call; nothing is cached.
 */
package net.alrerex.negotiation.view.TimePicker;

import android.app.Activity;

/** The screen size of an activity. */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
