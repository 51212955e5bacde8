/*
 * Makes a ViewPager the whole screen over the image_urls extra. It creates one ImageView per page
 * when the pager asks for it and removes it when the pager drops that page. Afterwards it moves to
 * image_index, or to 0 when that extra is absent.
 */
package net.obdario.negotiation.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.alrerex.negotiation.utils.ImageUtils;

/**
 * The pictures of image_urls (local paths or URLs) to swipe through, opened at image_index.
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(ImageUtils.imageUri(urls.get(position)), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager keeps only pages near the current one, so a page's view is built again
				// when the user swipes back to it.
				container.removeView((View) object);
			}
		});
		// Called after the adapter is set so the index can be applied; the pager clamps an index
		// past the end to the last page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
