package app.dictionary.ui;

import app.engine.settings.sync.SyncDialog;

/**
 * The sync question answered: adding the favourite goes on.
 */
public class FavouritesDialogCallback implements SyncDialog.Callback {
    public final TranslationFragment fragment;
    public final Runnable callback;

    public FavouritesDialogCallback(TranslationFragment fragment, Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        callback.run();
    }
}
