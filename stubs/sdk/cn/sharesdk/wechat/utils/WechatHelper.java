// Stand-in for ShareSDK's WeChat helper (an outside SDK no registry serves): the share parameters.
package cn.sharesdk.wechat.utils;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatHelper {
	public static class ShareParams extends Platform.ShareParams {
		public String title, text, imageUrl, url;
		public Bitmap imageData;
	}
}
