/*
 * Tests the customer list fragment inside a plain FragmentActivity against the stub server. It
 * covers the VIP, all and at-me tabs, letter grids, paging, pull-to-refresh, swipe menus, the
 * progress filter and the add dialog. Each test fills the server first; start then adds the
 * fragment and settles so its first VIP load is done. Helpers read rows through the adapter,
 * skipping the header and footer positions, and drive gestures with synthetic motion events. calls
 * counts requests by action name to prove when a tap did or did not reach the server.
 */
package net.alrerex.negotiation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.activity.AddNewCustomerActivity;
import net.alrerex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.alrerex.negotiation.activity.MyFriendActivity;
import net.alrerex.negotiation.activity.RichEditorActivity;
import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.bean.RecordBean;
import net.alrerex.negotiation.cinterface.OnAddCustomerBBClickListerner;
import net.alrerex.negotiation.customer.AtMeCustmerDetailActivity;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import server.StubServer;

public class CustomerFragmentTest extends ScreenTest {
	/**
	 * Kept so a test can pause and resume the host and check what the fragment resets.
	 */
	private ActivityController<FragmentActivity> host;
	private FragmentActivity a;
	/**
	 * Set by the listener passed to the fragment, so a test can see that the brand option fired.
	 */
	private boolean brandClicked;

	/** Hosts a CustomerFragment and waits for its first (VIP) load. */
	private void start() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		a = host.get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
				new CustomerFragment(new OnAddCustomerBBClickListerner() {
					@Override
					public void OnAddCustomerBBClick() {
						brandClicked = true;
					}
				})).commit();
		// Running pending transactions now creates the fragment's views before settle and the
		// first lookups.
		a.getSupportFragmentManager().executePendingTransactions();
		settle();
	}

	private int visibility(int id) {
		return a.findViewById(id).getVisibility();
	}

	/** The names the list's rows show (header and footer left out). */
	private List<String> names(int listId) {
		return texts(listId, R.id.customer_name);
	}

	private List<String> texts(int listId, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Position 0 and the last position are the header and footer, so only the rows between
		// them are read. Each row is inflated fresh through the adapter, so rows off screen count
		// too.
		for (int i = 1; i < list.getCount() - 1; i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The drag from y 5 to y 300 must be long enough to trigger the list's refresh; settle then
	 * waits for the reload.
	 */
	private void pullToRefresh(int listId) {
		View list = a.findViewById(listId);
		touch(list, MotionEvent.ACTION_DOWN, 10, 5);
		touch(list, MotionEvent.ACTION_MOVE, 10, 300);
		touch(list, MotionEvent.ACTION_UP, 10, 300);
		settle();
	}

	/** Taps the list's footer ("查看更多"). */
	private void loadMore(int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// The footer is the last adapter position; clicking its view asks for the next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
	}

	/** Swipes row (1 = the first customer) of the all list to the left; returns its menu. */
	private ViewGroup swipe(int position) {
		// The looper is idled first so the rows read below have laid-out positions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = (ListView) a.findViewById(R.id.all_customer_lv);
		// Adapter positions become child indexes by subtracting the first visible position; for
		// example, position 1 is child 1 while the header is in view.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// A 200-pixel leftward drag across the row's middle. The row's second child is the swipe
		// menu and must be visible afterwards.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		return menu;
	}

	private static int icon(ViewGroup menu, int index) {
		// Identifies an icon by the drawable resource it was created from, which tells favourite,
		// unfavourite and delete apart.
		return shadowOf(((ImageView) menu.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	private void tapLetter(int gridId, int position) {
		GridView grid = (GridView) a.findViewById(gridId);
		// performItemClick receives a freshly inflated cell, so the grid's item listener runs as
		// it would for a real tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		settle();
	}

	private int calls(String action) {
		// The call log is copied before counting so the frequency is taken from a snapshot.
		return Collections.frequency(new ArrayList<String>(server.calls), action);
	}

	private void assertCustomerOpened(String id, String tel, String name) {
		Intent intent = started(a, CustomerInfoActivity.class);
		// Both id and home_id carry the customer id, while type must be "1" and brand_id "0".
		assertEquals(Arrays.asList(id, id, tel, name, "1", "0"), Arrays.asList(intent.getStringExtra("id"),
				intent.getStringExtra("home_id"), intent.getStringExtra("tel"), intent.getStringExtra("home_name"),
				intent.getStringExtra("type"), intent.getStringExtra("brand_id")));
	}

	@Test
	public void vipTabShowsVipCustomers() {
		String me = signIn("13800000001", "secret", "Me");
		String vip = server.addCustomer(me, "王五", "13900000001", "五金");
		server.addCustomer(me, "赵六", "13900000002", "");
		server.setVip(vip, true);
		start();
		// Only the customer marked VIP appears; row 1 is the first data row because the header
		// takes row 0.
		assertEquals(Arrays.asList("王五"), names(R.id.vip_customer_lv));
		tapRow(a, R.id.vip_customer_lv, 1);
		assertCustomerOpened(vip, "13900000001", "王五");
	}

	@Test
	public void vipLoadMoreAsksTheNextPageOnlyAfterFullPages() {
		String me = signIn("13800000001", "secret", "Me");
		// Twenty-five VIP customers make one full page of 20 and a second page of 5.
		for (int i = 0; i < 25; i++) {
			server.setVip(server.addCustomer(me, "客户" + i, "", ""), true);
		}
		start();
		assertEquals(20, names(R.id.vip_customer_lv).size());
		loadMore(R.id.vip_customer_lv);
		List<String> names = names(R.id.vip_customer_lv);
		assertEquals(25, names.size());
		// The last row after page two is the last customer added, so pages append in server order.
		assertEquals("客户24", names.get(24));
		loadMore(R.id.vip_customer_lv);
		// After a short page the footer doesn't ask again: the toast reports everything loaded,
		// and only two vip_list requests were made.
		assertEquals("数据已全部加载!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, calls("customer/vip_list"));
		pullToRefresh(R.id.vip_customer_lv);
		// Pull-to-refresh goes back to a single page of 20.
		assertEquals(20, names(R.id.vip_customer_lv).size());
	}

	@Test
	public void allTabFiltersByLetterOnlyWhenItChanges() {
		String me = signIn("13800000001", "secret", "Me");
		String zhang = server.addCustomer(me, "张三", "13900000003", "");
		// The last_talk JSON supplies the content line shown under the name.
		server.customers.get(zhang).put("last_talk", "{\"content\":\"谈了价格\"}");
		server.addCustomer(me, "李四", "", "");
		server.addCustomer(me, "8号客户", "", "");
		server.addCustomer(me, "Alice", "", "");
		start();
		// The letter grids are hidden on the VIP tab and shown once the all tab is picked.
		assertEquals(View.GONE, visibility(R.id.customer_gridview1));
		click(a, R.id.rb_all);
		assertEquals(View.VISIBLE, visibility(R.id.customer_gridview1));
		assertEquals(Arrays.asList("张三", "李四", "8号客户", "Alice"), names(R.id.all_customer_lv));
		assertEquals("谈了价格", texts(R.id.all_customer_lv, R.id.customer_content).get(0));

		// Grid cells by index: gridview3 position 7 is Z and 8 the digit group, gridview2 position
		// 2 is L and 7 is Q, gridview1 position 0 is A. The test expects each Chinese name under
		// the letter of its first character's romanisation.
		tapLetter(R.id.customer_gridview3, 7); // Z
		assertEquals(Arrays.asList("张三"), names(R.id.all_customer_lv));
		int asked = calls("customer/list");
		// Tapping the same letter again must not send another customer/list request.
		tapLetter(R.id.customer_gridview3, 7);
		assertEquals(asked, calls("customer/list"));
		tapLetter(R.id.customer_gridview3, 8); // 0-9
		assertEquals(Arrays.asList("8号客户"), names(R.id.all_customer_lv));
		tapLetter(R.id.customer_gridview2, 2); // L
		assertEquals(Arrays.asList("李四"), names(R.id.all_customer_lv));
		tapLetter(R.id.customer_gridview1, 0); // A
		assertEquals(Arrays.asList("Alice"), names(R.id.all_customer_lv));
		// Position 0 of the third grid brings back every customer.
		tapLetter(R.id.customer_gridview3, 0); // ALL
		assertEquals(4, names(R.id.all_customer_lv).size());
		tapRow(a, R.id.all_customer_lv, 1);
		assertCustomerOpened(zhang, "13900000003", "张三");

		pullToRefresh(R.id.all_customer_lv);
		assertEquals(View.GONE, visibility(R.id.customer_no_result));
		assertEquals(4, names(R.id.all_customer_lv).size());
		// A letter with no customers shows the no-result view and hides the list.
		tapLetter(R.id.customer_gridview2, 7); // Q: nobody
		assertEquals(View.VISIBLE, visibility(R.id.customer_no_result));
		assertEquals(View.GONE, visibility(R.id.all_customer_lv));

		// Pausing and resuming the host returns the fragment to the VIP tab with the letter grid
		// hidden.
		host.pause().resume();
		assertTrue(((RadioButton) a.findViewById(R.id.rb_important)).isChecked());
		assertEquals(View.VISIBLE, visibility(R.id.vip_customer_lv));
		assertEquals(View.GONE, visibility(R.id.all_customer_lv));
		assertEquals(View.GONE, visibility(R.id.customer_gridview3));
	}

	@Test
	public void allTabPagesAfterARefresh() {
		String me = signIn("13800000001", "secret", "Me");
		// Forty-five customers span pages of 20, 20 and 5.
		for (int i = 0; i < 45; i++) {
			server.addCustomer(me, "客户" + i, "", "");
		}
		start();
		click(a, R.id.rb_all);
		pullToRefresh(R.id.all_customer_lv);
		assertEquals(20, names(R.id.all_customer_lv).size());
		loadMore(R.id.all_customer_lv);
		loadMore(R.id.all_customer_lv);
		List<String> names = names(R.id.all_customer_lv);
		// A set counts distinct names, so a page loaded twice would show fewer than 45.
		assertEquals(45, new HashSet<String>(names).size());
		loadMore(R.id.all_customer_lv);
		assertEquals("数据已全部加载!", ShadowToast.getTextOfLatestToast());
		// The extra tap adds no rows and repeats no page.
		assertEquals(45, names(R.id.all_customer_lv).size());
	}

	@Test
	public void aTabsFirstLoadIsPageOne() {
		String me = signIn("13800000001", "secret", "Me");
		start();
		// The customers are added after start, so neither tab has seen them yet. Each tab must
		// then hold all 23 exactly once after its first load and one load-more.
		for (int i = 0; i < 23; i++) {
			server.setVip(server.addCustomer(me, "客户" + i, "", ""), true);
		}
		click(a, R.id.rb_all);
		loadMore(R.id.all_customer_lv);
		assertEquals(23, new HashSet<String>(names(R.id.all_customer_lv)).size());
		assertEquals(23, names(R.id.all_customer_lv).size());
		click(a, R.id.rb_important);
		loadMore(R.id.vip_customer_lv);
		assertEquals(23, names(R.id.vip_customer_lv).size());
	}

	@Test
	public void aLetterAfterLoadMoreStartsAtPageOne() {
		String me = signIn("13800000001", "secret", "Me");
		// Twenty L customers fill the first page, so the two Z customers only arrive with
		// load-more.
		for (int i = 0; i < 20; i++) {
			server.addCustomer(me, "李" + i, "", "");
		}
		server.addCustomer(me, "周芷若", "", "");
		server.addCustomer(me, "张无忌", "", "");
		start();
		click(a, R.id.rb_all);
		loadMore(R.id.all_customer_lv);
		assertEquals(22, names(R.id.all_customer_lv).size());
		// The letter filter must start again at page one; a request for page two would return
		// nothing for just two Z customers.
		tapLetter(R.id.customer_gridview3, 7); // Z
		assertEquals(Arrays.asList("周芷若", "张无忌"), names(R.id.all_customer_lv));
	}

	@Test
	public void anEmptyVipRefreshEmptiesTheList() {
		String me = signIn("13800000001", "secret", "Me");
		String vip = server.addCustomer(me, "王五", "", "");
		server.setVip(vip, true);
		start();
		// The only VIP is demoted on the server, so the refresh returns an empty page, and that
		// must clear the old row.
		server.setVip(vip, false);
		pullToRefresh(R.id.vip_customer_lv);
		assertEquals(0, names(R.id.vip_customer_lv).size());
	}

	@Test
	public void swipeSetsCancelsVipAndDeletes() {
		String me = signIn("13800000001", "secret", "Me");
		String plain = server.addCustomer(me, "张三", "", "");
		String vip = server.addCustomer(me, "李四", "", "");
		server.setVip(vip, true);
		start();
		click(a, R.id.rb_all);

		// Row 1 is the non-VIP customer, whose menu offers favourite and delete. After adding, the
		// same row's first icon becomes unfavourite.
		ViewGroup menu = swipe(1);
		assertEquals(R.drawable.favourite, icon(menu, 0));
		assertEquals(R.drawable.delete_new, icon(menu, 1));
		menu.getChildAt(0).performClick();
		settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.customers.get(plain).get("vip"));
		assertEquals(R.drawable.unfavourite, icon(swipe(1), 0));

		// Row 2 is the VIP customer, whose first icon cancels VIP on the server.
		menu = swipe(2);
		assertEquals(R.drawable.unfavourite, icon(menu, 0));
		assertEquals(R.drawable.delete_new, icon(menu, 1));
		menu.getChildAt(0).performClick();
		settle();
		assertEquals("该客户已取消重点！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.customers.get(vip).get("vip"));

		// Delete asks for confirmation. The positive button removes the customer from the server
		// and from the list.
		swipe(2).getChildAt(1).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除本客户后,资料将不存在!", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(alert.isShowing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server.customers.containsKey(vip));
		assertEquals(Arrays.asList("张三"), names(R.id.all_customer_lv));
	}

	/** Opens the progress wheel, picks a stage and confirms. */
	private void filter(int stage) {
		// The floating button opens a popup with a wheel of progress stages; the wheel is set to
		// the given index and the choice confirmed.
		click(a, R.id.composer_buttons_show_hide_button);
		((WheelView) popup().findViewById(R.id.id_intent)).setCurrentItem(stage);
		popup().findViewById(R.id.address_choose_confirm).performClick();
		settle();
	}

	@Test
	public void progressFilterShowsTheLoadedCustomersAtThatPercent() {
		String me = signIn("13800000001", "secret", "Me");
		server.customers.get(server.addCustomer(me, "张三", "", "")).put("percent", "15");
		server.addCustomer(me, "李四", "", "");
		server.customers.get(server.addCustomer(me, "王五", "", "")).put("percent", "40");
		start();
		// The VIP tab has no customers, so the filter finds none and says so in a toast.
		filter(2);
		assertEquals("该进度下没有客户哦！", ShadowToast.getTextOfLatestToast());

		click(a, R.id.rb_all);
		// On the all tab, stage index 2 matches the customer at 15 percent, index 0 the one with
		// no percent, and index 7 nobody.
		filter(2);
		assertEquals(Arrays.asList("张三"), names(R.id.all_customer_lv));
		filter(0);
		assertEquals(Arrays.asList("李四"), names(R.id.all_customer_lv));
		filter(7);
		assertEquals(0, names(R.id.all_customer_lv).size());
	}

	@Test
	public void atTabListsRecordsNamingTheUserNewestFirst() {
		// The other user signs in and saves two records naming this user as member. Then the
		// singleton's name switches to this user's phone, so the at tab loads this user's
		// mentions.
		String other = signIn("13800000002", "secret", "老板");
		String me = server.addUser("13800000001", "secret", "Me");
		String cust = server.addCustomer(other, "张三", "", "五金公司");
		List<FriendBean> members = Arrays.asList(new FriendBean(me, "Me", ""));
		for (String content : new String[] { "第一次", "第二次" }) {
			HttpData.addOrEditNegotiationRecord("", cust, "上海", "1440075000", content, "1440075000",
					"15", new ArrayList<RecordBean>(), new ArrayList<String>(), members);
		}
		UserInfo.getInstance().setName("13800000001");
		start();
		click(a, R.id.rb_at);
		// Rows show the author @ customer, newest record first.
		assertEquals(Arrays.asList("老板 @ 张三", "老板 @ 张三"), names(R.id.at_customer_lv));
		assertEquals(Arrays.asList("第二次", "第一次"), texts(R.id.at_customer_lv, R.id.customer_content));
		// Opening the tab must mark the mentions read on the server; the entry at index 1 of
		// server.ats is checked.
		assertEquals("1", server.ats.get(1).get("read"));
		pullToRefresh(R.id.at_customer_lv);
		assertEquals(Arrays.asList("第二次", "第一次"), texts(R.id.at_customer_lv, R.id.customer_content));

		tapRow(a, R.id.at_customer_lv, 1);
		Intent intent = started(a, AtMeCustmerDetailActivity.class);
		// The detail screen gets content, customer, company, place, percent and the stored
		// add_time of the newest record, which is the second one saved.
		assertEquals(Arrays.asList("第二次", "张三", "五金公司", "上海", "15",
				new ArrayList<StubServer.Rec>(server.talks.values()).get(1).get("add_time")),
				Arrays.asList(intent.getStringExtra("content"), intent.getStringExtra("name"),
						intent.getStringExtra("company"), intent.getStringExtra("loc"),
						intent.getStringExtra("percent"), intent.getStringExtra("time")));
	}

	@Test
	public void aRecordsWordsReachTheParticipantsAtDetailAsTyped() {
		String me = signIn("13800000002", "secret", "老板");
		String friend = server.addUser("13800000001", "secret", "Me");
		App.cityName = "上海";
		// A record is created through the real add screen, so the typed text passes along the
		// whole path to the at-me detail.
		AddOrEditNegotiationRecordActivity record = Robolectric.buildActivity(AddOrEditNegotiationRecordActivity.class,
				new Intent().putExtra("AddOrEdit", "2").putExtra("id", server.addCustomer(me, "张三", "", ""))).setup().get();
		click(record, R.id.content_tv);
		RichEditorActivity editor = open(record, RichEditorActivity.class);
		((TextView) editor.findViewById(R.id.edit_text)).setText("报价300台");
		click(editor, R.id.public_yes);
		back(record, editor);
		// The static listener is called directly with the participant list instead of opening the
		// friend picker.
		AddOrEditNegotiationRecordActivity.chooseFriendListener.callBack(
				new ArrayList<FriendBean>(Arrays.asList(new FriendBean(friend, "Me", ""))));
		click(record, R.id.public_submit);
		UserInfo.getInstance().setName("13800000001");
		start();
		click(a, R.id.rb_at);
		tapRow(a, R.id.at_customer_lv, 1);
		assertEquals("报价300台", text(open(a, AtMeCustmerDetailActivity.class), R.id.content));
	}

	@Test
	public void addDialogOpensEachWay() {
		signIn("13800000001", "secret", "Me");
		start();
		// The same dialog object found here is checked each time the add button reopens it.
		click(a, R.id.add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Hand-add closes the dialog and opens the new-customer form; saving there must make the
		// customer appear on the all tab.
		dialog.findViewById(R.id.handadd).performClick();
		assertFalse(dialog.isShowing());
		AddNewCustomerActivity add = open(a, AddNewCustomerActivity.class);
		((TextView) add.findViewById(R.id.name)).setText("孙七");
		click(add, R.id.public_yes);
		assertTrue(add.isFinishing());
		click(a, R.id.rb_all);
		assertEquals(Arrays.asList("孙七"), names(R.id.all_customer_lv));

		click(a, R.id.add);
		dialog.findViewById(R.id.contact).performClick();
		started(a, MyFriendActivity.class);
		click(a, R.id.add);
		// The brand option calls the listener given to the fragment and closes the dialog.
		dialog.findViewById(R.id.brandbussiness).performClick();
		assertTrue(brandClicked);
		assertFalse(dialog.isShowing());
		click(a, R.id.add);
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog, and no screen is started.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
