/*
 * Shows the list dialog's items through a ProductListAdapter instead of the plain text rows used
 * by the parent list dialog.
 */
package org.torrinex.dictionaries.dialogs;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Show the list of products.
 */
public class CommonDialogProductList extends CommonDialogStringList {

    @Override
    protected final void populateList(ListView list, ArrayList<String> items) {
        if (items == null) {
            list.setVisibility(View.GONE);
        } else {
            // Unlike the parent, this does not set an item click listener.
            list.setAdapter(new ProductListAdapter(this, getActivity(), items));
        }
    }
}
