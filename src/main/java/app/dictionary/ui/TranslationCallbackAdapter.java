/*
 * Exposes the owning translation fragment as an ActionBarCallback and declares no methods of its
 * own.
 */
package app.dictionary.ui;

import app.testmode.actionbar.ActionBarCallback;

public class TranslationCallbackAdapter implements ActionBarCallback {

    public final TranslationFragment owner;

    public TranslationCallbackAdapter(TranslationFragment owner) {
        this.owner = owner;
    }
}
