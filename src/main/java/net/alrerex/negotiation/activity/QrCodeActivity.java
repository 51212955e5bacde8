/*
 * A plain screen whose fixed heading overrides any "name" extra, listing the extras as text.
 */
package net.alrerex.negotiation.activity;

/** 二维码名片 (plain screen). */
public class QrCodeActivity extends PlainActivity {
	public QrCodeActivity() {
		super("二维码名片");
	}
}
