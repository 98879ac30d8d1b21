/*
 * Backs the drawer's expandable list with ListGroup items, each of which holds its children as
 * ListGroups too. The list widget asks for counts, items and views by position. getGroupView and
 * getChildView both go through bind, which inflates the platform's simple expandable-list layouts
 * and marks a row activated when it is selectedItem. The adapter only reads groups, so the list is
 * filled from outside.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's entries as an expandable list: groups, each with its children.
 */
public class ItemAdapter extends BaseExpandableListAdapter {

	public final Context context;
	public final List<ListGroup> groups = new ArrayList<>();
	public ListGroup selectedItem;

	public ItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The position of the first group of the given type, or -1.
	 */
	public int getGroupPosition(ActivityType type) {
		// Linear scan; when types repeat, the earliest position wins.
		for (int i = 0; i < groups.size(); i++)
			if (groups.get(i).type == type)
				return i;
		return -1;
	}

	/**
	 * The first child of any group that has the given type, or null.
	 */
	public ListGroup findChild(ActivityType type) {
		// Searches only children, not the groups themselves, group by group in order.
		for (ListGroup group : groups)
			for (ListGroup child : group.children)
				if (child.type == type)
					return child;
		return null;
	}

	public void selectItem(ListGroup item) {
		selectedItem = item;
		// Makes the list rebind its rows, so both the old and the new selection refresh their
		// activated state.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public ListGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public ListGroup getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, not tied to the items, so they can't be reported as stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(getGroup(groupPosition), convertView, parent, android.R.layout.simple_expandable_list_item_1);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(getChild(groupPosition, childPosition), convertView, parent, android.R.layout.simple_expandable_list_item_2);
	}

	public View bind(ListGroup item, View convertView, ViewGroup parent, int layout) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
		// Compares by identity: a different ListGroup object with the same content is not shown as
		// selected.
		view.setActivated(item == selectedItem);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
