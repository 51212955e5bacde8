// Stand-in for the Umeng analytics SDK (no registry serves it): records and logs the signed-in
// profile that the app reports, sends nothing.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
	/** The profile last signed in, null after sign-off. */
	public static String profile;

	public static void onProfileSignIn(String id) {
		profile = id;
		Log.i("MobclickAgent", "sign in " + id);
	}

	public static void onProfileSignOff() {
		profile = null;
		Log.i("MobclickAgent", "sign off");
	}
}
