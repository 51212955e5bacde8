/*
 * Shows a contact card fetched by the user id passed in the intent, and offers actions that depend
 * on the friendship state the server returns. onCreate reads the id, and initView wires the views.
 * When the id is present, GetMyCardTask fetches the card off the main thread. It then fills the
 * name, job, company and avatar views, stores friendship and applyname, and builds two lists:
 * exlvList with every contact field, and the filtered title and value lists the expandable adapter
 * shows. Later clicks read that shared state: the bottom button sends a friend request or opens a
 * chat, the call views open a dial list built from exlvList's first entry, and the remark row
 * round-trips through ChangeRemarkActivity_ with request code 99.
 */
package net.obdario.negotiation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.obdario.negotiation.app.App;
import net.alrerex.negotiation.activity.BaseActivity;
import net.alrerex.negotiation.activity.ChangeRemarkActivity_;
import net.alrerex.negotiation.activity.MessageNewactivity;
import net.alrerex.negotiation.activity.SendMsgFriendActivity;
import net.alrerex.negotiation.bean.CardBean;
import net.alrerex.negotiation.customer.adapter.CardExpandableAdapter;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友名片页面
 */
public class MyFriendCradActivity extends BaseActivity {

	private ImageButton back;
	private TextView head;// 头像姓
	/**
	 * Holds the remark name when one is set, else the card name, else a fallback text; remarkname
	 * then shows the card name in parentheses.
	 */
	private LimitTextView name;
	private LimitTextView remarkname;
	private ImageView avatar;//头像
	TextView  avatar_no;//头像
	private TextView job;
	private TextView company_tv;
	private LinearLayout card_remark;
	private TextView card_remark_tv;
	private Button apply_bn;
	private Dialog dialog;

	private LinearLayout card_myqrcodeLayout;
	private boolean isEdit = false;
	private String userId;

	/**
	 * Null until GetMyCardTask gets a result of "1"; onActivityResult reads it, so it relies on a
	 * card having loaded first.
	 */
	private CardBean myCard;
	/**
	 * Holds friend_ship from the card data. "2" is handled as an existing friend, which shows
	 * email, WeChat, share and remark; any other non-empty value makes the bottom button send a
	 * friend request.
	 */
	private String friendship = "";

	private ExpandableListView exlv;
	private CardExpandableAdapter expandableAdapter;
	/**
	 * Every contact field split on newlines, in a fixed order, with blank ones included; index 0
	 * is the mobile list, which showDialog reads.
	 */
	private List<String[]> exlvList = new ArrayList<>();
	/**
	 * Non-blank fields only, as the adapter's child arrays; exlvShowGroupCusCardList holds the
	 * matching group title at the same index.
	 */
	private List<String[]> exlvShowCusCardList = new ArrayList<>();
	private List<String> exlvShowGroupCusCardList = new ArrayList<>();
	/**
	 * Read once in initView as the first name text and as the source of the placeholder initial
	 * when no user id is given.
	 */
	public String headName = ""; // 前页名称

	private String	isShow="1";//0显示"加为好友",1显示"发消息",其他值隐藏按钮
	/**
	 * Username from the card data, sent as the argument of the friend request.
	 */
	private String applyname="";//非好友时申请姓名
	private Boolean fromapply=false;//从申请进来
	ClipboardManager cm ;
	private Boolean isme ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_card);
		// A missing or empty id skips the network fetch, and initView only shows the placeholder
		// avatar.
		userId = getIntent().getStringExtra("userId");
		initView();
		
	}

	private void initView() {
		
		card_myqrcodeLayout = (LinearLayout) findViewById(R.id.card_myqrcode);
		card_myqrcodeLayout.setVisibility(View.GONE);
		card_remark = (LinearLayout) findViewById(R.id.card_remark);
		card_remark_tv = (TextView) findViewById(R.id.card_remark_tv);
		card_remark.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		head = (TextView) findViewById(R.id.mycard_xing_tv);
		name = (LimitTextView) findViewById(R.id.mycard_name_tv);
		remarkname = (LimitTextView) findViewById(R.id.mycard_remarkname_tv);
		job = (TextView) findViewById(R.id.mycard_job_tv);
		avatar = (ImageView) findViewById(R.id.avatar);
		avatar_no = (TextView) findViewById(R.id.avatar_no);
		company_tv = (TextView) findViewById(R.id.mycard_company_tv);

		apply_bn=(Button) findViewById(R.id.activity_friendcard_bt);
		((TextView) findViewById(R.id.title)).setText("好友名片");
		findViewById(R.id.send_message).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);

		exlv = (ExpandableListView) findViewById(R.id.activity_friendcard_exlv);//卡片信息列表
		//不响应点击操作
		exlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return true;
			}
		});
		//不响应分组点击,分组保持展开
		exlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});

		// With no group indicator, groups show no arrow; they are only opened in code by
		// expandGroup.
		exlv.setGroupIndicator(null);


		// Both show lists are empty here, so the list starts with no groups until GetMyCardTask
		// fills them.
		expandableAdapter = new CardExpandableAdapter(exlvShowCusCardList,exlvShowGroupCusCardList,this);
		exlv.setAdapter(expandableAdapter);
		Log.e("debuginfo","xlvList.size():"+exlvList.size());
		// TextUtils.isEmpty also covers null, so a null headName becomes the empty string before
		// setText.
		if(TextUtils.isEmpty(headName)){
			headName = "";
		}
		name.setText(headName);

		// Both null and empty ids take the placeholder path.
		if(userId!=null&&!userId.equals("")){
			//用户信息
			new GetMyCardTask().execute();
		}else{
			avatar.setVisibility(View.GONE);
			avatar_no.setVisibility(View.VISIBLE);
			String nameText = name.getText().toString();
			if(!nameText.isEmpty()){
				// Only the first character is shown; an empty name leaves avatar_no unchanged.
				avatar_no.setText(nameText.substring(0,1));  //姓名截取赋值
			}
			// With no card fetched, the show lists are still empty, so this loop finds no groups
			// to expand.
			for(int i=0; i < expandableAdapter.getGroupCount(); i++)
				exlv.expandGroup(i);
		}

		//按钮的初始显示,加载用户信息后会按好友关系更新
		if(isShow.equals("0")){
			apply_bn.setVisibility(View.VISIBLE);
			apply_bn.setOnClickListener(this);
			apply_bn.setText("加为好友");
			findViewById(R.id.share).setVisibility(View.GONE);
		}else if(isShow.equals("1")){
			apply_bn.setVisibility(View.VISIBLE);
			apply_bn.setOnClickListener(this);
			apply_bn.setText("发消息");
		}else{
			apply_bn.setVisibility(View.GONE);
		}

		//判断是否是自己
		isme  = getIntent().getBooleanExtra("isme",false);
		// Viewing one's own card overrides the isShow result: the share view appears and the
		// bottom button is hidden, even if the card fetch runs.
		if(isme){
			findViewById(R.id.share).setVisibility(View.VISIBLE);
			apply_bn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the cases below handle this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// Both views open the same list of numbers to dial; send_message doesn't open a chat.
			case R.id.call:
			case R.id.send_message:
				showDialog();
				break;

			case R.id.share:
				// Passes this card's user id, recordOrremind "4" and single choice set; the share
				// view only gets this listener once a card with friendship "2" loads.
				Intent intent = new Intent(this, SendMsgFriendActivity.class);
				intent.putExtra("id", userId);
				intent.putExtra("recordOrremind", "4");
					intent.putExtra("singlechoice", true);

				startActivity(intent);
				break;

			case R.id.card_remark://备注名称
				Intent reIntent = new Intent(this, ChangeRemarkActivity_.class);
				reIntent.putExtra("fid", userId);
				reIntent.putExtra("remarkname", card_remark_tv.getText());
				// Request code 99 is matched in onActivityResult together with result code 100.
				startActivityForResult(reIntent, 99);
				break;

			case R.id.activity_friendcard_bt:
				//非好友时申请添加好友,好友时跳转到聊天会话
				// Until a card loads friendship is "", and the button does what it says, 发消息.
				if(!friendship.isEmpty()&&!friendship.equals("2")){
					new AddFriendForPhoneNumberTask().execute(applyname);//请求添加好友
				}else{
					// This is the friend (or not-yet-loaded) path; without a user id there is no
					// chat to open.
					if(userId!=null&&!userId.equals("")){
						//好友
						Intent it = new Intent(this,MessageNewactivity.class);
						it.putExtra("from_id", userId);
						// Prefers the remark name as the chat title and falls back to the
						// displayed name text.
						if(!TextUtils.isEmpty(card_remark_tv.getText().toString().trim())){
							it.putExtra("name", card_remark_tv.getText().toString().trim());
						}else{
							it.putExtra("name", name.getText().toString().trim());
						}

						startActivity(it);
					}else{showMsg("此用户尚未注册");}
				}
				break;
		}


	}
	/**
	 * Sends a friend request for applyname off the main thread and reports the server's answer
	 * through showSuccess or showError.
	 */
	private class  AddFriendForPhoneNumberTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the applyname passed to execute in onClick.
			return HttpData.addFriendForPhoneNumber(params[0]); //通过电话号码添加好友
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送好友请求...");
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before parsing, so it closes even when the response
			// is empty or not JSON.
			dismissProgressDialog();
			super.onPostExecute(result);
			if(result!=null&&!result.isEmpty()){
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String success  = JSONUtils.getString(jsonObject,"result","");
					String msg = JSONUtils.getString(jsonObject,"msg","");
					// A result of "1" counts as sent; any other value shows the server's msg text.
					if(success.equals("1")){
						showSuccess("已发送好友申请");
					}else{
						showError(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request or result codes leave the views as they were.
		if (requestCode == 99 && resultCode == 100) {
			card_remark_tv.setText(data.getStringExtra("remarkName"));
			// Uses the same name and remark rule as GetMyCardTask: with remark "Boss" and name
			// "Li", the main name shows "Boss" and remarkname shows "(Li)".
			if(!TextUtils.isEmpty(card_remark_tv.getText())) {
				name.setText(card_remark_tv.getText());
				// myCard is set only after a card fetch succeeds.
				if (!TextUtils.isEmpty(myCard.getName())) {
					remarkname.setText("(" + myCard.getName() + ")");
				}
			} else{
				remarkname.setText("");
				if (TextUtils.isEmpty(myCard.getName())) {
					name.setText("未知用户名");
				} else {
					name.setText((myCard.getName()));
				}
			}
		}
	}


	/**
	 * Fetches the card for userId and refreshes every card view only when result is "1". Other
	 * results and empty responses leave the screen as initView set it, apart from closing the
	 * progress dialog.
	 */
	private class GetMyCardTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			Log.e("debuginfo","mjm userId:"+userId);
			return HttpData.getCard(userId);  //  获取 用户 名片信息
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if(null!=result&&!result.isEmpty()){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");

					if(success.equals("1")){
						// friend_ship and username are read from the raw data object, alongside
						// CardBean's own parse of the same data.
						myCard = new CardBean().parse(jsonObject.optString("data"));
						friendship = JSONUtils.getString(jsonObject.getJSONObject("data"),"friend_ship","");
						applyname = JSONUtils.getString(jsonObject.getJSONObject("data"),"username","");
						card_remark_tv.setText(myCard.getRemarkName());

						if (!TextUtils.isEmpty(myCard.getRemarkName())) {
							name.setText(myCard.getRemarkName());
							if (!TextUtils.isEmpty(myCard.getName())) {
								remarkname.setText("(" + myCard.getName() + ")");
							}
						} else {
							if (TextUtils.isEmpty(myCard.getName())) {
								name.setText("未知用户名");
							} else {
								name.setText((myCard.getName()));
							}
						}

						if (TextUtils.isEmpty(myCard.getShowJob())) {
							job.setText("未知职位");
						} else {
							job.setText(myCard.getShowJob());
						}

						if (TextUtils.isEmpty(myCard.getShowcompany())) {
							company_tv.setText("未知公司");
						} else {
							company_tv.setText(myCard.getShowcompany());
						}
						// Cleared first so that repeated loads don't stack entries.
						exlvList.clear();
						// Mobile goes first because showDialog reads index 0 as the numbers to
						// dial.
						exlvList.add(myCard.getMobile().split("\n"));
						exlvList.add(myCard.getWorkmobile().split("\n"));
						exlvList.add(myCard.getFaxmobile().split("\n"));
						exlvList.add(myCard.getCompany().split("\n"));
						exlvList.add(myCard.getAddress().split("\n"));

						//判断是不是加为好友
						if(friendship.equals("2")) {//如果不是好友的话就不显示这两条信息
							exlvList.add(myCard.getEmail().split("\n"));
							exlvList.add(myCard.getWechat().split("\n"));
						}
						// The friend state switches the share and remark rows on and relabels the
						// button; the button's click handler reads the same friendship value to
						// choose its action.
						if (friendship.equals("2")){ //显示分享和备注按钮
							findViewById(R.id.share).setVisibility(View.VISIBLE);
							findViewById(R.id.share).setOnClickListener(MyFriendCradActivity.this);
							card_remark.setVisibility(View.VISIBLE);
							apply_bn.setText("发消息");
						}else{
							findViewById(R.id.share).setVisibility(View.GONE);
							card_remark.setVisibility(View.GONE);
							apply_bn.setText("加为好友");
						}

						exlvShowCusCardList.clear();
						exlvShowGroupCusCardList.clear();

						// A field is shown when it splits into several lines or into one non-blank
						// line. For example, "" splits to one blank entry and is skipped, while
						// "a\nb" gives two entries and becomes a 手机 group with two rows.
						if(myCard.getMobile().split("\n").length >1||(myCard.getMobile().split("\n").length ==1&&!myCard.getMobile().split("\n")[0].trim().equals(""))){
							exlvShowCusCardList.add(myCard.getMobile().split("\n"));
							exlvShowGroupCusCardList.add("手机");
						}
						if(myCard.getWorkmobile().split("\n").length >1||(myCard.getWorkmobile().split("\n").length ==1&&!myCard.getWorkmobile().split("\n")[0].trim().equals(""))){
							exlvShowCusCardList.add(myCard.getWorkmobile().split("\n"));
							exlvShowGroupCusCardList.add("固话");
						}
						if(myCard.getFaxmobile().split("\n").length >1||(myCard.getFaxmobile().split("\n").length ==1&&!myCard.getFaxmobile().split("\n")[0].trim().equals(""))){
							exlvShowCusCardList.add(myCard.getFaxmobile().split("\n"));
							exlvShowGroupCusCardList.add("传真");
						}
						if(myCard.getCompany().split("\n").length >1||(myCard.getCompany().split("\n").length ==1&&!myCard.getCompany().split("\n")[0].trim().equals(""))){
							exlvShowCusCardList.add(myCard.getCompany().split("\n"));
							exlvShowGroupCusCardList.add("公司");
						}
						if(myCard.getAddress().split("\n").length >1||(myCard.getAddress().split("\n").length ==1&&!myCard.getAddress().split("\n")[0].trim().equals(""))){
							exlvShowCusCardList.add(myCard.getAddress().split("\n"));
							exlvShowGroupCusCardList.add("公司地址");
						}
						//判断是不是加为好友
						if(friendship.equals("2")) {//如果不是好友的话就不显示这两条信息
							if(myCard.getEmail().split("\n").length >1||(myCard.getEmail().split("\n").length ==1&&!myCard.getEmail().split("\n")[0].trim().equals(""))){
								exlvShowCusCardList.add(myCard.getEmail().split("\n"));
								exlvShowGroupCusCardList.add("工作邮箱");
							}
							if(myCard.getWechat().split("\n").length >1||(myCard.getWechat().split("\n").length ==1&&!myCard.getWechat().split("\n")[0].trim().equals(""))){
								exlvShowCusCardList.add(myCard.getWechat().split("\n"));
								exlvShowGroupCusCardList.add("微信");
							}
						}
						Log.e("my","exlvShowCusCardList: "+exlvShowCusCardList.size());
						Log.e("my","exlvShowGroupCusCardList: "+exlvShowGroupCusCardList.size());
						//头像
						if(!TextUtils.isEmpty(myCard.getImg())&&!myCard.getImg().contains("noavatar")){
							ImageLoader.getInstance().displayImage(myCard.getImg(),avatar, App.avatarOptions);//头像
							avatar.setVisibility(View.VISIBLE);
							head.setVisibility(View.GONE);
						}else
							if(!TextUtils.isEmpty(myCard.getName())){

							head.setText(myCard.getName().substring(0,1));//无头像时显示姓名首字
							avatar.setVisibility(View.GONE);
							head.setVisibility(View.VISIBLE);
						}


						Log.e("debuginfo","mjm exlvList:"+exlvList.size());
						// The adapter also holds exlvShowGroupCusCardList, the same list object
						// passed in its constructor and refilled in place above. Group titles and
						// child arrays must stay the same length and in the same order.
						expandableAdapter.replaceList(exlvShowCusCardList);
						for(int i=0; i < expandableAdapter.getGroupCount(); i++)
							exlv.expandGroup(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * Shows a full-width list of the card's mobile numbers; tapping one opens the dialer.
	 */
	void showDialog() {
		// Until a card loads exlvList is empty: there is no number to show.
		if (exlvList.isEmpty()) {
			return;
		}
		// The dialog is cached in the field, so later calls only show it again.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_callphone_list,null);
			// The dialog is built once, so the number list read here stays the same on later
			// opens.
			final String[] phone = exlvList.get(0);
			List<HashMap<String,String>> phoneMapList = new ArrayList<>();
			for(int i=0; i<phone.length; i++){
				HashMap<String,String> map = new HashMap<>();
				// SimpleAdapter binds each map's "phone" value into the item's text view.
				map.put("phone",phone[i]);
				Log.e("debuginfo","phoneMapList:"+phone[i]);
				phoneMapList.add(map);
			}

			Log.e("debuginfo","phoneMapList:"+phoneMapList.size());

			ListView dialogLV = (ListView) view.findViewById(R.id.dialog_callphone_lv);
			View bgview = view.findViewById(R.id.dialog_callphone_v);
			// The backdrop view dismisses the dialog, just as a touch outside does.
			bgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			SimpleAdapter adapter = new SimpleAdapter(this, phoneMapList, R.layout.dialog_callphone_list_item, new String[]{"phone"}, new int[]{R.id.dialog_callphone_lv_tv});
			dialogLV.setAdapter(adapter);

			dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕
			// Outside消失

			dialog.setContentView(view);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// Full width and content height, so the list spans the screen.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// ACTION_DIAL opens the dialer with the number filled in but doesn't place the
					// call; position indexes the same phone array the adapter was built from.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone[position]));
					startActivity(intent);
				}
			});

		}
		dialog.show();
	}


}
