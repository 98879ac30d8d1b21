/*
 * Handles a broadcast with a FOLDER_NAME extra by walking the favourites adapter's cursor row by
 * row, reading each row as a storage entry and skipping entries that are not folders. Names are
 * compared with the default-locale Collator rather than by plain string order. Nothing changes
 * when the cursor is closed, the name is null or empty, or no folder qualifies.
 */
package app.dictionary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.catalog.AppUtils;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.storage.StorageEntry;

import com.torvibex.dictionary.FavoritesActivity;

import java.text.Collator;

public class FavoritesFolderReceiver extends BroadcastReceiver {

    public final FavoritesActivity activity;

    public FavoritesFolderReceiver(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 means no match; only a non-negative index changes the selection.
        int index = -1;

        HistoryCursorAdapter adapter = FavoritesActivity.getAdapter(activity);
        String folderName = intent.getStringExtra("FOLDER_NAME");

        // Select the first folder that sorts at or after the received name
        if (!adapter.cursor.isClosed() && !TextUtils.isEmpty(folderName)){
            StorageEntry wordItem;
            Collator collator = Collator.getInstance();
            // Canonical decomposition makes composed and decomposed forms of the same accented
            // letter compare equal.
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            for (int i = 0; i < adapter.getCount(); i++) {
                // This moves the adapter's shared cursor, which is left on the last row read
                // rather than restored.
                adapter.cursor.moveToPosition(i);
                wordItem = AppUtils.readEntry(adapter.cursor);
                if (wordItem.getKind() == StorageEntry.EntryKind.Folder && collator.compare(folderName, wordItem.name) <= 0) {
                    index = i;
                    break;
                }
            }
        }

        if (index >=0) {
            FavoritesActivity.getSelection(activity).setSelection(index);
        }
    }
}
