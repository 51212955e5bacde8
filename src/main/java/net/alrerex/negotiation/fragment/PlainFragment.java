/*
 * Inflates the shared plain layout, writes the heading into the title text and hides the back
 * image. Subclasses only pass their heading up. They must still offer a public no-argument
 * constructor, as the brand and message tabs do, because Android recreates fragments through one.
 */
package net.alrerex.negotiation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obdario.negotiation.R;

/** A plain tab: the title bar with its heading, no back button. */
public class PlainFragment extends Fragment {
	private final String heading;

	protected PlainFragment(String heading) {
		this.heading = heading;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_plain, container, false);
		((TextView) view.findViewById(R.id.public_title_text)).setText(heading);
		// GONE rather than INVISIBLE, so the hidden image takes no room in the title bar.
		view.findViewById(R.id.public_back_img).setVisibility(View.GONE);
		return view;
	}
}
