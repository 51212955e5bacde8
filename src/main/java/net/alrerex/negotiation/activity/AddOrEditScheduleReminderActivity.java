/*
 * Lets the user create, edit or view a schedule reminder tied to a customer, then submit it to the
 * server or share it. onCreate reads the intent extras and the mode string AddOrEdit, and
 * findViews configures the screen for that mode. onClick routes the taps of every view registered
 * with this activity, including those in the time-picker dialog and the share popup. Picked values
 * come back through onActivityResult and chosen participants through callBack; submitRecord
 * validates the fields before AddOrEditScheduleTask posts them and, on success, opens the customer
 * page. Id, personList and timeString are shared by these steps, so each later step sees whatever
 * an earlier one wrote.
 */
package net.alrerex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;
import net.obdario.negotiation.RecordAdapter.ChoosePersonAdapter;
import net.obdario.negotiation.app.App;
import net.obdario.negotiation.record.ChooseFriendListener;
import net.obdario.negotiation.scancard.ScanCardDetailActivity;
import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.customer.CustomerListActivity;
import net.alrerex.negotiation.customer.bean.CustomerScheduleBean;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.DateUtils;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.view.RichEditor;
import net.alrerex.negotiation.view.TimePicker.ScreenInfo;
import net.alrerex.negotiation.view.TimePicker.WheelAfterMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ChooseFriendListener whose callBack merges chosen friends into the participant list
 * shown in the grid.
 */
public class AddOrEditScheduleReminderActivity extends BaseActivity implements ChooseFriendListener {
	/**
	 * Id holds the customer id: it comes from the intent, a customer-list result may replace it,
	 * and it is sent as the schedule's customer. typeString, phoneString and brand_id are filled
	 * only from the customer-list result and are forwarded to the customer page after a save.
	 */
	private String Id, locString, timeString, titleString, typeString, phoneString, brand_id;
	/**
	 * Sent as the last task parameter and built into shareUrl.
	 */
	private String scheduleid;
	/**
	 * Kept as a field so the cancel case in onClick can dismiss the same dialog that
	 * showTimepicker opened.
	 */
	private Dialog dialog;
	private ChoosePersonAdapter choosePersonAdapter;
	private String customername;
	private WheelAfterMain wheelMain;
	private TextView timeTV, locationTV, titleTV, customerTV, contentNumTV, contentMaskTV, tv_author, add_sched_author;
	private RichEditor contentTV;
	private TextView EditOrSubmitTV;
	private GridView personGv;
	private ImageView customer_card;
	private TextView cancel;
	private PopupWindow popupWindow;
	private String shareUrl;
	private String imageUrl;
	/**
	 * 3 shows an existing schedule read-only with an edit button, and 4 shows it read-only with no
	 * button. Any other value skips all mode-specific setup.
	 */
	private String AddOrEdit = "1";// 1为添加，2为编辑
	/**
	 * The same list object is handed to the adapter, read by the task and appended to by callBack.
	 * In modes 3 and 4 it is replaced by the schedule's member list.
	 */
	private List<FriendBean> personList = new ArrayList<FriendBean>();
	private CustomerScheduleBean schedulebean;
	private String real_name;// 作者名字
	/**
	 * Compared with the current user id so that the author row stays hidden for the user's own
	 * schedules.
	 */
	private String authorid;
	private ImageView share_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_schedule);
		ShareSDK.initSDK(this);
		Log.e("123", "123123123123123");
		// Any extra may be absent, which leaves its field null; later steps test several of these
		// for null.
		Id = getIntent().getStringExtra("id");
		scheduleid = getIntent().getStringExtra("scheduleid");
		locString = getIntent().getStringExtra("loc");
		timeString = getIntent().getStringExtra("time");
		titleString = getIntent().getStringExtra("title");
		AddOrEdit = getIntent().getStringExtra("AddOrEdit");
		customername = getIntent().getStringExtra("customername");
		real_name = getIntent().getStringExtra("real_name");// 获得作者名字
		authorid = getIntent().getStringExtra("userid");
		// The share image starts from a static field of CustomerInfoActivity until a customer pick
		// replaces it.
		imageUrl = CustomerInfoActivity.picString;
		Log.e("123", "time=" + Id);
		Log.e("123", "aoe=" + AddOrEdit);

		// This default must be set before findViews runs, because findViews calls AddOrEdit.equals
		// and would throw on null.
		if (TextUtils.isEmpty(AddOrEdit)) {
			AddOrEdit = "1";
		}
		Log.e("123", "addoe=" + AddOrEdit);
		// Publishes this activity through a static field so that code holding it can pass chosen
		// friends to callBack.
		chooseFriendListener = this;
		findViews();
		setListeners();
	}

	@SuppressLint("WrongViewCast")
	private void findViews() {
		Log.e("123", "123123");
		timeTV = (TextView) findViewById(R.id.time_tv);
		locationTV = (TextView) findViewById(R.id.loc_tv);
		titleTV = (TextView) findViewById(R.id.title);
		customerTV = (TextView) findViewById(R.id.choose_tv);
		customer_card = (ImageView) findViewById(R.id.customer_card);
		// Registered for every mode, but the mode branches below call setClickable(false) on it,
		// and onClick also rejects the tap when there is no customer id or the mode is 4.
		customer_card.setOnClickListener(this);
		contentTV = (RichEditor) findViewById(R.id.content);
		contentTV.setEditorFontColor(Color.BLACK);
		// 设置 Placeholder 用于提示用户输入
		contentTV.setPlaceholder("请输入日程内容...");
		contentTV.setPadding(10, 10, 10, 10);
		contentTV.setFontSize(3);
		// This view sits over the editor and opens RichEditorActivity when tapped; disabling it in
		// modes 3 and 4 is what blocks content editing.
		contentMaskTV = (TextView) findViewById(R.id.content_tv);
		contentMaskTV.setOnClickListener(this);
		contentNumTV = (TextView) findViewById(R.id.content_num);
		contentNumTV.setVisibility(View.GONE);
		add_sched_author = (TextView) findViewById(R.id.add_sched_author);// 作者
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_author.setOnClickListener(this);// 访问作者名片

		// Keeps the character counter in step with the editor, even while the counter is hidden.
		contentTV.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String content, String text, int length) {
				contentNumTV.setText(length + "");
			}
		});

		EditOrSubmitTV = (TextView) findViewById(R.id.sure_tv);
		share_iv = (ImageView) findViewById(R.id.share_iv);

		findViewById(R.id.loc_tv).setOnClickListener(this);
		timeTV.setOnClickListener(this);
		locationTV.setOnClickListener(this);

		Log.e("123", "customer=" + customername);
		// With no customer name in the intent the customer row opens the customer list. With a
		// name, the row and its label are hidden and the card shows namecard_c; modes 3 and 4 make
		// them visible again below.
		if (customername == null) {

			findViewById(R.id.cust_rl).setOnClickListener(this);
		} else {
			Log.e("123", "nosenose");
			customer_card.setImageResource(R.drawable.namecard_c);
			findViewById(R.id.cust_rl).setVisibility(View.GONE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.GONE);

		}
		timeTV.setTypeface(App.type);
		locationTV.setTypeface(App.type);

		// Picks the share host by whether the server URL contains "test"; the path ends with the
		// current user id and the schedule id.
		if (HttpData.URL.contains("test")) {
			shareUrl = "http://talk-test.app.example/sche/" + UserInfo.getInstance().getUserId() + "/" + scheduleid
					+ ".html";
		} else {
			shareUrl = "http://talk.app.example/sche/" + UserInfo.getInstance().getUserId() + "/" + scheduleid + ".html";
		}
		// Mode 1 starts the location at the cached city name or a placeholder, and the time at the
		// current minute in the same pattern that getTime and the share titles parse.
		if (AddOrEdit.equals("1")) {
			Log.e("123", "111");
			if (App.cityName != null && !TextUtils.isEmpty(App.cityName)) {
				locationTV.setText(App.cityName);
			} else {
				locationTV.setText("请选择地点");
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String dateStr = formatter.format(curDate);
			timeTV.setText(dateStr);
			findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.time_rl).setOnClickListener(this);
			findViewById(R.id.loc_rl).setOnClickListener(this);

			// This overrides the namecard_c image set above when a customer name was passed, so in
			// mode 1 the card always shows namecard_n and ignores taps.
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);

			// 日程作者
			if (real_name != null && !UserInfo.getInstance().getUserId().equals(authorid)) { // 为空
																								// 或者作者是自己时
																								// 不显示
				if (real_name.equals("")) {
					tv_author.setVisibility(View.GONE);
					add_sched_author.setVisibility(View.GONE);
				} else {
					tv_author.setVisibility(View.VISIBLE);
					add_sched_author.setVisibility(View.VISIBLE);
					tv_author.setText(real_name);
				}
			} else {
				tv_author.setVisibility(View.GONE);
				add_sched_author.setVisibility(View.GONE);
			}

		} else if (AddOrEdit.equals("2")) { // 回复，转发日程跳转到编辑界面
			locationTV.setText(locString);
			timeTV.setText(timeString);
			findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			Log.e("123", "222");
		} else if (AddOrEdit.equals("3")) {
			Log.e("123", "333");
			findViewById(R.id.cust_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.VISIBLE);
			customerTV.setText(customername);
			customerTV.setTextColor(getResources().getColor(R.color.balck));
			locationTV.setText(locString);
			timeTV.setText(timeString);
			locationTV.setEnabled(false);
			timeTV.setEnabled(false);
			customerTV.setCompoundDrawables(null, null, null, null);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			// Requires a "bundle" extra holding a CustomerScheduleBean under "scheduleInfo";
			// without the bundle, getBundleExtra returns null and this line throws.
			schedulebean = (CustomerScheduleBean) getIntent().getBundleExtra("bundle").get("scheduleInfo");
			Log.e("123", "sb=" + schedulebean);
			personList = schedulebean.getMemberList();
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);

			// 日程作者
			if (real_name != null && !UserInfo.getInstance().getUserId().equals(authorid)) { // 为空
																								// 或者作者是自己时
																								// 不显示
				if (real_name.equals("")) {
					tv_author.setVisibility(View.GONE);
					add_sched_author.setVisibility(View.GONE);
				} else {
					tv_author.setVisibility(View.VISIBLE);
					add_sched_author.setVisibility(View.VISIBLE);
					tv_author.setText(real_name);
				}
			} else {
				tv_author.setVisibility(View.GONE);
				add_sched_author.setVisibility(View.GONE);
			}

			// The participants label is shown only when the schedule has at least one member.
			if (personList.size() > 0) {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			}
			titleTV.setText("日程提醒");
			contentTV.setHtml(titleString);
			contentTV.setFocusable(false);
			contentMaskTV.setEnabled(false);
			contentTV.setFocusableInTouchMode(false);
			EditOrSubmitTV.setText("编辑");
			findViewById(R.id.scheduleperson_line).setVisibility(View.GONE);
			findViewById(R.id.add_scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.VISIBLE);
			findViewById(R.id.share_iv).setOnClickListener(this);
			findViewById(R.id.num_rl).setVisibility(View.GONE);
		} else if (AddOrEdit.equals("4")) {// 别人的日程点击进来不可编辑
			Log.e("123", "333");
			customer_card.setImageResource(R.drawable.namecard_n);
			findViewById(R.id.cust_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.VISIBLE);
			customerTV.setText(customername);
			customerTV.setTextColor(getResources().getColor(R.color.balck));
			customerTV.setCompoundDrawables(null, null, null, null);
			locationTV.setText(locString);
			timeTV.setText(timeString);
			locationTV.setEnabled(false);
			timeTV.setEnabled(false);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			schedulebean = (CustomerScheduleBean) getIntent().getBundleExtra("bundle").get("scheduleInfo");
			Log.e("123", "sb=" + schedulebean);
			personList = schedulebean.getMemberList();
			Log.e("sss", "跳转之后的：" + real_name);
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);

			// 日程作者
			if (real_name != null && !UserInfo.getInstance().getUserId().equals(authorid)) { // 为空
																								// 或者作者是自己时
																								// 不显示
				if (real_name.equals("")) {
					tv_author.setVisibility(View.GONE);
					add_sched_author.setVisibility(View.GONE);
				} else {
					tv_author.setVisibility(View.VISIBLE);
					add_sched_author.setVisibility(View.VISIBLE);
					tv_author.setText(real_name);
				}
			} else {
				tv_author.setVisibility(View.GONE);
				add_sched_author.setVisibility(View.GONE);
			}
			if (personList.size() > 0) {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			}
			titleTV.setText("日程提醒");
			contentTV.setHtml(titleString);
			contentTV.setFocusable(false);
			contentMaskTV.setEnabled(false);
			contentTV.setFocusableInTouchMode(false);
			EditOrSubmitTV.setVisibility(View.GONE);
			findViewById(R.id.scheduleperson_line).setVisibility(View.GONE);
			findViewById(R.id.add_scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.GONE);
			findViewById(R.id.num_rl).setVisibility(View.GONE);
		}
		// The isCanYu extra overrides any mode by hiding the submit button and the share icon.
		if (getIntent().getBooleanExtra("isCanYu", false)) {
			EditOrSubmitTV.setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.GONE);
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure_tv).setOnClickListener(this);
		findViewById(R.id.add_scheduleperson_tv).setOnClickListener(this);
		personGv = (GridView) findViewById(R.id.add_scheduleperson_gv);

		// The adapter gets personList itself and a flag that is true only outside modes 3 and 4.
		// When a read-only schedule enters editing, the sure_tv case later calls
		// refreshUiEdit(true).
		choosePersonAdapter = new ChoosePersonAdapter(personList, this, !AddOrEdit.equals("3") && !AddOrEdit.equals("4"));
		personGv.setAdapter(choosePersonAdapter);
		// Tapping a participant opens that user's card page.
		personGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AddOrEditScheduleReminderActivity.this, MyFriendCradActivity.class);
				intent.putExtra("userId", choosePersonAdapter.getItem(position).getUser_id());
				intent.putExtra("isShow", "1");
				startActivity(intent);

			}
		});
	}

	/**
	 * Registers the same two listeners that findViews already set; a view keeps a single click
	 * listener, so this replaces them rather than adding more.
	 */
	private void setListeners() {
		timeTV.setOnClickListener(this);
		locationTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.e("mjm", "onClick:");
		// The keyboard is hidden before any tap is handled, whichever view was tapped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentTV.getWindowToken(), 0); // 强制隐藏键盘
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share_iv:
			initPopupWindow(v);
			break;
		case R.id.sure_tv:
			Log.e("123", "1231231313123");
			// Branches on the button text. "提交" submits; any other text, such as "编辑" in mode 3,
			// turns the screen editable and sets the text to "提交" so that the next tap submits.
			if (EditOrSubmitTV.getText().equals("提交")) {
				submitRecord();
			} else {
				EditOrSubmitTV.setText("提交");
				locationTV.setEnabled(true);
				contentMaskTV.setEnabled(true);
				timeTV.setEnabled(true);
				// setCompoundDrawables draws nothing without bounds, so the bounds are set from
				// the drawable's minimum size first.
				Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				locationTV.setCompoundDrawables(null, null, drawable, null);
				timeTV.setCompoundDrawables(null, null, drawable, null);
				contentTV.setEnabled(true);
				share_iv.setVisibility(View.GONE);
				contentTV.setFocusableInTouchMode(true); // 设置EditText能被点击
				contentTV.setFocusable(true);
				contentTV.requestFocus();
				findViewById(R.id.scheduleperson_line).setVisibility(View.VISIBLE);
				findViewById(R.id.add_scheduleperson_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);

				timeTV.setOnClickListener(this);
				locationTV.setOnClickListener(this);

				choosePersonAdapter.refreshUiEdit(true);
				findViewById(R.id.time_rl).setOnClickListener(this);
				findViewById(R.id.loc_rl).setOnClickListener(this);
			}
			break;
		case R.id.content_tv:
			// Opens the rich editor with the current HTML and a length limit of 100. Its result
			// comes back as request 222 with result code 221.
			Intent intentRich = new Intent(this, RichEditorActivity.class);
			intentRich.putExtra("maxLenghtFont", 100);
			intentRich.putExtra("content", contentTV.getHtml());
			startActivityForResult(intentRich, 222);
			break;
		case R.id.cust_rl:
			Intent in = new Intent(this, CustomerListActivity.class);
			in.putExtra("type", "0");
			startActivityForResult(in, INTENT_CUSTOMER_CODE);
			break;
		case R.id.customer_card:
			// Opens the card detail only when a customer id is known and the mode is not 4. A
			// result code of 65 then returns a new customer name.
			if (!TextUtils.isEmpty(Id) && !(AddOrEdit.equals("4"))) {
				Intent intent1 = new Intent(AddOrEditScheduleReminderActivity.this, ScanCardDetailActivity.class);
				intent1.putExtra("id", Id);
				startActivityForResult(intent1, 66);
			}
			break;
		case R.id.time_rl:
		case R.id.time_tv:
			showTimepicker(timeTV);
			break;
		case R.id.loc_rl:
		case R.id.loc_tv:
			// The map picker returns the chosen address under INTENT_CUSTOMER_ADDRESS as request
			// INTENT_ADDRESS_CODE.
			startActivityForResult(new Intent(this, SelectPositionFronMapActivity.class), INTENT_ADDRESS_CODE);
			break;
		case R.id.add_scheduleperson_tv:// 好友选择控件
			// Started without asking for a result; the chosen friends arrive through callBack
			// instead.
			Intent friendIn = new Intent(this, SendMsgFriendActivity.class);
			friendIn.putExtra("isAddNe", false);
			friendIn.putExtra("isAddSche", true);
			startActivity(friendIn);
			break;
		case R.id.tv_author: // 作者名片
			Intent intent = new Intent(this, MyFriendCradActivity.class);
			intent.putExtra("userId", authorid);
			startActivity(intent);
			break;
		// The share rows live in the popup opened by initPopupWindow. Each shares the editor's
		// plain-text content and closes the popup; the boolean picks WeChat chat when true and
		// Moments when false.
		case R.id.weixin_friend_lv:
			weiXinWebShare(true, AddOrEditScheduleReminderActivity.this, "日程", contentTV.getContent(), imageUrl,
					shareUrl);
			closePopupWindow();
			break;
		case R.id.weixin_friend_quan_lv:
			weiXinWebShare(false, AddOrEditScheduleReminderActivity.this, "日程", contentTV.getContent(), imageUrl,
					shareUrl);
			closePopupWindow();
			break;
		// QQ and QZone go through the one-key share dialog, with the content editor shown.
		case R.id.qq_friend_lv:
			showShare(AddOrEditScheduleReminderActivity.this, QQ.NAME, true, "日程", imageUrl, shareUrl,
					contentTV.getContent());
			closePopupWindow();
			break;
		case R.id.qq_zone_lv:
			showShare(AddOrEditScheduleReminderActivity.this, QZone.NAME, true, "日程", imageUrl, shareUrl,
					contentTV.getContent());
			closePopupWindow();
			break;
		// The picker's cancel button is routed here, which is why the dialog is kept in a field.
		case R.id.time_picker_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * The wheels start from the calendar field, which is created along with the activity. They
	 * therefore show the moment the screen opened, not the current time and not the text in
	 * timeTV.
	 */
	private void showTimepicker(TextView view) {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelAfterMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		// Drops the old reference so that every call builds a fresh dialog.
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(this, R.style.dialog);
		timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(this);
		// Confirm writes the wheel's formatted time into timeTV; cancel goes through onClick.
		timepickerview.findViewById(R.id.time_picker_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeTV.setText(wheelMain.getTime());
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(timepickerview);
		// The window is stretched to full screen after setContentView, so the picker layout fills
		// the display.
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		dialog.show();
	}

	/***
	 * 将时间转换为时间戳
	 */
	long getTime(String time) {
		// Parses the "yyyy-MM-dd HH:mm" pattern in the device's default time zone into epoch
		// milliseconds. Text that does not match, such as the placeholder 请选择提醒时间, prints a stack
		// trace and returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long t = 0;
		try {
			Date d = sdf.parse(time);
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The four checks are independent, and each one that matches reads data without a null
		// check.
		if (resultCode == RESULT_OK && requestCode == INTENT_ADDRESS_CODE) {
			locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
		}
		// Besides the id and name, this stores type, brand, phone and image. The task and the
		// share calls read them later.
		if (resultCode == RESULT_OK && requestCode == INTENT_CUSTOMER_CODE) {
			Id = data.getStringExtra(INTENT_CUSTOMER_ID);
			customerTV.setText(data.getStringExtra(INTENT_CUSTOMER_NAME));
			typeString = data.getStringExtra("type");
			brand_id = data.getStringExtra("brand_id");
			phoneString = data.getStringExtra("phone");
			imageUrl = data.getStringExtra("imageUrl");
			// The card image changes only when the returned id is non-empty.
			if (!TextUtils.isEmpty(Id)) {
				customer_card.setImageResource(R.drawable.namecard_c);
			}
		}
		if (resultCode == 221 && requestCode == 222) {
			String htmlString = data.getStringExtra("html");
			contentTV.setHtml(htmlString);
			// The length arrives as a string under the key "lenght", spelled as the rich editor
			// sends it.
			contentNumTV.setText(data.getStringExtra("lenght"));
		}
		if (resultCode == 65 && requestCode == 66) {

			String name = data.getStringExtra("name");
			customerTV.setText(name);
		}
	}

	void submitRecord() {
		// Checks run in the order time, location, content, and stop at the first failure with a
		// toast. The placeholder strings count as empty.
		String timeStr = timeTV.getText().toString();
		if (TextUtils.isEmpty(timeStr)) {
			ToastMsg("请选择提醒时间！");
			return;
		}
		if (timeStr.equals("请选择提醒时间")) {
			ToastMsg("请选择提醒时间！");
			return;
		}

		String locationStr = locationTV.getText().toString();
		if (HttpData.URL.contains("test")) {
			locationStr = "南京";
		}
		if (TextUtils.isEmpty(locationStr)) {
			ToastMsg("请选择地点！");
			return;
		}
		if (locationStr.equals("请选择地点")) {
			ToastMsg("请选择地点！");
			return;
		}
		// The check applies to the editor's HTML, not its plain text.
		String titleStr = contentTV.getHtml();
		if (TextUtils.isEmpty(titleStr)) {
			ToastMsg("请输入提醒内容！");
			return;
		}
		// datestr到时间戳的转化
		String strToTime = DateUtils.getStringtoDate(timeStr);
		Log.e("123", "strToTime==" + timeStr);
		// The parameter order here must match the indexes read in doInBackground.
		new AddOrEditScheduleTask().execute(locationStr, titleStr, strToTime, strToTime, strToTime, scheduleid);
	}

	private class AddOrEditScheduleTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String loc = params[0];
			String title = params[1];
			String time_start = params[2];
			String time_end = params[3];
			String time_alert = params[4];
			String schedule_id = params[5];
			return HttpData.AddOrEditSchedule("user", "edit_schedule", HttpData.VER, HttpData.PT,
					UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), Id, loc, title, time_start,
					time_end, time_alert, schedule_id, personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the progress dialog that onPreExecute opened, before parsing the reply.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String res = JSONUtils.getString(jsonObject, "result", "");
				// A "result" of "1" counts as success; any other value shows the server's "msg"
				// and leaves the screen open.
				if (res.equals("1")) {
					showMsg("添加成功！");
					Intent intent = new Intent(AddOrEditScheduleReminderActivity.this, CustomerInfoActivity.class);
					if (Id != null && !Id.equals("")) {
						intent.putExtra("id", Id);
					} else {
						// With no known customer id, the id is taken from data.cust_id. If "data"
						// is absent, getJSONObject throws, the catch below prints it, and no
						// navigation happens.
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						Id = JSONUtils.getString(dataJsonObject, "cust_id", "");
						intent.putExtra("id", Id);
					}
					intent.putExtra("tel", phoneString);
					intent.putExtra("home_name", customerTV.getText());
					intent.putExtra("home_id", Id);
					intent.putExtra("type", typeString);
					intent.putExtra("brand_id", brand_id);
					intent.putExtra("schedule", true);
					// Only the add flow asks the customer page to show its add button.
					if (AddOrEdit.equals("1")) {// 日程添加进入时，点击确认跳页面时，显示添加按钮
						intent.putExtra("isAdd", true);
					}
					startActivity(intent);
					finish();

				} else {
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("提醒提交中...");
		}
	}

	/**
	 * Appends each chosen friend whose user id is not yet in personList, then refreshes the grid.
	 * Example: ids [7, 9] plus a selection [9, 12] give [7, 9, 12]. A repeated id inside the
	 * selection is also added only once, because the first copy is already in the list when the
	 * second is checked.
	 */
	@Override
	public void callBack(ArrayList<FriendBean> selectedFriendList) {
		for (int i = 0; i < selectedFriendList.size(); i++) {
			Log.e("mjm", "iscon:" + personList.size());
			boolean isCunzai = false;
			if (personList.size() != 0) {
				for (int j = 0; j < personList.size(); j++) {
					Log.e("mjm", "iscon1:" + selectedFriendList.get(i).getUser_id());
					Log.e("mjm", "iscon2:" + personList.get(j).getUser_id());
					if (personList.get(j).getUser_id().equals(selectedFriendList.get(i).getUser_id())) {
						isCunzai = true;
					}
				}
				if (!isCunzai) {
					personList.add(selectedFriendList.get(i));
				}
			} else {
				personList.add(selectedFriendList.get(i));
			}
		}
		choosePersonAdapter.refreshUi(personList);
	}

	@Override
	public void callBackPic(List<String> mSelectedImage) {

	}

	/**
	 * Intent keys for reading the customer and address results.
	 */
	public static String INTENT_CUSTOMER_ID = "id", INTENT_CUSTOMER_ADDRESS = "address",
			INTENT_CUSTOMER_NAME = "name";

	/**
	 * Request codes matched in onActivityResult.
	 */
	public static int INTENT_ADDRESS_CODE = 666, INTENT_CUSTOMER_CODE = 333;
	public static ChooseFriendListener chooseFriendListener;
	/**
	 * Created once with the activity and never reset, so it fixes the time picker's starting
	 * point.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Builds a one-key share dialog for a single platform. The title joins "日程", the user's full
	 * name and timeString reformatted to month and day.
	 */
	public void showShare(Context context, String platformToShare, boolean showContentEdit, String title, String imgUrl,
			String shareUrl, String content) {

		final OnekeyShare oks = new OnekeyShare();
		// Silent mode skips the edit box; the callers here pass true, so the box is shown.
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title + "-" + UserInfo.getInstance().getAllName() + "-"
				+ DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日"));

		oks.setTitleUrl(shareUrl);

		oks.setText(content);

		// An empty image falls back to a default avatar URL, and an http or https URL is used as
		// given. Any other value sets no image and is only logged.
		if (TextUtils.isEmpty(imgUrl) || imgUrl == null) {
			Log.e("mjm", "imageUrl1==" + imgUrl);
			oks.setImageUrl("http://doc.app.example/user/noavatar.png");
		} else if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
			oks.setImageUrl(imgUrl);
			Log.e("mjm", "imageUrl2==" + imgUrl);
		} else {
			Log.e("mjm", "imageUrl3==" + imgUrl);
		}

		Log.e("123", "url==" + shareUrl);
		oks.setUrl(shareUrl);

		oks.setComment("分享");
		oks.setSite("洽谈帮");
		oks.setSiteUrl(shareUrl);
		oks.setVenueName("洽谈帮");
		oks.setVenueDescription("This is a beautiful place!");

		oks.setShareFromQQAuthSupport(false);

		// Adds a custom logo entry whose click listener does nothing.
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		oks.show(context);
	}

	/**
	 * The varargs are read by position as title, text, image and url, which is the order used by
	 * the callers in onClick.
	 */
	private void weiXinWebShare(boolean isWeixin, Context mContext, String... args) {
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		WechatHelper.ShareParams sp;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		sp.title = title + "-" + UserInfo.getInstance().getAllName() + "-"
				+ DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日");

		// Image handling matches showShare: an empty value gets the default avatar, and a value
		// with no http or https scheme leaves imageUrl unset.
		if (TextUtils.isEmpty(image) || image == null) {
			Log.e("mjm", "imageUrl1==" + image);
			sp.imageUrl = "http://doc.app.example/user/noavatar.png";
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;
			Log.e("mjm", "imageUrl2==" + image);
		}
		sp.text = text;
		Log.e("mjm", "url==" + url);
		// The link is set only when it contains an http or https scheme.
		if (url.contains("http://") || url.contains("https://")) {
			sp.url = url;
		}
		// Shared as a webpage, so the title, text, image and url form a link card.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);

		}
		// Looks up the WeChat or Moments platform and shares directly, with no dialog.
		plat.share(sp);
	}

}
