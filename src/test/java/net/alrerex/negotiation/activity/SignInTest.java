/*
 * Covers the login screen and how a signed-out main screen sends the user to it. The first test
 * checks refusals made before any request, and a wrong password that leaves the user singleton
 * empty and the screen open. The second starts signed out, logs in as a user whose face and menu
 * the stub server holds, and checks the stored credentials, the restarted main screen and what it
 * shows.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.activity.login.LoginActivity;
import net.alrerex.negotiation.bean.MenuBean;
import net.alrerex.negotiation.fragment.CustomerFragment;
import net.alrerex.negotiation.model.UserInfo;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

public class SignInTest extends ScreenTest {

	/**
	 * Unlike the activity-based text(a, id), this reads any view, such as one found inside a
	 * dialog.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Returns the newest toast, which is what the refusal checks assert on.
	 */
	private String login(LoginActivity login, String phone, String password) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		server.addUser("13800000001", "secret", "张三");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请输入手机号！", login(login, "", "secret"));
		assertEquals("请输入密码！", login(login, "13800000001", ""));
		// An empty phone or password must be refused before any request reaches the stub server.
		assertTrue(server.calls.isEmpty());
		assertEquals("用户名或密码错误", login(login, "13800000001", "wrong"));
		// After a wrong password the singleton's name stays empty, nothing is started and the
		// login screen stays open.
		assertEquals("", UserInfo.getInstance().getName());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signInFromALockedTabLeadsToAFreshMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Both locked tabs must ask the user to log in, and confirming must open the login screen.
		// The pager must stay on page 0 afterwards.
		for (int tab : new int[] {R.id.main_customer_rb, R.id.main_user_rb}) {
			click(main, tab);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("尚未登录，是否登录？", text(dialog.findViewById(R.id.show_tv)));
			dialog.findViewById(R.id.sure).performClick();
			started(main, LoginActivity.class);
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		assertEquals(0, pager.getCurrentItem());

		String id = server.addUser("13800000001", "secret", "张三");
		// The extra face and menu fields let the test check that login keeps the avatar and adds
		// the server's menu entry.
		server.users.get(id).put("face", "http://talk.app.example/face/1.jpg");
		server.users.get(id).put("menu", "[{\"title\":\"客户统计\",\"url\":\"http://talk.app.example/s\"}]");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800000001", "secret");
		UserInfo user = UserInfo.getInstance();
		// The singleton must hold the phone as name, the stub server's MD5 of the password, the
		// plain password, the user id and the avatar URL.
		assertEquals(Arrays.asList("13800000001", StubServer.md5Of("secret"), "secret", id,
				"http://talk.app.example/face/1.jpg"),
				Arrays.asList(user.getName(), user.getMd5(), user.getPwd(), user.getUserId(), user.getAvtUrl()));
		assertTrue(login.isFinishing());

		Intent next = started(login, MainActivity.class);
		// The main screen is restarted with CLEAR_TASK, and the test builds that fresh instance
		// from the same intent.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		assertEquals("张三", text(fresh, R.id.username));
		List<String> titles = new ArrayList<String>();
		for (MenuBean bean : App.getInstance().menuBeans) {
			titles.add(bean.getTitle());
		}
		// Three titles the server did not send come first, followed by the one from the server's
		// menu JSON.
		assertEquals(Arrays.asList("洽谈币充值", "城市开通", "我的流水", "客户统计"), titles);
		click(fresh, R.id.main_customer_rb);
		pager = (ViewPager) fresh.findViewById(R.id.main_pager);
		// Once signed in, the customer tab moves the pager to page 1, which holds a
		// CustomerFragment.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof CustomerFragment);
	}
}
