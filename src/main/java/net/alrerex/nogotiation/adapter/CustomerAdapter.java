package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.alrerex.negotiation.bean.CustomerBean;

import java.util.List;

/**
 * Customer rows. View type 0 is a normal customer and 1 a VIP (vip "1"), so the swipe menu can
 * offer to set or to cancel VIP. The last constructor argument (true at every caller) is not read.
 */
public class CustomerAdapter extends RowsAdapter<CustomerBean> {
	private final int layout;

	public CustomerAdapter(Context context, int layout, List<CustomerBean> list, boolean unused) {
		super(context, list);
		this.layout = layout;
	}

	/** Shows only list, the customers at the chosen progress. */
	public void reIntentUi(List<CustomerBean> list) {
		refreshUi(list, true);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "1".equals(list.get(position).getVip()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerBean bean = list.get(position);
		return row(layout, convertView, parent, bean.getPic_url(), bean.getName(), bean.getPercent(),
				bean.getContent());
	}
}
