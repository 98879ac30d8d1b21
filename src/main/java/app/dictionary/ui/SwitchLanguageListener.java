package app.dictionary.ui;

import android.app.Activity;

import app.core.settings.action.ActionRequest;
import app.core.settings.action.ActionType;

/**
 * Performs the request to switch the language: the word list searches the other dictionary of
 * the pair.
 */
public class SwitchLanguageListener implements ActionRequest.Listener {
    public final WordsFragment owner;

    public SwitchLanguageListener(WordsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(Activity activity, ActionType type) {
        if (type == ActionType.SWITCH_LANGUAGE) {
            owner.onDirectionSelected(null);
        }
    }
}
