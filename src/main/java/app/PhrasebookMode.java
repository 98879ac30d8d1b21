/*
 * Settings for phrasebook-style browsing. Search state is kept in preferences under
 * phrasebook-prefixed keys. Search is wildcard-only with a limit of 1000 results, and no voice or
 * pen input handlers are created. Word lists always use the simple store. getMaxHistory reports
 * 20, and every product is reported as a phrasebook.
 */
package app;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.common.util.ResourceUtils;
import app.dictionary.ui.WordFormInfo;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.torrinex.dictionaries.R;

public class PhrasebookMode extends AppSettings {
    @Override // app.AppSettings
    public DictionaryStore.Factory createStoreFactory() {
        // The three preference keys are for user input, search type and FTS tab, in that order.
        // Renaming any of them means values saved under the old name are no longer read.
        return new DictionaryStore.PrefsFactory("phrasebook:user_input", "phrasebook:search_type", "phrasebook:fts_tab");
    }

    @Override // app.AppSettings
    public int getMaxHistory() {
        return 20;
    }

    @Override // app.AppSettings
    public String getCatalogTitle() {
        return ResourceUtils.getStringById(R.string.drawer_item_catalog);
    }

    @Override // app.AppSettings
    public int getItemIconSize(Context context, WordItem wordItem, BitmapFactory.Options options) {
        // Unlike the bitmap-height test in DictionaryMode, the choice depends on the item itself:
        // no icon gives 0, otherwise the platform app icon size in pixels.
        return wordItem.hasNoIcon() ? 0 : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override // app.AppSettings
    public int getSearchLimit(WordsActivity wordsActivity, SearchMode searchMode) {
        // The same cap applies to every activity and search mode.
        return 1000;
    }

    @Override // app.AppSettings
    public WordListStore createWordListStore(ActionBarActivity actionBarActivity, DictionaryHolder dictionaryHolder) {
        return new WordListStore.Simple(dictionaryHolder);
    }

    @Override // app.AppSettings
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity actionBarActivity) {
        // The title uses the current UI language, so it changes when the app language changes.
        return dictionary.getTranslationPair().getTitle(Language.getCurrent(), 3);
    }

    @Override // app.AppSettings
    public String getItemSubtitle(Dictionary dictionary, ActionBarActivity actionBarActivity, WordItem wordItem) {
        return dictionary.getTranslationPair().getTitle(Language.getCurrent(), 7);
    }

    @Override // app.AppSettings
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity wordsActivity, DialogLauncher dialogLauncher, WordFormInfo wordFormInfo) {
        return Collections.emptyList();
    }

    @Override // app.AppSettings
    public List<SearchMode> getSearchModes(WordsActivity wordsActivity) {
        // Arrays.asList returns a fixed-size one-element list, so callers cannot add or remove
        // modes.
        return Arrays.asList(SearchMode.WILDCARD);
    }

    @Override // app.AppSettings
    public DialogLauncher.ProductKind getProductKind(Product product) {
        // The product argument is ignored, and every product is treated as a phrasebook.
        return DialogLauncher.ProductKind.PHRASEBOOK;
    }

    @Override // app.AppSettings
    public void setupDialogs(DialogLauncher dialogLauncher) {
        // The base setup must run first so the search settings applied next are not overwritten.
        super.setupDialogs(dialogLauncher);
        AppUtils.applySearchSettings(dialogLauncher);
    }

    @Override // app.AppSettings
    public boolean isItemVisible(WordItem wordItem) {
        return true;
    }

    @Override // app.AppSettings
    public boolean isMultiLanguage() {
        return true;
    }

    @Override // app.AppSettings
    public boolean showSearchBar() {
        return false;
    }

    @Override // app.AppSettings
    public boolean isSpellingEnabled() {
        return true;
    }
}
