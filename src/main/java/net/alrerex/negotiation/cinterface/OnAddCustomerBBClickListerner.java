package net.alrerex.negotiation.cinterface;

/**
 * Told when the customers tab's add dialog chooses 品牌商 (brand business).
 */
public interface OnAddCustomerBBClickListerner {
	void OnAddCustomerBBClick();
}
