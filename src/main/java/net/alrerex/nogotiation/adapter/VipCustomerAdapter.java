package net.alrerex.nogotiation.adapter;

import android.content.Context;

import net.alrerex.negotiation.bean.CustomerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP customers' rows; the caller hands one page at a time.
 */
public class VipCustomerAdapter extends CustomerAdapter {

	public VipCustomerAdapter(Context context, int layout, boolean unused) {
		super(context, layout, new ArrayList<CustomerBean>(), unused);
	}

	/** Shows page after the rows so far, or alone when isClear. */
	@Override
	public void refreshUi(List<CustomerBean> page, boolean isClear) {
		if (isClear) {
			list.clear();
		}
		list.addAll(page);
		notifyDataSetChanged();
	}
}
