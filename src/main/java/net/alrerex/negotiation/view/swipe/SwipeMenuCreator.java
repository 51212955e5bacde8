package net.alrerex.negotiation.view.swipe;

/** Fills the menu of a row (menu.getViewType() tells which kind of row). */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
