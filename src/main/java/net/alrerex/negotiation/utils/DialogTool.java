package net.alrerex.negotiation.utils;

import android.app.Dialog;

/**
 * Dialog helpers.
 */
public class DialogTool {
	/** Dismisses dialog when it is showing. */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
