/*
 * Applies the tapped mode through WordsFragment.handleModeClick. It then marks in the list
 * whichever mode the fragment ended up in, and tells the list's listener that the list is
 * dismissed.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Collection;

/**
 * A mode in the right drawer's list was chosen: it is applied and the drawer closes.
 */
public class ModeChildClickListener implements ExpandableListView.OnChildClickListener {
    public final WordsFragment fragment;
    public final WordsFragment.TramPopup.TramItemAdapter items;
    public final Collection handlers;

    public ModeChildClickListener(WordsFragment fragment, WordsFragment.TramPopup.TramItemAdapter items, Collection handlers) {
        this.fragment = fragment;
        this.items = items;
        this.handlers = handlers;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        WordsFragment.handleModeClick(fragment, items.getItem(childPosition), null, handlers);
        // This is read back from the fragment rather than taken from the tapped item, so the mark
        // matches the mode actually in force.
        items.selectedMode = fragment.searchMode;
        items.notifyDataSetChanged();
        if (items.listener != null) {
            items.listener.onDismissed();
        }
        // Returning true consumes the click.
        return true;
    }
}
