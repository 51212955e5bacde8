// The map picker's host stand-in: the map SDK of the real screen is not to be had here, so the
// place is an address field (prefilled with App.address) and the confirm hands it back.
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

/** Picks a place; confirm returns RESULT_OK with extra "address". */
public class SelectPositionFronMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_position);
		initTitle();
		title.setText("选择地点");
		final EditText address = (EditText) findViewById(R.id.address_et);
		address.setText(App.address);
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("address", address.getText().toString()));
				finish();
			}
		});
	}
}
