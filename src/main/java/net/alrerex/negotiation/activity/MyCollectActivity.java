/*
 * Opens PlainActivity's layout titled 我的收藏, listing the launching intent's extras as text.
 */
package net.alrerex.negotiation.activity;

/** 我的收藏 (plain screen). */
public class MyCollectActivity extends PlainActivity {
	public MyCollectActivity() {
		super("我的收藏");
	}
}
