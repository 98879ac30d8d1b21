/*
 * Ties a tab selection listener to its DictionaryTabsFragment; it defines no methods of its own.
 */
package app.dictionary.ui;

public class SuggestionStateListener implements DictionaryTabsFragment.TabManager.TabSelectionListener {
    public final DictionaryTabsFragment owner;

    public SuggestionStateListener(DictionaryTabsFragment owner) {
        this.owner = owner;
    }
}
