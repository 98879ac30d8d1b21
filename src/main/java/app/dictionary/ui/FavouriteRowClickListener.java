/*
 * Handles a click on a tab view whose tag must hold its Tab, or the cast throws. Clicking the tab
 * that is already selected only scrolls the strip to it; any other tab is selected through the tab
 * manager.
 */
package app.dictionary.ui;

import android.view.View;

public class FavouriteRowClickListener implements View.OnClickListener {

    public final DictionaryTabsFragment.TabManager holder;

    public FavouriteRowClickListener(DictionaryTabsFragment.TabManager holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DictionaryTabsFragment.TabManager.Tab tab = (DictionaryTabsFragment.TabManager.Tab)v.getTag();
        if (tab.view.isSelected())
            DictionaryTabsFragment.TabManager.scrollToTab(holder, tab);
        else
            holder.selectTab(true, tab);
    }
}
