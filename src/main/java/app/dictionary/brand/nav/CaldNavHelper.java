package app.dictionary.brand.nav;

import android.view.View;

import app.catalog.DictionaryDrawerItems;
import app.selection.ActivityType;
import app.selection.ListGroup;

import com.torvibex.MainNavDrawerActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The learner brand's drawer: the dictionary drawer, with the flashcards screen after the entries of
 * the product that is open.
 */
public class CaldNavHelper extends DictionaryDrawerItems {

    public CaldNavHelper(MainNavDrawerActivity activity, View navView) {
        super(activity, navView);
    }

    @Override
    public Collection<? extends ListGroup> getProductItems() {
        final ArrayList<ListGroup> items = new ArrayList<>(super.getProductItems());
        if (getCurrentProduct() != null) {
            items.add(new ListGroup(ActivityType.FLASHCARD, null));
        }
        return items;
    }
}
