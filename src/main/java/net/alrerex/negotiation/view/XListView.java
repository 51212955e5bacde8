/*
 * dispatchTouchEvent sees each touch before the list does and drives both pulls from it. The
 * header starts at zero height, grows with a downward drag and collapses on release or cancel
 * unless a refresh has begun. The refreshing and loading flags stop repeated callbacks until
 * stopRefresh or stopLoadMore clears them. The listener must be set before any pull or footer tap,
 * because it is called without a null check.
 */
package net.alrerex.negotiation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row (row 0) and a footer: a pull down at the top calls onRefresh, a pull
 * up at the end or a tap on the footer calls onLoadMore, until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {
	private final TextView header, footer;
	private final float distance;
	private float startY;
	private boolean pullRefresh, pullLoad, refreshing, loading;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pull threshold is 60 dp in pixels, e.g. 120 px at density 2.
		distance = 60 * getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setText(enable ? "查看更多" : "");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// Calling setPullLoadEnable again swaps the footer's loading text back to the idle label,
		// or to blank when loading is off.
		setPullLoadEnable(pullLoad);
	}

	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dy is measured from the last ACTION_DOWN. On a DOWN event itself startY still holds the
		// previous value, but that branch does not read pulling.
		float dy = ev.getY() - startY;
		boolean pulling = pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && dy > 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				// The header grows at half the drag, e.g. a 200 px drag makes it 100 px tall.
				header.setHeight((int) dy / 2);
				header.setText(dy > distance ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling && dy > distance) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
				break;
			}
			// A pull up counts only when it is past the threshold and the last position, which is
			// the footer, is on screen.
			if (dy < -distance && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		// An UP that starts no refresh falls through to here, so the stretched header shrinks back
		// unless a refresh is running.
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				header.setHeight(0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The list's pull callbacks. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
