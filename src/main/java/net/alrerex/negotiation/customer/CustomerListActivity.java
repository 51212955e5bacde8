/*
 * Loads up to 1000 customers in one request and keeps each raw JSON object in customers. Their
 * names are shown in a plain list, in the same order. A tap uses the row's position as an index
 * into customers, so the two lists must stay aligned. EXTRAS maps each result key to its JSON
 * field; e.g. the phone extra is read from tel. "" is passed as the default for absent fields.
 */
package net.alrerex.negotiation.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.alrerex.negotiation.activity.BaseActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's customers (customer/list); a tap returns RESULT_OK with its id, name,
 * type, brand_id, phone and imageUrl.
 */
public class CustomerListActivity extends BaseActivity {
	/** Result extra and the customer/list field it comes from. */
	private static final String[][] EXTRAS = { { "id", "id" }, { "name", "name" }, { "type", "type" },
			{ "brand_id", "brand_id" }, { "phone", "tel" }, { "imageUrl", "img_url" } };
	/**
	 * Filled in onPostExecute and indexed by list position. Rows exist only after the adapter is
	 * set, which happens after this list is filled.
	 */
	private final List<JSONObject> customers = new ArrayList<JSONObject>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list);
		initTitle();
		title.setText("选择客户");
		listView = (ListView) findViewById(R.id.customer_list_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				for (String[] extra : EXTRAS) {
					data.putExtra(extra[0], JSONUtils.getString(customers.get(position), extra[1], ""));
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		new GetCustomersTask().execute();
	}

	private class GetCustomersTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends empty pinyin and keyword, page "1" and perpage "1000", so at most the first
			// 1000 customers the server returns can be picked.
			return HttpData.getCustomerList(UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), "",
					"", "1", "1000");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A failed request's "" reply throws here and only prints the stack trace, leaving
				// the list empty.
				JSONObject jsonObject = new JSONObject(result);
				if (!JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					return;
				}
				JSONArray array = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "lists");
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					// The object and its name are added together, so position i in the adapter
					// always matches customers.get(i).
					customers.add(array.getJSONObject(i));
					names.add(JSONUtils.getString(array.getJSONObject(i), "name", ""));
				}
				listView.setAdapter(new ArrayAdapter<String>(CustomerListActivity.this,
						android.R.layout.simple_list_item_1, names));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
