/*
 * Reports whether any tab in the owner's tab manager has the favourite target's dictionary id,
 * stopping at the first match. An empty tab list yields false. It is the yes/no form of the search
 * in FavouriteFindCallable.
 */
package app.dictionary.ui;

import java.util.concurrent.Callable;

import app.navigation.NavigationTarget;

public class FavouriteLookupCallable implements Callable<Boolean> {

    public final DictionaryTabsFragment owner;
    public final NavigationTarget favourite;

    public FavouriteLookupCallable(DictionaryTabsFragment owner, NavigationTarget favourite) {
        this.owner = owner;
        this.favourite = favourite;
    }

    @Override
    public Boolean call() {
        boolean haveTab = false;
        for (DictionaryTabsFragment.TabManager.Tab tab : DictionaryTabsFragment.getTabManager(owner).tabs) {
            if (favourite.dictionaryId == tab.tabInfo.dictionaryId) {
                haveTab = true;
                break;
            }
        }
        return haveTab;
    }
}
