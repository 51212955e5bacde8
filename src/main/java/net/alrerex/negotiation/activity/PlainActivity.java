package net.alrerex.negotiation.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.obdario.negotiation.R;

/** A plain screen: the title bar (its heading, or the "name" extra) and the given extras as text. */
public class PlainActivity extends BaseActivity {
	private final String heading;

	protected PlainActivity(String heading) {
		this.heading = heading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		initTitle();
		title.setText(heading != null ? heading : getIntent().getStringExtra("name"));
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.plain_text)).setText(text);
	}
}
