/*
 * Opens a history entry when its row is clicked. The item is copied, optionally reset, moved to
 * the top of history, and then shown either in the tablet's translation pane or on a separate
 * translation screen. Rows whose item is null are ignored.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.BaseAdapter;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.adapter.SelectionHelper;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.HistoryActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class HistoryItemClickListener implements SelectionHelper.ItemClickListener {

    public final HistoryActivity activity;

    public HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(SelectionHelper selectionHelper, View v, int position, long id) {
        WordItem wordItem = (WordItem) ((BaseAdapter) selectionHelper.getAdapter()).getItem(position);
        if (wordItem == null) return;
        // In the demo build only items with a list index, or standalone items, open; outside demo
        // every item opens.
        if (wordItem.getListIndex() != -1 || wordItem.isStandalone() || !LaunchApplication.isDemo()) {

            wordItem = wordItem.copy();

            // Unless the setting keeps article state, the entry reopens collapsed and without
            // highlighting.
            if (!AppSettings.getInstance().isArticleStateKept()) {
                wordItem.getSettings().expanded = false;
                wordItem.getSettings().highlighted = false;
            }
            HistoryActivity.getHistoryController(activity).getHistory().moveToTop(wordItem);

            if (AppUtils.isTablet) {
                // The pane may be missing, so a null fragment is skipped.
                TranslationFragment fr = (TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
                if (fr != null) fr.applyArgs(Utils.createItemBundle(wordItem));
            } else {
                AppSettings.getInstance().openTranslation(activity, wordItem, activity.getString(R.string.shdd_history));
            }
        }
    }
}
