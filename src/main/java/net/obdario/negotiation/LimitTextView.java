/*
 * Adds nothing to TextView; the two-argument constructor lets layouts inflate it from XML.
 */
package net.obdario.negotiation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The friend card's name lines.
 */
public class LimitTextView extends TextView {
	public LimitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
