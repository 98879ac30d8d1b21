/*
 * Handles a tap on a word row. The keyboard is always hidden first. In expanded mode the first
 * available mode is run at once with the row's groups. Otherwise a mode popup opens over the row's
 * parent view, and the fragment keeps that popup.
 */
package app.dictionary.ui;

import android.view.View;

import app.catalog2.Product;
import app.common.util.AppUtils;

import java.util.Collection;
import java.util.LinkedList;

public class ItemClickListener implements View.OnClickListener {
    public final WordsFragment fragment;
    public final boolean expanded;
    public final Collection groups;
    public final Product product;

    public ItemClickListener(WordsFragment fragment, boolean expanded, Collection groups, Product product) {
        this.fragment = fragment;
        this.expanded = expanded;
        this.groups = groups;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(fragment.inputField);
        if(expanded) {
            // availableModes must not be empty here; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            WordsFragment.handleModeClick(fragment, fragment.availableModes.get(0), null, groups);
        } else {
            // The popup gets its own LinkedList copy, so adding or removing modes there leaves
            // fragment.availableModes unchanged.
            WordsFragment.TramPopup dialog = WordsFragment.createPopup(fragment, (View) v.getParent(),
                    new LinkedList(fragment.availableModes), this.product, groups);
            WordsFragment.setTramPopup(fragment, dialog);
        }
    }
}
