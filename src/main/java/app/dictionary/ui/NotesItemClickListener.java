/*
 * Opens the article of a tapped note's word. On tablets the translation pane in the same activity
 * shows it; otherwise a separate translation screen opens.
 */
package app.dictionary.ui;

import android.view.View;

import app.AppSettings;
import app.catalog.AppUtils;
import app.common.util.ResourceUtils;
import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.NotesActivity;

import org.torrinex.dictionaries.R;

/** A tap on a row of the notes list opens the article of the note's word. */
public class NotesItemClickListener implements SelectionHelper.ItemClickListener {

    public final NotesActivity activity;

    public NotesItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(SelectionHelper helper, View view, int position, long id) {
        // A null item means the position holds no word, and the tap is then ignored.
        final WordItem item = (WordItem) helper.getItemAt(position);
        if (item == null) {
            return;
        }
        if (AppUtils.isTablet) {
            // The translation fragment is looked up in this activity's layout; if it isn't found,
            // the tap does nothing.
            final TranslationFragment fragment = (TranslationFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.translation_fragment);
            if (fragment != null) {
                fragment.applyArgs(Utils.createItemBundle(item.copy()));
            }
        } else {
            // Both paths hand on item.copy() rather than the row's own item, and here the "notes"
            // string resource is passed along to openTranslation.
            AppSettings.getInstance().openTranslation(activity, item.copy(), ResourceUtils.getStringByName("notes"));
        }
    }
}
