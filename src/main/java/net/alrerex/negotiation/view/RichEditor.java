package net.alrerex.negotiation.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field read and written as HTML (android.text.Html). */
public class RichEditor extends EditText {
	/** Text sizes in sp of the HTML font sizes 1..7. */
	private static final int[] SIZES = { 10, 13, 16, 18, 24, 32, 48 };

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditorFontColor(int color) {
		setTextColor(color);
	}

	public void setPlaceholder(String placeholder) {
		setHint(placeholder);
	}

	public void setFontSize(int size) {
		setTextSize(SIZES[size - 1]);
	}

	public void setHtml(String html) {
		setText(Html.fromHtml(html));
	}

	/** The text as HTML: the characters as typed, &, < and > escaped, a line break as <br>; "" when empty. */
	public String getHtml() {
		return getText().toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "<br>");
	}

	/** The plain text. */
	public String getContent() {
		return getText().toString();
	}

	public void setOnTextChangeListener(final OnTextChangeListener listener) {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				listener.onTextChange(getHtml(), s.toString(), s.length());
			}
		});
	}

	/** Called after each change with the HTML, the plain text and its length. */
	public interface OnTextChangeListener {
		void onTextChange(String html, String text, int length);
	}
}
