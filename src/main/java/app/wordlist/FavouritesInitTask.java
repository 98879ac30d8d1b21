/*
 * Finishes a favourites import. It clears the store's importData and notifies observers, records a
 * per-dictionary flag in shared preferences when initialized is true, and passes setFinished to
 * every WordCache listener. dispatching is false during the loop, so a dialog dismissed meanwhile
 * queues itself in pending instead of changing the list being iterated; those queued listeners are
 * removed once the loop ends.
 */
package app.wordlist;

import android.content.Context;

import app.common.util.DictionaryUtils;

/**
 * Completes the favourites import and notifies the registered progress listeners.
 */
public class FavouritesInitTask implements Runnable {
    public FavouritesInitTask(FavoritesImporter importer, boolean initialized) {
        this.importer = importer;
        this.initialized = initialized;
    }

    public final FavoritesImporter importer;
    public final boolean initialized;

    @Override
    public void run() {
        hashCode();
        importer.store.importData = null;
        importer.store.notifyChanged();
        
        if (initialized) {
            // The preference key joins a fixed prefix with the dictionary id converted by
            // intToString, so each dictionary has its own flag.
            importer.context.getSharedPreferences("INIT_FAVS_PREFS",
                    Context.MODE_PRIVATE).edit().putBoolean(
                    "ALREADY_INITIALIZED"
                            + DictionaryUtils.intToString(importer.dictionary.getId()), true).apply();
        }
        WordCache filter = importer.favorites;
        filter.dispatching = false;
        for (ProgressListener listener : filter.listeners) {
            listener.setFinished(initialized);
        }
        filter.dispatching = true;
        // Drop listeners whose removal was requested while they were being notified
        filter.listeners.removeAll(filter.pending);
    }
}
