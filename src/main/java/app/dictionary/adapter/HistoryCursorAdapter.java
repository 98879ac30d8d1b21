/*
 * Shows history entries read from a Cursor. getWordItem moves the cursor to the position, reads a
 * StorageEntry with AppUtils.readEntry and turns it into a WordItem with resolveItem. The
 * constructor registers the adapter as a dictionary listener and registers data and content
 * observers on the cursor. close undoes all three and closes the cursor, after which getCount
 * returns 0 and getWordItem returns null. findPair and findNeighbour find the nearest usable words
 * on either side of an item in a word list.
 */
package app.dictionary.adapter;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.WordViewOptions;
import app.storage.StorageEntry;
import app.storage.TextEntry;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class HistoryCursorAdapter extends DictionaryItemAdapter implements Dictionary.Listener {
    public final Cursor cursor;
    public final DataSetObserver dataObserver;
    public final ContentObserver contentObserver;

    /**
     * True only when the product supports subwords, the settings do not disable them and the
     * dictionary has subwords. It is fixed at construction.
     */
    public final Boolean showSubwords;

    public HistoryCursorAdapter(ActionBarActivity activity, Dictionary dictionary, final Cursor cursor) {
        super(activity, dictionary);
        dictionary.addListener(this);
        this.cursor = cursor;
        this.dataObserver = new CursorDataObserver(this);
        this.cursor.registerDataSetObserver(dataObserver);
        this.contentObserver = new CursorContentObserver(this, new Handler());
        this.cursor.registerContentObserver(contentObserver);
        showSubwords = DialogLauncher.ProductKind.current().supportsSubwords() && !AppSettings.getInstance().isSubwordsDisabled() && super.dictionary.hasSubwords();
    }

    public static WordItem resolveItem(final StorageEntry entry, final Dictionary dictionary) {
        // A folder entry becomes a FolderItem that carries only its name.
        if(entry.getKind() == StorageEntry.EntryKind.Folder) {
            return new WordItem.FolderItem(entry.name);
        } else {
            // Every entry other than a folder is cast to TextEntry.
            final TextEntry historyEntry = (TextEntry)entry;

            // The dictionary's current index is moved to the stored refIndex before either branch
            // runs.
            dictionary.setCurrentIndex(historyEntry.refIndex);

            if( AppSettings.getInstance().isDictionaryEntry(dictionary, historyEntry) ){
                return dictionary.getHistoryItem(historyEntry);
            } else {
                // When a word is stored, its index is looked up again and written back into the
                // entry. Otherwise the stored refIndex is used as it is.
                if(historyEntry.word != null) {
                    historyEntry.refIndex = dictionary.findWord(historyEntry.word);
                }
                final int refIndex = historyEntry.refIndex;
                WordItem word = new WordItem();
                word.setWord(historyEntry.name);
                word.setReferenceIndex(refIndex);
                word.setSubIndex(dictionary.getSubIndex(refIndex));
                word.setTags(historyEntry.tags);
                return word;
            }
        }
    }

    @Override
    public View createView() {
        return inflater.inflate(R.layout.list_item_history, null);
    }

    @Override
    public void bindView(int position, ItemViewHolder tag, WordItem item) {
        AppSettings.getInstance().bindHistoryItem(tag, item, this);
    }

    @Override
    public WordViewOptions getSource() {
        return null;
    }

    public void close() {
        // Everything happens only while the cursor is open, so a second close does nothing,
        // including the listener removal.
        if(cursor != null && !cursor.isClosed()) {

            if (dataObserver != null) {
                cursor.unregisterDataSetObserver(dataObserver);
            }
            if (contentObserver != null) {
                cursor.unregisterContentObserver(contentObserver);
            }

            cursor.close();
            dictionary.removeListener(this);
        }
    }

    public boolean requery() {
        // False for a closed cursor without calling requery; otherwise the result of
        // Cursor.requery.
        return cursor != null && !cursor.isClosed() && cursor.requery();
    }

    @Override
    public int getCount() {
        if (!cursor.isClosed()) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public WordItem getWordItem(int position) {
        // After close, rows read as null instead of touching the closed cursor.
        if (!cursor.isClosed()) {
            cursor.moveToPosition(position);
            return resolveItem(AppUtils.readEntry(cursor), dictionary);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }

    /**
     * The words before and after the item in the list of words the reader came through (reverses,
     * e.g. a favourites folder), as items of the dictionary; words no longer among the favourites
     * are skipped. Null when the item's word is not in the list.
     */
    public static android.util.Pair<WordItem, WordItem> findPair(Dictionary dictionary, app.storage.FavouritesManager favourites,
            java.util.List<String> reverses, WordItem item) {
        // Only the first occurrence of the item's word is used; a word not in the list gives null.
        final int at = reverses.indexOf(item.getWord());
        if (at < 0) {
            return null;
        }
        return new android.util.Pair<WordItem, WordItem>(findNeighbour(dictionary, favourites, reverses, at, -1),
                findNeighbour(dictionary, favourites, reverses, at, 1));
    }

    public static WordItem findNeighbour(Dictionary dictionary, app.storage.FavouritesManager favourites,
            java.util.List<String> reverses, int at, int step) {
        // Walks outward from at until a word is found or the list ends. Example with the list [a,
        // b, c, d] and at 2: a step of -1 tries b and then a, and a step of 1 tries d. A word is
        // skipped when the dictionary returns null for it, or when it is missing from a non-null
        // favourites.
        for (int i = at + step; i >= 0 && i < reverses.size(); i += step) {
            final WordItem word = dictionary.getWordItem(reverses.get(i), -1, true, false);
            if (word != null && (favourites == null || favourites.contains(word))) {
                return word;
            }
        }
        return null;
    }
}
