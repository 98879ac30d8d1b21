/*
 * Handles taps in the favorites list. A word is flagged as coming from favorites and tied to the
 * favorites adapter. A copy with any stored highlight label applied is added to history. That copy
 * is shown in the side translation fragment on tablets, or opened in a translation screen
 * otherwise. A folder row is checked and its folder opened instead, and both paths end by
 * reporting the click to AppSettings.
 */
package app.dictionary.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import app.AppSettings;
import app.wordlist.ParsedHighlights;
import app.dictionary.adapter.SelectionHelper;
import app.catalog.AppUtils;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesClickListener implements SelectionHelper.ItemClickListener {
    public final FavoritesActivity activity;

    public FavoritesClickListener(FavoritesActivity host) {
        activity = host;
    }

    @Override
    public void onItemClick(SelectionHelper adapter, View productView, int pos, long id) {
        // The item is read by position from the underlying adapter, and null rows are ignored.
        WordItem item = (WordItem) ((BaseAdapter) adapter.getAdapter()).getItem(pos);
        if (item == null) {
            return;
        }
        if (!(item instanceof WordItem.FolderItem)) {
            // In demo builds, a word with index -1 that is not stored is not opened, and the click
            // is not reported either.
            if (-1 == item.getIndex() && !item.isStored() && LaunchApplication.isDemo()) {
                return;
            }

            item.getSettings().fromFavorites = true;

            item.getSettings().setSource(FavoritesActivity.getAdapter(activity));
            WordItem result = item.copy();
            // Highlight data is JSON. A parse failure is only logged, leaving the copy without a
            // highlight, and an empty label is not applied either.
            if (!TextUtils.isEmpty(result.getHighlightData())) {
                ParsedHighlights parsedHighlights = null;
                String jsonHighlights = result.getHighlightData();
                try {
                    parsedHighlights = ParsedHighlights.fromJson(new JSONObject(jsonHighlights));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (parsedHighlights != null && !TextUtils.isEmpty(parsedHighlights.label)) {
                    result.withHighlight(parsedHighlights.label);
                }
            }
            FavoritesActivity.getDialogLauncher(activity).getHistory().addItem(result);

            if (AppUtils.isTablet) {
                // On tablets the copy is handed to the fragment at R.id.translation_fragment as an
                // item bundle rather than opening a new screen.
                TranslationFragment content = (TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
                content.applyArgs(Utils.createItemBundle(result));
            } else {
                AppSettings.getInstance().openTranslation(activity, result, activity.getString(R.string.shdd_favorites_title));
            }
        } else {
            // For a folder, the clicked row is checked, then the folder is opened by its word.
            FavoritesActivity.getSelection(activity).setItemChecked(pos, true);
            FavoritesActivity.openFolder(activity, item.getWord());
        }
        AppSettings.getInstance().onListItemClicked(adapter, pos);
    }
}
