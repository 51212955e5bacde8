// Stand-in for ShareSDK's one-key share themes (an outside SDK no registry serves).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
