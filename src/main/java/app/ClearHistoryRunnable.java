package app;

import app.storage.HistoryManager;

/**
 * The "yes" of a brand's question before the history is cleared: clears it.
 */
public class ClearHistoryRunnable implements Runnable {

    public final AppSettings settings;
    public final HistoryManager history;

    public ClearHistoryRunnable(AppSettings settings, HistoryManager history) {
        this.settings = settings;
        this.history = history;
    }

    @Override
    public void run() {
        history.clear();
    }
}
