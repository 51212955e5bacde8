// Stand-in for ShareSDK's Wechat platform (an outside SDK no registry serves): its name and share
// parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
