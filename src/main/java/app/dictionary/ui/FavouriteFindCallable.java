/*
 * Returns the first tab in the owner's tab manager whose dictionary id equals the favourite
 * target's, or null when none matches. Tabs are scanned in list order, so if two tabs have the
 * same id, the earlier one is returned.
 */
package app.dictionary.ui;

import java.util.concurrent.Callable;

import app.navigation.NavigationTarget;

public class FavouriteFindCallable implements Callable<DictionaryTabsFragment.TabManager.Tab> {

    public final DictionaryTabsFragment owner;
    public final NavigationTarget favourite;

    public FavouriteFindCallable(DictionaryTabsFragment owner, NavigationTarget favourite) {
        this.owner = owner;
        this.favourite = favourite;
    }

    @Override
    public DictionaryTabsFragment.TabManager.Tab call() {
        DictionaryTabsFragment.TabManager.Tab found = null;
        for (DictionaryTabsFragment.TabManager.Tab tab : DictionaryTabsFragment.getTabManager(owner).tabs) {
            if (favourite.dictionaryId == tab.tabInfo.dictionaryId){
                found = tab;
                break;
            }
        }
        return found;
    }
}
