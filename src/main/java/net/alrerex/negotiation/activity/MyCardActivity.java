/*
 * Opens PlainActivity's layout titled 我的名片, listing the launching intent's extras as text.
 */
package net.alrerex.negotiation.activity;

/** 我的名片 (plain screen). */
public class MyCardActivity extends PlainActivity {
	public MyCardActivity() {
		super("我的名片");
	}
}
