/*
 * Signs the user in. The login button checks that phone and password are non-empty. A background
 * task then sends them to HttpData.login while a progress dialog shows. On result "1", the reply's
 * data fields and the typed password are stored on the UserInfo singleton. MainActivity then
 * starts in a new, cleared task. Any other result shows the server's msg and leaves the fields for
 * another try.
 */
package net.alrerex.negotiation.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.activity.BaseActivity;
import net.alrerex.negotiation.activity.MainActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with phone and password (user/login); on success the user is kept in UserInfo and a fresh
 * main screen opens.
 */
public class LoginActivity extends BaseActivity {
	private EditText phoneEditText, passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		title.setText("登录");
		phoneEditText = (EditText) findViewById(R.id.login_phone);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_btn) {
			// Unlike other screens, these fields are not trimmed, so spaces count as input and are
			// sent as typed.
			String phone = phoneEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showMsg("请输入手机号！");
			} else if (TextUtils.isEmpty(password)) {
				showMsg("请输入密码！");
			} else {
				new LoginTask().execute(phone, password);
			}
		}
	}

	private class LoginTask extends AsyncTask<String, String, String> {
		/**
		 * The typed password is kept on the task so it can be stored next to the reply's pwd
		 * value.
		 */
		private String password;

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			password = params[1];
			return HttpData.login(params[0], password);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so a bad reply does not leave the dialog showing.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
					UserInfo user = UserInfo.getInstance();
					user.setName(JSONUtils.getString(data, "username", ""));
					// The reply's pwd goes to setMd5 and the typed password to setPwd; the
					// customer search reads getMd5 for its requests.
					user.setMd5(JSONUtils.getString(data, "pwd", ""));
					user.setPwd(password);
					user.setUserId(JSONUtils.getString(data, "user_id", ""));
					user.setAvtUrl(JSONUtils.getString(data, "face", ""));
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					// NEW_TASK with CLEAR_TASK removes every activity of the task, so back from
					// the main screen leaves the app instead of returning here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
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
