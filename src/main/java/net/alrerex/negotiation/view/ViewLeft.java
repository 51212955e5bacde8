/*
 * Provides a district filter panel whose rows, once loaded, start with "全部" followed by the
 * districts for a city id. Only the cityId constructor starts GetDistrictNameTask; the other
 * constructors leave the list empty. The task downloads on a worker thread, then on the UI thread
 * rebuilds areaList and areaMapList side by side and refreshes the adapter. A click reports the
 * chosen name through OnSelectListener and its district id through ChooseArreaListner.
 */
package net.alrerex.negotiation.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.nogotiation.adapter.TextAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewLeft extends RelativeLayout implements ViewBaseAction {
	private ListView mListView;
	private List<String> areaList;
	private TextAdapter adapter;
	private OnSelectListener mOnSelectListener;

	private Context mContext;
	/**
	 * Static, so every ViewLeft shares one area listener, the last assignment wins, and it stays
	 * set after a view is gone.
	 */
	public static ChooseArreaListner arreaListner ;
	/**
	 * Holds one single-entry map per row, name to id, at the same index as areaList, so a clicked
	 * position finds its id.
	 */
	private List<Map<String , String>> areaMapList = new ArrayList<Map<String,String>>();
	private String showText = "全部";
	private String cityId;
	public ViewLeft(Context context, AttributeSet attrs,String title) {
		super(context, attrs);
		init(context,title);
	}

	public ViewLeft(Context context, AttributeSet attrs, int defStyle , String title) {
		super(context, attrs, defStyle);
		init(context,title);
	}
	/**
	 * 可是供district 对应的id list
	 */
	public ViewLeft(Context context ,String cityId,String title) {
		super(context);
		// init runs before cityId is stored and the task starts, so the list stays empty until the
		// response arrives.
		init(context, title);
		this.cityId = cityId;
		new GetDistrictNameTask().execute(this.cityId);
	}
	public String getShowText() {
		return showText;
	}

	
	
	private void init(Context context,String title) {
		showText = title;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_expsingle_left, this, true);
		mListView = (ListView) findViewById(R.id.exp_listView);
		areaList = new ArrayList<String>() ;
		adapter = new TextAdapter(context, areaList, R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		mListView.setAdapter(adapter);
		if (mOnSelectListener != null) {
			Log.e("lxy","showtext=" +showText);
			mOnSelectListener.getValue(showText);
		}
		
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// showText changes only when a select listener is set; otherwise getShowText keeps
				// returning the title.
				if (mOnSelectListener != null) {
					showText = areaList.get(position);
					Log.e("lxy","showtext=" +showText);
					mOnSelectListener.getValue(showText);
				}
				if(arreaListner != null){
					// The id is read from the map at the clicked position, keyed by the clicked
					// name. Picking "全部" passes "" as the id.
					String areaId = areaMapList.get(position).get(areaList.get(position));
					arreaListner.chooseArreaId(areaId);
				}
			}
		});

	}
	

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	
	public interface ChooseArreaListner{
		public void chooseArreaId(String areaId);
	}
	private class GetDistrictNameTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String cityId = params[0];
			// Runs off the UI thread and returns the raw response text for onPostExecute to parse.
			String jsonResult =HttpData.getDistrictName("other", "area_list", "1.2", "2", cityId);
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && !TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String results = JSONUtils.getString(jsonObject, "result", "");
					// Only a "result" of "1" with a non-empty "data" array replaces the rows; any
					// other response, or a JSONException, leaves the current rows as they are.
					if(results.equals("1")){
						JSONArray dataArr = JSONUtils.getJSONArray(jsonObject,"data");
						if(dataArr.length() > 0){
							areaList = new ArrayList<String>();
							Map<String, String> mapAll = new HashMap<String, String>();
							// Putting "全部" first in both lists keeps positions matched on a first
							// load: for data [{"name":"A","id":"5"}], areaList becomes ["全部","A"]
							// and areaMapList gains {"全部":""} and {"A":"5"}, so clicking position
							// 1 reports id "5".
							areaList.add("全部");
							mapAll.put("全部","");
							areaMapList.add(mapAll);
							for (int i = 0; i < dataArr.length(); i++) {
								String name = JSONUtils.getString(dataArr.getJSONObject(i), "name", "");
								String id = JSONUtils.getString(dataArr.getJSONObject(i), "id", "");
								areaList.add(name);
								Map<String, String> map = new HashMap<String, String>();
								map.put(name,id);
								areaMapList.add(map);
							}
							// The click listener reads the areaList field, so the list assigned
							// above is the one clicks now index.
							adapter.refreshUi(areaList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
