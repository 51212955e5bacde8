/*
 * Tests the negotiation record screen in the modes chosen by the "AddOrEdit" extra: "1" and "2"
 * add a record, "3" views one and edits it after a press, "4" is read-only. users() signs in, adds
 * a friend and a customer, and clears the static App.cityName and CustomerInfoActivity.picString
 * so no test inherits them. viewIntent first stores a record through HttpData, then builds the
 * extras the screen reads, including a serialized CustomerTalkBean with one participant and two
 * picture URLs. file writes a cache file whose content is its own name, so uploaded bytes can be
 * matched to files.
 */
package net.alrerex.negotiation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import kankan.wheel.widget.WheelView;
import net.alrerex.negotiation.ScreenTest;
import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.bean.RecordBean;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.customer.CustomerListActivity;
import net.alrerex.negotiation.customer.bean.CustomerTalkBean;
import net.alrerex.negotiation.utils.FilePaths;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.view.RichEditor;
import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;
import net.obdario.negotiation.image.ImagePagerActivity;
import net.obdario.negotiation.pic.NePicActivity;
import net.obdario.negotiation.scancard.ScanCardDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class NegotiationRecordTest extends ScreenTest {
	/**
	 * Filled by users() before each test.
	 */
	private String me, friend, cust;

	@Before
	public void users() {
		me = signIn("13800000001", "pw", "张三");
		friend = server.addUser("13800000002", "pw", "李四");
		server.makeFriends(me, friend);
		cust = server.addCustomer(me, "王五", "13900000000", "五金公司");
		App.cityName = null;
		// picString is static, and the sharing test sets it, so it is reset here.
		CustomerInfoActivity.picString = "";
	}

	private static AddOrEditNegotiationRecordActivity record(Intent intent) {
		return Robolectric.buildActivity(AddOrEditNegotiationRecordActivity.class, intent).setup().get();
	}

	private static File file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(name.getBytes());
		out.close();
		return f;
	}

	/** Mode 3 (or 4) of a record the server holds, with a participant and two pictures. */
	private Intent viewIntent(String mode, String percent) throws Exception {
		// The server's JSON reply holds the new record's id at data.talk_id, and that id becomes
		// the "recordid" extra that an edit updates.
		String talkId = new JSONObject(HttpData.addOrEditNegotiationRecord("", cust, "南京", "1440075000", "<p>旧内容</p>",
				"1440075000", "15％")).getJSONObject("data").getString("talk_id");
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordInfo", new CustomerTalkBean(
				new ArrayList<FriendBean>(Arrays.asList(new FriendBean(friend, "李四", ""))),
				new ArrayList<String>(Arrays.asList("http://talk.app.example/1.jpg", "http://talk.app.example/2.jpg")),
				new ArrayList<RecordBean>()));
		// "percent" picks the progress label and "userid" is the author opened by tv_author.
		return new Intent().putExtra("AddOrEdit", mode).putExtra("bundle", bundle).putExtra("content", "<p>旧内容</p>")
				.putExtra("loc", "南京").putExtra("time", "2015-08-20 20:50").putExtra("percent", percent)
				.putExtra("name", "王五").putExtra("real_name", "李四").putExtra("userid", friend)
				.putExtra("recordid", talkId);
	}

	@Test
	public void addsARecordWithCustomerProgressContentParticipantsPicturesAndVoice() throws Exception {
		App.cityName = "南京";
		App.address = "南京市玄武区";
		AddOrEditNegotiationRecordActivity a = record(new Intent().putExtra("AddOrEdit", "1"));
		// With a city set, the location field starts with App.address; with cityName null it shows
		// the placeholder.
		assertEquals("南京市玄武区", text(a, R.id.location));

		click(a, R.id.customer);
		CustomerListActivity customers = open(a, CustomerListActivity.class);
		tapRow(customers, R.id.customer_list_lv, 0);
		back(a, customers);
		assertEquals("王五", text(a, R.id.customer));
		ImageView card = (ImageView) a.findViewById(R.id.customer_card);
		// Once a customer is chosen, the card icon shows the namecard_c drawable.
		assertEquals(R.drawable.namecard_c, shadowOf(card.getDrawable()).getCreatedFromResId());
		click(a, R.id.customer_card);
		ScanCardDetailActivity scan = open(a, ScanCardDetailActivity.class);
		EditText name = (EditText) scan.findViewById(R.id.customer_name);
		assertEquals("王五", name.getText().toString());
		name.setText("王小五");
		click(scan, R.id.public_yes);
		// The card screen's save returns result code 65, and the new name reaches both the field
		// and the server.
		assertEquals(65, shadowOf(scan).getResultCode());
		back(a, scan);
		assertEquals("王小五", text(a, R.id.customer));
		assertEquals("王小五", server.customers.get(cust).get("name"));

		click(a, R.id.time_tv);
		// Confirming the picker unchanged keeps its default time, which is later compared by date
		// only.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_sure).performClick();
		String time = text(a, R.id.time_tv);

		click(a, R.id.schedule_tv);
		WheelView wheel = (WheelView) popup().findViewById(R.id.id_intent);
		// The wheel offers nine progress choices and starts on the no-intent label; item 2 is the
		// 15％ label, stored as percent "15".
		assertEquals(9, wheel.getDisplayedValues().length);
		assertEquals("无需填写意向", wheel.getDisplayedValues()[wheel.getCurrentItem()]);
		wheel.setCurrentItem(2);
		popup().findViewById(R.id.address_choose_confirm).performClick();
		assertEquals("15％（已发送资料给客户或初步洽谈）", text(a, R.id.schedule_tv));

		click(a, R.id.content_tv);
		RichEditorActivity editor = open(a, RichEditorActivity.class);
		// The editor is told 2000 as its limit, while the counter reads "4/500" for the four
		// characters entered.
		assertEquals(2000, editor.getIntent().getIntExtra("maxLenghtFont", 0));
		((EditText) editor.findViewById(R.id.edit_text)).setText("谈了价格");
		click(editor, R.id.public_yes);
		back(a, editor);
		assertEquals("谈了价格", ((RichEditor) a.findViewById(R.id.content)).getContent().trim());
		assertEquals("4/500", text(a, R.id.add_negotion_num));

		click(a, R.id.add_negotion_choosePerson);
		SendMsgFriendActivity friends = open(a, SendMsgFriendActivity.class);
		tapRow(friends, R.id.friend_lv, 0);
		click(friends, R.id.public_yes);
		assertEquals(1, rows(a, R.id.add_negotion_choosePerson_gv));

		click(a, R.id.add_negotion_bottomview_photo);
		NePicActivity pics = open(a, NePicActivity.class);
		// Two picked files plus one camera bitmap should give three pictures.
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("a.jpg")));
		clip.addItem(new ClipData.Item(Uri.fromFile(file("b.jpg"))));
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivity(), Activity.RESULT_OK, picked);
		assertTrue(pics.isFinishing());
		click(a, R.id.add_negotion_bottomview_photograph);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(3, rows(a, R.id.add_negotion_choosePic_gv));

		View hold = a.findViewById(R.id.add_negotion_bottomview_record);
		// Holding the record button shows the recording image while pressed, hides it on release
		// and adds a clip under the record folder.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_negotion_record_iv).getVisibility());
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, a.findViewById(R.id.add_negotion_record_iv).getVisibility());
		ListView voices = (ListView) a.findViewById(R.id.add_negotion_chooseRecord_lv);
		String clipPath = ((RecordBean) voices.getAdapter().getItem(0)).getmRecordPath();
		assertTrue(clipPath.startsWith(FilePaths.getNeRecordFolder().getPath()));
		FileOutputStream out = new FileOutputStream(clipPath); // the recorder stand-in writes no sound
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		click(a, R.id.public_submit);
		StubServer.Rec talk = server.talks.values().iterator().next();
		assertEquals(cust, talk.get("cust_id"));
		assertEquals("15", talk.get("percent"));
		assertEquals(friend, talk.get("members"));
		assertEquals(time.substring(0, 10), new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date(Long.parseLong(talk.get("time")) * 1000)));
		// Four files are sent, three pictures and one voice clip; the second file holds the bytes
		// of a.jpg, which are its name.
		assertEquals(4, talk.files.size());
		assertEquals("a.jpg", new String(talk.files.get(1).data));
		// The chosen participant receives a notice.
		assertEquals(friend, server.ats.get(0).get("user_id"));
		// After submitting, the customer info screen opens with isAdd true and the renamed
		// customer's details.
		CustomerInfoActivity info = open(a, CustomerInfoActivity.class);
		assertTrue(info.getIntent().getBooleanExtra("isAdd", false));
		assertEquals("王小五", text(info, R.id.public_title_text));
		assertEquals("13900000000", text(info, R.id.customer_tel));
		assertEquals("五金公司", text(info, R.id.customer_company));
	}

	@Test
	public void submitChecksPlaceThenContentThenShowsTheServersRefusal() {
		// In mode "2" submit checks location, then content, then customer, and it stays enabled
		// with nothing sent.
		AddOrEditNegotiationRecordActivity a = record(new Intent().putExtra("AddOrEdit", "2"));
		assertEquals("添加洽谈记录", text(a, R.id.public_title_text));
		assertEquals("请选择地点", text(a, R.id.location));
		click(a, R.id.public_submit);
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.location);
		SelectPositionFronMapActivity map = open(a, SelectPositionFronMapActivity.class);
		((EditText) map.findViewById(R.id.address_et)).setText("南京路1号");
		click(map, R.id.public_yes);
		back(a, map);
		assertEquals("南京路1号", text(a, R.id.location));
		click(a, R.id.public_submit);
		assertEquals("请填写洽谈内容！", ShadowToast.getTextOfLatestToast());
		((RichEditor) a.findViewById(R.id.content)).setHtml("内容");
		click(a, R.id.public_submit);
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		assertTrue(server.talks.isEmpty());
		assertTrue(a.findViewById(R.id.public_submit).isEnabled());
	}

	@Test
	public void participantsMergeByIdAndPicturesStopAtNine() throws Exception {
		String third = server.addUser("13800000003", "pw", "赵六");
		AddOrEditNegotiationRecordActivity a = record(new Intent());
		// The static chooseFriendListener merges picks by id, so adding the same friend again plus
		// a third user gives two participants.
		AddOrEditNegotiationRecordActivity.chooseFriendListener.callBack(
				new ArrayList<FriendBean>(Arrays.asList(new FriendBean(friend, "李四", ""))));
		AddOrEditNegotiationRecordActivity.chooseFriendListener.callBack(new ArrayList<FriendBean>(
				Arrays.asList(new FriendBean(friend, "李四", ""), new FriendBean(third, "赵六", ""))));
		assertEquals(2, rows(a, R.id.add_negotion_choosePerson_gv));

		a.findViewById(R.id.add_negotion_bottomview_photo).performClick();
		NePicActivity pics = open(a, NePicActivity.class);
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("p.jpg")));
		// Ten Uris are picked (p.jpg plus nine more), yet the grid stops at nine.
		for (int i = 0; i < 9; i++) {
			clip.addItem(new ClipData.Item(Uri.fromFile(file("p" + i + ".jpg"))));
		}
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivity(), Activity.RESULT_OK, picked);
		// At nine pictures, both the photo button and the camera button show the limit toast and
		// start nothing.
		assertEquals(9, rows(a, R.id.add_negotion_choosePic_gv));
		click(a, R.id.add_negotion_bottomview_photo);
		assertEquals("最多选9张", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(a, R.id.add_negotion_bottomview_photograph);
		assertEquals("最多选9张", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void viewModeIsLockedUntilEditThenSubmitsTheEdit() throws Exception {
		// Mode "3" opens locked: submit reads as edit, location is disabled, share is visible, the
		// bottom bar is hidden and the author is shown.
		AddOrEditNegotiationRecordActivity a = record(viewIntent("3", "15"));
		String talkId = a.getIntent().getStringExtra("recordid");
		assertEquals("15％（已发送资料给客户或初步洽谈）", text(a, R.id.schedule_tv));
		assertEquals("编辑", text(a, R.id.public_submit));
		assertFalse(a.findViewById(R.id.location).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.public_share).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.add_negotion_bottomview).getVisibility());
		assertEquals("李四", text(a, R.id.tv_author));

		// The author and the participant row both open the friend card, and picture row 1 opens
		// the pager at item 1.
		click(a, R.id.tv_author);
		assertEquals(friend, started(a, MyFriendCradActivity.class).getStringExtra("userId"));
		tapRow(a, R.id.add_negotion_choosePerson_gv, 0);
		assertEquals(friend, started(a, MyFriendCradActivity.class).getStringExtra("userId"));
		tapRow(a, R.id.add_negotion_choosePic_gv, 1);
		ImagePagerActivity pager = open(a, ImagePagerActivity.class);
		assertEquals(1, ((ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());

		// The first press unlocks the form, and a later press sends the edit.
		click(a, R.id.public_submit);
		assertEquals("提交", text(a, R.id.public_submit));
		assertTrue(a.findViewById(R.id.location).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.public_share).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_negotion_bottomview).getVisibility());
		a.findViewById(R.id.location).performClick();
		// The map result's "address" extra replaces the location.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("address", "上海"));
		click(a, R.id.public_submit);
		// The edit updates the same record instead of adding one, and it keeps the existing
		// pictures as comma-joined URLs.
		assertEquals(1, server.talks.size());
		assertEquals("上海", server.talks.get(talkId).get("loc"));
		assertEquals(friend, server.talks.get(talkId).get("members"));
		assertEquals("http://talk.app.example/1.jpg,http://talk.app.example/2.jpg", server.talks.get(talkId).get("pic_urls"));
		assertEquals(cust, started(a, CustomerInfoActivity.class).getStringExtra("id"));
	}

	@Test
	public void readOnlyModeAndParticipantsHideSubmitAndShareAndPercentShowsItsLabel() throws Exception {
		// Each percent extra maps to its label, and an empty value gives the no-intent label; mode
		// "4" hides both submit and share.
		String[][] labels = { { "0", "0%（客户已无意向）" }, { "", "无需填写意向" }, { "100", "100％（付款到账，保持跟进）" } };
		for (String[] label : labels) {
			AddOrEditNegotiationRecordActivity a = record(viewIntent("4", label[0]));
			assertEquals(label[1], text(a, R.id.schedule_tv));
			assertEquals(View.GONE, a.findViewById(R.id.public_submit).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.public_share).getVisibility());
		}
		// isCanYu set to true hides submit and share even in mode "3".
		AddOrEditNegotiationRecordActivity a = record(viewIntent("3", "15").putExtra("isCanYu", true));
		assertEquals(View.GONE, a.findViewById(R.id.public_submit).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.public_share).getVisibility());
	}

	@Test
	public void sharesARecordToTheFourPlatforms() throws Exception {
		// ShareSDK.shared records each share in order, so it is cleared to start indices at 0.
		ShareSDK.shared.clear();
		AddOrEditNegotiationRecordActivity a = record(viewIntent("3", "15"));
		// The share link is built from the user id and the record id.
		String url = "http://talk.example/talk/" + me + "/" + a.getIntent().getStringExtra("recordid") + ".html";
		// The share popup is opened again for each platform, and the rows are tapped in the order
		// WeChat, Moments, QQ, QZone.
		for (int row : new int[] { R.id.weixin_friend_lv, R.id.weixin_friend_quan_lv, R.id.qq_friend_lv, R.id.qq_zone_lv }) {
			click(a, R.id.public_share);
			popup().findViewById(row).performClick();
		}
		String[] platforms = { "Wechat", "WechatMoments", "QQ", "QZone" };
		for (int i = 0; i < 4; i++) {
			Map<String, Object> share = ShareSDK.shared.get(i);
			assertEquals(platforms[i], share.get("platform"));
			// The title combines the customer name with the month and day of the time extra, and
			// the text is the content without its HTML tags.
			assertEquals("记录-王五-08月20日", share.get("title"));
			assertEquals("旧内容", ((String) share.get("text")).trim());
			assertEquals(url, share.get("url"));
		}
		// The WeChat share carries image bytes, while the QQ share carries the path of a file that
		// exists.
		assertNotNull(ShareSDK.shared.get(0).get("imageData"));
		assertEquals(FilePaths.getUserNameSaveFilePath(), ShareSDK.shared.get(2).get("imagePath"));
		assertTrue(new File(FilePaths.getUserNameSaveFilePath()).isFile());

		// With picString set, the QZone share uses it as imageUrl; it is entry 4 because the list
		// was not cleared again.
		CustomerInfoActivity.picString = "http://talk.app.example/c.jpg";
		a = record(viewIntent("3", "15"));
		click(a, R.id.public_share);
		popup().findViewById(R.id.qq_zone_lv).performClick();
		assertEquals("http://talk.app.example/c.jpg", ShareSDK.shared.get(4).get("imageUrl"));
	}
}
