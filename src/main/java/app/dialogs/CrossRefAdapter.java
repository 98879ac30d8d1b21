/*
 * Expandable list adapter that serves dictionary word items as groups and their sub-items as
 * children. Items come from the preloaded lists groups and children when those are set; otherwise
 * they are read from the dictionary using listId, path and groupOffset. Group rows and child rows
 * are both built by bindItemView, which reuses the ItemViewHolder kept in the view tag. Each
 * getter then sets the right icon, spacer and arrow visibility for its level.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import app.AppSettings;
import app.dictionary.adapter.ItemViewHolder;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class CrossRefAdapter extends BaseExpandableListAdapter {
    /**
     * Identifies which dictionary list the groups are read from.
     */
    public final int listId;
    /**
     * Fixed at construction; getGroupCount returns this even after groups is assigned, so the two
     * must agree.
     */
    public final int groupCount;
    /**
     * Added to each group position before reading from the dictionary: with offset 40, group
     * position 2 reads list index 42.
     */
    public final int groupOffset;
    /**
     * Hierarchy path locating the groups' level within the list; the path to a child's level is
     * this path plus the parent's index.
     */
    public final List<Integer> path;
    public final Dictionary dictionary;
    /**
     * When not null, getGroup reads from this list and skips the dictionary; CrossRefDialog fills
     * it after the adapter is built.
     */
    public ArrayList<WordItem> groups;
    /**
     * Indexed as children[group][child]; when set, getChild returns from it without checking
     * hasHierarchy.
     */
    public ArrayList<ArrayList<WordItem>> children;

    /**
     * Parameters in order: dictionary, list id, index offset, group count, hierarchy path.
     */
    public CrossRefAdapter(Dictionary d, int l, int i, int c, List<Integer> p) {
        super();
        this.groupCount = c;
        this.groupOffset = i;
        this.listId = l;
        this.dictionary = d;
        this.path = p;
    }

    @Override
    public WordItem getChild(int groupPosition, int childPosition) {
        if (children != null) {
            return children.get(groupPosition).get(childPosition);
        }
        WordItem parent = getGroup(groupPosition);
        // Only items with hierarchy have children, so asking for a child of a leaf group is
        // treated as a caller error.
        if (!parent.hasHierarchy()) {
            throw new IllegalStateException("Try get child for group without hierarchy; " +
                    groupPosition + "," + childPosition + "," + parent.getWord() + " " + parent.getSecondaryText());
        }
        // A copy is made so that the shared path field is left unchanged: with path [3] and parent
        // index 7, the child is read at [3, 7] and position childPosition.
        LinkedList<Integer> path = new LinkedList<>(this.path);
        path.add(parent.getIndex());
        return this.dictionary.getWordItem(listId, path, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        WordItem entry = getChild(groupPosition, childPosition);
        View view = bindItemView(convertView, entry, parent.getContext());
        // Child rows hide the arrow and show the left spacer, which indents them under their
        // group.
        view.findViewById(R.id.icon_right).setVisibility(View.GONE);
        view.findViewById(R.id.left_spacer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.arrow).setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        WordItem parent = getGroup(groupPosition);
        int count = 0;
        // This always asks the dictionary, even when children has been preloaded, so the count and
        // the preloaded list must match.
        if (parent.hasHierarchy()) {
            count = dictionary.getChildCount(parent);
        }
        return count;
    }

    @Override
    public WordItem getGroup(int groupPosition) {
        if (groups != null) {
            return groups.get(groupPosition);
        }
        return this.dictionary.getWordItem(listId, path, groupPosition + groupOffset);
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        WordItem entry = getGroup(groupPosition);
        View view = bindItemView(convertView, entry, parent.getContext());
        view.findViewById(R.id.icon_right).setVisibility(View.GONE);
        view.findViewById(R.id.left_spacer).setVisibility(View.GONE);
        // Only groups with sub-items show the arrow, and its image follows the expanded state
        // below.
        view.findViewById(R.id.arrow).setVisibility(entry.hasHierarchy() ? View.VISIBLE : View.GONE);
        ImageView img = (ImageView) view.findViewById(R.id.arrow);
        img.setImageResource(isExpanded ? R.drawable.drawer_navigation_collapse : R.drawable.drawer_navigation_expand);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final View bindItemView(View contentView, WordItem entry, Context context) {
        final View view;
        final ItemViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A row is inflated with a new holder only when no recycled view is given; otherwise the
        // holder is taken from the recycled view's tag.
        if (contentView == null) {
            view = inflater.inflate(R.layout.dlg_cross_ref_list_item, null);
            holder = new ItemViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) contentView.getTag();
            view = contentView;
        }
        // The holder is cleared before binding, so a recycled row keeps nothing from the item it
        // showed before.
        holder.reset();

        AppSettings.getInstance().bindDictionaryItem(holder, entry, null, this.dictionary);

        return view;
    }
}
