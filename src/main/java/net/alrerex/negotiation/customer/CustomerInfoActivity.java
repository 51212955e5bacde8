/*
 * Shows one customer read-only. onCreate takes the heading and id from the intent, binds the
 * views, then starts InfoTask, which fetches customer/info off the main thread and fills the views
 * in onPostExecute. On a result other than "1", the server's msg is shown and the views stay
 * empty. picString is static, so it keeps the last shown customer's picture URL after this screen
 * closes.
 */
package net.alrerex.negotiation.customer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import net.alrerex.negotiation.activity.BaseActivity;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

/**
 * A customer (extra id; title home_name): customer/info fills name, tel, company and picture, and
 * picString becomes the picture's URL (the record and reminder screens share it).
 */
public class CustomerInfoActivity extends BaseActivity {
	public static String picString;
	protected String id;
	protected EditText name;
	private TextView tel, company;
	private ImageView picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_card);
		initTitle();
		title.setText(getIntent().getCharSequenceExtra("home_name"));
		id = getIntent().getStringExtra("id");
		name = (EditText) findViewById(R.id.customer_name);
		// name is an EditText but is disabled here, so it shows the name without accepting typing.
		name.setEnabled(false);
		tel = (TextView) findViewById(R.id.customer_tel);
		company = (TextView) findViewById(R.id.customer_company);
		picture = (ImageView) findViewById(R.id.customer_picture);
		// Started only after every view field is bound, because onPostExecute writes to all of
		// them.
		new InfoTask().execute();
	}

	private class InfoTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getCustomerInfo(id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A failed request returns "", which makes the JSONObject constructor throw, so
				// that case ends in the catch without any message.
				if (!JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					return;
				}
				JSONObject data = jsonObject.getJSONObject("data");
				name.setText(JSONUtils.getString(data, "name", ""));
				tel.setText(JSONUtils.getString(data, "tel", ""));
				company.setText(JSONUtils.getString(data, "company", ""));
				picString = JSONUtils.getString(data, "img", "");
				ImageLoader.getInstance().displayImage(picString, picture, App.avatarOptions);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
