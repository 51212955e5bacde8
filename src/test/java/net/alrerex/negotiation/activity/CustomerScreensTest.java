/*
 * Covers three customer screens built with Robolectric against the test server: search, add
 * customer and the friends list. Search filters customers by a name keyword and passes the tapped
 * customer's fields as extras to the customer info screen. Adding a customer needs a name before
 * anything is sent. The friends list shows each friend under the remark name set for them,
 * followed by friend applications marked as such.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StubServer;

public class CustomerScreensTest extends ScreenTest {

	@Test
	public void searchListsMatchingCustomersAndOpensOne() {
		String me = signIn("13800000001", "secret", "Me");
		server.addCustomer(me, "张三", "", "");
		String fei = server.addCustomer(me, "张飞", "13900000009", "");
		server.addCustomer(me, "李四", "", "");
		// The search screen needs no extras, since the keyword is typed into the field.
		SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class).setup().get();
		((TextView) search.findViewById(R.id.keyword)).setText("张");
		click(search, R.id.public_yes);
		ListView list = (ListView) search.findViewById(R.id.list);
		// The keyword matches two of the three customers, and row 1 must be the second of those
		// added.
		assertEquals(2, list.getCount());
		assertEquals("张飞", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.customer_name))
				.getText().toString());
		tapRow(search, R.id.list, 1);
		Intent intent = started(search, CustomerInfoActivity.class);
		// Extras in order: the customer id twice (as "id" and "home_id"), the phone, the name as
		// "home_name", type "1" and brand_id "0".
		assertEquals(Arrays.asList(fei, fei, "13900000009", "张飞", "1", "0"), Arrays.asList(intent.getStringExtra("id"),
				intent.getStringExtra("home_id"), intent.getStringExtra("tel"), intent.getStringExtra("home_name"),
				intent.getStringExtra("type"), intent.getStringExtra("brand_id")));

		((TextView) search.findViewById(R.id.keyword)).setText("王");
		click(search, R.id.public_yes);
		// A search with no match empties the same ListView and shows a no-data toast, so old rows
		// are not left behind.
		assertEquals(0, list.getCount());
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addCustomerNeedsAName() {
		String me = signIn("13800000001", "secret", "Me");
		AddNewCustomerActivity add = Robolectric.buildActivity(AddNewCustomerActivity.class).setup().get();
		((TextView) add.findViewById(R.id.phone)).setText("13900000001");
		click(add, R.id.public_yes);
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Without a name nothing reaches the server and the screen stays open.
		assertTrue(server.customers.isEmpty());
		((TextView) add.findViewById(R.id.name)).setText("孙七");
		((TextView) add.findViewById(R.id.company)).setText("七号");
		click(add, R.id.public_yes);
		assertTrue(add.isFinishing());
		// The saved record carries the signed-in user id together with the name, phone and company
		// typed in.
		StubServer.Rec c = server.customers.values().iterator().next();
		assertEquals(Arrays.asList(me, "孙七", "13900000001", "七号"),
				Arrays.asList(c.get("user_id"), c.get("name"), c.get("tel"), c.get("company")));
	}

	@Test
	public void friendsListShowsFriendsAndApplicationsAndOpensTheCard() {
		String me = signIn("13800000001", "secret", "Me");
		String friend = server.addUser("13800000002", "secret", "老王");
		String applicant = server.addUser("13800000003", "secret", "小李");
		server.makeFriends(me, friend);
		// The friends entry keyed "me>friend" holds a remark name, and the list shows that remark
		// instead of the friend's own name.
		server.friends.put(me + ">" + friend, "王总");
		// HttpData sends the request as whoever UserInfo names, so the name is switched to the
		// applicant's phone to apply to this account and then switched back.
		UserInfo.getInstance().setName("13800000003");
		HttpData.addFriendForPhoneNumber("13800000001");
		UserInfo.getInstance().setName("13800000001");
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		// The list is read only after settle(), because the assertions need it filled.
		settle();
		ListView list = (ListView) friends.findViewById(R.id.list);
		assertEquals(Arrays.asList("王总", "小李（申请加为好友）"), Arrays.asList(list.getItemAtPosition(0),
				list.getItemAtPosition(1)));
		assertEquals(2, list.getCount());
		// Row 1 is the application, and tapping it opens the applicant's card with the applicant's
		// id as "userId".
		tapRow(friends, R.id.list, 1);
		assertEquals(applicant, started(friends, MyFriendCradActivity.class).getStringExtra("userId"));
	}
}
