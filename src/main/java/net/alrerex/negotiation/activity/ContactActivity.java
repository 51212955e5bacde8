/*
 * Opens PlainActivity's layout titled 通讯录, listing whatever extras the launching intent carried.
 */
package net.alrerex.negotiation.activity;

/** 通讯录 (plain screen). */
public class ContactActivity extends PlainActivity {
	public ContactActivity() {
		super("通讯录");
	}
}
