/*
 * Shows an empty tab headed 品牌商 through PlainFragment, with the back image hidden.
 */
package net.alrerex.negotiation.brand.fragment;

import net.alrerex.negotiation.fragment.PlainFragment;

/** The brand tab (plain). */
public class BrandMainFragment extends PlainFragment {
	public BrandMainFragment() {
		super("品牌商");
	}

	public static BrandMainFragment newInstance() {
		return new BrandMainFragment();
	}
}
