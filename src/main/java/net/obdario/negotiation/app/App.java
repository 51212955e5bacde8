/*
 * Sets up app-wide state when the application is created. It keeps itself as the instance that
 * getInstance returns and starts the image loader with its default configuration. It then builds
 * the round avatar options that list rows use and looks up the device's city and address. Other
 * code reads these static fields, so avatarOptions exists only after onCreate. cityName and
 * address stay unset unless locate finds an address.
 */
package net.obdario.negotiation.app;

import android.app.Application;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.alrerex.negotiation.bean.MenuBean;
import net.obdario.negotiation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: image loader, the home menu and where the device is (city and address).
 */
public class App extends Application {
	private static App instance;
	public static Typeface type = Typeface.DEFAULT;
	public static String cityName;
	public static String address;
	public static DisplayImageOptions avatarOptions;
	public List<MenuBean> menuBeans = new ArrayList<MenuBean>();

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The userhead drawable stands in while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk.
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userhead)
				.showImageForEmptyUri(R.drawable.userhead).showImageOnFail(R.drawable.userhead)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
		// Runs last, after the image loader and avatarOptions are ready. Every failure inside
		// locate is caught, so startup goes on without a location.
		locate();
	}

	/** Fills cityName and address from the network provider's last position, when there is one. */
	private void locate() {
		try {
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Only the network provider's cached position is read and no new fix is requested.
			// With nothing cached, the method returns and both fields keep their earlier values.
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				return;
			}
			// Locale.CHINA sets the language of the returned names, and only the best match is
			// asked for.
			List<Address> found = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				cityName = found.get(0).getLocality();
				address = found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// Covers alike a denied location permission and a geocoder failure.
			e.printStackTrace();
		}
	}
}
