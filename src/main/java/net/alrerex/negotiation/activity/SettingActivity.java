/*
 * Opens PlainActivity's layout titled 设置, listing the launching intent's extras as text.
 */
package net.alrerex.negotiation.activity;

/** 设置 (plain screen). */
public class SettingActivity extends PlainActivity {
	public SettingActivity() {
		super("设置");
	}
}
