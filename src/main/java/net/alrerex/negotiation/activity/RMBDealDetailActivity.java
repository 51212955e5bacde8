/*
 * Lists the given extras as key-value text under a fixed heading instead of the "name" extra.
 */
package net.alrerex.negotiation.activity;

/** 流水详情 (plain screen). */
public class RMBDealDetailActivity extends PlainActivity {
	public RMBDealDetailActivity() {
		super("流水详情");
	}
}
