/*
 * When synced favourites change, the cache reloads its data and the options menu is rebuilt to
 * match it. A fragment without a cache manager or an activity ignores the event.
 */
package app.dictionary.ui;

import app.engine.settings.sync.SyncManager;

/**
 * Synced favourites changed: the article's favourites state is read again.
 */
public class FavouritesChangeListener implements SyncManager.Listener {
    public final TranslationFragment fragment;

    public FavouritesChangeListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFavouritesChanged() {
        if (fragment.getCacheManager() == null || fragment.getActionBarActivity() == null) {
            return;
        }
        fragment.getCacheManager().load();
        fragment.getActionBarActivity().supportInvalidateOptionsMenu();
    }
}
