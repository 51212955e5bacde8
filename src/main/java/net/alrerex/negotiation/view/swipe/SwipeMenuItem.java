package net.alrerex.negotiation.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its width in pixels and its icon. */
public class SwipeMenuItem {
	int width;
	Drawable icon;

	public SwipeMenuItem(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
