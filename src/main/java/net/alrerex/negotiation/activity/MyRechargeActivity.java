/*
 * Shows a paged list of the user's records in one of two modes, chosen by the intent's "type"
 * extra: "1" lists RMB charge records and "2" lists qtb deal details. Each mode has an AsyncTask
 * that fetches page `page` of `pageNo` rows through HttpData on a background thread, parses the
 * JSON on the main thread and passes the beans to that mode's adapter. Pull-to-refresh, the
 * adapter's chargeQtbOk callback and a successful delete all set page back to 1 with isClear on,
 * while load more raises page and keeps the rows already shown. In RMB mode a row can also be
 * swiped to delete it or tapped to open RMBDealDetailActivity.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.qtb.bean.QtbDealDetailBean;
import net.alrerex.negotiation.qtb.bean.RMBDealDetailBean;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.view.XListView;
import net.alrerex.negotiation.view.swipe.SwipeMenu;
import net.alrerex.negotiation.view.swipe.SwipeMenuCreator;
import net.alrerex.negotiation.view.swipe.SwipeMenuItem;
import net.alrerex.negotiation.view.swipe.SwipeMenuListView;
import net.alrerex.nogotiation.adapter.RechargeAdapter;
import net.alrerex.nogotiation.adapter.RechargeRMBAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRechargeActivity extends BaseActivity implements
		RechargeRMBAdapter.ChargeQtbSuccessedListener {
	private RechargeAdapter adapter;
	private RechargeRMBAdapter rmbAdapter;
	private SwipeMenuListView recharge_lv;
	/**
	 * One-based page number sent to the server; each fetch task reads it when doInBackground runs,
	 * so it must be set before execute is called.
	 */
	private int page = 1;
	/**
	 * Rows per page, sent as a string, so page 2 asks for "2" and "10".
	 */
	private int pageNo = 10;
	private List<QtbDealDetailBean> QtbDealList = new ArrayList<QtbDealDetailBean>();
	private List<RMBDealDetailBean> rmbDealList = new ArrayList<RMBDealDetailBean>();
	/**
	 * The most recent non-empty RMB page, built fresh by each successful GetRmbDealDetailTask.
	 */
	private List<RMBDealDetailBean> list;

	private String type;// 1 我的流水, 2 交易明细
	private TextView title;
	/**
	 * True when the next fetch starts over from page 1, false when it follows earlier pages;
	 * passed to refreshUi with each page.
	 */
	private boolean isClear = true;
	/**
	 * Despite its name, true means the RMB fetch has seen a short page, so load more stops instead
	 * of fetching again.
	 */
	private boolean isMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecord);
		initView();
	}

	private void initView() {
		super.initTitle();
		title = (TextView) findViewById(R.id.public_title_text);
		// Every branch below compares this value with equals, so the intent must carry a "type"
		// extra.
		type = this.getIntent().getStringExtra("type");
		Log.e("lxy", "type=" + type);
		findViewById(R.id.public_back_img).setVisibility(View.VISIBLE);
		recharge_lv = (SwipeMenuListView) findViewById(R.id.record_lv);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenuDelete(menu);
			}
		};
		recharge_lv.setPullLoadEnable(true);
		recharge_lv.setPullRefreshEnable(true);
		// Swipe-to-delete is offered only for RMB records.
		if (type.equals("1")) {
			recharge_lv.setMenuCreator(creator);
		}
		recharge_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type.equals("1")) {
					// The position counts the header row, so position - 1 indexes rmbDealList,
					// which must stay in the same order as the rows the adapter shows.
					RMBDealDetailBean bean = rmbDealList.get(position - 1);
					Intent intent = new Intent(MyRechargeActivity.this,
							RMBDealDetailActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("type", bean.getPayment());
					intent.putExtra("money", bean.getMoney());
					intent.putExtra("status", bean.getStatus());
					intent.putExtra("time", bean.getTime_order());
					startActivity(intent);
				}
			}

		});

		recharge_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				RMBDealDetailBean bean = rmbDealList.get(position);
				new DelReChargeTask().execute(bean.getId());

			}
		});

		recharge_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Same reset as chargeQtbOk, so the reply replaces the rows instead of appending
				// to them.
				isClear = true;
				isMore = false;
				page = 1;
				if (type.equals("1")) {
					new GetRmbDealDetailTask().execute();
				} else if (type.equals("2")) {
					new GetQtbDealDetailTask().execute();
				}
			}

			@Override
			public void onLoadMore() {
				// Once a short page has been seen, only the load-more indicator is stopped and
				// page is not raised.
				if (!isMore) {
					isClear = false;
					page++;
					if (type.equals("1")) {
						new GetRmbDealDetailTask().execute();
					} else if (type.equals("2")) {
						new GetQtbDealDetailTask().execute();
					}
				} else {
					showMsg("数据已全部加载");
					recharge_lv.stopLoadMore();
				}
			}
		});

		adapter = new RechargeAdapter(this, QtbDealList);
		rmbAdapter = new RechargeRMBAdapter(this, rmbDealList, this);
		if (type.equals("1")) {

			title.setText("我的流水");
			new GetRmbDealDetailTask().execute();

			// onPostExecute runs on the main thread only after initView returns, so the adapter is
			// attached before any rows arrive.
			rmbAdapter.notifyDataSetChanged();
			recharge_lv.setAdapter(rmbAdapter);
		} else if (type.equals("2")) {
			title.setText("交易明细");
			new GetQtbDealDetailTask().execute();

			adapter.notifyDataSetChanged();
			recharge_lv.setAdapter(adapter);
		}
	}

	/**
	 * Refetches from page 1, as a refresh does, so the rows match the server's.
	 */
	@Override
	public void chargeQtbOk() {
		isClear = true;
		isMore = false;
		page = 1;
		new GetRmbDealDetailTask().execute();
	}

	/**
	 * Builds the single delete item of each swipe menu, 60 dp wide.
	 */
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(this);
		deleteItem.setWidth(dp2px(60));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating, so 60 dp at
	 * density 2.0 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Deletes one RMB record on the server, then reloads the list from page 1.
	 */
	private class DelReChargeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The record id passed in from the swiped row.
			String charge_id = params[0];
			return HttpData.DelReCharge(charge_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = JSONUtils.getString(jsonObject, "result", "");
				// A "1" result means the server removed the record; any other value shows the
				// server's msg text instead.
				if (status.equals("1")) {
					showSuccess("删除成功");
					isClear = true;
					isMore = false;
					page = 1;
					rmbAdapter.refreshUi(list, isClear);
					recharge_lv.setAdapter(rmbAdapter);
					new GetRmbDealDetailTask().execute();
				} else {
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Loads one page of qtb deal details and passes it to the qtb adapter.
	 */
	private class GetQtbDealDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			return HttpData.getQtbDealDetail("qtb", "qtb_list",
					HttpData.VER, HttpData.PT, UserInfo
							.getInstance().getName(), UserInfo.getInstance()
							.getMd5(), page + "", pageNo + "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both indicators are stopped whatever the outcome, because the task may have been
			// started by a refresh or by load more.
			recharge_lv.stopLoadMore();
			recharge_lv.stopRefresh();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject object = new JSONObject(result);
					// A reply without a result field counts as failure because the default is "0".
					if (JSONUtils.getString(object, "result", "0").equals("1")) {
						JSONArray array = JSONUtils.getJSONArray(object, "data");
						// An empty data array leaves the current rows as they are.
						if (array.length() > 0) {
							int size = array.length();
							List<QtbDealDetailBean> list = new ArrayList<QtbDealDetailBean>();
							for (int i = 0; i < size; i++) {
								QtbDealDetailBean bean = new QtbDealDetailBean();
								JSONObject dealObject = array.getJSONObject(i);
								bean.setId(JSONUtils.getString(dealObject, "id",
										""));
								bean.setUser_id(JSONUtils.getString(dealObject,
										"user_id", ""));
								bean.setType(JSONUtils.getString(dealObject,
										"type", ""));
								bean.setWay(JSONUtils.getString(dealObject,
										"way", ""));
								bean.setNum(JSONUtils.getString(dealObject,
										"num", ""));
								bean.setOrder_id(JSONUtils.getString(dealObject,
										"order_id", ""));
								bean.setAdd_user(JSONUtils.getString(dealObject,
										"add_user", ""));
								bean.setAdd_time(JSONUtils.getString(dealObject,
										"add_time", ""));
								bean.setNote(JSONUtils.getString(dealObject,
										"note", ""));
								list.add(bean);
							}
							// isClear tells the adapter whether this page starts over from page 1
							// or follows the pages already shown.
							adapter.refreshUi(list, isClear);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads one page of RMB charge records, keeps rmbDealList in step with the rows for click
	 * lookups, and updates the RMB adapter.
	 */
	private class GetRmbDealDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// The user's name and md5 value from UserInfo identify the account, and page and
			// pageNo pick the slice.
			return HttpData.rmbDealDetail("qtb", "charge_list",
					HttpData.VER, HttpData.PT, UserInfo
							.getInstance().getName(), UserInfo.getInstance()
							.getMd5(), page + "", pageNo + "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			recharge_lv.stopLoadMore();
			recharge_lv.stopRefresh();
			if (result != null && !result.isEmpty()) {

				try {
					JSONObject object = new JSONObject(result);
					String status = JSONUtils.getString(object, "result", "");
					// A missing result field yields "" and is handled like any failure, by showing
					// the server's msg.
					if (status.equals("1")) {
						JSONArray array = JSONUtils
								.getJSONArray(object, "data");
						if (array.length() > 0) {
							list = new ArrayList<RMBDealDetailBean>();
							int size = array.length();
							for (int i = 0; i < size; i++) {
								RMBDealDetailBean bean = new RMBDealDetailBean();
								JSONObject rmbObject = array.getJSONObject(i);
								bean.setId(JSONUtils
										.getString(rmbObject, "id", ""));
								bean.setUser_id(JSONUtils.getString(rmbObject,
										"user_id", ""));
								bean.setMoney(JSONUtils.getString(rmbObject,
										"money", ""));
								bean.setPayment(JSONUtils.getString(rmbObject,
										"payment", ""));
								bean.setStatus(JSONUtils.getString(rmbObject,
										"status", ""));
								bean.setTime_order(JSONUtils.getString(
										rmbObject, "time_order", ""));

								bean.setOrder_id(JSONUtils.getString(rmbObject,
										"order_id", ""));
								list.add(bean);
							}
							// A short page marks the end, for example 7 rows on page 3 means there
							// is no page 4.
							if (list.size() < pageNo) {
								isMore = true;
							}
							// On a fresh load the new page becomes the whole list, so later
							// appends and position lookups start from it.
							if (isClear) {
								rmbDealList.clear();
								rmbDealList = list;
							} else {
								rmbDealList.addAll(list);
							}
							rmbAdapter.refreshUi(list, isClear);
						} else if (isClear) {
							rmbDealList.clear();
							rmbAdapter.refreshUi(rmbDealList, isClear);
						}

					} else {
						String msg = JSONUtils.getString(object, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
