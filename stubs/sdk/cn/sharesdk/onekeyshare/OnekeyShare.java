// Stand-in for ShareSDK's one-key share (an outside SDK no registry serves): it gathers what it is
// given and show() records it with ShareSDK.record; no dialog, nothing sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> share = new HashMap<String, Object>();

	public void setSilent(boolean silent) {
		share.put("silent", silent);
	}

	public void setPlatform(String platform) {
		share.put("platform", platform);
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		share.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		share.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		share.put("text", text);
	}

	public void setImagePath(String imagePath) {
		share.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		share.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		share.put("url", url);
	}

	public void setComment(String comment) {
		share.put("comment", comment);
	}

	public void setSite(String site) {
		share.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		share.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
			View.OnClickListener listener) {
	}

	/**
	 * Only records the gathered map, the same instance on each call, and shows no menu and sends
	 * nothing, unlike ShareSDK's OnekeyShare, which shares through its platforms.
	 */
	public void show(Context context) {
		ShareSDK.record(share);
	}
}
