/*
 * Collects a negotiation record for one customer (location, time, progress percent and free-text
 * content) and posts it to the server through HttpData on a background AsyncTask. The customer id
 * comes from the launching Intent's "id" extra, or from a customer picker started for a result
 * when no "name" extra was passed. The location likewise comes back from a map picker started for
 * a result. Time and progress are chosen in dialogs that write straight into their TextViews, so
 * those views hold the form state that submitRecord checks and reads. When the server replies with
 * a result of "1", the activity returns RESULT_OK and finishes.
 */
package net.alrerex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;
import net.alrerex.negotiation.customer.CustomerListActivity;
import net.alrerex.negotiation.utils.DateUtils;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.view.TimePicker.ScreenInfo;
import net.alrerex.negotiation.view.TimePicker.WheelBeforeMain;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AddNegotiationRecordActivity extends BaseActivity {
	private TextView timeTV;
	private TextView scheduleTV;
	private TextView locationTV;
	private EditText contentTV;
	private WheelBeforeMain wheelMain;
	/**
	 * Captured once when the activity is constructed, so every time picker opens at this moment
	 * rather than at the time already shown in timeTV.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Dialog dialog;
	private Dialog choosedialog;
	private Dialog chooseCustomerDialog;
	private TextView intent0,intent5,intent15,intent25,intent40,intent60,intent90,intent100;
	/**
	 * Extra keys shared by the launching Intent and the pick results: initView reads "id" and
	 * "name" as literals, while onActivityResult reads the same keys through these constants.
	 */
	public static String INTENT_CUSTOMER_ID = "id";
	public static String INTENT_CUSTOMER_NAME = "name";
	public static String INTENT_CUSTOMER_ADDRESS = "address";
	/**
	 * Request codes that onActivityResult branches on; every customer source (customer list and
	 * contacts) uses INTENT_CUSTOMER_CODE, so all of them are handled alike.
	 */
	public static int INTENT_CUSTOMER_CODE = 333;
	public static int  INTENT_ADDRESS_CODE = 666;
    /**
     * Customer id sent with the record; it stays null if neither the launch extra nor a pick
     * result supplied one.
     */
    private String  Id;
	private LinearLayout submit_ly;
	private String customername;
	private TextView customer;
	private LinearLayout nameLy;
	private View nameLine;
	private String customersName;
	private String cust_id;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotion_record);
		initView();
	}

	private void initView() {
		initTitle();
		Id = getIntent().getStringExtra("id");
		customername = getIntent().getStringExtra("name");
		TextView customerTitle = (TextView) findViewById(R.id.customer_title);
		customerTitle.setTypeface(App.type);
		nameLy = (LinearLayout)findViewById(R.id.name_ly);
		nameLine = findViewById(R.id.name_line);
		
		customer = (TextView) findViewById(R.id.customer);
		// When the caller supplies a customer name, the customer row and its divider are hidden;
		// only without a name can the user pick a customer.
		if (customername == null) {
			customer.setOnClickListener(this);
		} else {
			nameLy.setVisibility(View.GONE);
			nameLine.setVisibility(View.GONE);
		}
		findViewById(R.id.public_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//标题字体
		TextView locationTitle = (TextView) findViewById(R.id.location_title);
		locationTitle.setTypeface(App.type);
		TextView timeTitle = (TextView) findViewById(R.id.time_title);
		timeTitle.setTypeface(App.type);
		TextView scheduleTitle = (TextView) findViewById(R.id.schedule_title);
		scheduleTitle.setTypeface(App.type);
		TextView contentTitle = (TextView) findViewById(R.id.content_title);
		contentTitle.setTypeface(App.type);

		timeTV = (TextView) findViewById(R.id.time_tv);

		locationTV = (TextView) findViewById(R.id.location);
		//有定位城市时默认填入当前地址
		if (App.cityName!= null && !TextUtils.isEmpty(App.cityName)) {
			locationTV.setText(App.address);
		} else {
			locationTV.setText("请选择地点");
		}

		contentTV = (EditText) findViewById(R.id.content);
		scheduleTV = (TextView) findViewById(R.id.schedule_tv);

		timeTV.setTypeface(App.type);
		locationTV.setTypeface(App.type);
		contentTV.setTypeface(App.type);
		scheduleTV.setTypeface(App.type);

		scheduleTV.setText("选择洽谈进度");
		locationTV.setOnClickListener(this);
		timeTV.setOnClickListener(this);
		scheduleTV.setOnClickListener(this);

		//设置当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		//获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		//格式化当前日期时间
		String str = formatter.format(curDate);
		// The time field is prefilled in the same "yyyy-MM-dd HH:mm" pattern that getTime parses.
		timeTV.setText(str);


		back.setVisibility(View.VISIBLE);
		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRecord();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Base class handling runs first, then this switch handles the ids owned by this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.location:
		    startActivityForResult(new Intent(AddNegotiationRecordActivity.this, SelectPositionFronMapActivity.class), INTENT_ADDRESS_CODE);
			break;
		case R.id.time_tv:		
			showTimepicker(timeTV);
			break;
		case R.id.customer:
			Intent in = new Intent(AddNegotiationRecordActivity.this,
					CustomerListActivity.class);
			// The list is opened with "type" as the string "0" and "record" as the int 0; its
			// reply arrives in onActivityResult as "id" and "name" extras.
			in.putExtra("type", "0");
			in.putExtra("record", 0);
			startActivityForResult(in, INTENT_CUSTOMER_CODE);
			break;
		case R.id.schedule_tv:
			showChooseDialog();
			break;
		case R.id.time_picker_cancel:
			// Dismisses whichever picker showTimepicker most recently stored in dialog, because
			// that picker's cancel button uses this activity as its listener.
			dialog.dismiss();
			break;		
		default:
			break;
		}
	}


	/**
	 * Each option copies its own label ("15%") into scheduleTV, and submitRecord sends its number as
	 * the percent.
	 */
	private void showChooseDialog(){
		choosedialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_schedule, null);
		choosedialog.setCanceledOnTouchOutside(true);
		choosedialog.setContentView(view);
		Window win = choosedialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		choosedialog.show();
		intent0 = (TextView) view.findViewById(R.id.intent_0);
		intent0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent0.getText().toString());
				choosedialog.dismiss();
			}
		});
		intent5 = (TextView) view.findViewById(R.id.intent_5);
		intent5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent5.getText().toString());
				choosedialog.dismiss();
			}
		});
		intent15 = (TextView) view.findViewById(R.id.intent_15);
		intent15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent15.getText().toString());
				choosedialog.dismiss();
			}
		});	
		intent25 = (TextView) view.findViewById(R.id.intent_25);
		intent25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent25.getText().toString());
				choosedialog.dismiss();
			}
		});	
		intent40 = (TextView) view.findViewById(R.id.intent_40);
		intent40.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent40.getText().toString());
				choosedialog.dismiss();
			}
		});	
		intent60 = (TextView) view.findViewById(R.id.intent_60);
		intent60.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent60.getText().toString());
				choosedialog.dismiss();
			}
		});	
		intent90 = (TextView) view.findViewById(R.id.intent_90);
		intent90.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent90.getText().toString());
				choosedialog.dismiss();
			}
		});	
		intent100 = (TextView) view.findViewById(R.id.intent_100);
		intent100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scheduleTV.setText(intent100.getText().toString());
				choosedialog.dismiss();
			}
		});	
	}

	private void showChooseCustomerDialog(){
		// Built on the first call and then kept, so later calls only show the same bottom-aligned
		// dialog again.
		if (chooseCustomerDialog==null) {
			chooseCustomerDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_add_customer, null);
			chooseCustomerDialog.setCanceledOnTouchOutside(true);
			chooseCustomerDialog.setContentView(view);
			Window win = chooseCustomerDialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			view.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Contacts and the customer list share INTENT_CUSTOMER_CODE, so either result
					// fills Id and the customer label the same way.
					startActivityForResult(new Intent(AddNegotiationRecordActivity.this, ContactActivity.class), INTENT_CUSTOMER_CODE);
					chooseCustomerDialog.dismiss();
				}
			});
			view.findViewById(R.id.brandbussiness).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(AddNegotiationRecordActivity.this, CustomerListActivity.class), INTENT_CUSTOMER_CODE);
					chooseCustomerDialog.dismiss();
				}
			});
			view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCustomerDialog.dismiss();
				}
			});
		}
		chooseCustomerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are read only on RESULT_OK, where data is expected to carry the extras; a
		// cancelled pick leaves the fields unchanged.
		if (resultCode == RESULT_OK && requestCode == INTENT_ADDRESS_CODE){
            locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
		}
		
		if (resultCode == RESULT_OK && requestCode == INTENT_CUSTOMER_CODE) {
			// Replaces any id that came from the launch Intent.
			Id = data.getStringExtra(INTENT_CUSTOMER_ID);
			customer.setText(data.getStringExtra(INTENT_CUSTOMER_NAME));

		}
	}

	/**
	 * 提交记录
	 */
	void submitRecord() {
		String timeStr = timeTV.getText().toString();
		Log.e("123", "timeStr==" + timeStr);
		String locationStr = locationTV.getText().toString();
		// Checks run in a fixed order and stop at the first failure, each showing one message:
		// location (empty or still the placeholder), then content, then time, then progress.
		if (TextUtils.isEmpty(locationStr)) {
			showMsg("请选择地点！");
		} else if(locationStr.equals("请选择地点")){
			showMsg("请选择地点！");
		}else {
			String contentStr = contentTV.getText().toString();
			if (TextUtils.isEmpty(contentStr)) {
				showMsg("请填写洽谈内容！");
			} else if(timeStr.equals("选择洽谈时间")){
				showMsg("请填写洽谈时间！");
			}
			else {
				String scheduleStr = scheduleTV.getText().toString();
				if (scheduleStr.equals("选择洽谈进度")) {
					showMsg("请填写洽谈进度！");
				} else {
					// The displayed time is converted by DateUtils before it is sent; the raw text
					// is only logged.
					String strtotime = DateUtils.getStringtoDate(timeStr);
					Log.e("test", "timeStr=" + timeStr + "locationStr=" + locationStr + "contentStr=" + contentStr + "ScheduleStr=" + scheduleStr);
					// Parameters are positional for AddNegotiationTask: an empty record id, the
					// location, the converted time, the content, and the progress label with "%"
					// stripped, so "15%" is sent as "15".
					new AddNegotiationTask().execute("",locationStr, strtotime, contentStr, scheduleStr.replace("%", ""));

				}
			}
		}
	}


	@SuppressLint("InflateParams")
	void showTimepicker(final TextView view) {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// A new wheel and dialog are built on every call, and dialog is reassigned so that the
		// cancel case in onClick dismisses this picker.
		wheelMain = new WheelBeforeMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a March calendar passes 2 here.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(this, R.style.dialog);
		timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(
				this);
		timepickerview.findViewById(R.id.time_picker_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the wheel's formatted time into the target view, which is the text
				// submitRecord later reads.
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

	/**
	 * Parses the same pattern as the prefilled time into epoch milliseconds; if parsing fails it
	 * prints the stack trace and returns 0.
	 */
	long getTime(String time) {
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

	/**
	 * Runs the upload off the UI thread: onPreExecute shows a progress dialog, doInBackground
	 * calls HttpData, and onPostExecute dismisses the dialog and reads the JSON reply.
	 */
	class AddNegotiationTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String loc = params[1];
			String time = params[2];
			String note = params[3];
			String percent = params[4];
			// The record id from params goes first and the activity's customer Id second; the
			// other values keep the order that submitRecord gave them.
			return HttpData.addOrEditNegotiationRecord(id, Id, loc, time, note, "1440075000", percent);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so a malformed reply, whose JSONException is only printed,
			// does not leave the progress dialog on screen.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Success means a "result" field equal to "1". A missing field defaults to "" and
				// falls into the error branch, which shows the server's "msg" text, possibly
				// empty.
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg("添加成功！");
					Intent intent = new Intent();
					// RESULT_OK with an empty Intent tells the caller that a record was added,
					// before this screen closes.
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
			showProgressDialog("记录提交中...");
		}
	}

}
