/*
 * Edits a friend's remark name. The field starts with the remarkname extra. Confirm sends the fid
 * extra and the trimmed text to HttpData.setRemark on a background task. On result "1" the caller
 * gets result code 100 with the new name under remarkName, and the screen closes. Otherwise the
 * server's msg is shown and the screen stays open for another try.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.R;

/**
 * A friend's remark name (extras fid, remarkname): save sends friend/remark and returns result 100
 * with remarkName.
 */
public class ChangeRemarkActivity_ extends BaseActivity {
	private EditText remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		initTitle();
		title.setText("备注名称");
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(this);
		remark = (EditText) findViewById(R.id.edit_text);
		// A missing extra yields null, which the field shows as empty text.
		remark.setText(getIntent().getCharSequenceExtra("remarkname"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == yes) {
			// fid is read from the intent at each tap rather than kept in a field.
			new RemarkTask().execute(getIntent().getStringExtra("fid"), remark.getText().toString().trim());
		}
	}

	private class RemarkTask extends AsyncTask<String, String, String> {
		private String remarkName;

		@Override
		protected String doInBackground(String... params) {
			// The sent name is kept on the task, so the result carries exactly what was sent, even
			// if the field changed meanwhile.
			remarkName = params[1];
			return HttpData.setRemark(params[0], remarkName);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					setResult(100, new Intent().putExtra("remarkName", remarkName));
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
