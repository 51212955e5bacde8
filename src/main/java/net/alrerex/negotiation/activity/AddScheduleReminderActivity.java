/*
 * Lets the user add a schedule reminder for the customer whose id arrives in the launching intent,
 * from a typed title, a time picked in a wheel dialog, and a location taken from the app's city or
 * from a map screen's result. After onCreate wires the views, the confirm button runs
 * submitRecord, which rejects empty or placeholder values and hands the fields to a background
 * task. The task posts them through HttpData.AddOrEditSchedule. A "result" of "1" sets RESULT_OK
 * and closes the screen, and any other reply shows the server's "msg".
 */
package net.alrerex.negotiation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.DateUtils;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.view.TimePicker.ScreenInfo;
import net.alrerex.negotiation.view.TimePicker.WheelAfterMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日程提醒的界面
 *
 */
public class AddScheduleReminderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the customer id read in onCreate.
     */
    public static String INTENT_CUSTOMER_ID = "id";
    /**
     * Key read from the map screen's result intent in onActivityResult.
     */
    public static String INTENT_CUSTOMER_ADDRESS = "address";
    /**
     * Request code for the map screen, matched again in onActivityResult.
     */
    public static int INTENT_ADDRESS_CODE = 666;

    /**
     * Rebuilt on each showTimepicker; the confirm button reads the time from the latest one.
     */
    private WheelAfterMain wheelMain;
    private TextView titleTV;
    private TextView timeTV;
    private TextView locationTV;
    /**
     * Also replaced on each showTimepicker, so the cancel branch of onClick dismisses whichever
     * dialog is current.
     */
    private Dialog dialog;    //时间选择器的dialog
    /**
     * The shown code only reads this, so the wheel always opens at the time this activity was
     * created.
     */
    private Calendar calendar = Calendar.getInstance(); //获取和设置日期时间
    /**
     * Null if the intent lacks the extra; it is sent as the customer id with every submit.
     */
    private String Id;  //客户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_reminder);
        Id = getIntent().getStringExtra(INTENT_CUSTOMER_ID);
        // findViews and setListeners use back and yes, and setListeners needs the views that
        // findViews looks up, so this order matters.
        initView();
        findViews();
        setListeners();
    }

    private void initView() {
        initTitle();
        title.setText("添加日程提醒");
    }

    private void findViews() {
        ((TextView) findViewById(R.id.tv_asr_title)).setTypeface(App.type);
        ((TextView) findViewById(R.id.tv_asr_location)).setTypeface(App.type);
        ((TextView) findViewById(R.id.tv_asr_time)).setTypeface(App.type);
        back.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.et_asr_titlecontent);
        timeTV = (TextView) findViewById(R.id.tv_show_time);
        locationTV = (TextView) findViewById(R.id.tv_show_location);
        // With no known city the placeholder is shown, and submitRecord treats that text as "no
        // location".
        if (App.cityName != null && !TextUtils.isEmpty(App.cityName))
            locationTV.setText(App.cityName);
        else
            locationTV.setText("请选择地点");
        timeTV.setTypeface(App.type);
        locationTV.setTypeface(App.type);
        // submitRecord compares against this exact text, so both places must change together.
        timeTV.setText("请选择提醒时间");
        back.setVisibility(View.VISIBLE);
        yes.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        timeTV.setOnClickListener(this);
        locationTV.setOnClickListener(this);
        // The confirm button has its own listener instead of going through the shared onClick
        // switch.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_back_img:
                finish();
                break;
            case R.id.tv_show_location:
                // The chosen address comes back through onActivityResult under request code 666.
                startActivityForResult(new Intent(this, SelectPositionFronMapActivity.class), INTENT_ADDRESS_CODE); //选择地点
                break;
            case R.id.tv_show_time:
                showTimepicker(timeTV);   //选择时间
                break;
            case R.id.time_picker_cancel: //时间弹窗的取消按钮
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 提醒时间选择的滚轮
     */
    private void showTimepicker(TextView tv) {
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelAfterMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // Calendar.MONTH is zero-based, so March is passed as 2.
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        if (dialog != null) {
            dialog = null;
        }
        dialog = new Dialog(this, R.style.dialog); //设置对话框的主题
        //时间弹窗的取消按钮
        timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(this);
        //时间弹窗的确定按钮
        timepickerview.findViewById(R.id.time_picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This wheel text is what submitRecord later converts with
                // DateUtils.getStringtoDate.
                timeTV.setText(wheelMain.getTime());
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true); //点击屏幕，取消弹窗
        dialog.setContentView(timepickerview);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The dialog window is stretched to fill the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        dialog.show();
    }

    /**
     * 将时间字符串转换为毫秒数，解析失败时返回0
     */
    long getTime(String time) {
        // The result is epoch milliseconds in the device's default time zone.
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
        // Only results from the map screen are read; a cancelled pick keeps the previous location.
        if (resultCode == RESULT_OK && requestCode == INTENT_ADDRESS_CODE) {
            locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
        }
    }

    void submitRecord() {
        String timeStr = timeTV.getText().toString();
        // Both an empty field and the untouched placeholder count as no time chosen.
        if (TextUtils.isEmpty(timeStr)) {
            showMsg("请选择提醒时间！");
            return;
        } else if (timeStr.equals("请选择提醒时间")) {
            showMsg("请选择提醒时间！");
            return;
        }
        String locationStr = locationTV.getText().toString();
        if (TextUtils.isEmpty(locationStr)) {
            showMsg("请选择地点！");
            return;
        } else if (locationStr.equals("请选择地点")) {
            showMsg("请选择地点！");
            return;
        }
        String titleStr = titleTV.getText().toString();
        if (TextUtils.isEmpty(titleStr)) {
            showMsg("请输入标题内容！");
            return;
        }
        // The one converted value is sent as start, end and alert time, and the schedule id is an
        // empty string.
        String strToTime = DateUtils.getStringtoDate(timeStr);
        // This logs the raw wheel text, not the converted value.
        Log.e("123", "strToTime==" + timeStr);

        new AddOrEditScheduleTask().execute(locationStr, titleStr, strToTime, strToTime, strToTime, "");
    }

    private class AddOrEditScheduleTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The order of these indexes must match the argument order of execute in submitRecord.
            String loc = params[0];
            String title = params[1];
            String time_start = params[2];
            String time_end = params[3];
            String time_alert = params[4];
            String schedule_id = params[5];
            // The user name and its md5 value come from the UserInfo singleton.
            return HttpData.AddOrEditSchedule("user", "edit_schedule", "1.1", HttpData.PT, UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), Id, loc, title, time_start, time_end, time_alert, schedule_id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is closed before parsing, so it also goes away when the reply cannot be
            // read.
            dismissProgressDialog();

            try {
                // A reply that fails JSON parsing is only printed, and the user is left on this
                // screen with no message.
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    showMsg("添加成功！");
                    // The calling screen receives RESULT_OK only on this path.
                    setResult(RESULT_OK);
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
            // Runs on the UI thread before doInBackground starts.
            showProgressDialog("提醒提交中...");
        }
    }

}
