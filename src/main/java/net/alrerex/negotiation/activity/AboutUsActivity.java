/*
 * Shows the about screen with PlainActivity's layout and title, then replaces its text with "版本 V"
 * followed by the version name that MainActivity reports.
 */
package net.alrerex.negotiation.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.obdario.negotiation.R;

/** 关于我们 (plain screen): the app's version name. */
public class AboutUsActivity extends PlainActivity {
	public AboutUsActivity() {
		super("关于我们");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.plain_text)).setText("版本 V" + MainActivity.getAppVersionName(this));
	}
}
