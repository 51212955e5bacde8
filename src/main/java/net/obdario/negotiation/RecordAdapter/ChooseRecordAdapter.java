/*
 * Shows each voice note as its length in text, with no picture; tapping the text plays the note's
 * recorded file through Media.play.
 */
package net.obdario.negotiation.RecordAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.alrerex.negotiation.bean.RecordBean;
import net.alrerex.negotiation.utils.Media;

/**
 * The voice notes with their length; a tap plays one.
 */
public class ChooseRecordAdapter extends ChooseAdapter<RecordBean> {

	public ChooseRecordAdapter(List<RecordBean> list, Context context, boolean editable) {
		super(list, context, editable);
	}

	@Override
	protected void bind(final RecordBean item, ImageView image, TextView text) {
		image.setVisibility(View.GONE);
		// The length is followed by ″, so a length of 12 reads 12″.
		text.setText(item.getLength() + "″");
		// The listener sits on the text, not the whole cell, so only the text starts playback.
		// item is final so the listener can reach it.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Media.play(item.getmRecordPath());
			}
		});
	}
}
