// Stand-in for ShareSDK (an outside SDK no registry serves): it sends nothing; every share is
// recorded in `shared` (readable by a test) and logged.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareSDK {
	/** One map per share, oldest first: platform, title, text, url, image… as given. */
	public static final List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static void record(Map<String, Object> share) {
		shared.add(share);
		Log.i("ShareSDK", "share (stand-in, not sent): " + share);
	}
}
