/*
 * Shows short toasts through the context it was given; getInstance builds a new wrapper on every
 * call, so no state is shared between callers.
 */
package net.alrerex.negotiation.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastManager {
	private final Context context;

	private ToastManager(Context context) {
		this.context = context;
	}

	public static ToastManager getInstance(Context context) {
		return new ToastManager(context);
	}

	public void show(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
