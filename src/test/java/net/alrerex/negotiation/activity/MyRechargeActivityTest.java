/*
 * Tests the records list opened with a "type" extra: "1" lists orders that can be paid and deleted
 * with a swipe, "2" lists coin records that are read-only. Rows sit between a header at position 0
 * and a footer at the last position, so monies reads positions 1 to count-2 and row positions
 * count from the header. drag sends a synthetic finger move, and expected builds a falling run of
 * amounts to match the newest-first order. Each order's amount equals its index, so the amounts
 * identify the orders.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.qtb.bean.RMBDealDetailBean;
import net.obdario.negotiation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyRechargeActivityTest extends ScreenTest {

	private MyRechargeActivity open(String type) {
		MyRechargeActivity a = Robolectric.buildActivity(MyRechargeActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		settle();
		return a;
	}

	/** Drags a finger over the list from (x1, y1) to (x2, y2). */
	private void drag(ListView list, float x1, float y1, float x2, float y2) {
		// Every event shares down time t: five MOVE events 10 ms apart, then UP at t+60; a drag
		// from y 300 to 50 moves through 250, 200, 150, 100 and 50.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5,
					y1 + (y2 - y1) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		settle();
	}

	/** The money of each row shown. */
	private static String monies(ListView list) {
		StringBuilder s = new StringBuilder();
		// Header and footer are skipped, so an empty list (count 2) yields "".
		for (int i = 1; i < list.getCount() - 1; i++) {
			s.append(((RMBDealDetailBean) list.getItemAtPosition(i)).getMoney()).append(' ');
		}
		return s.toString().trim();
	}

	private static String expected(int from, int to) {
		StringBuilder s = new StringBuilder();
		// expected(23, 14) gives "23 22 … 14", which is ten amounts, the size of one page in these
		// assertions.
		for (int i = from; i >= to; i--) {
			s.append(i).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void pagesLoadMoreRefreshAndDetail() {
		String me = signIn("13800000001", "pw", "王");
		// 23 orders fill pages of 10, 10 and 3.
		for (int i = 1; i <= 23; i++) {
			server.addOrder(me, "" + i, "支付宝", "1");
		}
		MyRechargeActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.record_lv);
		assertEquals("我的流水", text(a, R.id.public_title_text));
		assertEquals(expected(23, 14), monies(list));
		// the footer row is last: a tap on it loads page 2, a pull up at the end page 3
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		// Tapping the footer row appends page 2, so 20 orders show.
		assertEquals(expected(23, 4), monies(list));
		// Selecting the last row puts the list at its end, so the pull up loads page 3.
		list.setSelection(list.getCount() - 1);
		settle();
		drag(list, 100, 300, 100, 50);
		assertEquals(expected(23, 1), monies(list));
		// Once every order has been loaded, another pull up shows the all-loaded toast and leaves
		// the rows unchanged.
		drag(list, 100, 300, 100, 50);
		assertEquals("数据已全部加载", ShadowToast.getTextOfLatestToast());
		assertEquals(expected(23, 1), monies(list));
		// a pull down at the top starts again from page 1
		list.setSelection(0);
		settle();
		// A pull down from the top reloads from page 1, which drops the list back to ten rows.
		drag(list, 100, 50, 100, 400);
		assertEquals(expected(23, 14), monies(list));
		// row 0 is the header: position 3 is the third order
		tapRow(a, R.id.record_lv, 3);
		Intent detail = started(a, RMBDealDetailActivity.class);
		RMBDealDetailBean bean = (RMBDealDetailBean) list.getItemAtPosition(3);
		// Position 3 holds the third newest order, amount 21, and its fields travel to the detail
		// screen as extras.
		assertEquals("21", detail.getStringExtra("money"));
		assertEquals(bean.getId(), detail.getStringExtra("id"));
		assertEquals("支付宝", detail.getStringExtra("type"));
		assertEquals("1", detail.getStringExtra("status"));
		assertEquals(bean.getTime_order(), detail.getStringExtra("time"));
	}

	@Test
	public void swipeDeletesAndPayWaitsForBilling() {
		String me = signIn("13800000001", "pw", "王");
		String unpaid = server.addOrder(me, "1", "微信", "0");
		server.addOrder(me, "2", "支付宝", "1");
		String third = server.addOrder(me, "3", "支付宝", "1");
		MyRechargeActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.record_lv);
		assertEquals("3 2 1", monies(list));
		// swipe the first order to the left and tap its delete item
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		float y = (row.getTop() + row.getBottom()) / 2f;
		drag(list, list.getWidth() - 20, y, 20, y);
		// A swipe must not count as a tap that opens the detail screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted order is the newest one, amount 3.
		assertFalse(server.orders.containsKey(third));
		assertEquals("2 1", monies(list));
		// the unpaid order's pay button: refused until the order is marked paid
		View pay = list.getChildAt(2).findViewById(R.id.recharge_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		settle();
		// Pay checks the order with the server; while the order is unpaid it shows a toast and the
		// status stays unpaid.
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("未支付", text(list.getChildAt(2), R.id.recharge_status));
		// Once the server marks the order paid, the next pay press updates the status and hides
		// the button.
		server.markPaid(unpaid);
		pay.performClick();
		settle();
		assertEquals("已支付", text(list.getChildAt(2), R.id.recharge_status));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.recharge_pay).getVisibility());
	}

	@Test
	public void payAndDeleteAfterLoadMoreStartAgainAtPageOne() {
		String me = signIn("13800000001", "pw", "王");
		for (int i = 1; i <= 22; i++) {
			server.addOrder(me, "" + i, "支付宝", "1");
		}
		String unpaid = server.addOrder(me, "23", "微信", "0");
		MyRechargeActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.record_lv);
		// With page 2 loaded, 20 rows show; paying the top unpaid order reloads from page 1, which
		// leaves ten rows.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		server.markPaid(unpaid);
		list.getChildAt(1).findViewById(R.id.recharge_pay).performClick();
		settle();
		assertEquals(expected(23, 14), monies(list));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		// After page 2 is loaded again, child 3 is amount 21; deleting it reloads page 1, giving
		// the ten newest remaining orders, not 19 rows.
		ViewGroup row = (ViewGroup) list.getChildAt(3);
		float y = (row.getTop() + row.getBottom()) / 2f;
		drag(list, list.getWidth() - 20, y, 20, y);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		settle();
		assertEquals("23 22 20 19 18 17 16 15 14 13", monies(list));
		// Position 10 is the tenth order row, amount 13.
		tapRow(a, R.id.record_lv, 10);
		assertEquals("13", started(a, RMBDealDetailActivity.class).getStringExtra("money"));
	}

	@Test
	public void deletingTheLastOrderEmptiesTheList() {
		server.addOrder(signIn("13800000001", "pw", "王"), "1", "微信", "1");
		MyRechargeActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.record_lv);
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		float y = (row.getTop() + row.getBottom()) / 2f;
		drag(list, list.getWidth() - 20, y, 20, y);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		settle();
		// Deleting the only order leaves just the header and the footer.
		assertEquals("", monies(list));
	}

	@Test
	public void coinRecordsAreReadOnly() {
		String me = signIn("13800000001", "pw", "王");
		server.addQtb(me, "1", "1", "50", "充值");
		server.addQtb(me, "2", "2", "20", "兑换");
		MyRechargeActivity a = open("2");
		ListView list = (ListView) a.findViewById(R.id.record_lv);
		assertEquals("交易明细", text(a, R.id.public_title_text));
		// Two coin records plus the header and the footer give a count of 4, and row 1 is the
		// record added second.
		assertEquals(4, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("兑换", text(row, R.id.recharge_name));
		assertEquals("20", text(row, R.id.recharge_money));
		assertEquals(View.GONE, row.findViewById(R.id.recharge_pay).getVisibility());
		// Tapping and swiping a coin row starts nothing and removes nothing.
		tapRow(a, R.id.record_lv, 1);
		float y = (row.getTop() + row.getBottom()) / 2f;
		drag(list, list.getWidth() - 20, y, 20, y);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(4, list.getCount());
	}

	/**
	 * Reads a TextView's text from any view, which lets assertions look inside a list row.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
