package net.alrerex.negotiation.utils;

import android.util.Log;

public class SystemUtils {

	public static void print(String msg) {
		Log.d("negotiation", String.valueOf(msg));
	}

	/** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
