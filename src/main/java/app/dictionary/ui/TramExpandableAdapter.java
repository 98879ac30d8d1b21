/*
 * Shows the search modes of a TramItemAdapter as the children of one expandable group. The group
 * header is an empty FrameLayout. Each child row is bound from the item adapter's SearchMode at
 * childPosition, and the group position is ignored. The item adapter supplies the inflater,
 * context, resources, the selected mode and the info-click listener, so both adapters share that
 * state.
 */
package app.dictionary.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.mode.SearchMode;
import app.selection.NavHelper;

import com.torvibex.container.Utils;

import org.torrinex.dictionaries.R;

public class TramExpandableAdapter extends BaseExpandableListAdapter {
    public final WordsFragment.TramPopup.TramItemAdapter dataSource;
    public final WordsFragment fragment;

    public TramExpandableAdapter(WordsFragment fragment, WordsFragment.TramPopup.TramItemAdapter dataSource) {
        this.fragment = fragment;
        this.dataSource = dataSource;
    }

    /**
     * There is only one group, so the child position alone indexes the item adapter.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.getItem(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WordsFragment.TramPopup.TramItemAdapter adapter = dataSource;
        SearchMode rowData = adapter.getItem(childPosition);
        // A recycled row is reused, and every visible property is set again below, so nothing
        // stale from an earlier row survives.
        if(convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.tram_item, parent, false);
        }

        convertView.findViewById(R.id.check).setVisibility(View.GONE);
        convertView.findViewById(R.id.type).setVisibility(View.GONE);

        // Highlighting compares with ==, so only the very SearchMode object held as selectedMode
        // is highlighted, not an equal copy.
        int colorRes = android.R.color.transparent;
        if(adapter.selectedMode != null && adapter.selectedMode == rowData) {
            colorRes = R.color.drawer_list_item_sel_bg;
        }

        // The state background is rebuilt on every bind, because a recycled row may still carry
        // another row's highlight.
        convertView.setBackgroundDrawable(Utils.createStateDrawable(adapter.context,
                adapter.resources
                        .getColor(colorRes)));
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        textView.setText(rowData.titleRes);

        ImageView infoView = (ImageView) convertView.findViewById(R.id.info);
        // The item adapter handles info clicks and reads the tag to learn which mode's info was
        // asked for.
        infoView.setOnClickListener(adapter);
        infoView.setTag(rowData);

        NavHelper.applyItemStyle(convertView, textView, adapter.context);

        return convertView;
    }


    public int getChildrenCount(int groupPosition) {
        return dataSource.getCount();
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    public int getGroupCount() {
        // There is always exactly one group, which holds all modes.
        return 1;
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * The header is an empty FrameLayout, so the group shows no visible title above its children.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = new FrameLayout(fragment.activity);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
