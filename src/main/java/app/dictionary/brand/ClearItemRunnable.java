package app.dictionary.brand;

import app.storage.HistoryManager;

import com.evrivo.core.WordItem;

/**
 * The "yes" of the question whether to remove a word from the history: removes it.
 */
public class ClearItemRunnable implements Runnable {

    public final LearnerDictionarySettings settings;
    public final HistoryManager history;
    public final WordItem item;

    public ClearItemRunnable(LearnerDictionarySettings settings, HistoryManager history, WordItem item) {
        this.settings = settings;
        this.history = history;
        this.item = item;
    }

    @Override
    public void run() {
        history.removeItem(item);
    }
}
