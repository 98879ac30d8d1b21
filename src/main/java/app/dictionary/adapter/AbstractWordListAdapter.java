/*
 * List adapter over one word list of a Dictionary that can show one expanded row, described by the
 * subword state in expanded, inside the list. When items is set, rows come straight from that
 * list. Otherwise positions map to dictionary rows, and rows after the expanded position are
 * shifted up by one. Before reading rows, getWordItem and isEnabled select listIndex and restore
 * the dictionary path captured at construction, because the shared Dictionary may have navigated
 * elsewhere in the meantime.
 */
package app.dictionary.adapter;

import android.view.View;

import app.AppSettings;
import app.dictionary.SubwordState;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public abstract class AbstractWordListAdapter extends BaseWordListAdapter {
    /**
     * Null when no row is expanded; hasSelection and the extra row in getCount both follow from
     * this field.
     */
    public SubwordState expanded;

    /**
     * Dictionary path captured at construction, restored whenever the dictionary's current path
     * differs.
     */
    public final List<Integer> dictionaryIds;
    /**
     * Number of dictionary rows, not counting the extra expanded row.
     */
    public final int count;

    /**
     * When non-null, this list replaces both count and the dictionary lookup.
     */
    public ArrayList<WordItem> items;

    public AbstractWordListAdapter(ActionBarActivity activity, Dictionary dictionary, final int listIndex, int count, boolean has_subwords) {
        super(activity, dictionary, listIndex);
        dictionaryIds = dictionary.getPath();
        this.count = count;
        mode = ListMode.SIMPLE_DICT;
        subwordsEnabled = has_subwords;
    }

    @Override
    public View createView() {
        return inflater.inflate(R.layout.list_dict_item, null);
    }

    @Override
    public void bindView(int position, ItemViewHolder tag, WordItem item) {
        AppSettings.getInstance().bindDictionaryItem(tag, item, getSource(), dictionary);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Adapter position of the expanded row, with one added when it has a header. Example:
     * expanded.index 4 with a header gives 5. No expansion gives -1.
     */
    public int getSelectedPosition() {
        int convertedSelectedPosition = -1;
        if(expanded != null){
            convertedSelectedPosition = expanded.index;
            if(expanded.hasHeader) {
                convertedSelectedPosition += 1;
            }
        }
        return convertedSelectedPosition;
    }

    public boolean hasSelection() {
        return expanded != null;
    }

    public void clearSelection() {
        if(hasSelection()) {
            expanded = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if(items != null) {
            return items.size();
        }
        // One extra row is counted for the expanded item. Example: count 10 with a selection gives
        // 11.
        return count + ( hasSelection() ? 1 : 0 );
    }

    @Override
    public WordItem getWordItem(int position) {
        if(items != null) {
            return items.get(position);
        }

        dictionary.selectWordList(listIndex);

        LinkedList<Integer> ids = dictionary.getPath();
        // The path is restored only when the dictionary reports a path that differs; a null path
        // skips the restore.
        if( ids != null && !ids.equals(dictionaryIds) ){
            dictionary.resetToRoot();
            dictionary.restorePath(dictionaryIds);
        }

        // Inline display counts the expanded row only when it has subwords, while panel display
        // counts it in every case. Both conditions need a selection.
        final boolean expandedInline = hasSelection() && AppSettings.getInstance().showSubwordsInline() && expanded.words.length > 0;
        final boolean expandedPanel = hasSelection() && !AppSettings.getInstance().showSubwordsInline();

        if (expandedInline || expandedPanel) {
            final int convertedSelectedPosition = getSelectedPosition();
            // Example with the selected position at 5: position 5 returns the expanded item,
            // position 7 reads dictionary row 6, and position 3 is read unchanged.
            if (position == convertedSelectedPosition) {
                return dictionary.getExpandedItem(expanded);
            }
            if (position > convertedSelectedPosition) {
                --position;
            }
        }

        return super.getWordItem(position);
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }

    @Override
    public boolean isEnabled(int position) {
        dictionary.selectWordList(listIndex);
        LinkedList<Integer> ids = dictionary.getPath();
        if( ids != null && !ids.equals(dictionaryIds) ){
            dictionary.resetToRoot();
            dictionary.restorePath(dictionaryIds);
        }

        // Rows below the expanded row move up by one, as in getWordItem.
        if (items == null && hasSelection() && (!AppSettings.getInstance().showSubwordsInline() || expanded.words.length > 0)
                && position > getSelectedPosition()) {
            --position;
        }

        // A row is enabled only when the dictionary has an item at the shifted index and that item
        // has references or is a folder.
        int refLength = dictionary.getReferenceCount(position);
        boolean has_subwords = dictionary.isFolder(position);
        WordItem item = dictionary.getWordItem(position);

        return item != null && (refLength > 0 || has_subwords);
    }
}
