/*
 * Drives a sign-up screen where the user enters a mobile number, a verification code, a password
 * twice, a yaoqingma value and a real name. Every text change re-runs checkInputState, which
 * enables the submit area only when the required fields pass. Requesting a code runs GetCodeTask
 * with a value derived from the phone by encryptPhone and starts a 60-second countdown. Submitting
 * runs ValidateCodeTask, which on success chains RegisterTask. RegisterTask stores the returned
 * account data in the UserInfo singleton and moves to LoginActivity.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.activity.login.LoginActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.utils.SystemUtils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * The activity is its own TextWatcher for all six inputs and its own click listener for the back
 * button, the submit area, the code button and the have-code link.
 */
public class RegisterNewActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	private EditText phoneEditText, codeEditText, passwordEditText,
			password2EditText, yaoqingmaEditText, realNameEditText;
	private LinearLayout submitLy;
	private ImageView submitIv;
	private RelativeLayout coderl;
	private TextView submitTv, tips, haveCode;

	private TextView getCode;

	/**
	 * Shared between click handling, checkInputState and the tasks; RegisterTask is given phone
	 * and password as they were when submit was clicked.
	 */
	private String phone, code, password, password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		initView();
	}

	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		codeEditText = (EditText) findViewById(R.id.code_et);
		passwordEditText = (EditText) findViewById(R.id.pass_et);
		password2EditText = (EditText) findViewById(R.id.pass_s_et);
		yaoqingmaEditText = (EditText) findViewById(R.id.pass_code_et);
		realNameEditText = (EditText) findViewById(R.id.pass_name_et);

		phoneEditText.addTextChangedListener(this);
		codeEditText.addTextChangedListener(this);
		passwordEditText.addTextChangedListener(this);
		password2EditText.addTextChangedListener(this);
		yaoqingmaEditText.addTextChangedListener(this);
		realNameEditText.addTextChangedListener(this);

		submitLy = (LinearLayout) findViewById(R.id.submit_ly);
		coderl = (RelativeLayout) findViewById(R.id.pass_code_rl);
		submitTv = (TextView) findViewById(R.id.submit_text);
		submitIv = (ImageView) findViewById(R.id.submit_iv);

		submitLy.setOnClickListener(this);
		getCode = (TextView) findViewById(R.id.get_code);
		haveCode = (TextView) findViewById(R.id.pass_havecode_tv);
		getCode.setOnClickListener(this);
		haveCode.setOnClickListener(this);
		tips = (TextView) findViewById(R.id.tips);
		findViewById(R.id.back).setOnClickListener(this);
		// Submit starts disabled until checkInputState finds every required field filled.
		submitLy.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.submit_ly:
			// Password equality is checked only here, not in checkInputState, so submit can be
			// enabled while the two passwords still differ.
			if (!(passwordEditText.getText().toString()
					.equals(password2EditText.getText().toString()))) {
				showMsg("密码不一致请重新输入！");
			} else {
				phone = phoneEditText.getText().toString();
				code = codeEditText.getText().toString();
				password = passwordEditText.getText().toString();
				// The code is validated with the server before registering; RegisterTask is
				// started only from ValidateCodeTask's success branch.
				new ValidateCodeTask().execute(phone, code);
			}
			break;
		case R.id.get_code:// 获取验证码按钮
			// The label doubles as the cooldown flag: while the timer shows its countdown text the
			// comparison fails, so extra clicks send nothing.
			if (getCode.getText().toString().equals("获取验证码")) {
				phone = phoneEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showMsg("请输入！");
				} else if (!SystemUtils.isMobileNO(phone)) {
					showMsg("请输入正确的手机号！");
				} else {
					String finalStr = encryptPhone(phone);
					new GetCodeTask().execute(phone, "1", finalStr);
					// The countdown starts as soon as the request is queued, before any reply;
					// GetCodeTask cancels it and restores the label if the request fails.
					timer.start();// 开始计数
				}
			}
			break;
		case R.id.pass_havecode_tv:
			// Reveals the pass_code_rl row and hides the link that opened it.
			coderl.setVisibility(View.VISIBLE);
			haveCode.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each check returns early, so the first empty or invalid field disables submit. The yaoqingma
	 * field is never checked, so it may stay empty. The read values are also written to the shared
	 * phone, code and password fields.
	 */
	void checkInputState() {
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			hideSubmitButton();
			return;
		} else if (!SystemUtils.isMobileNO(phone)) {
			hideSubmitButton();
			return;
		}
		code = codeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			hideSubmitButton();
			return;
		} else if (code.length() == 0) {
			hideSubmitButton();
			return;
		}
		password = passwordEditText.getText().toString();
		if (password.length() == 0) {
			hideSubmitButton();
			return;
		} else if (password.length() == 0) {
			hideSubmitButton();
			return;
		}
		password2 = password2EditText.getText().toString();
		if (password2.length() == 0) {
			hideSubmitButton();
			return;
		}
		if (realNameEditText.getText().toString().length() == 0) {
			hideSubmitButton();
			return;
		}

		displaySubmitButton();
	}

	void displaySubmitButton() {
		SystemUtils.print("displaySubmitButton");
		submitLy.setBackgroundColor(getResources().getColor(R.color.burlywood));
		submitIv.setVisibility(View.GONE);
		submitLy.setEnabled(true);
	}

	void hideSubmitButton() {
		submitLy.setEnabled(false);
		SystemUtils.print("hideSubmitButton");
		submitLy.setBackgroundColor(getResources()
				.getColor(R.color.lightgrey));
		submitIv.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		SystemUtils.print("s-------------" + s);
		// Runs after any change in any of the six watched inputs, so the submit state always
		// follows the current text.
		checkInputState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so onTick and onFinish do not touch views after the activity is
		// destroyed.
		timer.cancel();
	}

	/**
	 * 60000 ms total with a 1000 ms interval gives roughly one label update per second, from about
	 * 59 down to 1.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			// Whole seconds left, e.g. 42500 ms / 1000 = 42 with integer division.
			getCode.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText("获取验证码");
			getCode.setClickable(true);
		}
	};

	/**
	 * Takes the mobile number and the code. A "result" of "1" counts as success; any other value
	 * shows the server's "msg".
	 */
	private class ValidateCodeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String mobile = params[0];
			String code = params[1];

			return HttpData.validateCode(mobile, code);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "result", "");
				if (code.equals("1")) {
					// Passes the phone and password read at click time, not the fields' current
					// text.
					new RegisterTask().execute(phone, password);
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showError(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("用户注册中...");
		}

	}

	/**
	 * Takes the mobile number, the code type "1" and the derived string from encryptPhone. It
	 * returns the code button to its default state on a non-success reply or unparsable JSON.
	 */
	private class GetCodeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String mobile = params[0];
			String codetype = params[1];
			String codestr = params[2];
			return HttpData.getCode(mobile, codetype, codestr);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "result", "");
				if (code.equals("1")) {
					tips.setText("验证码已发送至手机，请耐心等待");
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showSuccess(errorMsg);
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
					// Without cancelling, the countdown would keep the button unclickable for the
					// rest of the 60 seconds after a failed request.
					timer.cancel();
					getCode.setText("获取验证码");
					getCode.setClickable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				timer.cancel();
				getCode.setText("获取验证码");
				getCode.setClickable(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取验证码...");
		}

	}

	/**
	 * Sends phone and password plus the yaoqingma and real-name fields. It shows no progress
	 * dialog of its own; ValidateCodeTask already dismissed its dialog.
	 */
	private class RegisterTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String phone = params[0];
			String password = params[1];

			return HttpData.register(phone, password,
					yaoqingmaEditText.getText().toString(), realNameEditText
							.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "result", "");
				if (code.equals("1")) {
					showSuccess("用户注册成功!");
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data");
					String name = JSONUtils.getString(dataJson, "username", "");
					String md5 = JSONUtils.getString(dataJson, "pwd", "");
					String face = JSONUtils.getString(dataJson, "face", "");

					// Both the server's "pwd" value and the plain password from the form are
					// stored on the UserInfo singleton before LoginActivity opens.
					UserInfo.getInstance().setName(name);
					UserInfo.getInstance().setMd5(md5);
					UserInfo.getInstance().setPwd(password);
					UserInfo.getInstance().setAvtUrl(face);

					Intent loginIntent = new Intent(RegisterNewActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					// Finishing removes this screen, so going back from LoginActivity does not
					// return to the form.
					finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Returns an empty string for null or empty input; otherwise a fixed-length value derived from
	 * the phone through Base64, two MD5 rounds and substring picking.
	 */
	private String encryptPhone(String phone) {
		String _2MD5String = "";
		if (phone != null && !phone.isEmpty()) {
			byte[] phoneByte = phone.getBytes();
			String base64Encrypt = Base64.encode(phoneByte);
			// Appends the first 3 and last 4 Base64 characters. An 11-digit phone is 11 bytes,
			// which gives 16 Base64 characters, so temp1 has 16 + 3 + 4 = 23 characters.
			String temp1 = base64Encrypt + base64Encrypt.substring(0, 3)
					+ base64Encrypt.substring(base64Encrypt.length() - 4,
							base64Encrypt.length());

			String _1MD5String = new String(Hex.encodeHex(DigestUtils
					.md5(temp1)));
			// The MD5 of the 32-character hex digest is hashed again, giving another 32 lowercase
			// hex characters.
			_2MD5String = new String(Hex.encodeHex(DigestUtils
					.md5(_1MD5String)));

			byte[] md5Byte = _2MD5String.getBytes();
			String base64Encrypt2 = Base64.encode(md5Byte);

			// 32 bytes encode to 44 Base64 characters, so substring(16, 20) is always in range.
			// The result is 4 + 4 + 4 + 1 characters plus "==", 15 in total.
			String temp2 = base64Encrypt2.substring(0, 4)
					+ base64Encrypt2.substring(8, 12)
					+ base64Encrypt2.substring(16, 20)
					+ base64Encrypt2.substring(base64Encrypt2.length() - 1,
							base64Encrypt2.length()) + "==";
			_2MD5String = temp2;
		}
		return _2MD5String;
	}
}
