/*
 * Long-click listener for history lists. It looks up the pressed entry through the selection
 * helper and, for a word, hands it with the activity and history store to the settings' removal
 * confirmation.
 */
package app.dictionary.brand;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dictionary.adapter.SelectionHelper;
import app.storage.HistoryManager;

import com.evrivo.core.WordItem;

/**
 * A long tap on a word of the history asks whether to remove that word from it.
 */
public class ClearHistoryAction implements SelectionHelper.ItemLongClickListener {

    public final LearnerDictionarySettings settings;
    public final FragmentActivity activity;
    public final HistoryManager history;

    public ClearHistoryAction(LearnerDictionarySettings settings, FragmentActivity activity, HistoryManager history) {
        this.settings = settings;
        this.activity = activity;
        this.history = history;
    }

    @Override
    public boolean onItemLongClick(SelectionHelper helper, View view, int position, long id) {
        final Object item = helper.getItemAt(position);
        // Entries that are not WordItems, null included, leave the long click unconsumed.
        if (!(item instanceof WordItem)) {
            return false;
        }
        settings.confirmClearHistory(activity, (WordItem) item, history);
        // true marks the long click as consumed once the confirmation is started.
        return true;
    }
}
