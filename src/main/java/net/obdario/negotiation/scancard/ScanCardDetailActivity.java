/*
 * Reuses the customer info screen: it retitles it, makes the name field editable and shows the yes
 * button. Tapping yes sends the trimmed name through HttpData.editCustomer for the inherited
 * customer id. On result "1" the screen ends with result code 65 and the new name in the "name"
 * extra. Otherwise it shows the server's msg.
 */
package net.obdario.negotiation.scancard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;

/**
 * The customer's card with the name editable: saving sends customer/edit and returns result 65
 * with the name.
 */
public class ScanCardDetailActivity extends CustomerInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("名片详情");
		name.setEnabled(true);
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler still gets every click first.
		super.onClick(v);
		if (v == yes) {
			new EditTask().execute(name.getText().toString().trim());
		}
	}

	private class EditTask extends AsyncTask<String, String, String> {
		private String newName;

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute returns exactly the name that was sent.
			newName = params[0];
			return HttpData.editCustomer(id, newName);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					setResult(65, new Intent().putExtra("name", newName));
					finish();
				} else {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
