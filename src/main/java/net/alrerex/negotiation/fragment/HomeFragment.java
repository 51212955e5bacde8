/*
 * Builds the home tab and refills the menu list from App.menuBeans on every resume. When a user is
 * signed in, it also runs NoticeTask, which fetches user/notice and reports at_num and friend_num
 * through two listeners. The title bar's image becomes a menu button that calls the toggle
 * listener. All three listeners are set only by newInstance, so the fragment must be created
 * through it.
 */
package net.alrerex.negotiation.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;
import net.alrerex.negotiation.activity.MyRechargeActivity;
import net.alrerex.negotiation.bean.MenuBean;
import net.alrerex.negotiation.cinterface.OnNewFriendLister;
import net.alrerex.negotiation.cinterface.OnNewMessageListener;
import net.alrerex.negotiation.cinterface.OnToggleClickListener;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home tab: the title bar's button opens the drawer, the list shows the menu (App.menuBeans);
 * on resume the notices (unread @ entries, friend applications) light the dots.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
	private OnToggleClickListener toggleListener;
	private OnNewMessageListener messageListener;
	private OnNewFriendLister friendLister;
	private ArrayAdapter<String> adapter;

	/**
	 * Hands the listeners over directly rather than through arguments, so they exist only in this
	 * instance.
	 */
	public static HomeFragment newInstance(OnToggleClickListener toggleListener,
			OnNewMessageListener messageListener, OnNewFriendLister friendLister) {
		HomeFragment fragment = new HomeFragment();
		fragment.toggleListener = toggleListener;
		fragment.messageListener = messageListener;
		fragment.friendLister = friendLister;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		((TextView) view.findViewById(R.id.public_title_text)).setText("首页");
		ImageView menu = (ImageView) view.findViewById(R.id.public_back_img);
		menu.setImageResource(R.drawable.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleListener.onToggle();
			}
		});
		// Starts empty. showMenu fills it in onResume, which runs after onCreateView.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.home_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume, so changes to App.menuBeans made while away show up.
		showMenu();
		// A name of "" means no one is signed in. Then no notice request is sent, and the
		// listeners are not called.
		if (!UserInfo.getInstance().getName().isEmpty()) {
			new NoticeTask().execute();
		}
	}

	private void showMenu() {
		adapter.clear();
		for (MenuBean bean : App.getInstance().menuBeans) {
			adapter.add(bean.getTitle());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the 我的流水 entry leads anywhere: it opens MyRechargeActivity with type "1". Taps on
		// any other title are ignored.
		if ("我的流水".equals(adapter.getItem(position))) {
			Intent intent = new Intent(getActivity(), MyRechargeActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
		}
	}

	private class NoticeTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getNotice();
		}

		@Override
		protected void onPostExecute(String result) {
			// Reads App.menuBeans again, so the list matches it as it stands when the reply
			// arrives, even if the reply failed.
			showMenu();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
					// optInt gives 0 for a missing or non-numeric count, which turns the indicator
					// off. E.g. at_num 3 gives true, and 0 gives false.
					messageListener.OnNewMessage(data.optInt("at_num") > 0);
					friendLister.OnNewFriend(data.optInt("friend_num") > 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
