/*
 * A plain screen with a fixed heading, so the title never uses a "name" extra.
 */
package net.alrerex.negotiation.activity;

/** 邀请好友 (plain screen). */
public class MyInviteActivity extends PlainActivity {
	public MyInviteActivity() {
		super("邀请好友");
	}
}
