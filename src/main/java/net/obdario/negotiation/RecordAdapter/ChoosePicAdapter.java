/*
 * Shows each chosen picture path or URL as a thumbnail with no caption.
 */
package net.obdario.negotiation.RecordAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.alrerex.negotiation.utils.ImageUtils;

/**
 * The pictures (local paths or URLs) as thumbnails.
 */
public class ChoosePicAdapter extends ChooseAdapter<String> {

	public ChoosePicAdapter(List<String> list, Context context, boolean editable) {
		super(list, context, editable);
	}

	@Override
	protected void bind(String item, ImageView image, TextView text) {
		// The item goes through ImageUtils.imageUri before loading. No display options are passed,
		// so the loader's defaults apply, not the avatar placeholder.
		ImageLoader.getInstance().displayImage(ImageUtils.imageUri(item), image);
		text.setVisibility(View.GONE);
	}
}
