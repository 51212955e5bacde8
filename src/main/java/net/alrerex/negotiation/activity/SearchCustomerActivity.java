/*
 * Searches the signed-in user's customers by keyword. The title bar's confirm view becomes a
 * search button. Each tap sends the trimmed keyword, with the user's name and md5 from UserInfo,
 * to HttpData.getCustomerList. The reply's data.lists rows become CustomerBean objects handed to
 * the adapter's refreshUi. Tapping a row opens CustomerInfoActivity with that customer's fields as
 * extras.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import net.alrerex.negotiation.bean.CustomerBean;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.nogotiation.adapter.CustomerAdapter;
import net.obdario.negotiation.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's customers whose name holds the keyword (first 20); a tap opens the customer.
 */
public class SearchCustomerActivity extends BaseActivity {
	private EditText keyword;
	private CustomerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitle();
		title.setText("搜索客户");
		yes.setText("搜索");
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(this);
		keyword = (EditText) findViewById(R.id.keyword);
		// The shared list layout's keyword field is made visible only for this screen.
		keyword.setVisibility(View.VISIBLE);
		adapter = new CustomerAdapter(this, R.layout.customer_item, new ArrayList<CustomerBean>(), true);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomerBean bean = (CustomerBean) adapter.getItem(position);
				Intent intent = new Intent(SearchCustomerActivity.this, CustomerInfoActivity.class);
				// The customer id is sent twice, as id and as home_id, with the name as home_name.
				intent.putExtra("id", bean.getId());
				intent.putExtra("tel", bean.getTel());
				intent.putExtra("home_name", bean.getName());
				intent.putExtra("home_id", bean.getId());
				intent.putExtra("type", bean.getType());
				intent.putExtra("brand_id", bean.getBrand_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == yes) {
			new SearchTask().execute(keyword.getText().toString().trim());
		}
	}

	private class SearchTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the first page of 20 is asked for, so a keyword matching more customers shows
			// at most 20.
			return HttpData.getCustomerList(UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), "",
					params[0], "1", "20");
		}

		@Override
		protected void onPostExecute(String result) {
			// Built fresh for each search and passed to the adapter even when parsing stops part
			// way, so rows read before an error are still shown.
			List<CustomerBean> found = new ArrayList<CustomerBean>();
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray rows = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "lists");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					CustomerBean bean = new CustomerBean();
					bean.setId(row.optString("id"));
					bean.setName(row.optString("name"));
					bean.setTel(row.optString("tel"));
					bean.setPic_url(row.optString("img_url"));
					bean.setPercent(row.optString("percent"));
					bean.setVip(row.optString("vip"));
					bean.setType(row.optString("type"));
					bean.setBrand_id(row.optString("brand_id"));
					String talk = row.optString("last_talk");
					// last_talk holds a JSON string. One character or less, such as empty, gives
					// no preview. Anything longer is parsed for its content, and a non-JSON value
					// throws into the catch.
					bean.setContent(talk.length() > 1 ? new JSONObject(talk).optString("content") : "");
					found.add(bean);
				}
				// When no rows came back, the server's msg is shown as the explanation.
				if (found.isEmpty()) {
					ToastMsg(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.refreshUi(found, true);
		}
	}
}
