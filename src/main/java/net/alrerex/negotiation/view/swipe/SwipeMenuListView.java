/*
 * Once a creator is set, setAdapter wraps the given adapter so that each row is a FrameLayout
 * holding the adapter's view and, over its right end, a hidden menu of image buttons.
 * dispatchTouchEvent follows each gesture: a mostly horizontal move past the touch slop becomes a
 * swipe and cancels the list's own handling, and on release the row's menu is shown or hidden.
 * openMenu keeps at most one menu visible. The creator must be set before setAdapter, because the
 * wrapper is chosen there.
 */
package net.alrerex.negotiation.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import net.alrerex.negotiation.view.XListView;

/**
 * An XListView whose rows, once a SwipeMenuCreator is set, show their menu at the right end after
 * a swipe to the left (a swipe to the right hides it); a tap on a menu item calls the listener
 * with the adapter position (header not counted) and the item's index.
 */
public class SwipeMenuListView extends XListView {
	/**
	 * A horizontal move has to exceed this platform touch slop, in pixels, to count as a swipe.
	 */
	private final int slop;
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private float downX, downY;
	private int downPosition;
	private boolean swiping;
	private View openMenu;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		menuListener = l;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// The wrapper forwards counts, ids, view types and observers, so notifyDataSetChanged on
		// the original adapter still refreshes the list.
		super.setAdapter(creator == null ? adapter : new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout row = convertView == null ? new FrameLayout(getContext()) : (FrameLayout) convertView;
				// A recycled row hands its first child to the wrapped adapter as convertView. Both
				// children are then replaced, so every bind builds a fresh menu, and that menu
				// starts hidden.
				View content = adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
				row.removeAllViews();
				row.addView(content);
				// The menu spans the row's full height at its right edge and is as wide as its
				// items.
				row.addView(menuView(position, adapter.getItemViewType(position)), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
				return row;
			}
		});
	}

	/** The row's menu, hidden until the row is swiped. */
	private View menuView(final int position, int viewType) {
		final SwipeMenu menu = new SwipeMenu(viewType);
		// Each item's width is taken in pixels, as set on its SwipeMenuItem.
		creator.create(menu);
		LinearLayout view = new LinearLayout(getContext());
		view.setVisibility(View.GONE);
		for (int i = 0; i < menu.items.size(); i++) {
			final int index = i;
			ImageView item = new ImageView(getContext());
			item.setImageDrawable(menu.items.get(i).icon);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu hides before the listener runs. position is the one getView
					// received, so the header is not counted. menuListener must be set, because it
					// is called without a check.
					showMenu(null);
					menuListener.onMenuItemClick(position, menu, index);
				}
			});
			view.addView(item, new LinearLayout.LayoutParams(menu.items.get(i).width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	/** Hides the menu shown and shows this one (none for null). */
	private void showMenu(View menu) {
		if (openMenu != null) {
			openMenu.setVisibility(View.GONE);
		}
		openMenu = menu;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (creator == null) {
			return super.dispatchTouchEvent(ev);
		}
		// dx is measured from downX, which the current gesture's DOWN recorded.
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A swipe is decided at most once per gesture. For example, with a 16 px slop, dx 30
			// and dy 10 is a swipe, while dx 30 and dy 40 is left to the list to scroll.
			if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// A copy of the event is sent as CANCEL so the list drops its pressed state and
				// scrolling, which keeps the row from being clicked. The copy is recycled
				// afterwards.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// While swiping, move events are consumed here and never reach the list.
			return swiping || super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			if (swiping) {
				// getChildAt counts only the visible children, so the index is downPosition minus
				// the first visible position.
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				// pointToPosition counts the header and footer, and this check excludes them.
				// INVALID_POSITION (-1) also fails it, because this list always has a header.
				boolean isRow = downPosition >= getHeaderViewsCount() && downPosition < getCount() - getFooterViewsCount();
				// A left swipe on a row shows its menu, the frame's second child. A right swipe,
				// or a swipe outside the rows, hides the open menu. The UP is consumed either way.
				showMenu(dx < 0 && isRow ? ((ViewGroup) row).getChildAt(1) : null);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Called with the adapter position of the row (header not counted) and the tapped item's index. */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
