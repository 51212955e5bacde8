/*
 * Drives the schedule-reminder screen under Robolectric, opened for the customer id passed as the
 * "id" extra. pickTime fills the date and time pickers of the dialog that a time field opens,
 * confirms the dialog, and returns the Calendar it built so a test can compare it with the field
 * through format. One test presses save repeatedly to pin the order of its checks (time, then
 * place, then title) before a schedule reaches the server with the picked minute in seconds. The
 * other test covers the city prefill, a time in the past and a save the server refuses.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import net.alrerex.negotiation.ScreenTest;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.StubServer;

public class AddScheduleReminderActivityTest extends ScreenTest {

	/** Opens the time picker of a, sets day (from today) and hh:mm, confirms; returns the time set. */
	static Calendar pickTime(Activity a, int timeId, int days, int hour, int minute) {
		// The click has to come first, because getLatestDialog returns the picker dialog that this
		// click has just shown.
		a.findViewById(timeId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The day offset is added before the hour and minute are set, so days 1, hour 9, minute 30
		// gives tomorrow at 09:30, while seconds and milliseconds stay at the current time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) d.findViewById(R.id.time_picker)).setHour(hour);
		((TimePicker) d.findViewById(R.id.time_picker)).setMinute(minute);
		d.findViewById(R.id.time_picker_sure).performClick();
		// The returned Calendar still holds the current seconds, so callers compare it only
		// through the minute-precision string from format.
		return c;
	}

	static String format(Date date) {
		// The pattern matches the text the time field shows, so a picked time formats to exactly
		// that text; the default locale and time zone are used.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	private AddScheduleReminderActivity open(String custId) {
		// setup() runs create, start and resume, so the returned activity already has its views in
		// place.
		return Robolectric.buildActivity(AddScheduleReminderActivity.class, new Intent().putExtra("id", custId))
				.setup().get();
	}

	@Test
	public void checksTimePlaceTitleInOrderThenSaves() throws Exception {
		String me = signIn("13800000001", "pw", "王");
		String cust = server.addCustomer(me, "张三", "13900000000", "某公司");
		// App.cityName and App.address are static and shared between tests; clearing the city
		// makes the location field show its placeholder, and the address is what the map screen
		// should prefill.
		App.cityName = null;
		App.address = "上海市徐汇区某路1号";
		AddScheduleReminderActivity a = open(cust);
		assertEquals("请选择地点", text(a, R.id.tv_show_location));
		// Save is pressed once before each missing field is filled in, which fixes the order of
		// checks: time first, then place, then title.
		click(a, R.id.public_yes);
		assertEquals("请选择提醒时间！", ShadowToast.getTextOfLatestToast());
		String time = format(pickTime(a, R.id.tv_show_time, 1, 9, 30).getTime());
		assertEquals(time, text(a, R.id.tv_show_time));
		click(a, R.id.public_yes);
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_show_location);
		// The map screen starts with App.address in its text field, and the text confirmed there
		// comes back into tv_show_location after back().
		SelectPositionFronMapActivity map = open(a, SelectPositionFronMapActivity.class);
		assertEquals(App.address, text(map, R.id.address_et));
		((EditText) map.findViewById(R.id.address_et)).setText("北京市朝阳区");
		click(map, R.id.public_yes);
		back(a, map);
		assertEquals("北京市朝阳区", text(a, R.id.tv_show_location));
		click(a, R.id.public_yes);
		assertEquals("请输入标题内容！", ShadowToast.getTextOfLatestToast());
		// Nothing is stored while any check fails.
		assertTrue(server.schedules.isEmpty());
		((EditText) a.findViewById(R.id.et_asr_titlecontent)).setText("回访");
		click(a, R.id.public_yes);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		StubServer.Rec s = server.schedules.values().iterator().next();
		// The server stores epoch seconds: the shown minute string is parsed back to milliseconds
		// and divided by 1000, so the stored time is the picked minute with zero seconds.
		String seconds = "" + new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
		assertEquals(cust, s.get("cust_id"));
		assertEquals("北京市朝阳区", s.get("loc"));
		assertEquals("回访", s.get("title"));
		// Start time and alert time carry the same value.
		assertEquals(seconds, s.get("time_start"));
		assertEquals(seconds, s.get("time_alert"));
	}

	@Test
	public void cityPrefillPastTimeAndServerRefusal() {
		signIn("13800000001", "pw", "王");
		App.cityName = "上海";
		// No customer on the server has id "999", so every local check passes and the server
		// refuses the save.
		AddScheduleReminderActivity a = open("999");
		assertEquals("上海", text(a, R.id.tv_show_location));
		// a time before now is taken as now
		String now = format(new Date());
		pickTime(a, R.id.tv_show_time, -1, 0, 0);
		assertTrue(text(a, R.id.tv_show_time).compareTo(now) >= 0);
		((EditText) a.findViewById(R.id.et_asr_titlecontent)).setText("回访");
		click(a, R.id.public_yes);
		assertEquals("客户不存在", ShadowToast.getTextOfLatestToast());
		// After the refusal the screen stays open, so the user can change the data.
		assertFalse(a.isFinishing());
	}
}
