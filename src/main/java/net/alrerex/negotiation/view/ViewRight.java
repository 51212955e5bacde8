/*
 * Provides a first-letter filter panel as a 7-column grid of "ALL", "0-9" and A to Z. init
 * highlights the label equal to the title passed in; each click moves the highlight, stores the
 * label and forwards it to OnSelectListener. getShowText returns the title until a click with a
 * listener set replaces it.
 */
package net.alrerex.negotiation.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import net.obdario.negotiation.R;
import net.alrerex.nogotiation.adapter.GridViewTextAdapter;

public class ViewRight extends RelativeLayout implements ViewBaseAction {
	private GridView gd;
	/**
	 * The 28 labels in 7 columns fill exactly 4 rows.
	 */
	private String[] items = { "ALL", "0-9", "A", "B", "C", "D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private GridViewTextAdapter adapter;
	private OnSelectListener mOnSelectListener;

	private Context mContext;
	private String showText = "首字母";
	private String pinYin = "";

	public ViewRight(Context context, AttributeSet attrs, int defStyle , String title) {
		super(context, attrs, defStyle);
		init(context,title);
	}

	public ViewRight(Context context, AttributeSet attrs,String title) {
		super(context, attrs);
		init(context,title);
	}

	public ViewRight(Context context ,String title) {
		super(context);
		init(context, title);
	}
	public String getShowText() {
		return showText;
	}

	private void init(Context context, String title) {
		showText = title;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_expsingle, this, true);
		gd = (GridView) findViewById(R.id.exp_gridview);
		adapter = new GridViewTextAdapter(context, items);
		// Defaults the highlight to "ALL"; the loop below changes it only when the title equals a
		// label, and since labels are unique at most one matches.
		adapter.setSelectedPosition(0);
		gd.setAdapter(adapter);
		// A transparent selector hides the GridView's own press highlight, leaving selection to be
		// shown by the adapter.
		gd.setSelector(new ColorDrawable(0));
		gd.setNumColumns(7);
		// 根据传过来的showText标题 选中ongridviewItem
		for(int i = 0; i<items.length;i++){
			if(items[i].equals(showText)){
				adapter.setSelectedPosition(i);
			}
		}
		
		adapter.setOnItemClickListener(new GridViewTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				adapter.setSelectedPosition(position);
				// pinYin is updated on every click, even with no listener set, while showText is
				// not.
				pinYin = items[position];
				if (mOnSelectListener != null) {
					showText = pinYin;
					mOnSelectListener.getValue(pinYin);
				}
				Log.e("ysz", pinYin);
			}
		});

	}
	

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String pinyin);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

}
