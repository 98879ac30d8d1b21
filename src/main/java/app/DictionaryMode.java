/*
 * Application settings that change their answers depending on the activity. Most
 * activity-dependent hooks ask isDictionaryActivity. A WordsActivity that DictionaryUtils does not
 * classify as a phrasebook gets the full dictionary behaviour: the inherited search limit and
 * modes, voice and pen input, child-activity launches and a filtered options menu. Phrasebook
 * activities get a 1000-item wildcard-only search, no input handlers and the simple word list
 * store. Action bar setup, popup sizing and item titles are fixed here. getThemeSelector keeps one
 * cached single-theme ColorThemeMode and rebuilds it whenever LaunchApplication reports a
 * different current product.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.catalog.ThemeSelector;
import app.catalog.AppUtils;
import app.catalog2.Product;
import app.selection.ActivityType;
import app.common.util.ResourceUtils;
import app.common.util.DictionaryUtils;
import app.dictionary.ui.WordFormInfo;
import app.dictionary.ui.WordsFragment;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.storage.ItemTable;
import app.translation.TranslationPair;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.util.ActionNames;

import com.torvibex.ActionBarActivity;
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

public class DictionaryMode extends AppSettings {
    /**
     * getDefaultWordListIds returns this array as it is, so every caller gets the same static
     * instance and a change made through one caller is seen by all.
     */
    public static final int[] tabIds = {0, -1};
    /**
     * The product that was current when cachedStyle was built. getThemeSelector compares it by
     * reference with the current product to decide whether to rebuild.
     */
    public Product lastDictionary;
    /**
     * Null until the first getThemeSelector call. Replaced whenever the current product changes.
     */
    public ThemeSelector cachedStyle;

    /**
     * Every other hook uses this as the dictionary-versus-phrasebook switch, so it is simply the
     * inverse of the phrasebook check.
     */
    public static boolean isDictionaryActivity(WordsActivity wordsActivity) {
        return !DictionaryUtils.isPhrasebookActivity(wordsActivity);
    }

    @Override // app.AppSettings
    public String getAboutHtml() {
        return LaunchApplication.getCurrentProduct().getTitle("<br>", false);
    }

    @Override // app.AppSettings
    public DictionaryStore.Factory createStoreFactory() {
        return new DictionaryStoreFactory(this);
    }

    @Override // app.AppSettings
    public boolean hasSearchHistory() {
        return true;
    }

    @Override // app.AppSettings
    public boolean usesTabs() {
        return false;
    }

    @Override // app.AppSettings
    public String getCatalogTitle() {
        return ResourceUtils.getStringById(R.string.drawer_item_catalog);
    }

    @Override // app.AppSettings
    public boolean isDrawerEnabled() {
        return false;
    }

    @Override // app.AppSettings
    public int getItemIconSize(Context context, WordItem wordItem, BitmapFactory.Options options) {
        // The result depends only on the decoded bitmap height in options: a height of 16 gives 0,
        // and any other height gives the platform's standard app icon size in pixels.
        return options.outHeight == 16 ? 0 : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override // app.AppSettings
    public int getSearchLimit(WordsActivity wordsActivity, SearchMode searchMode) {
        // Dictionary activities keep the inherited limit. Phrasebook activities are capped at 1000
        // results whatever the search mode.
        return isDictionaryActivity(wordsActivity) ? super.getSearchLimit(wordsActivity, searchMode) : 1000;
    }

    @Override // app.AppSettings
    public WordsFragment createWordsFragment(WordsActivity wordsActivity, Dictionary dictionary) {
        return isDictionaryActivity(wordsActivity) ? new WordsFragment() : super.createWordsFragment(wordsActivity, dictionary);
    }

    @Override // app.AppSettings
    public AppSettings.LaunchMode getLaunchMode(ActivityType selectionType, Activity activity, boolean forceNew, Class<?> targetClass) {
        // Only when the target class is WordsActivity or a subclass is activity cast to
        // WordsActivity, so in that case the caller must pass a WordsActivity. Matching dictionary
        // launches open as child activities, and everything else defers to the base rule.
        return (WordsActivity.class.isAssignableFrom(targetClass) && isDictionaryActivity((WordsActivity) activity)) ? AppSettings.LaunchMode.AS_CHILD_ACTIVITY : super.getLaunchMode(selectionType, activity, forceNew, targetClass);
    }

    @Override // app.AppSettings
    public WordListStore createWordListStore(ActionBarActivity actionBarActivity, DictionaryHolder dictionaryHolder) {
        // The activity is always cast to WordsActivity, so callers must pass one. Dictionary
        // activities get the full WordListStore, and phrasebook activities get
        // WordListStore.Simple.
        return isDictionaryActivity((WordsActivity) actionBarActivity) ? new WordListStore(dictionaryHolder) : new WordListStore.Simple(dictionaryHolder);
    }

    @Override // app.AppSettings
    public String replaceReportSubject(Context context, String text) {
        // The pattern escapes $, { and } so the literal ${report_subject} placeholder is matched,
        // and every occurrence is replaced. The current product is passed only when the context is
        // a words or about activity, otherwise null. The context must be an Activity because of
        // the cast.
        return text.replaceAll("\\$\\{report_subject\\}", AppUtils.getSubjectText(context, AppUtils.isWordsOrAboutActivity((Activity) context) ? LaunchApplication.getCurrentProduct() : null));
    }

    @Override // app.AppSettings
    public String getSearchSubtitle(Resources resources, SearchMode searchMode) {
        // Reads the language pair of the dictionary held by the application-wide holder, not of
        // any dictionary passed in.
        TranslationPair translationPair = LaunchApplication.instance.getDictionaryHolder().getDictionary().getTranslationPair();
        String languageName = translationPair.getTitle(translationPair.getSourceLanguage(), 6);
        String languageName2 = translationPair.getTitle(translationPair.getSourceLanguage(), 7);
        // Both titles are for the source language but of two different title kinds. If they match,
        // the name is shown once. Otherwise they are joined with " - ", so titles "A" and "B" give
        // "A - B".
        if (languageName.equals(languageName2)) {
            return languageName;
        }
        return ActionNames.concat(languageName, " - ", languageName2);
    }

    @Override // app.AppSettings
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity actionBarActivity) {
        return dictionary.getTranslationPair().getTitle(Language.getCurrent(), 3);
    }

    @Override // app.AppSettings
    public String getItemSubtitle(Dictionary dictionary, ActionBarActivity actionBarActivity, WordItem wordItem) {
        return dictionary.getTranslationPair().getTitle(Language.getCurrent(), 7);
    }

    @Override // app.AppSettings
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity wordsActivity, DialogLauncher dialogLauncher, WordFormInfo wordFormInfo) {
        // Phrasebook activities get an immutable empty list.
        if (!isDictionaryActivity(wordsActivity)) {
            return Collections.emptyList();
        }
        // Handlers are added in this order, voice first and pen reader second, and callers
        // iterating the list see them in that order.
        LinkedList linkedList = new LinkedList();
        linkedList.add(new VoiceInputHandler(wordsActivity, dialogLauncher));
        linkedList.add(new PenReaderInputHandler(wordFormInfo, wordsActivity, dialogLauncher));
        return linkedList;
    }

    @Override // app.AppSettings
    public List<SearchMode> getSearchModes(WordsActivity wordsActivity) {
        return isDictionaryActivity(wordsActivity) ? super.getSearchModes(wordsActivity) : Collections.singletonList(SearchMode.WILDCARD);
    }

    @Override // app.AppSettings
    public void setupActionBarView(View view, ActionBarActivity actionBarActivity) {
        actionBarActivity.getSupportActionBar().setHomeButtonEnabled(false);
        actionBarActivity.getSupportActionBar().setTitle(actionBarActivity.getString(R.string.mapp_name_full));
        actionBarActivity.getSupportActionBar().setSubtitle((CharSequence) null);
    }

    @Override // app.AppSettings
    public void createOptionsMenu(WordsActivity wordsActivity, Menu menu, DialogLauncher dialogLauncher, WordListStore wordListStore) {
        // The base menu must be built first, because the loop below only changes the visibility of
        // items that already exist.
        super.createOptionsMenu(wordsActivity, menu, dialogLauncher, wordListStore);
        if (isDictionaryActivity(wordsActivity)) {
            // For dictionary activities, only the direction, favorites and history items stay
            // visible and every other item is hidden. Phrasebook activities keep the visibility
            // the base class set.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                int itemId = item.getItemId();
                if (itemId == R.id.direction || itemId == R.id.favorites || itemId == R.id.history) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        }
    }

    @Override // app.AppSettings
    public boolean isItemSelectable(DialogLauncher dialogLauncher, WordItem wordItem) {
        // An item is selectable when it is valid and either not a reference, or a reference that
        // is neither external nor hidden.
        return WordItem.isValid(wordItem) && (!wordItem.isReference() || (!wordItem.isExternalReference() && !wordItem.isHiddenReference()));
    }

    @Override // app.AppSettings
    public boolean isDialogAllowed(ActionBarActivity actionBarActivity, DialogLauncher dialogLauncher) {
        return false;
    }

    @Override // app.AppSettings
    public AppSettings.PopupSize getPopupSize(View view) {
        // An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE.
        boolean isLandscape = view.getContext().getResources().getConfiguration().orientation == 2;
        // The popup is 84% of the view width, and 70% of the height in landscape or 60% otherwise,
        // truncated to int. For example, a 1000x800 portrait view gives 840x480.
        return new AppSettings.PopupSize(false, (int) (((double) view.getWidth()) * 0.84d), (int) (((double) view.getHeight()) * (isLandscape ? 0.7d : 0.6d)));
    }

    @Override // app.AppSettings
    public DialogLauncher.ProductKind getProductKind(Product product) {
        // Every product is reported as a phrasebook, whatever is passed in.
        return DialogLauncher.ProductKind.PHRASEBOOK;
    }

    @Override // app.AppSettings
    public boolean isPhrasebook(WordsActivity wordsActivity) {
        return !isDictionaryActivity(wordsActivity);
    }

    @Override // app.AppSettings
    public void setupDialogs(DialogLauncher dialogLauncher) {
        // The base dialog setup runs first, and the search settings are then applied on top of it.
        super.setupDialogs(dialogLauncher);
        AppUtils.applySearchSettings(dialogLauncher);
    }

    @Override // app.AppSettings
    public Drawable createLogoDrawable(ActionBarActivity actionBarActivity) {
        // The logo is inset 6dp on the left only. applyDimension converts dp to pixels using the
        // display density, so a density of 2.0 gives a 12px inset.
        return new InsetDrawable(actionBarActivity.getResources().getDrawable(R.drawable.action_bar_logo), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, actionBarActivity.getResources().getDisplayMetrics()), 0, 0, 0);
    }

    @Override // app.AppSettings
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override // app.AppSettings
    public boolean setupActionBar(ActionBarActivity actionBarActivity) {
        // Every activity gets the logo as its action bar icon.
        actionBarActivity.getSupportActionBar().setIcon(createLogoDrawable(actionBarActivity));
        // Words, translation and share activities turn off logo display and use a second logo
        // drawable as the up indicator.
        if ((actionBarActivity instanceof WordsActivity) || (actionBarActivity instanceof TranslationActivity) || (actionBarActivity instanceof ShareActivity)) {
            actionBarActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
            actionBarActivity.getSupportActionBar().setHomeAsUpIndicator(createLogoDrawable(actionBarActivity));
        } else {
            // Every other activity gets the transparent drawable with the same 6dp left inset, so
            // its up indicator takes the same inset as the logo.
            actionBarActivity.getSupportActionBar().setHomeAsUpIndicator(new InsetDrawable(actionBarActivity.getResources().getDrawable(R.drawable.transparent), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, actionBarActivity.getResources().getDisplayMetrics()), 0, 0, 0));
        }
        // Always reports true, whichever branch ran.
        return true;
    }

    @Override // app.AppSettings
    public boolean isBackEnabled() {
        return true;
    }

    @Override // app.AppSettings
    public String getItemTitle(WordItem wordItem) {
        // The title joins the word with its index as a decimal string, for example the word and
        // index 3 give the join of the word and "3".
        return ItemTable.join(new String[]{wordItem.getWord(), String.valueOf(wordItem.getIndex())});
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
    public boolean isWordOfDayEnabled() {
        return false;
    }

    @Override // app.AppSettings
    public ThemeSelector getThemeSelector() {
        // The selector is rebuilt when there is no cache yet or when the current product is a
        // different object from the one it was built for.
        if (this.cachedStyle == null || LaunchApplication.getCurrentProduct() != this.lastDictionary) {
            this.lastDictionary = LaunchApplication.getCurrentProduct();
            // A single "default" theme pairs the action bar background color with the white theme
            // color.
            this.cachedStyle = new ColorThemeMode(this, 0, new ThemeSelector.Theme("default", R.string.item_standart, R.color.action_bar_background, R.color.color_theme_white));
            // The fixed flag is set after construction, on each rebuilt selector.
            this.cachedStyle.fixed = true;
        }
        return this.cachedStyle;
    }

    @Override // app.AppSettings
    public boolean isTabletMode() {
        return false;
    }

    @Override // app.AppSettings
    public int[] getDefaultWordListIds() {
        return tabIds;
    }

    @Override // app.AppSettings
    public boolean isSpellingEnabled() {
        return true;
    }

    @Override // app.AppSettings
    public boolean isTitleEnabled() {
        return true;
    }
}
