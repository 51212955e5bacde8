/*
 * Hosts the main screen: a four-page pager that does not swipe and is switched by tab clicks, a
 * draggable side drawer of account links, and several dialogs. On creation it binds the views,
 * fills the drawer's name and avatar from the UserInfo singleton, and fetches the profile in the
 * background. That fetch also rebuilds the shared menu list in App. It then starts a version check
 * that offers a download when the server's version number is higher. A new avatar passes from
 * imageResult through a crop request to onActivityResult, which uploads the cropped bitmap off the
 * main thread and stores the returned URL. The activity passes itself to the home and customer
 * fragments, and its listener methods drive the drawer, the red dots and the brand tab.
 */
package net.alrerex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obdario.negotiation.R;
import net.obdario.negotiation.addupdate.DownManager;
import net.obdario.negotiation.app.App;
import net.alrerex.negotiation.activity.login.LoginActivity;
import net.alrerex.negotiation.bean.MenuBean;
import net.alrerex.negotiation.brand.fragment.BrandMainFragment;
import net.alrerex.negotiation.cinterface.OnAddCustomerBBClickListerner;
import net.alrerex.negotiation.cinterface.OnNewFriendLister;
import net.alrerex.negotiation.cinterface.OnNewMessageListener;
import net.alrerex.negotiation.cinterface.OnToggleClickListener;
import net.alrerex.negotiation.fragment.CustomerFragment;
import net.alrerex.negotiation.fragment.HomeFragment;
import net.alrerex.negotiation.fragment.MessageFragment;
import net.alrerex.negotiation.model.UserChooseCityAndAreaInfo;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.upload.AsyncHttpClient;
import net.alrerex.negotiation.upload.AsyncHttpResponseHandler;
import net.alrerex.negotiation.upload.RequestParams;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.utils.SharedPreferenceManager;
import net.alrerex.negotiation.utils.SystemUtils;
import net.alrerex.negotiation.view.AlertDialog.AlertDialog;
import net.alrerex.negotiation.view.NoScrollViewPager;
import net.alrerex.negotiation.view.drag.DragLayout;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NoUploadImageBaseActivity implements
        OnToggleClickListener, OnNewMessageListener, OnNewFriendLister, OnAddCustomerBBClickListerner {

    /**
     * Drawer container; onToggle opens it and its drag listener keeps isOpen in step.
     */
    private DragLayout mDragLayout;
    private TextView aboutUsTv, collectTv, moneyTv, friendTv, exitTv, inviteTv, tv_invite_title, detail_tv;
    private ImageView avatar;
    private TextView username;
    private View mask, point_red, left_point_red;
    private RadioGroup rg;
    /**
     * dialog, callDialog and loginDialog are built once and reused on later calls, while verDialog
     * and wechatDialog are built again each time their show method runs.
     */
    private Dialog dialog, verDialog, callDialog, loginDialog, wechatDialog;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Time in ms of the last back press counted by exit(); a second press within 2000 ms of it
     * finishes and ends the process.
     */
    private long exitTime = 0;

    /**
     * Filled by GetUserInfoTask; moneyString and cityString go as extras to the account screen, so
     * they are null until that task succeeds.
     */
    private String moneyString, cityString, picString;

    private DisplayImageOptions avatarOptions;
    /**
     * Request code for the crop intent; onActivityResult uploads only results that carry this
     * code.
     */
    private static final int PHOTO_REQUEST_CUT = 0x21;
    /**
     * Set by the first back press in ToQuitTheApp and cleared by mHandler 3000 ms later; a second
     * press while it is true leaves the app.
     */
    private boolean isExit = false;

    private boolean isOpen = false;

    /**
     * Selects the wording in showWechatDialog: 1 gives the add-as-friend text, any other value
     * gives the follow text.
     */
    private int isPublic = 0;

    /**
     * Version strings and their versionNumber values; showVerDialog prints the strings and
     * GetVerTask compares the numbers.
     */
    private String local_ver, android_ver;
    private int local_ver_int, android_ver_int;

     /**
      * Clipboard into which showWechatDialog copies the account name before its dialog appears.
      */
     ClipboardManager cm;

    /**
     * Any message clears isExit, which closes the double-press window; ToQuitTheApp is the only
     * sender, with a 3000 ms delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed to the base class, so it restores no saved fragments and
        // the pager starts with the fresh instances from initView.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Reports a sign-in to the analytics agent only when a non-empty user name is already
        // stored.
        if (UserInfo.getInstance().getName()!=null&&!UserInfo.getInstance().getName().equals("")){
            MobclickAgent.onProfileSignIn(UserInfo.getInstance().getName());
        }

        // The default head image shows while loading and for an empty URL, images are cached in
        // memory and on disk, and the corner radius of 1000 draws them round.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userhead)
                .showImageForEmptyUri(R.drawable.userhead).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(1000)).build();

        // initView runs before the fetch, so the task's onPostExecute finds username and avatar
        // already bound.
        initView();
        new GetUserInfoTask().execute();
    }

    /**
     * Binds views, builds the fragment list and the click handlers, wires the drawer listener and
     * starts the version check. The order in which fragments are added fixes the page indices used
     * in onClick: 0 home, 1 customer, 2 brand, 3 message.
     */
    private void initView() {
        mask = findViewById(R.id.mask);
        findViewById(R.id.my_qr).setOnClickListener(this);
        point_red = findViewById(R.id.red_point);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        username = (TextView) findViewById(R.id.username);
        fragments = new ArrayList<Fragment>();
        fragments.add(HomeFragment.newInstance(this, this, this));
        fragments.add(new CustomerFragment(this));
        fragments.add(BrandMainFragment.newInstance());
        fragments.add(MessageFragment.newInstance());
        viewPager = (NoScrollViewPager) findViewById(R.id.main_pager);
        // Swiping is off, so pages change only through setCurrentItem calls from tab clicks and
        // OnAddCustomerBBClick.
        viewPager.setNoScroll(true);
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The adapter hands out the prebuilt fragment instances by position and never creates new
        // ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        rg = (RadioGroup) findViewById(R.id.main_radiogroup);

        findViewById(R.id.main_home_rb).setOnClickListener(this);
        findViewById(R.id.main_customer_rb).setOnClickListener(this);
        findViewById(R.id.main_user_rb).setOnClickListener(this);
        findViewById(R.id.main_brand_rb).setOnClickListener(this);

        // Runs after username and avatar are bound so it can fill them from UserInfo.
        setUserInfo();

        aboutUsTv = (TextView) findViewById(R.id.tv_aboutus);
        collectTv = (TextView) findViewById(R.id.collect);
        moneyTv = (TextView) findViewById(R.id.account);
        friendTv = (TextView) findViewById(R.id.friend);
        exitTv = (TextView) findViewById(R.id.exit);
        inviteTv = (TextView) findViewById(R.id.tv_invite);
        tv_invite_title = (TextView) findViewById(R.id.tv_invite_title);

        left_point_red = findViewById(R.id.new_friend_app_point_left);

        aboutUsTv.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        moneyTv.setOnClickListener(this);
        friendTv.setOnClickListener(this);
        exitTv.setOnClickListener(this);
        findViewById(R.id.invite_ll).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        mDragLayout = (DragLayout) findViewById(R.id.main);
        // The open and close callbacks only record drawer state in isOpen; drag progress is
        // ignored.
        mDragLayout.setDragListener(new DragLayout.DragListener() {

            @Override
            public void onOpen() {
                isOpen = true;
            }

            @Override
            public void onDrag(float percent) {

            }

            @Override
            public void onClose() {
                isOpen = false;
            }
        });


        /****
         *
         * 设置版本更新
         */

        local_ver = getAppVersionName(this);
        // The local version becomes a comparable int once here, and GetVerTask later compares the
        // server's number against it.
        local_ver_int = versionNumber(local_ver);
        new GetVerTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null nickname means the profile is not loaded yet, so it is fetched again; either way
        // the drawer is refilled from whatever UserInfo holds now.
        if (UserInfo.getInstance().getNickname() == null) {
            new GetUserInfoTask().execute();
            Log.e("my", "GetUserInfoTask");
        }
        setUserInfo();
    }

    /**
     * Fills the drawer header from the UserInfo singleton. The avatar loads only for a non-empty
     * URL, and an empty nickname shows the placeholder text. The null checks let it run before
     * initView has bound the views.
     */
    void setUserInfo() {
        SystemUtils.print("------setUserInfo-----");
        if (!TextUtils.isEmpty(UserInfo.getInstance().getAvtUrl())) {
            SystemUtils.print("------setUserInfo-----");
            if (avatar != null) {
                ImageLoader.getInstance().displayImage(UserInfo.getInstance().getAvtUrl(), avatar, avatarOptions);
            }
        }

        if (username != null) {
            if (!TextUtils.isEmpty(UserInfo.getInstance().getNickname())) {
                username.setText(UserInfo.getInstance().getNickname());
            } else {
                username.setText("未知");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class's handler runs first, then this switch handles this screen's ids; any id
        // not listed reaches default and does nothing.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.avatar:
                goMyCardActivity();
                break;
            case R.id.collect:
                goMyCollectActivity();
                break;
            case R.id.cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.my_qr:
                // The QR screen gets the name as currently shown, which is the placeholder when no
                // nickname is known.
                String nameStringqr = username.getText().toString();
                Intent qrIntent = new Intent(this, QrCodeActivity.class);
                qrIntent.putExtra("name", nameStringqr);
                startActivity(qrIntent);
                break;
            // take_pic, chose_album and cancel come from the photo dialog built in showDialog;
            // each choice starts its picker and then closes that dialog.
            case R.id.take_pic:
                launchCamera();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.chose_album:
                launchPictureChoose();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.exit:
                // Confirming clears the stored user and chosen city, signs off analytics, and
                // replaces this screen with the login screen; the cancel handler does nothing
                // itself.
                new AlertDialog(this).builder().setTitle("退出当前账号").setMsg("确认退出当前登录的账号吗?")
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfo.getInstance().clear();
                                MobclickAgent.onProfileSignOff();
                                UserChooseCityAndAreaInfo.getInstance().claer();
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                finish();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.friend:
                goMyFriendActivity();
                break;
            case R.id.account:
                goMyAccountActivity();
                break;
            case R.id.tv_aboutus:
                goAboutUsActivity();
                break;
            case R.id.invite_ll:
                goMyInviteActivity();
                break;
            case R.id.main_home_rb:
                // Page indices follow the order the fragments were added in initView.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.main_customer_rb:
                // The customer and message tabs need a signed-in user; an empty name shows the
                // login prompt and leaves the current page in place.
                if (UserInfo.getInstance().getName().isEmpty()) {
                    showLoginDialog();
                } else {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.main_brand_rb:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.main_user_rb:
                if (UserInfo.getInstance().getName().isEmpty()) {
                    showLoginDialog();
                } else {
                    viewPager.setCurrentItem(3, false);
                }
                break;
            default:
                break;
        }
    }

    private void goAboutUsActivity() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void goMyCollectActivity() {
        startActivity(new Intent(this, MyCollectActivity.class));
    }

    private void goMyAccountActivity() {
        Intent in = new Intent(this, MyAccountActivity.class);
        // Both extras are null if GetUserInfoTask has not yet succeeded.
        in.putExtra("money", moneyString);
        in.putExtra("city", cityString);
        startActivity(in);
    }

    private void goMyInviteActivity() {
        Intent invite = new Intent(this, MyInviteActivity.class);
        // sharecode stays null until the profile response has been parsed.
        invite.putExtra("sharecode", sharecode);
        startActivity(invite);
    }

    private void goMyFriendActivity() {
        startActivity(new Intent(this, MyFriendActivity.class));
    }

    private void goMyCardActivity() {
        startActivity(new Intent(this, MyCardActivity.class));
    }

    /**
     * Builds the photo-source dialog once, full screen and cancelable by an outside touch, then
     * shows it. Its three buttons send their clicks back to onClick.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
            view.findViewById(R.id.take_pic).setOnClickListener(this);
            view.findViewById(R.id.chose_album).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window win = dialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
        dialog.show();
    }

    @Override
    protected void imageResult(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                dropPic(Uri.fromFile(file));
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 180 by 180 pixels and returned inline.
     * onActivityResult therefore reads a bitmap extra rather than a file.
     */
    public void dropPic(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出图片的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the crop request is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_REQUEST_CUT) {
            // The cropped bitmap arrives under the data extra because return-data was requested.
            Bitmap photo = data.getParcelableExtra("data");
            // The upload runs in the background and the reply is parsed on the main thread. A
            // result of 1 saves the new face URL to UserInfo and to shared preferences, and any
            // other result shows the server's msg.
            new AsyncTask<Bitmap, String, String>() {
                @Override
                protected String doInBackground(Bitmap... params) {
                    return HttpData.uploadImage(params[0]);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        SystemUtils.print("upload result -- " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                                String url = JSONUtils.getString(JSONUtils.getJSONObject(jsonObject, "data"), "face", "");
                                UserInfo.getInstance().setAvtUrl(url);
                                // The URL is also saved through SharedPreferenceManager under the
                                // name text.
                                SharedPreferenceManager shared = new SharedPreferenceManager(MainActivity.this, "text");
                                shared.setImageCard(url);
                            } else {
                                String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                                showMsg(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(photo);
        }
    }

    /**
     * Referral code from the profile response, passed to the invite screen.
     */
    private String sharecode;

    @Override
    public void onToggle() {
        mDragLayout.open();
    }

    @Override
    public void OnNewMessage(boolean isNew) {
        if (isNew) {
            point_red.setVisibility(View.VISIBLE);
        } else {
            point_red.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnAddCustomerBBClick() {
        rg.check(R.id.main_brand_rb);
        viewPager.setCurrentItem(2, false);
    }

    /**
     * Loads the profile only when a user name is stored and returns an empty string otherwise,
     * which onPostExecute treats as nothing to do.
     */
    class GetUserInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (!TextUtils.isEmpty(UserInfo.getInstance().getName())) {
                return HttpData.GetUserInfo();
            } else {
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a result of 1 updates anything; other replies leave the screen and
                    // UserInfo untouched.
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        JSONObject datajson = JSONUtils.getJSONObject(jsonObject, "data");
                        // Each field falls back to an empty string when it is missing.
                        moneyString = JSONUtils.getString(datajson, "qtb", "");
                        cityString = JSONUtils.getString(datajson, "city_num", "");
                        picString = JSONUtils.getString(datajson, "img", "");
                        userId = JSONUtils.getString(datajson, "user_id", "");
                        String name = JSONUtils.getString(datajson, "name", "");
                        sharecode = JSONUtils.getString(datajson, "referral_code", "");
                        Log.e("my", "name:" + name);
                        if (TextUtils.isEmpty(name)) {
                            username.setText("未知");
                        } else {
                            username.setText(name);
                        }
                        // The avatar is shown and the profile is copied into UserInfo, so later
                        // setUserInfo calls reuse it without another fetch.
                        ImageLoader.getInstance().displayImage(picString, avatar, avatarOptions);
                        UserInfo.getInstance().setAvtUrl(picString);
                        UserInfo.getInstance().setUserId(userId);
                        UserInfo.getInstance().setNickname(name);
                        UserInfo.getInstance().setAllName(name);

                        // The shared menu list is cleared before the menu array is read, so a
                        // failed read leaves it empty rather than holding old entries.
                        App.getInstance().menuBeans.clear();
                        // getJSONArray throws when menu is missing or is not an array; the outer
                        // catch swallows it and the menu list stays empty.
                        JSONArray menuArray = datajson.getJSONArray("menu");
                        MenuBean bean1 = new MenuBean();
                        bean1.setTitle("洽谈币充值");

                        MenuBean bean2 = new MenuBean();
                        bean2.setTitle("城市开通");

                        MenuBean bean3 = new MenuBean();
                        bean3.setTitle("我的流水");


                        // Entries are added only when getString for menu gives a non-empty string.
                        // Three fixed entries go first, then one per server item with auth, title,
                        // icon and url, each empty when absent; a two-item menu gives five
                        // entries.
                        if (!JSONUtils.getString(datajson, "menu", "").equals("")) {
                            App.getInstance().menuBeans.add(bean1);
                            App.getInstance().menuBeans.add(bean2);
                            App.getInstance().menuBeans.add(bean3);
                            for (int i = 0; i < menuArray.length(); i++) {
                                JSONObject item = menuArray.getJSONObject(i);
                                MenuBean bean = new MenuBean();
                                bean.setAuth(JSONUtils.getString(item, "auth", ""));
                                bean.setTitle(JSONUtils.getString(item, "title", ""));
                                bean.setIcon(JSONUtils.getString(item, "icon", ""));
                                bean.setUrl(JSONUtils.getString(item, "url", ""));
                                App.getInstance().menuBeans.add(bean);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToQuitTheApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Timestamp-based double press. A press more than 2000 ms after the last recorded one shows a
     * toast and records the time, and a press within 2000 ms finishes and ends the process.
     * Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only show the toast twice.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * The first press sets isExit, shows a toast and schedules mHandler to clear the flag after
     * 3000 ms. A second press before then sends the user to the home screen and ends the process.
     */
    private void ToQuitTheApp() {

        if (isExit == true) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 3000);

        }

    }

    /**
     * The dialog, and the number it shows and dials, are fixed on the first call. Later calls
     * reuse it and ignore s.
     */
    void showCallDialog(String s) {
        if (callDialog == null) {
            final String phoneString = s;
            callDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_left_call, null);
            TextView showtv = (TextView) view.findViewById(R.id.show_tv);
            showtv.setText(phoneString);
            callDialog.setCanceledOnTouchOutside(true);
            callDialog.setContentView(view);
            Window win = callDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    callDialog.dismiss();
                }
            });
            view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneString));
                    startActivity(intent);
                    callDialog.dismiss();

                }
            });
        }
        callDialog.show();
    }

    /**
     * Built again on every call. s is copied to the clipboard before the dialog appears, whether
     * or not the user confirms.
     */
    void showWechatDialog(String s) {

        wechatDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_left_wechat, null);
        TextView showtv = (TextView) view.findViewById(R.id.show_tv);

        cm.setText(s);

        if (isPublic == 1) {
            showtv.setText("微信号\u201c" + s + "\u201d已复制，您可以到微信中添加我们为好友，是否打开微信？");
        } else {
            showtv.setText("微信号\u201c" + s + "\u201d已复制，您可以到微信中关注我们，是否打开微信？");
        }
        wechatDialog.setCanceledOnTouchOutside(true);
        wechatDialog.setContentView(view);
        Window win = wechatDialog.getWindow();
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatDialog.dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming first checks for the target package; when it is absent a message is
                // shown and the dialog stays open.
                if (!isWechatInstalled()) {
                    showMsg("该手机没有安装微信");
                } else {
                    Intent intent = new Intent();
                    // Starts that package's launcher activity explicitly in a new task and then
                    // closes the dialog.
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivityForResult(intent, 0);
                    wechatDialog.dismiss();
                }
            }
        });
        wechatDialog.show();
    }

    /****
     * 判断手机是否安装了微信
     */
    public boolean isWechatInstalled() {
        boolean installed = false;
        PackageManager manager = getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        Log.e("123", "lsit=" + pkgList);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Built once and reused. Cancel closes it, and confirm starts the login screen.
     */
    void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_call_phone, null);
            loginDialog.setCanceledOnTouchOutside(true);
            loginDialog.setContentView(view);
            TextView showtv = (TextView) view.findViewById(R.id.show_tv);
            showtv.setText("尚未登录，是否登录？");
            view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
        loginDialog.show();
    }

    /**
     * Set from the profile response and copied into UserInfo.
     */
    private String userId;

    @Override
    public void OnNewFriend(boolean isNew) {
        if (isNew) {
            left_point_red.setVisibility(View.VISIBLE);
        } else {
            left_point_red.setVisibility(View.GONE);
        }
    }

    /**
     * @param context 上下文对象
     * @return 根据包管理器获得当前applicationinfo中的版本号
     */

    public static String getAppVersionName(Context context) {
        // An empty result makes versionNumber return 0, so any server version above 0 then prompts
        // an update.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * A dotted version as one number that orders as the versions do: each of the first three parts
     * counts 1000 times the next, so "1.10" (1010000) is newer than "1.9" and older than "2"; "" is 0.
     */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    /**
     * Fetches the server's version info in the background and compares it on the main thread,
     * where the dialog may be shown.
     */
    private class GetVerTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpData.getVer();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    JSONObject infoObject = JSONUtils.getJSONObject(jsonObject, "data");
                    android_ver = JSONUtils.getString(infoObject, "app_android", "");
                    android_ver_int = versionNumber(android_ver);
                    Log.e("123", "av=" + android_ver_int);
                    Log.e("123", "lv=" + local_ver_int);
                    // Only a strictly higher server number prompts. Local "1.2" (1002000) against
                    // server "1.10" (1010000) shows the dialog, while equal or lower numbers, or a
                    // result other than 1, show nothing.
                    if (local_ver_int < android_ver_int)
                        showVerDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built again on each call and shown full screen. Confirm starts the download without closing
     * the dialog, and cancel closes it only if it is still showing.
     */
    void showVerDialog() {
        verDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ver_update, null);
        detail_tv = (TextView) view.findViewById(R.id.detail_tv);
        detail_tv.setText("您现在的版本是V" + local_ver + ",发现新版本V"
                + android_ver + "，是否下载最新版本");
        view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verDialog.isShowing()) {
                    verDialog.dismiss();
                }
            }
        });
        verDialog.setCanceledOnTouchOutside(true);
        verDialog.setContentView(view);
        Window win = verDialog.getWindow();
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        verDialog.show();
    }

    /**
     * The progress dialog is handed to DownManager together with the file request, and the
     * download runs on a plain thread. After a 3000 ms pause the file goes to installApk. The
     * dialog is dismissed on both the success path and the failure path.
     */
    protected void downLoadApk() {
        final ProgressDialog pd;        //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownManager.getFileFromServer("http://download.app.example/download/android/talk.apk", pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    //安装apk
    protected void installApk(File file) {
        // Does nothing for a null file or an archive that fails the signature check. Otherwise it
        // hands the file to the system installer through ACTION_VIEW with the package-archive MIME
        // type.
        if (file == null || !matchesInstalledSignature(file)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * True only when the archive parses, declares this app's package name, and has a non-empty
     * signature array equal, element by element and in order, to the installed package's. A lookup
     * failure counts as no match.
     */
    private boolean matchesInstalledSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the bitmap onto a new ARGB_8888 bitmap of the same size and draws str in the main
     * blue at text size 27. Canvas.drawText uses (x, y) as the start of the baseline. The input
     * bitmap is left unchanged.
     */
    private Bitmap drawTextAtBitmap(Bitmap bitmap, String str, float x, float y) {
        int intX = bitmap.getWidth();
        int intY = bitmap.getHeight();
        Bitmap newbit = Bitmap.createBitmap(intX, intY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbit);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(getResources().getColor(R.color.blue_main_new));
        paint.setTextSize(27);
        canvas.drawText(str, x, y, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newbit;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and then as Base64. It posts the result as the
     * set_face action with the stored user name and the getMd5 value. On a result of 1 the
     * returned face URL, with every "zs" removed, becomes the avatar URL in UserInfo.
     */
    public static void uploadImage(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Base64.DEFAULT inserts line breaks into the output, and the server receives the text
            // as it is.
            byte[] encode = Base64.encode(out.toByteArray(), Base64.DEFAULT);
            String photo = new String(encode);

            RequestParams params = new RequestParams();
            params.put("face", photo);
            params.put("app", "user");
            params.put("act", "set_face");
            params.put("ver", HttpData.VER);
            params.put("pt", HttpData.PT);
            params.put("username", UserInfo.getInstance().getName());
            params.put("pwd", UserInfo.getInstance().getMd5());

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(HttpData.URL, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String result = new String(responseBody);
                                if (!TextUtils.isEmpty(result)) {
                                    SystemUtils.print("upload result -- " + result);
                                    try {
                                        String ss = result.substring(result.indexOf("{") - 1, result.length() - 1);
                                        JSONObject jsonObject = new JSONObject(ss);
                                        if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                                            String url = JSONUtils.getString(JSONUtils.getJSONObject(jsonObject, "data"), "face", "");
                                            Log.e("123", "url=" + url);
                                            UserInfo.getInstance().setAvtUrl(url.replace("zs", ""));
                                        } else {
                                            JSONUtils.getString(jsonObject, "msg", "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("123", "cuole");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            new String(responseBody);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
