/*
 * Opens PlainActivity's layout titled 我的账户, listing the launching intent's extras as text.
 */
package net.alrerex.negotiation.activity;

/** 我的账户 (plain screen). */
public class MyAccountActivity extends PlainActivity {
	public MyAccountActivity() {
		super("我的账户");
	}
}
