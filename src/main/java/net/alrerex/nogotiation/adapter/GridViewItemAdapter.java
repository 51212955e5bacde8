/*
 * Shows each string of items as a centred TextView cell and colours at most one cell, the
 * selection, with blue_main_new; every other cell gets balck. setSeclection and clearSeclection
 * change the selection and redraw the grid.
 */
package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.obdario.negotiation.R;

/**
 * The cells of a letter grid; the selected one is blue.
 */
public class GridViewItemAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;
	/**
	 * -1 matches no position, so no cell is blue until setSeclection is called.
	 */
	private int selection = -1;

	public GridViewItemAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setSeclection(int position) {
		selection = position;
		// The redraw is needed because the colour is only applied in getView.
		notifyDataSetChanged();
	}

	public void clearSeclection() {
		setSeclection(-1);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast is sound because this adapter only ever creates TextViews, so any recycled cell
		// is one of them.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		cell.setText(items[position]);
		cell.setTextColor(context.getResources().getColor(
				position == selection ? R.color.blue_main_new : R.color.balck));
		return cell;
	}
}
