package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import net.alrerex.negotiation.view.RichEditor;
import net.obdario.negotiation.R;

/**
 * Edits a record's or reminder's content (extra content, html) up to maxLenghtFont characters;
 * confirm returns result 221 with html and lenght (the text's length).
 */
public class RichEditorActivity extends BaseActivity {
	private RichEditor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		initTitle();
		title.setText("内容");
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(this);
		editor = (RichEditor) findViewById(R.id.edit_text);
		editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getIntent().getIntExtra("maxLenghtFont", 500)) });
		editor.setHtml(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == yes) {
			setResult(221, new Intent().putExtra("html", editor.getHtml()).putExtra("lenght",
					String.valueOf(editor.getContent().length())));
			finish();
		}
	}
}
