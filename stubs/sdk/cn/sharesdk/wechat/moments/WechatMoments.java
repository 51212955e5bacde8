// Stand-in for ShareSDK's WechatMoments platform (an outside SDK no registry serves): its name and share
// parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
