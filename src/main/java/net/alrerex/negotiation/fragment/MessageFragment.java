/*
 * A PlainFragment tab headed 消息; newInstance only calls the no-argument constructor.
 */
package net.alrerex.negotiation.fragment;

/** The message tab (plain). */
public class MessageFragment extends PlainFragment {
	public MessageFragment() {
		super("消息");
	}

	public static MessageFragment newInstance() {
		return new MessageFragment();
	}
}
