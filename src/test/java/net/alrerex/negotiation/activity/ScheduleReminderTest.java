/*
 * Exercises the schedule reminder screen in the modes chosen by the AddOrEdit extra. The cases are
 * adding from a customer, the submit validation order, view mode 3 that turns into edit on a
 * second tap, read-only mode 4, the isCanYu flag, and sharing. The @Before step signs in, creates
 * a friend and a customer on the stub server, and resets static fields the screens read, so tests
 * don't leak into each other. viewIntent first stores a real reminder through HttpData, so the
 * screen opens with an id the server knows.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.customer.bean.CustomerScheduleBean;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class ScheduleReminderTest extends ScreenTest {
	private String me, friend, cust;

	@Before
	public void users() {
		// The ids returned by signIn and the stub server are kept so later asserts can compare
		// stored fields against them.
		me = signIn("13800000001", "pw", "张三");
		friend = server.addUser("13800000002", "pw", "李四");
		server.makeFriends(me, friend);
		cust = server.addCustomer(me, "王五", "13900000000", "五金公司");
		// The static city starts null, so the place is empty unless a test sets it; the validation
		// test relies on that empty place.
		App.cityName = null;
		CustomerInfoActivity.picString = "";
	}

	private static AddOrEditScheduleReminderActivity reminder(Intent intent) {
		return Robolectric.buildActivity(AddOrEditScheduleReminderActivity.class, intent).setup().get();
	}

	/** Mode 3 (or 4) of a reminder the server holds, with one participant. */
	private Intent viewIntent(String mode) throws Exception {
		// The reminder is created through the same HttpData call the app uses. The schedule_id
		// read from the JSON reply becomes the scheduleid extra.
		String id = new JSONObject(HttpData.AddOrEditSchedule("user", "edit_schedule", "1.3", "2", "13800000001",
				UserInfo.getInstance().getMd5(), cust, "南京", "<p>拜访</p>", "1440075000", "1440075000", "1440075000",
				"")).getJSONObject("data").getString("schedule_id");
		Bundle bundle = new Bundle();
		// Participants travel as a serialized CustomerScheduleBean inside a nested bundle. The
		// single friend here is the grid cell that a later tap opens.
		bundle.putSerializable("scheduleInfo", new CustomerScheduleBean(
				new ArrayList<FriendBean>(Arrays.asList(new FriendBean(friend, "李四", "")))));
		return new Intent().putExtra("AddOrEdit", mode).putExtra("bundle", bundle).putExtra("scheduleid", id)
				.putExtra("loc", "南京").putExtra("time", "2015-08-20 20:50").putExtra("title", "<p>拜访</p>")
				.putExtra("customername", "王五").putExtra("real_name", "李四").putExtra("userid", friend);
	}

	@Test
	public void addsAReminderWithContentAndParticipants() {
		App.cityName = "南京";
		// No AddOrEdit extra is given. The test expects the customer row hidden and the place
		// filled from App.cityName.
		AddOrEditScheduleReminderActivity a = reminder(new Intent().putExtra("id", cust).putExtra("customername", "王五"));
		assertEquals(View.GONE, a.findViewById(R.id.cust_rl).getVisibility());
		assertEquals("南京", text(a, R.id.loc_tv));
		click(a, R.id.time_tv);
		// Confirming the picker without moving it accepts its initial time, which is enough to
		// pass the time check.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_sure).performClick();

		click(a, R.id.content_tv);
		RichEditorActivity editor = open(a, RichEditorActivity.class);
		// The editor must be opened with 100 in its maxLenghtFont extra.
		assertEquals(100, editor.getIntent().getIntExtra("maxLenghtFont", 0));
		((EditText) editor.findViewById(R.id.edit_text)).setText("带样品拜访");
		click(editor, R.id.public_yes);
		back(a, editor);

		click(a, R.id.add_scheduleperson_tv);
		SendMsgFriendActivity friends = open(a, SendMsgFriendActivity.class);
		// Picking the first friend row and confirming must add exactly one participant cell to the
		// grid.
		tapRow(friends, R.id.friend_lv, 0);
		click(friends, R.id.public_yes);
		assertEquals(1, rows(a, R.id.add_scheduleperson_gv));

		click(a, R.id.sure_tv);
		// Only one schedule exists, so the first stored record is the new one. The title is
		// compared as plain text after Html.fromHtml, so markup around the typed words doesn't
		// matter.
		StubServer.Rec schedule = server.schedules.values().iterator().next();
		assertEquals(cust, schedule.get("cust_id"));
		assertEquals("南京", schedule.get("loc"));
		assertEquals(friend, schedule.get("members"));
		assertEquals("带样品拜访", Html.fromHtml(schedule.get("title")).toString().trim());
		// On success the customer info screen opens for the same customer with the schedule flag
		// set.
		Intent info = started(a, CustomerInfoActivity.class);
		assertEquals(cust, info.getStringExtra("id"));
		assertTrue(info.getBooleanExtra("schedule", false));
	}

	@Test
	public void submitChecksTimeThenPlaceThenContent() {
		// Mode 2 with nothing filled in. Each submit tap must report only the first missing item:
		// time, then place, then content.
		AddOrEditScheduleReminderActivity a = reminder(new Intent().putExtra("AddOrEdit", "2").putExtra("id", cust));
		click(a, R.id.sure_tv);
		assertEquals("请选择提醒时间！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.time_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_sure).performClick();
		click(a, R.id.sure_tv);
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.loc_tv).performClick();
		// The place arrives as an activity result, so the test replays the picker's reply with an
		// address extra instead of driving that screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("address", "上海"));
		click(a, R.id.sure_tv);
		assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
		// None of the refused submits may create a schedule.
		assertTrue(server.schedules.isEmpty());
	}

	@Test
	public void viewModeEditsOnSecondTapAndReadOnlyModesHideControls() throws Exception {
		// Mode 3 opens as a view: the button reads edit, share is shown and add-participant is
		// hidden. Tapping a participant cell opens that friend's card with the friend's id.
		AddOrEditScheduleReminderActivity a = reminder(viewIntent("3"));
		String id = a.getIntent().getStringExtra("scheduleid");
		assertEquals("日程提醒", text(a, R.id.title));
		assertEquals("王五", text(a, R.id.choose_tv));
		assertEquals("李四", text(a, R.id.tv_author));
		assertEquals("编辑", text(a, R.id.sure_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.share_iv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.add_scheduleperson_tv).getVisibility());
		tapRow(a, R.id.add_scheduleperson_gv, 0);
		assertEquals(friend, started(a, MyFriendCradActivity.class).getStringExtra("userId"));

		// The first tap only switches to edit. The second tap saves under the same schedule id, so
		// the server still holds a single schedule whose members are unchanged.
		click(a, R.id.sure_tv);
		assertEquals("提交", text(a, R.id.sure_tv));
		assertEquals(View.GONE, a.findViewById(R.id.share_iv).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_scheduleperson_tv).getVisibility());
		click(a, R.id.sure_tv);
		assertEquals(1, server.schedules.size());
		assertEquals(friend, server.schedules.get(id).get("members"));
		assertEquals(cust, started(a, CustomerInfoActivity.class).getStringExtra("id"));

		// Mode 4, and mode 3 with isCanYu set, both hide the submit and share controls.
		a = reminder(viewIntent("4"));
		assertEquals(View.GONE, a.findViewById(R.id.sure_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.share_iv).getVisibility());
		a = reminder(viewIntent("3").putExtra("isCanYu", true));
		assertEquals(View.GONE, a.findViewById(R.id.sure_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.share_iv).getVisibility());
	}

	@Test
	public void viewAndReadOnlyModesLockTimeAndPlaceUntilEdit() throws Exception {
		// Time and place get raw down and up touch events in both modes. No picker dialog and no
		// screen may open, and the time keeps the value from the intent.
		for (String mode : new String[] { "4", "3" }) {
			AddOrEditScheduleReminderActivity a = reminder(viewIntent(mode));
			for (int id : new int[] { R.id.time_tv, R.id.loc_tv }) {
				View v = a.findViewById(id);
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
			}
			settle();
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("2015-08-20 20:50", text(a, R.id.time_tv));
			// Only mode 3 can switch to edit; after that, tapping the place must open the map
			// picker.
			if (mode.equals("3")) {
				click(a, R.id.sure_tv);
				click(a, R.id.loc_tv);
				started(a, SelectPositionFronMapActivity.class);
			}
		}
	}

	@Test
	public void sharesAReminderWithTheNoAvatarPicture() throws Exception {
		// ShareSDK.shared is static and collects one parameter map per share, so it is cleared
		// before this test.
		ShareSDK.shared.clear();
		UserInfo.getInstance().setAllName("张三");
		AddOrEditScheduleReminderActivity a = reminder(viewIntent("3"));
		// The expected link is built from the signed-in user's id and the schedule id.
		String url = "http://talk.app.example/sche/" + me + "/" + a.getIntent().getStringExtra("scheduleid") + ".html";
		// Two share rows are tapped, reopening the share popup before each one.
		for (int row : new int[] { R.id.weixin_friend_lv, R.id.qq_zone_lv }) {
			click(a, R.id.share_iv);
			popup().findViewById(row).performClick();
		}
		for (Map<String, Object> share : ShareSDK.shared) {
			// The title joins a fixed prefix, the name set by setAllName, and the month and day
			// from the time extra. The text is the title without its paragraph tags, and with no
			// face set the default picture is used.
			assertEquals("日程-张三-08月20日", share.get("title"));
			assertEquals("拜访", ((String) share.get("text")).trim());
			assertEquals("http://doc.app.example/user/noavatar.png", share.get("imageUrl"));
			assertEquals(url, share.get("url"));
		}
		// Exactly two shares must be recorded, one per tapped row, so the loop above really
		// checked both.
		assertEquals(2, ShareSDK.shared.size());
	}
}
