package net.alrerex.negotiation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Moves between screens as a user does: tap, open what a tap started, hand its result back. */
public abstract class ScreenTest extends TestBase {
	private Intent opened;

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	protected static void tapRow(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		list.performItemClick(null, position, position);
	}

	protected static int rows(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	/** The intent of the screen that a started last, checked to be cls. */
	protected static Intent started(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen a started last (checked to be cls) and waits for its loading. */
	protected <T extends Activity> T open(Activity a, Class<T> cls) {
		opened = started(a, cls);
		T screen = Robolectric.buildActivity(cls, opened).setup().get();
		settle();
		return screen;
	}

	/** Hands the result of the screen opened last back to a. */
	protected void back(Activity a, Activity screen) {
		shadowOf(a).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
