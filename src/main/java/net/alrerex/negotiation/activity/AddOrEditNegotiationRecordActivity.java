/*
 * Shows one negotiation record for a customer and, depending on the "AddOrEdit" intent extra,
 * either collects a new record or displays a stored one that can be switched into editing.
 * initView reads the intent, fills the fields and builds three adapters over the person, picture
 * and voice lists; the pickers and callbacks later append to those same list objects. submitRecord
 * checks the text fields, turns the chosen progress label back into a percent through the parallel
 * arrays filled in initDatas, and runs AddNegotiationTask, which posts everything through HttpData
 * and opens the customer page on success. The share popup sends the record link to WeChat or QQ
 * through ShareSDK.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;
import net.obdario.negotiation.RecordAdapter.ChoosePersonAdapter;
import net.obdario.negotiation.RecordAdapter.ChoosePicAdapter;
import net.obdario.negotiation.RecordAdapter.ChooseRecordAdapter;
import net.obdario.negotiation.app.App;
import net.obdario.negotiation.image.ImagePagerActivity;
import net.obdario.negotiation.pic.NePicActivity;
import net.obdario.negotiation.record.ChooseFriendListener;
import net.obdario.negotiation.scancard.ScanCardDetailActivity;
import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.customer.CustomerListActivity;
import net.alrerex.negotiation.customer.bean.CustomerTalkBean;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.DateUtils;
import net.alrerex.negotiation.utils.FileHelper;
import net.alrerex.negotiation.utils.FilePaths;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.ImageUtils;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.utils.Media;
import net.alrerex.negotiation.utils.ToastManager;
import net.alrerex.negotiation.view.RichEditor;
import net.alrerex.negotiation.view.TimePicker.ScreenInfo;
import net.alrerex.negotiation.view.TimePicker.WheelBeforeMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加洽谈记录
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AddOrEditNegotiationRecordActivity extends
		UploadImageBaseTwoActivity implements ChooseFriendListener {
	/**
	 * Set to this instance in initView, so the ChooseFriendListener methods below (callBack and
	 * callBackPic) can be reached through a static reference while this screen exists.
	 */
	public static ChooseFriendListener chooseFriendListener;
	/**
	 * Record fields copied from the intent in initView; in modes 3 and 4 they fill the location,
	 * progress, time and content views, and timeString also supplies the date in share titles.
	 */
	public static String contentString;
	public static String locString;
	/**
	 * Holds the full progress label looked up in percentMap from the "percent" extra, not the bare
	 * percent; it is null when the extra is missing or not one of the nine known values.
	 */
	public static String percentString;
	public static String timeString;
	/**
	 * Extra keys read from the result of the customer chooser in onActivityResult.
	 */
	public static String INTENT_CUSTOMER_ID = "id";
	public static String INTENT_CUSTOMER_NAME = "name";
	public static String INTENT_CUSTOMER_ADDRESS = "address";
	/**
	 * Request codes for the customer chooser and the map address picker; onActivityResult tells
	 * the two results apart by them.
	 */
	public static int INTENT_CUSTOMER_CODE = 333;
	public static int INTENT_ADDRESS_CODE = 666;
	
	private Dialog dialog;
	private WheelBeforeMain wheelMain;
	private RichEditor contentTV;
	private TextView timeTV, locationTV, scheduleTV,add_negotion_num;
	private TextView submitOrEdit,cancel;
	private ImageView customer_card;
	/**
	 * Id of the customer the record belongs to; it comes from the "id" extra, is replaced by the
	 * customer chooser, and after a successful add with no customer it is taken from the
	 * response's "cust_id".
	 */
	private String Id;
	private TextView customer,tv_author,add_negotion_choosePerson_author;
	private TextView add_negotion_choosePerson, add_negotion_choosePerson_edit;
	private View add_negotion_choosePerson_line;
	private Calendar calendar = Calendar.getInstance();
	private WindowManager.LayoutParams lp;
	private ImageView shareImageView;
	private PopupWindow popupWindow;
	private LinearLayout add_negotion_bottomview;
	private ImageView add_negotion_bottomview_photo,add_negotion_bottomview_photograph;
	/**
	 * mIntentList and mIntentArr are parallel: the percent at index i belongs to the label at
	 * index i, and submitRecord relies on this pairing to send the percent for the shown label.
	 */
	protected List<String> mIntentList = new ArrayList<String>();
	protected String[] mIntentArr;
	private LinearLayout nameLy;
	private View nameLine;
	private WheelView mIntentView;
	private PopupWindow intentPopupWindow;
	private Dialog chooseCustomerDialog;
	/**
	 * recordid goes to the server as the first task argument and forms part of shareUrl; brand_id
	 * is only forwarded to the customer page after a successful submit.
	 */
	private String recordid, brand_id;
	/**
	 * Text view laid over the rich editor; tapping it opens RichEditorActivity instead of editing
	 * in place.
	 */
	private TextView contentMaskTV;
	/**
	 * Maps each percent string to its label (for example "15" to the "15％" entry); initDatas fills
	 * it, so it must run before initView looks up the "percent" extra.
	 */
	private HashMap<String, String> percentMap = new HashMap<String, String>();
	private String userid;
	private String real_name;
	/**
	 * Phone and type come back from the customer chooser and are only passed on to
	 * CustomerInfoActivity after a successful submit.
	 */
	private String phoneString;
	private String typeString;
	/**
	 * Mode code from the intent: "1" and "2" create a record, "3" shows a stored record with an
	 * edit button, "4" shows a stored record read-only; a missing value becomes "1" in initView.
	 */
	private String AddOrEdit="1";
	/**
	 * 头像地址
	 */
	private String imageUrl;
	/**
	 * 记录分享地址
	 */
	private String shareUrl;
	/**
	 * Stored record passed in the "bundle" extra under "recordInfo" in modes 3 and 4; its member,
	 * picture and voice lists replace the empty ones.
	 */
	private CustomerTalkBean customerTalkBean;
	private ChoosePersonAdapter choosePersonAdapter;
	/**
	 * These lists are handed to the adapters and to the upload call as the same objects, so
	 * additions from the pickers show up in both.
	 */
	private List<FriendBean> personList = new ArrayList<FriendBean>();
	private List<String> picList = new ArrayList<String>();
	private GridView add_negotion_choosePerson_gv;
	private GridView add_negotion_choosePic_gv;
	private ListView add_negotion_chooseRecord_lv;
	private ChooseRecordAdapter chooseRecordAdapter;
	private ChoosePicAdapter choosePicAdapter;
	private String customername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotion_record);
		// ShareSDK is initialised here so the share methods at the end of the class can obtain
		// platforms later.
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("mjm", "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("mjm", "onRestoreInstanceState");
	}
	@Override
	protected void onDestroy() {
		Log.e("mjm", "neonDestroy");
		super.onDestroy();
		// Stops any playback still running from a voice entry, then removes the temporary camera
		// and recording files made on this screen.
		if(Media.getMedia()!=null){
			Media.getMedia().DoStop();
		}
		FilePaths.deleteNeCameraFiles();
		FilePaths.deleteNeRecordFiles();
	}
	
	/**
	 * Reads the intent, sets up each view for the mode, and creates the adapters last so that they
	 * wrap the lists loaded from the stored record in modes 3 and 4.
	 */
	private void initView() {
		initTitle();
		// Must run before the "percent" lookup a few lines down, because percentMap is empty until
		// initDatas fills it.
		initDatas();
		chooseFriendListener = this;
		Id = getIntent().getStringExtra("id");
		recordid = getIntent().getStringExtra("recordid");
		customername = getIntent().getStringExtra("name");
		contentString = getIntent().getStringExtra("content");
		real_name = getIntent().getStringExtra("real_name");//发起者的名字
		Log.e("123","发起者的名字："+real_name);
		userid = getIntent().getStringExtra("userid");
		locString = getIntent().getStringExtra("loc");
		timeString = getIntent().getStringExtra("time");
		String p = getIntent().getStringExtra("percent");
		percentString = percentMap.get(p);
		AddOrEdit = getIntent().getStringExtra("AddOrEdit");
		imageUrl = CustomerInfoActivity.picString;
		Log.e("mjm", "imageUrl:" + imageUrl);

		// The share link is built from the current user id and the record id; the host chosen
		// depends on whether the endpoint string contains "test".
		if ("http://talk.example/interface.php".contains("test")) {
			shareUrl = "http://talk-test.example/talk/"
					+ UserInfo.getInstance().getUserId() + "/" + recordid
					+ ".html";
		} else {
			shareUrl = "http://talk.example/talk/"
					+ UserInfo.getInstance().getUserId() + "/" + recordid
					+ ".html";
		}
		Log.d("shareUrl", "shareUrl:" + shareUrl);
		// Defaults the mode before any AddOrEdit.equals call below, which would throw on a null
		// value.
		if (TextUtils.isEmpty(AddOrEdit)) {
			AddOrEdit = "1";
		}
		TextView customerTitle = (TextView) findViewById(R.id.customer_title);
		customerTitle.setTypeface(App.type);
		nameLy = (LinearLayout) findViewById(R.id.name_ly);
		nameLine = findViewById(R.id.name_line);
		tv_author = (TextView)findViewById(R.id.tv_author);
		add_negotion_choosePerson_author = (TextView)findViewById(R.id.add_negotion_choosePerson_author);

		customer = (TextView) findViewById(R.id.customer);
		customer_card = (ImageView) findViewById(R.id.customer_card);
		customer_card.setOnClickListener(this);
		// Without a customer name the customer field opens the customer chooser; with one, the
		// name is shown, the card icon takes its selected image and the name row is hidden.
		if (customername == null) {
			customer.setOnClickListener(this);
		} else {
			customer.setText(customername);
			customer_card.setImageResource(R.drawable.namecard_c);
			nameLy.setVisibility(View.GONE);
			nameLine.setVisibility(View.GONE);
		}

		findViewById(R.id.public_back_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView locationTitle = (TextView) findViewById(R.id.location_title);
		locationTitle.setTypeface(App.type);
		TextView timeTitle = (TextView) findViewById(R.id.time_title);
		timeTitle.setTypeface(App.type);
		TextView scheduleTitle = (TextView) findViewById(R.id.schedule_title);
		scheduleTitle.setTypeface(App.type);
		timeTV = (TextView) findViewById(R.id.time_tv);
		locationTV = (TextView) findViewById(R.id.location);
		contentTV = (RichEditor) findViewById(R.id.content);
		contentTV.setEditorFontColor(Color.BLACK);
		contentTV.setPlaceholder("请输入内容，目的，主要过程，结果，下次跟进思路...");
		contentTV.setPadding(10, 10, 10, 10);
		contentTV.setFontSize(3);
		
		contentMaskTV = (TextView) findViewById(R.id.content_tv);
		contentMaskTV.setOnClickListener(this);
		
		add_negotion_num = (TextView)findViewById(R.id.add_negotion_num);
		add_negotion_num.setVisibility(View.GONE);
		// Shows the live text length against 500 as the user types in the rich editor.
		contentTV.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String content, String text, int length) {
				add_negotion_num.setText(length+"/500");
			}
		});
		
		scheduleTV = (TextView) findViewById(R.id.schedule_tv);
		timeTV.setTypeface(App.type);
		locationTV.setTypeface(App.type);
		scheduleTV.setTypeface(App.type);
		locationTV.setOnClickListener(this);
		timeTV.setOnClickListener(this);
		scheduleTV.setOnClickListener(this);

		// back is a field of the base activity, as are recordPathList, the record view, the touch
		// listener and the camera and toast helpers used in this class.
		back.setVisibility(View.VISIBLE);
		shareImageView = (ImageView) findViewById(R.id.public_share);

		add_negotion_bottomview = (LinearLayout) findViewById(R.id.add_negotion_bottomview);
		add_negotion_bottomview_photo = (ImageView) findViewById(R.id.add_negotion_bottomview_photo);
		add_negotion_bottomview_record = (TextView) findViewById(R.id.add_negotion_bottomview_record);
		add_negotion_bottomview_photograph = (ImageView) findViewById(R.id.add_negotion_bottomview_photograph);
		add_negotion_record_iv = (ImageView) findViewById(R.id.add_negotion_record_iv);
		shareImageView.setOnClickListener(this);
		add_negotion_bottomview_photo.setOnClickListener(this);
		add_negotion_bottomview_photograph.setOnClickListener(this);
		add_negotion_bottomview_record.setOnTouchListener(listener);
		submitOrEdit = (TextView) findViewById(R.id.public_submit);
		add_negotion_choosePerson = (TextView) findViewById(R.id.add_negotion_choosePerson);
		add_negotion_choosePerson_edit = (TextView) findViewById(R.id.add_negotion_choosePerson_edit);
		add_negotion_choosePerson_line = findViewById(R.id.add_negotion_choosePerson_line);
		Log.e("mjm", "AddOrEdit:" + AddOrEdit);
		// Mode 1: new record with the current location and time filled in. The card icon is greyed
		// and unclickable, and the author row is shown only when real_name is non-empty and userid
		// is not the logged-in user.
		if (AddOrEdit.equals("1")) {
			
			if(App.cityName!=null&&!TextUtils.isEmpty(App.cityName)){
				locationTV.setText(App.address);
			}else{
				locationTV.setText("请选择地点");
			}
			
			// This starting text is not one of the wheel labels, so unless a progress is picked,
			// submitRecord finds no index and sends an empty percent.
			scheduleTV.setText("无需填写意进度");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			timeTV.setText(str);
			// 将原来的画名片控制为不可点击
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);
			//如果是自己的参与者就不显示名字，  如果是别人的参与者就显示，如果真本家的名字为空也不显示，
				if (real_name != null&& !UserInfo.getInstance().getUserId().equals(userid)) { //如果是别人的参与者就显示
					if (real_name.equals("")) {
						tv_author.setVisibility(View.GONE);
						add_negotion_choosePerson_author.setVisibility(View.GONE);
					} else {
						tv_author.setVisibility(View.VISIBLE);
						add_negotion_choosePerson_author.setVisibility(View.VISIBLE);
						tv_author.setText(real_name);
					}
				} else {
					tv_author.setVisibility(View.GONE);
					add_negotion_choosePerson_author.setVisibility(View.GONE);
				}

		} else if (AddOrEdit.equals("2")) {
			
			if(App.cityName!=null&&!TextUtils.isEmpty(App.cityName)){
				locationTV.setText(App.address);
			}else{
				locationTV.setText("请选择地点");
			}
			
			scheduleTV.setText("无需填写意进度");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			timeTV.setText(str);
			title.setText("添加洽谈记录");
		} else if (AddOrEdit.equals("3")) {
			customerTalkBean = (CustomerTalkBean) getIntent().getBundleExtra(
					"bundle").get("recordInfo");
			personList = customerTalkBean.getMemberList();
			picList = customerTalkBean.getPicList();
			recordPathList = customerTalkBean.getVoiceList();
			Log.d("mjm", "personList:" + personList.size());
			Log.d("mjm", "picList:" + picList.size());
			Log.d("mjm", "recordPathList:" + recordPathList.size());

			nameLy.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE);
			customer.setText(customername);
			submitOrEdit.setText("编辑");
			locationTV.setText(locString);
			scheduleTV.setText(percentString);
			timeTV.setText(timeString);
			contentTV.setHtml(contentString);
			title.setText("洽谈记录");
			// Disabling plus removing the focus and the arrow drawables makes the fields
			// display-only; the edit handler below turns all of these back on.
			locationTV.setEnabled(false);
			scheduleTV.setEnabled(false);
			timeTV.setEnabled(false);
			contentTV.setEnabled(false);
			contentMaskTV.setEnabled(false);
			contentTV.clearFocus();
			contentTV.setFocusable(false);
			contentTV.setFocusableInTouchMode(false);

			customer.setCompoundDrawables(null, null, null, null);

			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			scheduleTV.setCompoundDrawables(null, null, null, null);

			add_negotion_choosePerson.setEnabled(false);
			add_negotion_choosePerson.setVisibility(View.GONE);
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);
			//如果是自己的参与者就不显示名字，  如果是别人的参与者就显示，
			if (real_name != null&& !UserInfo.getInstance().getUserId().equals(userid)) { //如果是别人的参与者就显示
				if (real_name.equals("")) {
					tv_author.setVisibility(View.GONE);
					add_negotion_choosePerson_author.setVisibility(View.GONE);
				} else {
					tv_author.setVisibility(View.VISIBLE);
					add_negotion_choosePerson_author.setVisibility(View.VISIBLE);
					tv_author.setText(real_name);
				}
			} else {
				tv_author.setVisibility(View.GONE);
				add_negotion_choosePerson_author.setVisibility(View.GONE);
			}
			// The members label is shown only when the stored record has at least one participant.
			if (personList.size() > 0) {
				add_negotion_choosePerson_edit.setVisibility(View.VISIBLE);
			} else {
				add_negotion_choosePerson_edit.setVisibility(View.GONE);
			}
			add_negotion_choosePerson_line.setVisibility(View.GONE);
			add_negotion_num.setVisibility(View.GONE);
			shareImageView.setVisibility(View.VISIBLE);
			add_negotion_bottomview.setVisibility(View.GONE);
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);
			getRecord();
		} else if (AddOrEdit.equals("4")) {
			customerTalkBean = (CustomerTalkBean) getIntent().getBundleExtra(
					"bundle").get("recordInfo");
			personList = customerTalkBean.getMemberList();
			picList = customerTalkBean.getPicList();
			recordPathList = customerTalkBean.getVoiceList();
			Log.d("mjm", "personList:" + personList.size());
			Log.d("mjm", "picList:" + picList.size());
			Log.d("mjm", "recordPathList:" + recordPathList.size());
			nameLy.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE);
			customer.setCompoundDrawables(null, null, null, null);

			locationTV.setText(locString);
			scheduleTV.setText(percentString);
			timeTV.setText(timeString);
			contentTV.setHtml(contentString);
			title.setText("洽谈记录");
			customer_card.setImageResource(R.drawable.namecard_n);
			locationTV.setEnabled(false);
			scheduleTV.setEnabled(false);
			timeTV.setEnabled(false);
			contentTV.setEnabled(false);
			contentMaskTV.setEnabled(false);
			contentTV.clearFocus();
			contentTV.setFocusable(false);
			contentTV.setFocusableInTouchMode(false);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			scheduleTV.setCompoundDrawables(null, null, null, null);
			add_negotion_choosePerson.setEnabled(false);
			add_negotion_choosePerson.setVisibility(View.GONE);
			customer_card.setImageResource(R.drawable.namecard_n);
			customer_card.setClickable(false);// 将原来的画名片控制为不可点击
			if (real_name == null) {
				tv_author.setVisibility(View.GONE);
				add_negotion_choosePerson_author.setVisibility(View.GONE);
			} else if (real_name.equals("")) {
				tv_author.setVisibility(View.GONE);
				add_negotion_choosePerson_author.setVisibility(View.GONE);
			}   else {
				tv_author.setVisibility(View.VISIBLE);
				add_negotion_choosePerson_author.setVisibility(View.VISIBLE);
				tv_author.setText(real_name);
			}
				if (personList.size() > 0) {
					add_negotion_choosePerson_edit.setVisibility(View.VISIBLE);
				} else {
					add_negotion_choosePerson_edit.setVisibility(View.GONE);
				}
			add_negotion_choosePerson_line.setVisibility(View.GONE);
			add_negotion_num.setVisibility(View.GONE);
			shareImageView.setVisibility(View.GONE);
			submitOrEdit.setVisibility(View.GONE);
			add_negotion_bottomview.setVisibility(View.GONE);
			getRecord();
		}
		
		// The "isCanYu" extra hides share and submit whatever the mode.
		if (getIntent().getBooleanExtra("isCanYu", false)){
			shareImageView.setVisibility(View.GONE);
			submitOrEdit.setVisibility(View.GONE);
		}
		tv_author.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this, MyFriendCradActivity.class);
				intent.putExtra("userId", userid);
				Log.e("123", "传入的参与者的id"+userid);
				startActivity(intent);				
			}
		});
		// The same button submits or starts editing: with the text "提交" it calls submitRecord;
		// with any other text it enables the fields, restores the arrow icons, shows the add bar
		// and switches the three adapters into edit mode, then relabels itself "提交" so the next
		// click submits.
		submitOrEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (submitOrEdit.getText().equals("提交")) {
					submitRecord();
				} else {
					submitOrEdit.setText("提交");
					locationTV.setEnabled(true);
					scheduleTV.setEnabled(true);
					timeTV.setEnabled(true);
					Drawable drawable = getResources().getDrawable(R.drawable.arrow_right); 
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					locationTV.setCompoundDrawables(null, null, drawable, null);
					timeTV.setCompoundDrawables(null, null, drawable, null);
					scheduleTV.setCompoundDrawables(null, null, drawable, null);
					contentTV.setEnabled(true);
					contentMaskTV.setEnabled(true);
					add_negotion_choosePerson.setEnabled(true);
					contentTV.requestFocus();
					shareImageView.setVisibility(View.GONE);
					add_negotion_bottomview.setVisibility(View.VISIBLE);
					// The adapters are created at the end of initView, so by the time this click
					// can run they exist.
					chooseRecordAdapter.refreshUiEdit(true);
					choosePersonAdapter.refreshUiEdit(true);
					choosePicAdapter.refreshUiEdit(true);
					
					contentTV.setFocusableInTouchMode(true); 
					contentTV.setFocusable(true); 
					contentTV.requestFocus();
					
		
					add_negotion_choosePerson.setVisibility(View.VISIBLE);
					add_negotion_choosePerson_edit.setVisibility(View.GONE);
					add_negotion_choosePerson_line.setVisibility(View.VISIBLE);
				}

			}
		});
		// The view is looked up again here only to attach the shared click handler, which opens
		// the friend picker.
		add_negotion_choosePerson = (TextView) findViewById(R.id.add_negotion_choosePerson);
		add_negotion_choosePerson.setOnClickListener(this);
		add_negotion_choosePerson_gv = (GridView) findViewById(R.id.add_negotion_choosePerson_gv);
		add_negotion_choosePic_gv = (GridView) findViewById(R.id.add_negotion_choosePic_gv);
		add_negotion_chooseRecord_lv = (ListView) findViewById(R.id.add_negotion_chooseRecord_lv);
		// The third adapter argument is false only in the display modes 3 and 4, so items there
		// start without editing controls until the edit button switches them.
		choosePersonAdapter = new ChoosePersonAdapter(personList, this, AddOrEdit.equals("3")||AddOrEdit.equals("4")?false:true);
		add_negotion_choosePerson_gv.setAdapter(choosePersonAdapter);
		add_negotion_choosePerson_gv
		.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
						MyFriendCradActivity.class);
				intent.putExtra("userId", choosePersonAdapter.getItem(position).getUser_id());
				intent.putExtra("isShow", "1");
				Log.e("my",String.valueOf(choosePersonAdapter.getItem(position).getUser_id()));
				startActivity(intent);
			}
		});
		choosePicAdapter = new ChoosePicAdapter(picList, this, AddOrEdit.equals("3")||AddOrEdit.equals("4")?false:true);
		add_negotion_choosePic_gv.setAdapter(choosePicAdapter);
		add_negotion_choosePic_gv
		.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
				ImagePagerActivity.class);
				// The viewer receives the whole picture list and the tapped position as its start
				// index.
				intent.putStringArrayListExtra("image_urls", (ArrayList<String>) picList);
				intent.putExtra("image_index", position);
				Log.e("my",String.valueOf(choosePicAdapter.getItem(position)));
				startActivity(intent);
			}
		});
		chooseRecordAdapter = new ChooseRecordAdapter(recordPathList, this, AddOrEdit.equals("3")||AddOrEdit.equals("4")?false:true);
		add_negotion_chooseRecord_lv.setAdapter(chooseRecordAdapter);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before the base class and the switch below handle
		// it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentTV.getWindowToken(), 0);
		super.onClick(v);
		switch (v.getId()) {
		// Opens the full rich text editor with the current HTML; it replies with result code 221
		// to request 222, handled in onActivityResult.
		case R.id.content_tv:
			Intent intentRich = new Intent(AddOrEditNegotiationRecordActivity.this, RichEditorActivity.class);
			intentRich.putExtra("maxLenghtFont", 2000);
			intentRich.putExtra("content", contentTV.getHtml());
			startActivityForResult(intentRich, 222);
			break;
		case R.id.customer_card:
			// The card detail opens only when a customer id is known and the screen is not in
			// read-only mode 4; it replies with code 65 to request 66.
			if (!TextUtils.isEmpty(Id)&&!AddOrEdit.equals("4")) {
				Intent intent2 = new Intent(this, ScanCardDetailActivity.class);
				intent2.putExtra("id", Id);
				startActivityForResult(intent2, 66);
			}
			break;
		case R.id.time_tv:
			showTimepicker(timeTV);
			break;
		case R.id.location:
			Intent addressIntent = new Intent(this,
					SelectPositionFronMapActivity.class);
			startActivityForResult(addressIntent, INTENT_ADDRESS_CODE);
			break;
		case R.id.public_share:
			initPopupWindow(v);
			break;
		case R.id.add_negotion_bottomview_photo:
			// A record holds at most nine pictures: at nine or more the pickers are blocked,
			// otherwise the gallery is told how many are already chosen.
			if(choosePicAdapter.getCount()>=9){
				ToastMsg("最多选9张");
			}else{
				Intent intent1 = new Intent(AddOrEditNegotiationRecordActivity.this,
						NePicActivity.class);
				intent1.putExtra("picNum", choosePicAdapter.getCount());
				startActivity(intent1);
			}
			break;
		case R.id.add_negotion_bottomview_photograph:
			if(choosePicAdapter.getCount()>=9){
				ToastMsg("最多选9张");
			}else{
				Log.e("mjm", "拍照1:");
				// The current time in milliseconds names the photo so each shot gets a different
				// name.
				launchCamera(System.currentTimeMillis()+"");
			}
			break;
		case R.id.customer:
			Intent in = new Intent(this, CustomerListActivity.class);
			in.putExtra("type", "0");
			startActivityForResult(in, INTENT_CUSTOMER_CODE);
			break;
		case R.id.schedule_tv:
			initIntentChoosePopupwindow(v);
			break;
		case R.id.add_negotion_choosePerson:
			Intent friendIn = new Intent(AddOrEditNegotiationRecordActivity.this,
					SendMsgFriendActivity.class);
			friendIn.putExtra("isAddNe", true);
			startActivity(friendIn);
			break;
		// The four share rows belong to the popup opened from the share icon; each sends the
		// editor text, the customer image and shareUrl, then closes the popup.
		case R.id.weixin_friend_lv:// 微信好友
			weiXinWebShare(true, this, "记录", contentTV.getContent(), imageUrl, shareUrl);
			closePopupWindow();
			break;
		case R.id.weixin_friend_quan_lv:// 微信朋友圈
			weiXinWebShare(false, this, "记录", contentTV.getContent(), imageUrl, shareUrl);
			closePopupWindow();
			break;
		case R.id.qq_friend_lv:// qq 好友
			showShare(this, QQ.NAME, true, "记录", imageUrl, shareUrl,
					contentTV.getContent());
			closePopupWindow();
			break;
		case R.id.qq_zone_lv:// qq空间
			showShare(this, QZone.NAME, true, "记录", imageUrl, shareUrl,
					contentTV.getContent());
			closePopupWindow();
			break;
		// Cancel button of the time picker dialog built in showTimepicker, which routes its click
		// here.
		case R.id.time_picker_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the nine progress labels and their percents in matching order and builds percentMap
	 * from them; index 4 pairs the "no progress needed" label with an empty percent, and the wheel
	 * opens on that index.
	 */
	private void initDatas() {
		mIntentArr = new String[9];
		mIntentArr[0] = "0%（客户已无意向）";
		mIntentArr[1] = "5%（与对接人取得联系）";
		mIntentArr[2] = "15％（已发送资料给客户或初步洽谈）";
		mIntentArr[3] = "25％（与关键人面谈，并有继续洽谈意愿）";
		mIntentArr[4] = "无需填写意向";
		mIntentArr[5] = "40%（已深入交换合作框架内容）";
		mIntentArr[6] = "60%（已就合同商务条款达成一致，并发出合同）";
		mIntentArr[7] = "90%（已签订合同）";
		mIntentArr[8] = "100％（付款到账，保持跟进）";
		mIntentList.add("0");
		mIntentList.add("5");
		mIntentList.add("15");
		mIntentList.add("25");
		mIntentList.add("");
		mIntentList.add("40");
		mIntentList.add("60");
		mIntentList.add("90");
		mIntentList.add("100");
		// Each percent string is distinct, so indexOf returns the entry's own position and each
		// key maps to the label beside it.
		for (String p : mIntentList){
			percentMap.put(p, mIntentArr[mIntentList.indexOf(p)]);
		}
	}

	/**
	 * 选择地址、所属客户返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are read for the address and customer requests; a cancelled
		// picker leaves the fields unchanged.
		if (resultCode == RESULT_OK && requestCode == INTENT_ADDRESS_CODE) {
			locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
		}
		// Picking a customer replaces the id, name, type, brand, phone and image used later by
		// submit and share, and turns the card icon to its selected image when the id is
		// non-empty.
		if (resultCode == RESULT_OK && requestCode == INTENT_CUSTOMER_CODE) {
			Id = data.getStringExtra(INTENT_CUSTOMER_ID);
			customer.setText(data.getStringExtra(INTENT_CUSTOMER_NAME));
			typeString = data.getStringExtra("type");//选择客户后传回来的type值
			brand_id = data.getStringExtra("brand_id");
			phoneString = data.getStringExtra("phone");
			imageUrl = data.getStringExtra("imageUrl");
			if (!TextUtils.isEmpty(Id)) {
				customer_card.setImageResource(R.drawable.namecard_c);
			}
		}
		// The rich editor returns the edited HTML and its length; both replace the editor content
		// and the counter.
		if (resultCode == 221 && requestCode == 222) {
			String htmlString  = data.getStringExtra("html");
			Log.d("my","htmlString:"+htmlString);
			contentTV.setHtml(htmlString);
			add_negotion_num.setText(data.getStringExtra("lenght")+"/500");
		}
		if (resultCode == 65 && requestCode == 66) {
			String name = data.getStringExtra("name");
			customer.setText(name);
		}

	}

	void getRecord(){
	}

	/**
	 * 提交洽谈记录
	 */
	void submitRecord() {
		// Checks in order: location picked, content non-empty, time set, progress set; the first
		// failing check shows a toast and nothing is sent.
		String timeStr = timeTV.getText().toString();
		Log.e("123", "sch="+scheduleTV.getText().toString());
		
		Log.e("123", "timeStr=="+timeStr);
		String locationStr = locationTV.getText().toString();
		if("http://talk.example/interface.php".contains("test")){
			locationStr = "南京";
		}
		if (locationStr.equals("请选择地点")) {
			ToastManager.getInstance(this).show("请选择地点！");
		} else {
			String contentStr = contentTV.getHtml();
			if (TextUtils.isEmpty(contentStr)) {
				ToastManager.getInstance(this).show("请填写洽谈内容！");
			} else if (timeStr.equals("选择洽谈时间")) {
				ToastManager.getInstance(this).show("请填写洽谈时间！");
			} else {
				String scheduleStr = scheduleTV.getText().toString();
				if (scheduleStr.equals("选择洽谈进度")) {
					ToastManager.getInstance(this).show("请填写洽谈进度！");
				} else {
					// The displayed "yyyy-MM-dd HH:mm" text is converted through DateUtils before
					// it is sent.
					String strtotime = DateUtils.getStringtoDate(timeStr);
					Log.e("123", "todate=" + strtotime);
					
					Log.e("test", "timeStr=" + timeStr + "locationStr="
							+ locationStr + "contentStr=" + contentStr
							+ "ScheduleStr=" + scheduleStr);
					showProgressDialog("正在提交，请稍后");
					// Disabled until the task's onPostExecute turns it back on, so a second tap
					// cannot start a second upload.
					submitOrEdit.setEnabled(false);//提交后设置按钮不可点击
					// The order of these arguments must match params[0] to params[4] in
					// doInBackground. The percent is the one that mIntentList pairs with the
					// chosen label; a label not in the wheel sends none.
					int index = Arrays.asList(mIntentArr).indexOf(scheduleStr);
					new AddNegotiationTask().execute(recordid,locationStr,strtotime,contentStr,index < 0 ? "" : mIntentList.get(index));
				}
			}
		}

	}

	@SuppressLint("InflateParams")
	void showTimepicker(final TextView view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelBeforeMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		// The wheels start at the calendar captured when this activity was created, not at the
		// moment the picker opens.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		// The old dialog reference is dropped so the cancel case in onClick and the confirm
		// listener both act on the dialog created below.
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(this, R.style.dialog);
		timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(
				this);
		timepickerview.findViewById(R.id.time_picker_sure)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						view.setText(wheelMain.getTime());
						dialog.dismiss();
					}

				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(timepickerview);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		dialog.show();
	}

	long getTime(String time) {
		// Uses HH, the 0 to 23 hour field, as the display does; returns 0 when parsing fails.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long t = 0;
		try {
			Date d = sdf.parse(time);
			// The result is milliseconds since the epoch, read in the device's default time zone.
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Sends the record in the background; arguments arrive in the order record id, location, time,
	 * content, percent, and the customer id, lists and fixed string are added in doInBackground.
	 */
	class AddNegotiationTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String loc = params[1];
			String time = params[2];
			String note = params[3];
			String percent = params[4];
			// Runs off the main thread, so the lists it reads should not be changed while the
			// upload is in progress.
			return HttpData.addOrEditNegotiationRecord(id,Id,loc,time,note,"1440075000",percent,recordPathList,picList,personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			submitOrEdit.setEnabled(true);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String res = JSONUtils.getString(jsonObject, "result", "");
				// A "result" of "1" means success: the customer page opens with the customer id
				// (taken from the response's data.cust_id when none was chosen) and this screen
				// closes; any other value shows the server's "msg".
				if (res.equals("1")) {
					showMsg("添加成功！");
					Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,CustomerInfoActivity.class);
					if(Id!=null&&!Id.equals("")){
						intent.putExtra("id", Id);
					}else{
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						Id = JSONUtils.getString(dataJsonObject, "cust_id", "");
						intent.putExtra("id", Id);
					}
					intent.putExtra("tel", phoneString);
					intent.putExtra("home_name", customer.getText());
					intent.putExtra("home_id", Id);
					intent.putExtra("type", typeString);
					intent.putExtra("brand_id", brand_id);
					Log.e("my", "AddOrEdit:"+AddOrEdit);
					// Only mode 1 marks the opened customer page as arriving from an add.
					if(AddOrEdit.equals("1")){
						intent.putExtra("isAdd", true);
					}
					startActivity(intent);
					finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("记录提交中...");
		}

	}
	
	
	/**
	 * Makes the same upload call as AddNegotiationTask, but on success returns RESULT_OK to the
	 * caller instead of opening the customer page.
	 */
	class GetNegotiationTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String loc = params[1];
			String time = params[2];
			String note = params[3];
			String percent = params[4];
			return HttpData.addOrEditNegotiationRecord(id,Id,loc,time,note,"1440075000",percent,recordPathList,picList,personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String res = JSONUtils.getString(jsonObject, "result", "");
				if (res.equals("1")) {
					showMsg("添加成功！");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("数据加载中...");
		}

	}

	/**
	 * Builds the progress wheel popup on first use and reuses it afterwards; showing it dims the
	 * window to 0.8 alpha, and both buttons set alpha back to 1.0.
	 */
	private void initIntentChoosePopupwindow(View parent) {
		if (null == intentPopupWindow) {
			// 创建window弹出活动后，背景阴影加深
			lp = getWindow().getAttributes();
			// 获取自定义布局文件的视图
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popupwindows_intent_choose, null);

			mIntentView = (WheelView) v.findViewById(R.id.id_intent);
			ArrayWheelAdapter<String> intentAdapter = new ArrayWheelAdapter<String>(
					this, mIntentArr);
			mIntentView.setViewAdapter(intentAdapter);
			// Index 4 is the "no progress needed" entry, so the wheel opens there.
			mIntentView.setCurrentItem(4);

			v.findViewById(R.id.address_choose_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);
							intentPopupWindow.dismiss();
						}
					});

			v.findViewById(R.id.address_choose_confirm).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = mIntentView.getCurrentItem();
							// The full label, e.g. position 2 giving the "15％" entry, goes into
							// the progress field, and submitRecord sends the percent paired with
							// it.
							String textsString=mIntentArr[position];
							Log.e("123","intent="+textsString);
							scheduleTV.setText(textsString);
							intentPopupWindow.dismiss();
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);
						}
					});
			// 创建PopupWindow
			intentPopupWindow = new PopupWindow(v,
					LayoutParams.MATCH_PARENT, 550);
			intentPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		intentPopupWindow.setFocusable(true);
		intentPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		intentPopupWindow.update();
	}

	@Override
	protected void imageResult(String filePath) {
		Log.e("mjm", "imageResult"+filePath);
		picList.add(filePath);
		choosePicAdapter.refreshUi(picList);
	}

	@Override
	protected void recordResult() {
		Log.e("mjm", "recordResult"+recordPathList.get(recordPathList.size()-1).getmRecordPath());
		chooseRecordAdapter.refreshUi(recordPathList);
	}

	@Override
	public void callBack(ArrayList<FriendBean> selectedFriendList) {
		for (int i = 0; i < selectedFriendList.size(); i++) {
			Log.e("mjm", "iscon:"+personList.size());
			boolean isCunzai = false;
			if (personList.size() != 0) {
				for (int j = 0; j < personList.size(); j++) {
					Log.e("mjm", "iscon1:"+selectedFriendList.get(i)
							.getUser_id());
					Log.e("mjm", "iscon2:"+
							personList.get(j).getUser_id());
					// Every member in personList needs a non-null user id, since equals is called
					// on it.
					if (personList.get(j).getUser_id()
							.equals(selectedFriendList.get(i).getUser_id())) {
						Log.e("mjm", "isCunzai:true");
						isCunzai = true;
					}
				}
				if (isCunzai == false) {
					Log.e("mjm", "isCunzai:false");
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
		// Appends the gallery selection as given; no duplicate or nine-picture check happens here.
		picList.addAll(mSelectedImage);
		for(int i = 0;i<picList.size();i++ ){
			Log.e("mjm", "callBackPic:"+picList.get(i));
		}
		choosePicAdapter.refreshUi(picList);
	}

	/** 进行分享 */
	public void showShare(Context context, String platformToShare,
			boolean showContentEdit, String title, String imgUrl, String url,
			String content) {
		OnekeyShare oks = new OnekeyShare();
		// The share runs silently (no edit screen) when showContentEdit is false.
		oks.setSilent(!showContentEdit);
		if (platformToShare != null)
			oks.setPlatform(platformToShare);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		Log.e("my", "nickname" + UserInfo.getInstance().getNickname());
		// The title joins the given title, the customer name and the month and day taken from
		// timeString.
		oks.setTitle(title+"-"+customer.getText().toString()+"-"+DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日"));
		oks.setTitleUrl(url);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		
		// Without an image URL, the first character of customername is drawn into a bitmap and
		// saved to a file for sharing, so customername must be non-empty here; an http or https
		// URL is passed as is, and any other value adds no image.
		if (TextUtils.isEmpty(imgUrl)||imgUrl == null) {
			Bitmap resizedBitmap = ImageUtils.StringToBitmap(customername.substring(0, 1));
			FileHelper.saveBitmapToFile(FilePaths.getUserNameSaveFilePath(), resizedBitmap);
			oks.setImagePath(FilePaths.getUserNameSaveFilePath());
			Log.e("mjm", "imageUrl1==" + imgUrl);
		} else {
			if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
				oks.setImageUrl(imgUrl);
			} else {
				Log.e("mjm", "imageUrl3==" + imgUrl);
			}
		}
		Log.e("123", "url=="+url);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("洽谈帮");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

		oks.setVenueName("洽谈帮");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setShareFromQQAuthSupport(false);

		// 自定义logo
		Bitmap enableLogo = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		oks.show(context);
	}

	/**
	 * Expects args in the order title, text, image, url.
	 */
	private void weiXinWebShare(boolean isWeixin, Context mContext,
			String... args) {
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];
		WechatHelper.ShareParams sp;
		// Wechat parameters target a friend chat and WechatMoments parameters target the moments
		// feed; the same choice picks the platform at the end.
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		sp.title = title+"-"+customer.getText().toString()+"-"+DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日");
		// An empty image or an http/https image both give the first-letter bitmap of customername;
		// any other value leaves imageData unset.
		if (TextUtils.isEmpty(image)||image == null) {
			sp.imageData = ImageUtils.StringToBitmap(customername.substring(0, 1));
			Log.e("mjm","imageUrl1=="+image);
		}else{
			if (image.contains("http://")||image.contains("https://")) {
				Log.e("mjm","imageUrl2=="+image);
				sp.imageData = ImageUtils.StringToBitmap(customername.substring(0, 1));
			}else{
				Log.e("mjm","imageUrl3=="+image);
			}
		}
		sp.text = text;
		Log.e("mjm", "url=="+url);
		if(url.contains("http://")||url.contains("https://")){
			
			sp.url = url;// 分享网络链接
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);// 设置网络分享
		Platform plat;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.share(sp);
	}
	
	
		
}
