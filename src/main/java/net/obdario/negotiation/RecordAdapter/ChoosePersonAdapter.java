/*
 * Fills each participant cell with the friend's image, loaded through the shared image loader with
 * the app's round avatar options, and the friend's name.
 */
package net.obdario.negotiation.RecordAdapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.alrerex.negotiation.bean.FriendBean;
import net.obdario.negotiation.app.App;

/**
 * The participants: avatar and name.
 */
public class ChoosePersonAdapter extends ChooseAdapter<FriendBean> {

	public ChoosePersonAdapter(List<FriendBean> list, Context context, boolean editable) {
		super(list, context, editable);
	}

	@Override
	protected void bind(FriendBean item, ImageView image, TextView text) {
		// avatarOptions shows the userhead drawable while loading, for an empty URI and on
		// failure.
		ImageLoader.getInstance().displayImage(item.getImg(), image, App.avatarOptions);
		text.setText(item.getName());
	}
}
