/*
 * Drives the add-negotiation-record screen against the stub server, with a signed-in user and
 * App's location fields set by hand. The first test picks a customer from the list screen, chooses
 * 15% progress and saves. It then checks the saved talk and the customer's updated percent on the
 * server. The second test opens the screen for a given customer and checks that submit asks first
 * for a place, then for content, then for progress, saving nothing.
 */
package net.alrerex.negotiation.activity;

import static net.alrerex.negotiation.activity.AddScheduleReminderActivityTest.format;
import static net.alrerex.negotiation.activity.AddScheduleReminderActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.customer.CustomerListActivity;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import server.StubServer;

public class AddNegotiationRecordActivityTest extends ScreenTest {

	@Test
	public void picksCustomerAndProgressThenSaves() {
		String me = signIn("13800000001", "pw", "王");
		server.addCustomer(me, "李四", "13900000001", "");
		String cust = server.addCustomer(me, "张三", "13900000002", "某公司");
		// Set before the screen is created, so its location text starts as App.address.
		App.cityName = "上海";
		App.address = "上海市徐汇区某路1号";
		// The default time shown is checked to lie between the times formatted just before and
		// just after the screen opened.
		String before = format(new Date());
		AddNegotiationRecordActivity a = Robolectric.buildActivity(AddNegotiationRecordActivity.class).setup().get();
		String time = text(a, R.id.time_tv);
		assertTrue(time.compareTo(before) >= 0 && time.compareTo(format(new Date())) <= 0);
		assertEquals(App.address, text(a, R.id.location));
		click(a, R.id.customer);
		CustomerListActivity list = open(a, CustomerListActivity.class);
		// Both customers added for this user are listed.
		assertEquals(2, rows(list, R.id.customer_list_lv));
		// Row 1 is expected to be 张三; the list screen's result then carries that customer's id and
		// phone.
		tapRow(list, R.id.customer_list_lv, 1);
		assertEquals(cust, shadowOf(list).getResultIntent().getStringExtra("id"));
		assertEquals("13900000002", shadowOf(list).getResultIntent().getStringExtra("phone"));
		back(a, list);
		assertEquals("张三", text(a, R.id.customer));
		((EditText) a.findViewById(R.id.content)).setText("谈了价格");
		click(a, R.id.schedule_tv);
		// The progress dialog's 15 button is expected to set the field to 15%.
		ShadowDialog.getLatestDialog().findViewById(R.id.intent_15).performClick();
		assertEquals("15%", text(a, R.id.schedule_tv));
		click(a, R.id.submit_btn);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// Only one talk has been saved, so the first value is that talk. Its percent "15" is also
		// expected to move the customer's percent to 15.
		StubServer.Rec t = server.talks.values().iterator().next();
		assertEquals(cust, t.get("cust_id"));
		assertEquals("谈了价格", t.get("content"));
		assertEquals(App.address, t.get("loc"));
		assertEquals("15", t.get("percent"));
		assertEquals("15", server.customers.get(cust).get("percent"));
	}

	@Test
	public void checksPlaceContentProgressInOrder() {
		String me = signIn("13800000001", "pw", "王");
		String cust = server.addCustomer(me, "张三", "13900000002", "");
		// A null city is expected to start the screen on the 请选择地点 prompt instead of an address.
		App.cityName = null;
		AddNegotiationRecordActivity a = Robolectric.buildActivity(AddNegotiationRecordActivity.class,
				new Intent().putExtra("id", cust).putExtra("name", "张三")).setup().get();
		// With id and name passed in the intent, the customer-choosing row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.name_ly).getVisibility());
		assertEquals("请选择地点", text(a, R.id.location));
		click(a, R.id.submit_btn);
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.location);
		SelectPositionFronMapActivity map = open(a, SelectPositionFronMapActivity.class);
		((EditText) map.findViewById(R.id.address_et)).setText("北京");
		click(map, R.id.public_yes);
		// The map screen's result, with the typed place 北京, fills the location, so the next submit
		// gets past the place check.
		back(a, map);
		click(a, R.id.submit_btn);
		assertEquals("请填写洽谈内容！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("谈了价格");
		String time = format(pickTime(a, R.id.time_tv, -2, 8, 5).getTime());
		// The field shows the time that pickTime chose.
		assertEquals(time, text(a, R.id.time_tv));
		click(a, R.id.submit_btn);
		assertEquals("请填写洽谈进度！", ShadowToast.getTextOfLatestToast());
		// None of the three rejected submits reached the server.
		assertTrue(server.talks.isEmpty());
	}
}
