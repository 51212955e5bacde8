/*
 * Backs a grid of chosen items with the list it is given, which it holds without copying, so a
 * delete also removes the item from the caller's list. getView inflates or reuses a choose_item
 * cell and shows its delete icon only while editable. Filling the cell's picture and text is left
 * to each subclass's bind. refreshUi swaps the list, refreshUiEdit switches editing on or off, and
 * both redraw.
 */
package net.obdario.negotiation.RecordAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.obdario.negotiation.R;

/**
 * The chosen items of a record or reminder (participants, pictures, voice notes), one cell each;
 * while editable, a cell's delete icon removes it from the list.
 */
public abstract class ChooseAdapter<T> extends BaseAdapter {
	protected final Context context;
	private List<T> list;
	private boolean editable;

	ChooseAdapter(List<T> list, Context context, boolean editable) {
		this.list = list;
		this.context = context;
		this.editable = editable;
	}

	public void refreshUi(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void refreshUiEdit(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
		View delete = view.findViewById(R.id.choose_item_del);
		// GONE rather than INVISIBLE, so a read-only cell gives the icon no room.
		delete.setVisibility(editable ? View.VISIBLE : View.GONE);
		// The listener is set on every bind, because a recycled cell's earlier listener would
		// still remove the position that cell first showed.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing shifts later items down by one. For example, after removing position 1
				// of three, the redraw shows the former third item at position 1.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		bind(getItem(position), (ImageView) view.findViewById(R.id.choose_item_iv),
				(TextView) view.findViewById(R.id.choose_item_tv));
		return view;
	}

	/** Fills a cell's picture and text for item. */
	protected abstract void bind(T item, ImageView image, TextView text);
}
