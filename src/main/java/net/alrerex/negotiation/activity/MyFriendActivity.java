/*
 * Builds one list from the friend list reply: first each friend, labelled by remark or name, then
 * each pending applicant with a suffix. A parallel list of user ids is filled in the same order as
 * the adapter. A tap at any row therefore opens MyFriendCradActivity for that row's user. The
 * fetch runs in onResume, so coming back from a card fetches again and rebuilds both lists.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.obdario.negotiation.MyFriendCradActivity;
import net.obdario.negotiation.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's friends (by remark, else name) and then the users who applied to be friends; a tap
 * opens that user's card. Reloaded on every resume.
 */
public class MyFriendActivity extends BaseActivity {
	/**
	 * Entry i belongs to adapter row i. Both are cleared and filled together, through add, and
	 * must stay in step for taps to open the right user.
	 */
	private final List<String> userIds = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitle();
		title.setText("好友");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(MyFriendActivity.this, MyFriendCradActivity.class).putExtra("userId",
						userIds.get(position)));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume including the first, which is why onCreate does not fetch.
		new FriendListTask().execute();
	}

	private class FriendListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getFriendList();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject data = JSONUtils.getJSONObject(new JSONObject(result), "data");
				// Clearing happens only after the reply and its data object parse, so an
				// unparsable reply keeps the old rows.
				adapter.clear();
				userIds.clear();
				JSONArray friends = JSONUtils.getJSONArray(data, "friends");
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.getJSONObject(i);
					// optString gives "" for a missing remark, so such a friend is shown by name:
					// remark "" with name "A" shows "A".
					String remark = friend.optString("remark");
					add(friend, remark.isEmpty() ? friend.optString("name") : remark);
				}
				JSONArray applies = JSONUtils.getJSONArray(data, "apply");
				for (int i = 0; i < applies.length(); i++) {
					// Applicants are added after all friends, so their rows and ids follow the
					// friend entries in both lists.
					add(applies.getJSONObject(i), applies.getJSONObject(i).optString("name") + "（申请加为好友）");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void add(JSONObject user, String text) {
			// A missing user_id is stored as "", so the row still opens a card, with an empty id.
			userIds.add(user.optString("user_id"));
			adapter.add(text);
		}
	}
}
