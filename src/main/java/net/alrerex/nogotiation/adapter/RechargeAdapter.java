/*
 * Shows QTB deal records in the recharge rows, supplying only each row's four texts and keeping
 * the base's default of no pay button.
 */
package net.alrerex.nogotiation.adapter;

import android.content.Context;

import net.alrerex.negotiation.qtb.bean.QtbDealDetailBean;

import java.util.List;

/** The coin (QTB) records, read-only. */
public class RechargeAdapter extends RechargeBaseAdapter<QtbDealDetailBean> {

	public RechargeAdapter(Context context, List<QtbDealDetailBean> list) {
		super(context, list);
	}

	@Override
	String[] texts(QtbDealDetailBean bean) {
		// The note, amount and time fill the name, money and time fields, and the status field is
		// left empty.
		return new String[] { bean.getNote(), bean.getNum(), time(bean.getAdd_time()), "" };
	}
}
