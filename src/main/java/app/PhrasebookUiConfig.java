/*
 * Configures the app for a phrasebook product by overriding AppSettings hooks. Most overrides
 * branch on isPhoneLayout. On the phone layout they keep base behaviour or a reduced set: a plain
 * fragment and word list store, voice and handwriting input, child-activity launches and a trimmed
 * menu. The phrasebook list screen instead gets a 1000-item limit, wildcard-only search and no
 * input handlers. getThemeSelector caches one ViewBackgroundStyle in cachedStyle and cachedApp and
 * rebuilds it when the current product changes. Favorites, history, dialogs and the additional
 * menu are switched off; search, settings and the catalog are on.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.catalog.AppUtils;
import app.catalog.ThemeSelector;
import app.catalog2.Product;
import app.common.util.ResourceUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.common.util.DictionaryUtils;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordFormInfo;
import app.catalog.DictionaryDrawerItems;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.search.mode.SearchMode;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.storage.ItemTable;
import app.util.ActionNames;
import app.translation.TranslationPair;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class PhrasebookUiConfig extends AppSettings {
    /**
     * Holds the product for which cachedStyle was built; getThemeSelector compares it by
     * reference.
     */
    public Product cachedApp;
    public ThemeSelector cachedStyle;

    /**
     * Phone layout means the screen does not show the phrasebook's own lists (see
     * DictionaryUtils.isPhrasebookActivity); most overrides below branch on it.
     */
    static public boolean isPhoneLayout(WordsActivity act) {
        return !DictionaryUtils.isPhrasebookActivity(act);
    }

    @Override
    public String getAboutHtml() {
        return LaunchApplication.getCurrentProduct().getTitle("<br>", false);
    }

    @Override
    public DictionaryStore.Factory createStoreFactory() {
        return new PhrasebookSectionProvider(this);
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity v, Dictionary dict) {
        if (isPhoneLayout(v))
            return new WordsFragment();
        else
            return super.createWordsFragment(v, dict);
    }

    @Override
    public boolean showSearchBar() {  return true;  }

    @Override
    public boolean hasFooter() {  return false;  }

    @Override
    public LaunchMode getLaunchMode(ActivityType intent, Activity v, boolean isOtherTab, Class<?> domDoc) {
        // Only launches of a WordsActivity type from a phone-layout screen become child
        // activities. When the target is a WordsActivity type, v is cast to WordsActivity, so the
        // caller must be one.
        if (WordsActivity.class.isAssignableFrom(domDoc) && isPhoneLayout((WordsActivity)v))
            return LaunchMode.AS_CHILD_ACTIVITY;
        else
            return super.getLaunchMode(intent, v, isOtherTab, domDoc);
    }

    @Override public String getCatalogTitle() {
        return ResourceUtils.getStringById(R.string.drawer_item_catalog);
    }

    @Override
    public WordListStore createWordListStore(ActionBarActivity a, DictionaryHolder engine) {
        // The cast requires a to be a WordsActivity. The phrasebook screen gets the UiHandler
        // variant of the store, and other screens get the plain one.
        if (isPhoneLayout((WordsActivity)a))
            return new WordListStore(engine);
        else
            return new WordListStore.UiHandler(engine);
    }

    @Override
    public boolean isMultiLanguage() {  return false;  }

    @Override
    public int getItemIconSize(Context ctx, WordItem entry, BitmapFactory.Options options) {
        // Bitmaps decoded with an outHeight of exactly 16 get size 0. Any other height gets the
        // platform app icon size in pixels.
        return options.outHeight == 16 ? 0 : ctx.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override
    public int getSearchLimit(WordsActivity v, SearchMode mode) {
        // Outside the phone layout the list is capped at 1000 items
        return isPhoneLayout(v) ? super.getSearchLimit(v, mode) : 1000;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity a, View drawer) {
        return new DictionaryDrawerItems(a, drawer);
    }

    @Override
    public String replaceReportSubject(Context v, String subject) {
        // Every ${report_subject} placeholder is replaced. The current product is passed to
        // getSubjectText only from words or about activities, and null otherwise; the cast
        // requires v to be an Activity.
        return subject.replaceAll("\\$\\{report_subject\\}", AppUtils.getSubjectText(v,
                AppUtils.isWordsOrAboutActivity((Activity)v) ? LaunchApplication.getCurrentProduct() : null));
    }

    @Override
    public String getSearchSubtitle(Resources res, SearchMode mode) {
        TranslationPair translation = LaunchApplication.instance.getDialogLauncher().getDictionary().getTranslationPair();
        String srcLang = translation.getTitle(translation.getSourceLanguage(), 6);
        String dstLang = translation.getTitle(translation.getSourceLanguage(), 7);

        // Equal titles are shown once; different ones are joined with ' - ', so 'A' and 'B' give
        // 'A - B'.
        return srcLang.equals(dstLang) ? srcLang : ActionNames.concat(srcLang, " - ", dstLang);
    }

    @Override
    public String getDictionaryTitle(Dictionary dict, ActionBarActivity a) {
        return dict.getTranslationPair().getTitle(Language.getCurrent(), 3);
    }

    @Override
    public String getItemSubtitle(Dictionary dict, ActionBarActivity activity, WordItem item) {
        return dict.getTranslationPair().getTitle(Language.getCurrent(), 7);
    }

    @Override
    public String getItemTitle(WordItem item) {
        // The title is the word and its index joined by ItemTable.join, so two entries with the
        // same word differ by their index.
        return ItemTable.join(new String[] {item.getWord(), String.valueOf(item.getIndex())});
    }

    @Override
    public boolean isItemVisible(WordItem entry) { return true; }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public boolean isDialogAllowed(ActionBarActivity act, DialogLauncher search) {
        return false;
    }

    @Override
    public boolean isItemSelectable(DialogLauncher search, WordItem word) {
        // A valid item is selectable unless it is a reference carrying sound or an image. A plain
        // entry passes, a reference without media passes, and a reference with sound fails.
        return WordItem.isValid(word)
                && (!word.isReference() || !(word.hasSound() || word.hasImage()));
    }

    @Override
    public PopupSize getPopupSize(View a) {
        boolean landscape = a.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Casting truncates. A view 1000 pixels wide gives 840; height is 70% in landscape and 60%
        // in portrait, so a height of 1000 gives 700 or 600.
        int w = (int)((double)a.getWidth() * 0.84);
        int h = (int)((double)a.getHeight() * (landscape ? 0.7 : 0.6));

        return new PopupSize(false, w, h);
    }

    @Override
    public DialogLauncher.ProductKind getProductKind(Product productImage) {
        return DialogLauncher.ProductKind.PHRASEBOOK;
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity v, DialogLauncher dictionaryLauncher, WordFormInfo m) {
        if (isPhoneLayout(v)) {
            // The phone layout gets voice input followed by handwriting input. The phrasebook
            // screen gets an immutable empty list.
            LinkedList<InputHandler> gestureTabs = new LinkedList<>();
            gestureTabs.add(new VoiceInputHandler(v, dictionaryLauncher));
            gestureTabs.add(new PenReaderInputHandler(m, v, dictionaryLauncher));
            return gestureTabs;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity activity) {
        if (isPhoneLayout(activity)) {
            return super.getSearchModes(activity);
        } else {
            // The phrasebook screen offers only wildcard search, returned as an immutable
            // single-element list.
            return Collections.singletonList(SearchMode.WILDCARD);
        }
    }

    /**
     * getDefaultWordListIds returns this shared array. A caller that writes to it changes the order for
     * every later caller.
     */
    static public final int[] defaultIndexes = new int[] { 0, -1 };

    @Override
    public int[] getDefaultWordListIds() {
        return defaultIndexes;
    }

    @Override
    public void setupActionBarView(View v, ActionBarActivity activity) {
        activity.getSupportActionBar().setDisplayUseLogoEnabled(false);

        // The title is the full app name resource and the subtitle is cleared, whatever the
        // dictionary.
        activity.getSupportActionBar().setTitle(activity.getString(R.string.mapp_name_full));
        activity.getSupportActionBar().setSubtitle((CharSequence)null);
    }

    @Override
    public void createOptionsMenu(@SuppressWarnings("unused") WordsActivity a, Menu m, DialogLauncher search, @SuppressWarnings("unused") WordListStore catalog) {
        // The base class inflates the menu first, so the loop below can change the visibility of
        // the items it created.
        super.createOptionsMenu(a, m, search, catalog);

        if (isPhoneLayout(a)) {
            for (int i = 0; i < m.size(); ++i) {
                MenuItem mi = m.getItem(i);
                int id = mi.getItemId();

                // Only direction, favorites and history stay visible in the phone layout
                if (id == R.id.direction || id == R.id.favorites || id == R.id.history)
                    mi.setVisible(true);
                else
                    mi.setVisible(false);
            }
        }
    }

    @Override
    public Drawable createLogoDrawable(ActionBarActivity act) {
        // Insets the logo by 6dp on the left only, converted to pixels with the current display
        // metrics; at density 2.0 that is 12 pixels.
        return new InsetDrawable(act.getResources().getDrawable(R.drawable.action_bar_logo), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, act.getResources().getDisplayMetrics()), 0, 0, 0);
    }

    @Override
    public boolean setupActionBar(ActionBarActivity activity) {
        activity.getSupportActionBar().setLogo(createLogoDrawable(activity));

        // Words, translation and share screens show the logo as the home button with no title.
        // Other screens get a transparent drawable with the same 6dp inset as their icon.
        if (activity instanceof WordsActivity || activity instanceof TranslationActivity || activity instanceof ShareActivity) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
            activity.getSupportActionBar().setIcon(createLogoDrawable(activity));
        } else {
            activity.getSupportActionBar().setIcon(new InsetDrawable(activity.getResources().getDrawable(R.drawable.transparent), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, activity.getResources().getDisplayMetrics()), 0, 0, 0));
        }

        return true;
    }

    @Override
    public boolean hasAdditionalMenu() {
        return false;
    }

    @Override
    public boolean isMainScreen() {  return true;  }

    @Override
    public boolean isPhrasebook(WordsActivity v) {
        // Inverse of isPhoneLayout: true only on the phrasebook's own list screen.
        return !isPhoneLayout(v);
    }

    @Override
    public boolean usesCustomTitle() {
        return false;
    }

    @Override
    public void setupDialogs(DialogLauncher search) {
        super.setupDialogs(search);
        AppUtils.applySearchSettings(search);
    }

    @Override
    public Boolean getDefaultTab() {
        return true;
    }

    @Override
    public boolean hasFavorites() {
        return false;
    }

    @Override
    public boolean hasSettings() { return true; }

    @Override
    public boolean showsCatalog() { return true; }

    @Override
    public boolean hasHistory() {
        return false;
    }

    @Override
    public ThemeSelector getThemeSelector() {
        ThemeSelector obj;
        // The style is rebuilt whenever the current product changes
        if (cachedStyle == null || LaunchApplication.getCurrentProduct() != cachedApp) {
            // The product is compared by reference, so a different object for the same product
            // also triggers a rebuild.
            cachedApp = LaunchApplication.getCurrentProduct();
            // Built with default index 0 and a single theme, and then marked fixed on the cached
            // instance.
            obj = new ViewBackgroundStyle(this, 0,
                    new ThemeSelector.Theme("default", R.string.item_standart, R.color.action_bar_background, R.color.color_theme_white));
            cachedStyle = obj;
            cachedStyle.fixed = true;
        } else {
            obj = cachedStyle;
        }
        return obj;
    }
}
