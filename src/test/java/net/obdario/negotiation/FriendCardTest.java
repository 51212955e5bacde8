/*
 * Robolectric tests of the friend card screen against the test server. Before each test one user
 * signs in and a second is registered with a multi-line job and landline, a blank fax and address,
 * and an email. card opens the screen on that second user, and groups flattens its expandable list
 * into one string. The tests cover what a friend sees and can do, renaming by remark and clearing
 * it, what a stranger sees, and the fallback to headName when no userId is given.
 */
package net.obdario.negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.activity.ChangeRemarkActivity_;
import net.alrerex.negotiation.activity.MessageNewactivity;
import net.alrerex.negotiation.activity.SendMsgFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class FriendCardTest extends ScreenTest {
	/**
	 * Ids returned by signIn and server.addUser, set afresh before each test.
	 */
	private String me, friend;

	@Before
	public void users() {
		me = signIn("13800000001", "pw", "张三");
		friend = server.addUser("13800000002", "pw", "李四");
		StubServer.Rec user = server.users.get(friend);
		// The tests expect only the first line, 经理, on the card.
		user.put("job", "经理\n总监");
		user.put("company", "五金公司");
		// The two lines become two children of the 固话 group, shown as 010-1|010-2.
		user.put("work_mobile", "010-1\n010-2");
		// These whitespace-only values must produce no group, since neither appears in any
		// expected groups string.
		user.put("fax", " ");
		user.put("address", "\n");
		user.put("email", "li@example.com");
	}

	private MyFriendCradActivity card() {
		// The only extra is userId, so every test that uses card shows the friend's record; views
		// are read only after settle.
		MyFriendCradActivity a = Robolectric.buildActivity(MyFriendCradActivity.class,
				new Intent().putExtra("userId", friend)).setup().get();
		settle();
		return a;
	}

	/** The shown groups as "title:line|line" */
	private static String groups(MyFriendCradActivity a) {
		ExpandableListAdapter adapter = ((ExpandableListView) a.findViewById(R.id.activity_friendcard_exlv))
				.getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// A space separates groups, ':' ends each title, and '|' joins children, so two groups
			// give "手机:13800000002 固话:010-1|010-2".
			shown.append(g > 0 ? " " : "").append(adapter.getGroup(g)).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				shown.append(c > 0 ? "|" : "").append(adapter.getChild(g, c));
			}
		}
		return shown.toString();
	}

	@Test
	public void aFriendsCardShowsRemarkAndFieldsAndMessagesSharesAndCalls() {
		server.makeFriends(me, friend);
		// The key "me>friend" holds the remark that me gives friend.
		server.friends.put(me + ">" + friend, "老李");
		MyFriendCradActivity a = card();
		assertEquals("老李", text(a, R.id.mycard_name_tv));
		// With a remark set, the remark takes the name line and the real name moves into brackets.
		assertEquals("(李四)", text(a, R.id.mycard_remarkname_tv));
		assertEquals("经理", text(a, R.id.mycard_job_tv));
		assertEquals("五金公司", text(a, R.id.mycard_company_tv));
		// The surname comes from the real name 李四, not from the remark 老李.
		assertEquals("李", text(a, R.id.mycard_xing_tv));
		// Only a friend gets the 工作邮箱 group; the stranger test expects the same string without it.
		assertEquals("手机:13800000002 固话:010-1|010-2 公司:五金公司 工作邮箱:li@example.com", groups(a));
		assertEquals("发消息", text(a, R.id.activity_friendcard_bt));

		click(a, R.id.activity_friendcard_bt);
		Intent message = started(a, MessageNewactivity.class);
		assertEquals(friend, message.getStringExtra("from_id"));
		assertEquals("老李", message.getStringExtra("name"));

		click(a, R.id.share);
		SendMsgFriendActivity share = open(a, SendMsgFriendActivity.class);
		assertTrue(share.getIntent().getBooleanExtra("singlechoice", false));
		tapRow(share, R.id.friend_lv, 0);
		click(share, R.id.public_yes);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Row 0 is the card's own user, because me's only friend is friend, so both the recipient
		// and the shared card are friend.
		assertEquals(friend, server.sentCards.get(0).get("to"));
		assertEquals(friend, server.sentCards.get(0).get("id"));

		click(a, R.id.call);
		ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv);
		// Only the mobile is offered; the two 固话 lines are not.
		assertEquals(1, numbers.getCount());
		numbers.performItemClick(null, 0, 0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
		// Dismissing first means the dialog checked below can only be the one opened by
		// send_message.
		ShadowDialog.getLatestDialog().dismiss();
		click(a, R.id.send_message);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theRemarkResultRenamesTheCard() {
		server.makeFriends(me, friend);
		MyFriendCradActivity a = card();
		assertEquals("李四", text(a, R.id.mycard_name_tv));
		click(a, R.id.card_remark);
		ChangeRemarkActivity_ remark = open(a, ChangeRemarkActivity_.class);
		((EditText) remark.findViewById(R.id.edit_text)).setText("小李");
		click(remark, R.id.public_yes);
		assertEquals("小李", server.friends.get(me + ">" + friend));
		back(a, remark);
		assertEquals("小李", text(a, R.id.mycard_name_tv));
		assertEquals("(李四)", text(a, R.id.mycard_remarkname_tv));

		click(a, R.id.card_remark);
		remark = open(a, ChangeRemarkActivity_.class);
		// The remark screen opens prefilled with the current remark.
		assertEquals("小李", ((EditText) remark.findViewById(R.id.edit_text)).getText().toString());
		((EditText) remark.findViewById(R.id.edit_text)).setText("");
		click(remark, R.id.public_yes);
		back(a, remark);
		assertEquals("李四", text(a, R.id.mycard_name_tv));
		assertEquals("", text(a, R.id.mycard_remarkname_tv));
	}

	@Test
	public void aStrangerSeesNoPrivateFieldsAndCanApply() {
		// No makeFriends call, so the viewer is a stranger.
		MyFriendCradActivity a = card();
		assertEquals("手机:13800000002 固话:010-1|010-2 公司:五金公司", groups(a));
		assertEquals(View.GONE, a.findViewById(R.id.share).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.card_remark).getVisibility());
		assertEquals("加为好友", text(a, R.id.activity_friendcard_bt));
		click(a, R.id.activity_friendcard_bt);
		assertEquals("已发送好友申请", ShadowToast.getTextOfLatestToast());
		assertEquals(me, server.applies.get(0).get("from"));
		assertEquals(friend, server.applies.get(0).get("to"));
	}

	@Test
	public void withoutUserIdTheCardShowsTheHeadNameAndAsksNothing() {
		ActivityController<MyFriendCradActivity> controller = Robolectric.buildActivity(MyFriendCradActivity.class);
		// Set before setup, so it is already in place when the activity is created without a
		// userId.
		controller.get().headName = "王五";
		MyFriendCradActivity a = controller.setup().get();
		settle();
		// The avatar shows the first character of headName.
		assertEquals("王", text(a, R.id.avatar_no));
		assertEquals(View.VISIBLE, a.findViewById(R.id.avatar_no).getVisibility());
		click(a, R.id.call); // no numbers to show
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		click(a, R.id.activity_friendcard_bt);
		assertEquals("此用户尚未注册", ShadowToast.getTextOfLatestToast());
		// Neither the call nor the button reaches the server.
		assertTrue(server.calls.isEmpty());
	}
}
