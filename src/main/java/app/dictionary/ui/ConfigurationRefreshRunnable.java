package app.dictionary.ui;

/**
 * Runs after a configuration change of the nested word list: its bread crumbs and search view
 * are shown again for the level it stands on.
 */
public class ConfigurationRefreshRunnable implements Runnable {
    public final SearchWordsFragment owner;

    public ConfigurationRefreshRunnable(SearchWordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.configChanged = false;
        if (owner.getView() == null || owner.historyState == null) {
            return;
        }
        owner.updateHistoryViews(owner.historyState);
        SearchWordsFragment.requestFocusIfRoot(owner);
    }
}
