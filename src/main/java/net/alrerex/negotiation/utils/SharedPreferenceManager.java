package net.alrerex.negotiation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the named shared preferences. */
public class SharedPreferenceManager {
	private final SharedPreferences preferences;

	public SharedPreferenceManager(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Keeps the URL of the user's avatar. */
	public void setImageCard(String url) {
		preferences.edit().putString("imageCard", url).apply();
	}
}
