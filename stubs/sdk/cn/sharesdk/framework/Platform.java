// Stand-in for ShareSDK's Platform (an outside SDK no registry serves): share() records the
// parameters' public fields with ShareSDK.record and sends nothing.
package cn.sharesdk.framework;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams sp) {
		Map<String, Object> share = new HashMap<String, Object>();
		share.put("platform", name);
		try {
			for (Field f : sp.getClass().getFields()) {
				share.put(f.getName(), f.get(sp));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		ShareSDK.record(share);
	}

	public static class ShareParams {
		public int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
