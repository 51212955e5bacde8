/*
 * Gives every screen a common base. A subclass calls initTitle after setContentView to bind the
 * shared title bar. It also chains to onClick so that the back image finishes the screen. The
 * confirm view starts hidden; a screen that wants it makes it visible and sets its own listener.
 * Toasts, a reused progress dialog and a bottom share sheet are offered as helpers, and the share
 * rows deliver their taps to the same onClick.
 */
package net.alrerex.negotiation.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.obdario.negotiation.R;

/**
 * The screens' base: the shared title bar (back, title, a confirm view that a screen may show),
 * toasts, a progress dialog and the share sheet.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected TextView title;
	protected ImageView back;
	protected TextView yes;
	private ProgressDialog progressDialog;
	private PopupWindow sharePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A layout holding public_title_text, public_back_img and public_yes must already be set;
	 * otherwise findViewById returns null and the calls below throw.
	 */
	protected void initTitle() {
		title = (TextView) findViewById(R.id.public_title_text);
		back = (ImageView) findViewById(R.id.public_back_img);
		yes = (TextView) findViewById(R.id.public_yes);
		back.setOnClickListener(this);
		yes.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Matched by id, so a subclass that overrides onClick and calls super keeps this
		// behaviour.
		if (v.getId() == R.id.public_back_img) {
			finish();
		}
	}

	/**
	 * showMsg, showSuccess and showError all end in the same short toast; only their names differ.
	 */
	public void showMsg(String msg) {
		ToastMsg(msg);
	}

	public void showSuccess(String msg) {
		ToastMsg(msg);
	}

	public void showError(String msg) {
		ToastMsg(msg);
	}

	public void ToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg) {
		// The dialog is built once and kept, so later calls only change its message and show it
		// again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Only touches outside the dialog are ignored; the back key can still cancel it.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The share sheet at the bottom; its rows call this activity's onClick. */
	protected void initPopupWindow(View parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
		view.findViewById(R.id.weixin_friend_lv).setOnClickListener(this);
		view.findViewById(R.id.weixin_friend_quan_lv).setOnClickListener(this);
		view.findViewById(R.id.qq_friend_lv).setOnClickListener(this);
		view.findViewById(R.id.qq_zone_lv).setOnClickListener(this);
		// The final true makes the window focusable, so it receives the back key.
		sharePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background, set together with outside-touchable, lets taps outside the
		// sheet close it.
		sharePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		sharePopupWindow.setOutsideTouchable(true);
		// Each call builds a new window and overwrites the field, so closePopupWindow reaches only
		// the latest one.
		sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	protected void closePopupWindow() {
		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
		}
	}
}
