/*
 * Wraps the platform AlertDialog.Builder behind setters that each return this, so a chain of calls
 * ends with show(), which builds and displays the dialog. The two button methods turn View
 * listeners into the dialog's own listener through click().
 */
package net.alrerex.negotiation.view.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm dialog built in a chain: builder(), setTitle, setMsg, the two buttons, show(). Each
 * button dismisses the dialog, then calls its listener.
 */
public class AlertDialog {
	private final android.app.AlertDialog.Builder builder;

	public AlertDialog(Context context) {
		builder = new android.app.AlertDialog.Builder(context);
	}

	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, click(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, click(listener));
		return this;
	}

	/**
	 * The listener is called without a null check, so each button needs a non-null listener. The
	 * dialog is dismissed first, then the listener gets the button view that getButton finds for
	 * which (positive or negative).
	 */
	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
			}
		};
	}

	public void show() {
		builder.show();
	}
}
