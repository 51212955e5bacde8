package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.alrerex.negotiation.bean.AtMeCustomerBean;
import net.obdario.negotiation.R;

import java.util.ArrayList;

/**
 * The @ entries' rows: who named the user, for which customer, the progress and the record's text.
 */
public class AtMeAdapter extends RowsAdapter<AtMeCustomerBean> {

	public AtMeAdapter(Context context) {
		super(context, new ArrayList<AtMeCustomerBean>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AtMeCustomerBean bean = list.get(position);
		return row(R.layout.customer_item, convertView, parent, bean.getAtFace(),
				bean.getAtName() + " @ " + bean.getName(), bean.getPercent(), bean.getContent());
	}
}
