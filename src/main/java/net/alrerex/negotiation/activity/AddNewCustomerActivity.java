/*
 * Collects a customer's name, phone and company, and on confirm sends them to HttpData.addCustomer
 * on a background task. The title bar's confirm view is made visible and routed to this activity's
 * onClick. That method checks the trimmed name before it starts the task. The reply is parsed on
 * the main thread: its msg is toasted whenever it parses, and the screen closes only when result
 * is "1".
 */
package net.alrerex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a customer by hand: name (required), phone and company go to customer/add.
 */
public class AddNewCustomerActivity extends BaseActivity {
	private EditText name, phone, company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer);
		initTitle();
		title.setText("添加客户");
		yes.setVisibility(View.VISIBLE);
		// initTitle wires only the back button, so without this the confirm view would do nothing.
		yes.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		company = (EditText) findViewById(R.id.company);
	}

	@Override
	public void onClick(View v) {
		// Keeps the back button working through BaseActivity's handler.
		super.onClick(v);
		if (v == yes) {
			// A name of only spaces counts as empty because of trim; phone and company may be left
			// empty.
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				ToastMsg("请输入客户姓名");
				return;
			}
			new AddCustomerTask().execute(name.getText().toString().trim(), phone.getText().toString().trim(),
					company.getText().toString().trim());
		}
	}

	private class AddCustomerTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.addCustomer(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that is not JSON falls into the catch below, so the screen stays open
				// and no toast appears.
				JSONObject jsonObject = new JSONObject(result);
				ToastMsg(JSONUtils.getString(jsonObject, "msg", ""));
				if ("1".equals(JSONUtils.getString(jsonObject, "result", ""))) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
