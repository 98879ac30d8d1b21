/*
 * Settings for updatable item tables. Products whose source or target language is in
 * JNIEngine.hieroglyphLanguages get a one-time table update and a second default word list. Item
 * titles include a variant when one exists. Audio and completions are reported as available.
 */
package app;

import android.content.SharedPreferences;

import app.catalog.ThemeSelector;
import app.catalog2.Product;
import app.dictionary.Language;
import app.storage.ItemTable;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

public class UpdatableMode extends AppSettings {
    @Override // app.AppSettings
    public boolean shouldUpdateTable(SharedPreferences sharedPreferences, Product product, String key) {
        List<Language> list = JNIEngine.hieroglyphLanguages;
        // A product qualifies if either its source or its target language is hieroglyphic.
        if (!list.contains(Language.fromCode(product.sourceLanguage)) && !list.contains(Language.fromCode(product.targetLanguage))) {
            return false;
        }
        // The check is whether the key exists, not its stored value.
        if (sharedPreferences.contains("TABLE_EAST_ALREADY_UPDATED_PREFIX_" + key)) {
            return false;
        }
        // The flag is saved before true is returned, so each key triggers the update at most once.
        sharedPreferences.edit().putBoolean("TABLE_EAST_ALREADY_UPDATED_PREFIX_" + key, true).apply();
        return true;
    }

    @Override // app.AppSettings
    public String getItemTitle(WordItem wordItem) {
        // With a variant, the title joins word and variant; otherwise it is the word alone.
        return wordItem.hasVariant() ? ItemTable.join(new String[]{wordItem.getWord(), wordItem.getVariant()}) : wordItem.getWord();
    }

    @Override // app.AppSettings
    public ThemeSelector getThemeSelector() {
        return null;
    }

    @Override // app.AppSettings
    public int[] getDefaultWordListIds() {
        List<Language> list = JNIEngine.hieroglyphLanguages;
        // The current product is read twice. The result is {0, 1} when either language is
        // hieroglyphic, otherwise {0}.
        return (list.contains(Language.fromCode(LaunchApplication.getCurrentProduct().sourceLanguage)) || list.contains(Language.fromCode(LaunchApplication.getCurrentProduct().targetLanguage))) ? new int[]{0, 1} : new int[]{0};
    }

    @Override // app.AppSettings
    public boolean isUpdatable() {
        return true;
    }

    @Override // app.AppSettings
    public boolean hasAudio() {
        return true;
    }

    @Override // app.AppSettings
    public boolean hasCompletions() {
        return true;
    }
}
