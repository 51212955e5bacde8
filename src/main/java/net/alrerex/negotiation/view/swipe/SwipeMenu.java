package net.alrerex.negotiation.view.swipe;

import java.util.ArrayList;
import java.util.List;

/** The items a swiped row shows, built by a SwipeMenuCreator for the row's view type. */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private final int viewType;

	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	/** The adapter's view type of the row. */
	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
