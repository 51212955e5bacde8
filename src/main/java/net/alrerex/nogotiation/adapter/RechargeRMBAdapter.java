/*
 * Shows RMB orders in the recharge rows and marks each one unpaid or paid by its status. An unpaid
 * order also shows a pay button. A tap runs ChargeTask, which sends the order id through
 * HttpData.chargeQtb off the main thread. Back on the main thread it tells the listener when the
 * result is "1", or otherwise toasts the server's msg.
 */
package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import net.alrerex.negotiation.qtb.bean.RMBDealDetailBean;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The RMB orders; an unpaid one (status "0") has a pay button that asks qtb/charge. */
public class RechargeRMBAdapter extends RechargeBaseAdapter<RMBDealDetailBean> {
	private final ChargeQtbSuccessedListener listener;

	public RechargeRMBAdapter(Context context, List<RMBDealDetailBean> list, ChargeQtbSuccessedListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	String[] texts(RMBDealDetailBean bean) {
		// The amount gets a ¥ prefix. The fourth text reads 未支付 (unpaid) when payable and 已支付
		// (paid) otherwise.
		return new String[] { bean.getPayment(), "¥" + bean.getMoney(), time(bean.getTime_order()),
				payable(bean) ? "未支付" : "已支付" };
	}

	@Override
	boolean payable(RMBDealDetailBean bean) {
		// Only status "0" counts as unpaid. Any other value hides the pay button and shows the
		// order as paid.
		return bean.getStatus().equals("0");
	}

	@Override
	void pay(RMBDealDetailBean bean) {
		new ChargeTask().execute(bean.getId());
	}

	private class ChargeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.chargeQtb(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					listener.chargeQtbOk();
				} else {
					Toast.makeText(context, JSONUtils.getString(jsonObject, "msg", ""), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that isn't JSON is only logged, and the user sees no message.
				e.printStackTrace();
			}
		}
	}

	/** Told when an order turned out paid. */
	public interface ChargeQtbSuccessedListener {
		void chargeQtbOk();
	}
}
