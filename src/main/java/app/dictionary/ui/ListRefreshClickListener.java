/*
 * Click handler that hides the soft keyboard from the owner's input field, then builds a popup
 * through WordsFragment.createPopup from the owner's search-type view and the stored groups,
 * adapter and children, and stores it on the owner through setTramPopup.
 */
package app.dictionary.ui;

import android.view.View;

import java.util.Collection;
import java.util.LinkedList;

import app.catalog2.Product;

public class ListRefreshClickListener implements View.OnClickListener
{
    public final WordsFragment owner;

    /**
     * The collections are kept by reference, so each click builds its popup from their contents at
     * that moment.
     */
    public final LinkedList groups;
    public final Product adapter;
    public final Collection children;

    public ListRefreshClickListener(WordsFragment owner, LinkedList groups, Product adapter, Collection children)
    {
        this.owner = owner;
        this.groups = groups;
        this.adapter = adapter;
        this.children = children;
    }

    @Override
    public void onClick(View v)
    {
        app.common.util.AppUtils.hideKeyboard(owner.inputField);

        WordsFragment.setTramPopup(owner, WordsFragment.createPopup(owner, owner.searchTypeView, groups, adapter, children));
    }
}
