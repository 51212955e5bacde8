/*
 * Exercises the main screen: its tab pager, the side drawer, the notice dots, the version check,
 * exiting with back and the avatar upload. start builds the activity and settles pending work.
 * page checks that the pager is on the expected item and returns that item's fragment, and shown
 * tests a view's visibility. Each test arranges server state first (users, unread notices, friend
 * applications, a version), because the screen reads it when it starts or resumes.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.brand.fragment.BrandMainFragment;
import net.alrerex.negotiation.fragment.CustomerFragment;
import net.alrerex.negotiation.fragment.HomeFragment;
import net.alrerex.negotiation.model.UserInfo;
import net.obdario.negotiation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer.Rec;

public class MainActivityTest extends ScreenTest {

	private MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle() lets the requests made while starting finish before any assertion runs.
		settle();
		return a;
	}

	private static Fragment page(Activity a, int item) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
		// Because page asserts the current item, calling it also checks that a tab switch
		// happened; the last page(a, 2) in the brand test is only that check.
		assertEquals(item, pager.getCurrentItem());
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(item);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startsOnTheHomeTabSignedOut() {
		MainActivity a = start();
		// When signed out, the name shows a placeholder and no user_info request is made.
		assertEquals("未知", text(a, R.id.username));
		assertTrue(page(a, 0) instanceof HomeFragment);
		assertTrue(page(a, 0).getView().isShown());
		assertFalse(server.calls.contains("user/user_info"));
	}

	@Test
	public void homeMenuOpensTheDrawerAndNoticesLightTheDots() {
		String me = signIn("13800000001", "pw", "张三");
		String other = server.addUser("13800000002", "pw", "李四");
		// An unread notice addressed to this user and an unseen friend application should light
		// both dots.
		server.ats.add(new Rec("id", "90", "user_id", me, "talk_id", "1", "from", other, "read", "0"));
		server.applies.add(new Rec("from", other, "to", me, "seen", "0"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		settle();
		assertTrue(shown(a, R.id.red_point) && shown(a, R.id.new_friend_app_point_left));

		server.ats.get(0).put("read", "1");
		server.applies.get(0).put("seen", "1");
		// Pausing and resuming makes the screen read the notices again, and once both records are
		// marked read, both dots hide.
		c.pause().resume();
		settle();
		assertFalse(shown(a, R.id.red_point) || shown(a, R.id.new_friend_app_point_left));
		View home = page(a, 0).getView();
		ListView list = (ListView) home.findViewById(R.id.home_list);
		// The home list has three rows, and the third opens the recharge list with type "1".
		assertEquals(3, list.getCount());
		assertEquals("我的流水", list.getItemAtPosition(2));
		list.performItemClick(null, 2, 2);
		assertEquals("1", started(a, MyRechargeActivity.class).getStringExtra("type"));

		// Child 1 of the main layout is the content that slides; the menu button moves it right to
		// open the drawer.
		View content = ((ViewGroup) a.findViewById(R.id.main)).getChildAt(1);
		home.findViewById(R.id.public_back_img).performClick();
		assertTrue(content.getTranslationX() > 0);
		// A press and release near the right edge of the shifted content (its width minus 5, y
		// 100) closes the drawer, which returns the translation to 0.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			a.findViewById(R.id.main).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
					content.getWidth() - 5, 100, 0));
		}
		assertEquals(0, content.getTranslationX(), 0);
	}

	@Test
	public void drawerOpensEachScreenAndSignsOut() {
		String me = signIn("13800000001", "pw", "张三");
		// The user's qtb and city_num fields should reach the account screen as its "money" and
		// "city" extras.
		server.users.get(me).put("qtb", "12");
		server.users.get(me).put("city_num", "3");
		MainActivity a = start();
		// Each row pairs a drawer view id with the screen it must start; below, index 1 is the QR
		// screen, 2 is about, 4 is account and 6 is invite.
		Object[][] rows = {{R.id.avatar, MyCardActivity.class}, {R.id.my_qr, QrCodeActivity.class},
				{R.id.tv_aboutus, AboutUsActivity.class}, {R.id.collect, MyCollectActivity.class},
				{R.id.account, MyAccountActivity.class}, {R.id.friend, MyFriendActivity.class},
				{R.id.invite_ll, MyInviteActivity.class}, {R.id.setting, SettingActivity.class}};
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			click(a, (Integer) rows[i][0]);
			opened[i] = started(a, (Class<?>) rows[i][1]);
		}
		assertEquals("张三", opened[1].getStringExtra("name"));
		assertEquals("12", opened[4].getStringExtra("money"));
		assertEquals("3", opened[4].getStringExtra("city"));
		// The share code is "R" followed by the user id.
		assertEquals("R" + me, opened[6].getStringExtra("sharecode"));
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened[2]).setup().get();
		// The about screen is built from the exact intent the drawer sent.
		assertEquals("版本 V1.0", text(about, R.id.plain_text));

		// MobclickAgent.profile holds the signed-in phone until sign-out clears it.
		assertEquals("13800000001", MobclickAgent.profile);
		click(a, R.id.exit);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出当前登录的账号吗?", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog empties the user name, clears the profile, starts login and
		// finishes the main screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("", UserInfo.getInstance().getName());
		assertNull(MobclickAgent.profile);
		started(a, net.alrerex.negotiation.activity.login.LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void brandTabOpensFromTheTabAndFromTheCustomerTab() {
		signIn("13800000001", "pw", "张三");
		MainActivity a = start();
		click(a, R.id.main_brand_rb);
		assertTrue(page(a, 2) instanceof BrandMainFragment);
		click(a, R.id.main_customer_rb);
		assertTrue(page(a, 1) instanceof CustomerFragment);
		page(a, 1).getView().findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.brandbussiness).performClick();
		assertEquals(R.id.main_brand_rb, ((RadioGroup) a.findViewById(R.id.main_radiogroup)).getCheckedRadioButtonId());
		page(a, 2);
	}

	@Test
	public void updateDialogOnlyForANewerVersion() {
		// Each of these four versions (the same, older, three-part and empty) starts the screen
		// without showing any dialog, and getShownDialogs collects dialogs from every start.
		for (String older : new String[] {"1.0", "0.9", "0.9.9", ""}) {
			server.setVersion(older);
			start();
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// "1.1" is newer than the app's "1.0", so the update dialog appears and names both
		// versions.
		server.setVersion("1.1");
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您现在的版本是V1.0,发现新版本V1.1，是否下载最新版本", ((TextView) dialog.findViewById(R.id.detail_tv)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateDownloadsButDoesNotInstallAForeignFile() throws Exception {
		server.setVersion("1.2");
		MainActivity a = start();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download runs off the main thread, so the loop idles the main looper every 50 ms,
		// for at most 15 s, letting progress updates and the dismissal run.
		for (long end = System.currentTimeMillis() + 15000; pd.isShowing() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(pd.isShowing());
		// All 65536 bytes reach talk.apk in the files directory, yet no activity is started
		// afterwards, so no install is launched for this file.
		assertEquals(65536, pd.getProgress());
		assertEquals(65536, new File(a.getFilesDir(), "talk.apk").length());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void backAsksForASecondPressWithinThreeSeconds() {
		MainActivity a = start();
		for (int i = 0; i < 2; i++) {
			// Toasts are reset in each round so the assertion sees the toast from this press;
			// idling 3 s lets the window lapse, so the next press asks again.
			ShadowToast.reset();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		// This press opens a fresh 3-second window, and the next press inside it exits.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager previous = System.getSecurityManager();
		// This security manager allows every permission but turns System.exit into a
		// SecurityException that carries the status; the finally block restores the previous
		// manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("a second press within 3 s leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Before exiting, the screen starts the home intent.
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		String me = signIn("13800000001", "pw", "张三");
		MainActivity a = start();
		// showDialog opens the avatar chooser, and take_pic starts the camera with a file Uri as
		// EXTRA_OUTPUT.
		a.showDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An empty file is created at the camera's output path, so the photo exists when the
		// result is delivered and the crop request points to it.
		new FileOutputStream(photo.getPath()).close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());

		Bitmap bitmap = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		List<Runnable> held = new ArrayList<Runnable>();
		// overrideExecutor collects AsyncTask runnables in held instead of running them, so the
		// test can check that no upload happens before the task runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		assertTrue(server.faces.isEmpty()); // the upload waits for its own thread
		// Running the held task uploads the picture; settle() then lets the result update
		// UserInfo, the user's face on the server and the "imageCard" preference.
		held.remove(0).run();
		settle();
		String url = UserInfo.getInstance().getAvtUrl();
		assertTrue(url.startsWith("http://talk.app.example/face/"));
		assertEquals(url, server.users.get(me).get("face"));
		assertEquals(url, a.getSharedPreferences("text", 0).getString("imageCard", ""));

		// A second upload through the static uploadImage produces a new URL that replaces the
		// first, leaving two faces on the server.
		MainActivity.uploadImage(bitmap);
		held.remove(0).run();
		settle();
		assertFalse(url.equals(UserInfo.getInstance().getAvtUrl()));
		assertEquals(server.users.get(me).get("face"), UserInfo.getInstance().getAvtUrl());
		assertEquals(2, server.faces.size());
	}
}
