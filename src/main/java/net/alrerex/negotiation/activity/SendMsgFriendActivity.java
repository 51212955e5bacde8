/*
 * Lets the user pick friends from the friend list and hands the choice on, depending on the
 * launching intent. The singlechoice extra sets the list's choice mode, which later decides the
 * row layout once the friends arrive. On confirm, the checked positions are mapped back through
 * the friends list. The chosen beans then go to the static chooseFriendListener of the record or
 * reminder screen. For recordOrremind "4", the first chosen friend's user id and the id extra go
 * to HttpData.sendCard instead.
 */
package net.alrerex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.alrerex.negotiation.bean.FriendBean;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.R;

/**
 * The friends (friend/list) to check, one at most with singlechoice. Confirm hands the chosen ones
 * to the record (isAddNe) or reminder (isAddSche) screen, or with recordOrremind "4" sends the card
 * of user id to the chosen friend (friend/send_card).
 */
public class SendMsgFriendActivity extends BaseActivity {
	/**
	 * Entry i matches adapter row i, because the adapter's names are built from these beans in the
	 * same loop.
	 */
	private final List<FriendBean> friends = new ArrayList<FriendBean>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg_friend);
		initTitle();
		title.setText("选择好友");
		yes.setVisibility(View.VISIBLE);
		yes.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.friend_lv);
		// Set before any adapter exists; the adapter later reads it back to pick the single- or
		// multiple-choice row layout.
		listView.setChoiceMode(getIntent().getBooleanExtra("singlechoice", false) ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_MULTIPLE);
		new FriendListTask().execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back image is already handled by super, so only the confirm view goes further.
		if (v != yes) {
			return;
		}
		ArrayList<FriendBean> chosen = new ArrayList<FriendBean>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Walks the friend indexes in order, so the chosen list keeps list order; before the
		// friends load it stays empty.
		for (int i = 0; i < friends.size(); i++) {
			if (checked.get(i)) {
				chosen.add(friends.get(i));
			}
		}
		// The extras are tested in this order, so isAddNe wins when several are set. For both
		// listener branches the screen then finishes, even with nothing chosen.
		if (getIntent().getBooleanExtra("isAddNe", false)) {
			AddOrEditNegotiationRecordActivity.chooseFriendListener.callBack(chosen);
		} else if (getIntent().getBooleanExtra("isAddSche", false)) {
			AddOrEditScheduleReminderActivity.chooseFriendListener.callBack(chosen);
		} else if ("4".equals(getIntent().getStringExtra("recordOrremind"))) {
			// Only the card branch needs a pick, and it keeps the screen open until the send
			// succeeds.
			if (chosen.isEmpty()) {
				showMsg("请选择好友");
			} else {
				// Only the first chosen friend receives the card, even in multiple-choice mode.
				new SendCardTask().execute(chosen.get(0).getUser_id(), getIntent().getStringExtra("id"));
			}
			return;
		}
		// Also reached when no extra matches, closing the screen without handing anything on.
		finish();
	}

	private class FriendListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getFriendList();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONArray array = JSONUtils.getJSONArray(new JSONObject(result).optJSONObject("data"), "friends");
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject friend = array.getJSONObject(i);
					// Each bean is appended to friends and its name read back at index i. The two
					// line up because this task runs once per screen, from onCreate.
					friends.add(new FriendBean(JSONUtils.getString(friend, "user_id", ""),
							JSONUtils.getString(friend, "name", ""), JSONUtils.getString(friend, "img", "")));
					names.add(friends.get(i).getName());
				}
				listView.setAdapter(new ArrayAdapter<String>(SendMsgFriendActivity.this,
						listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
								? android.R.layout.simple_list_item_single_choice
								: android.R.layout.simple_list_item_multiple_choice, names));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class SendCardTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.sendCard(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On success a toast confirms and the screen closes; otherwise the server's msg is
				// shown and the choice can be sent again.
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showSuccess("发送成功");
					finish();
				} else {
					showError(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
