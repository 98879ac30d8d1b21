/*
 * Consumes clicks on expanded groups only, so a click can expand a collapsed group but never
 * collapses an open one.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupExpandClickListener implements ExpandableListView.OnGroupClickListener {
    public GroupExpandClickListener(WordsFragment fragment) {
    }

    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return parent.isGroupExpanded(groupPosition);
    }
}
