package net.alrerex.negotiation.activity;

/** Messages with a friend, titled with the "name" extra (plain screen). */
public class MessageNewactivity extends PlainActivity {
	public MessageNewactivity() {
		super(null);
	}
}
