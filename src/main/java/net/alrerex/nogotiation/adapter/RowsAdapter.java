package net.alrerex.nogotiation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdario.negotiation.R;
import net.obdario.negotiation.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's rows for the beans of the list last handed in; row() fills a customer_item (picture,
 * name, progress, last talk).
 */
abstract class RowsAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected List<T> list;

	RowsAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = new ArrayList<T>(list);
	}

	/** Shows list, the caller's whole list: the rows are replaced, whatever isClear says. */
	public void refreshUi(List<T> list, boolean isClear) {
		this.list = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Fills view, a row of layout (inflated when null); percent is shown with "%". */
	protected View row(int layout, View view, ViewGroup parent, String img, String name, String percent,
			String content) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		ImageLoader.getInstance().displayImage(img, (ImageView) view.findViewById(R.id.customer_img),
				App.avatarOptions);
		((TextView) view.findViewById(R.id.customer_name)).setText(name);
		((TextView) view.findViewById(R.id.customer_percent)).setText(TextUtils.isEmpty(percent) ? "" : percent + "%");
		((TextView) view.findViewById(R.id.customer_content)).setText(TextUtils.isEmpty(content) ? ""
				: Html.fromHtml(content));
		return view;
	}
}
