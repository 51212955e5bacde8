/*
 * Drives the registration screen against the shared stub server. It checks three things: the
 * verification-code button, how the submit button tracks the five form fields, and the order of
 * the submit checks. Each test gets a freshly built activity from setUp. The getCode helper types
 * a phone, taps the code button and returns the newest toast, so one call both acts and reads the
 * outcome.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.activity.login.LoginActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.obdario.negotiation.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class RegisterNewActivityTest extends ScreenTest {
	private static final String PHONE = "13800000001";
	/**
	 * Field ids in the order the tests fill them. The tests index a parallel values array by the
	 * same positions, so both arrays must keep the same length and order.
	 */
	private static final int[] FORM = {R.id.phone_et, R.id.code_et, R.id.pass_et, R.id.pass_s_et, R.id.pass_name_et};
	private RegisterNewActivity a;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
	}

	private void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String getCode(String phone) {
		type(R.id.phone_et, phone);
		click(a, R.id.get_code);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeIsSentToAGoodNewPhoneAndCountsDown() {
		// Empty and too-short phones must be refused on the screen itself; the empty call log
		// checked next proves no request reached the stub server.
		assertEquals("请输入！", getCode(""));
		assertEquals("请输入正确的手机号！", getCode("1380000"));
		assertTrue(server.calls.isEmpty());
		getCode(PHONE);
		assertNotNull(server.lastCode(PHONE));
		assertEquals("验证码已发送至手机，请耐心等待", text(a, R.id.tips));
		// After a successful send the button shows a countdown. The click that follows lands
		// inside it and must not send again.
		assertTrue(text(a, R.id.get_code).matches("\\d+秒后可重发"));
		click(a, R.id.get_code);
		// Advancing the main looper sixty seconds lets the countdown end and the label return. The
		// frequency check then proves the tap during the countdown sent nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(a, R.id.get_code));
		assertEquals(1, Collections.frequency(server.calls, "user/send_code"));

		// An already registered number is refused, and the button keeps its label instead of
		// starting a countdown.
		server.addUser("13800000002", "pw", "李四");
		assertEquals("该手机号已注册", getCode("13800000002"));
		assertEquals("获取验证码", text(a, R.id.get_code));
	}

	@Test
	public void submitIsEnabledOnlyWhenTheFormIsFilled() {
		View submit = a.findViewById(R.id.submit_ly);
		String[] values = {PHONE, "123456", "pw", "pw", "张三"};
		for (int i = 0; i < FORM.length; i++) {
			assertFalse(submit.isEnabled());
			type(FORM[i], values[i]);
		}
		assertTrue(submit.isEnabled());
		for (int i = 0; i < FORM.length; i++) {
			// Each field in turn is spoiled and restored: the phone gets a seven-digit number and
			// the others are emptied. Submit must switch off and back on for every single field.
			type(FORM[i], i == 0 ? "1380000" : "");
			assertFalse(submit.isEnabled());
			type(FORM[i], values[i]);
			assertTrue(submit.isEnabled());
		}
		click(a, R.id.pass_havecode_tv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pass_code_rl).getVisibility());
	}

	@Test
	public void registersWithTheRightCodeOnly() {
		getCode(PHONE);
		String code = server.lastCode(PHONE);
		// The wrong code is whichever of two six-digit strings differs from the real one, so the
		// guess can never match by chance. The password and its confirmation differ on purpose.
		String[] values = {PHONE, code.equals("000000") ? "111111" : "000000", "pw", "pw2", "张三"};
		for (int i = 0; i < FORM.length; i++) {
			type(FORM[i], values[i]);
		}
		type(R.id.pass_code_et, "R9");
		click(a, R.id.submit_ly);
		assertEquals("密码不一致请重新输入！", ShadowToast.getTextOfLatestToast());
		// Mismatched passwords stop the submit before the code check reaches the server.
		assertFalse(server.calls.contains("user/check_code"));

		type(R.id.pass_s_et, "pw");
		click(a, R.id.submit_ly);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(server.userByMobile(PHONE));

		type(R.id.code_et, code);
		click(a, R.id.submit_ly);
		// With the right code the server holds the new user with its name, and the value typed in
		// pass_code_et is stored as invite. The phone becomes the singleton's name, and the login
		// screen starts while this one finishes.
		assertEquals("张三", server.userByMobile(PHONE).get("real_name"));
		assertEquals("R9", server.userByMobile(PHONE).get("invite"));
		assertEquals(PHONE, UserInfo.getInstance().getName());
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}
}
