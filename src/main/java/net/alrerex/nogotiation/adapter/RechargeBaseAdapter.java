package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alrerex.negotiation.utils.DateUtils;
import net.obdario.negotiation.R;

import java.util.List;

/** Rows of layout item_recharge; the caller hands one page at a time. */
public abstract class RechargeBaseAdapter<T> extends RowsAdapter<T> {
	private static final int[] TEXTS = { R.id.recharge_name, R.id.recharge_money, R.id.recharge_time,
			R.id.recharge_status };

	RechargeBaseAdapter(Context context, List<T> list) {
		super(context, list);
	}

	/** Replaces the rows by list (isClear) or appends it. */
	@Override
	public void refreshUi(List<T> list, boolean isClear) {
		if (isClear) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
		final T bean = list.get(position);
		String[] texts = texts(bean);
		for (int i = 0; i < TEXTS.length; i++) {
			((TextView) row.findViewById(TEXTS[i])).setText(texts[i]);
		}
		View pay = row.findViewById(R.id.recharge_pay);
		pay.setVisibility(payable(bean) ? View.VISIBLE : View.GONE);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(bean);
			}
		});
		return row;
	}

	/** Name, amount, time and status of a row. */
	abstract String[] texts(T bean);

	boolean payable(T bean) {
		return false;
	}

	void pay(T bean) {
	}

	/** Unix seconds as "yyyy-MM-dd HH:mm". */
	static String time(String seconds) {
		return DateUtils.getDateToString(Long.parseLong(seconds)).substring(0, 16);
	}
}
