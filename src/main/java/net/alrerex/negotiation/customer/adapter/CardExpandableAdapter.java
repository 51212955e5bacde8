/*
 * Adapts two parallel lists to an expandable list. groups.get(i) is a header, and children.get(i)
 * is the array of lines shown under it. Both lists must share the same order, and children needs
 * an entry for every group. Each row is a single TextView from a built-in Android layout.
 * replaceList swaps only the children and redraws; the group titles stay as given at construction.
 */
package net.alrerex.negotiation.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A card's fields: each group is a field's title, its children the field's lines.
 */
public class CardExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Not final, because replaceList replaces the whole list.
	 */
	private List<String[]> children;
	private final List<String> groups;
	private final Context context;

	public CardExpandableAdapter(List<String[]> children, List<String> groups, Context context) {
		this.children = children;
		this.groups = groups;
		this.context = context;
	}

	public void replaceList(List<String[]> children) {
		this.children = children;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty array gives a group with nothing under it. A null entry, or a children list
		// shorter than groups, throws here.
		return children.get(groupPosition).length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, in line with hasStableIds returning false, so no child keeps an
		// identity across replaceList.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(getGroup(groupPosition), android.R.layout.simple_expandable_list_item_1, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return text(getChild(groupPosition, childPosition), android.R.layout.simple_list_item_1, convertView, parent);
	}

	private View text(String text, int layout, View convertView, ViewGroup parent) {
		// A reused convertView is assumed to be a TextView of the right row kind; the list hands
		// group and child views back separately.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
		view.setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
