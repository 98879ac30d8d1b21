/*
 * Decides which article menu items and which switch-block button are visible and enabled for the
 * current word. updateMenuItems computes every feature flag once from AppSettings and the
 * ArticleHost controller (presenter, dictionary manager, favourites, flashcards, spelling
 * database, notes), then walks the menu and applies the result for each known item id. The
 * expand/collapse state is kept in static volatile fields shared by all instances:
 * updateSwitchMenu recomputes it from a JSON switch description, and a call with a null object
 * only reapplies the stored state. updateMenuItems makes that null call for the switch items, and
 * updateSwitchButton applies the same switch rules to the button in the translation view.
 */
package app.ui.menu;

import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.catalog.AppUtils;
import app.flashcards.box.CardBox;
import app.core.catalog.product.SpellingLanguages;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.dictionary.search.WordPicker;
import app.common.util.DictionaryUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.panels.toolbar.ArticleHost;
import app.testmode.actionbar.SwitcherHost;
import app.testmode.actionbar.TranslationResult;
import app.engine.article.Loader;
import app.dictionary.Language;
import app.storage.GameDatabase;
import app.storage.FavouritesManager;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.StartTranslateActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.sql.SQLException;
import java.util.List;

import org.torrinex.dictionaries.R;
import org.json.JSONObject;

public class MenuHelper {

    public final ArticleHost controller;

    /**
     * Last computed switch visibility, shared by every instance, so a null-object update reuses
     * whatever the previous non-null call decided.
     */
    public static volatile boolean expandVisible;
    public static volatile boolean collapseVisible;

    public MenuHelper(ArticleHost controller) {
        this.controller = controller;
    }

    /**
     * Requires exactly one parsed switch; zero or several throw UnsupportedOperationException.
     */
    public static AppSettings.SwitchState getSwitch(JSONObject object) {
        List<AppSettings.SwitchState> switches = AppSettings.getInstance().parseSwitches(object);
        if (switches.size() != 1) {
            throw new UnsupportedOperationException("Only one switch supported.");
        }
        return switches.get(0);
    }

    /**
     * A StartTranslateActivity only needs extra actions, ShareActivity and WordsActivity also need
     * licensing to be ready, and any other activity returns false.
     */
    public static boolean isDictionaryActionAvailable(ActionBarActivity activity, Dictionary dictionary, DialogLauncher licensing) {
        if (activity instanceof StartTranslateActivity) {
            return dictionary.hasExtraActions();
        }
        if (!(activity instanceof ShareActivity) && !(activity instanceof WordsActivity)) {
            return false;
        }
        return licensing.isReady() && dictionary.hasExtraActions();
    }

    // A null object keeps the last computed switch state and only reapplies it to the menu.
    public void updateSwitchMenu(Menu menu, JSONObject object) {
        WordItem word = controller.getPresenter().item;
        if (object != null && word != null) {
            boolean switchable = word.hasSwitchBlocks() & AppSettings.getInstance().isSwitchBlockEnabled();
            AppSettings.SwitchState state = getSwitch(object);
            Boolean expanded;
            // expanded is tri-state: null hides both items, and otherwise exactly one is shown. A
            // switchable word whose visible state has actionId switchblock_expand gives true, so
            // expand shows and collapse hides.
            if (switchable && state.visible) {
                expanded = state.actionId == R.id.switchblock_expand;
            } else {
                expanded = null;
            }
            // The object must hold a "context" object; otherwise optJSONObject yields null and
            // this call throws. A true "no_actions" hides both items.
            boolean noActions = object.optJSONObject("context").optBoolean("no_actions");
            expandVisible = !noActions && expanded != null && expanded;
            collapseVisible = !noActions && expanded != null && !expanded.booleanValue();
        }
        MenuItem collapseItem = menu.findItem(R.id.switchblock_collapse);
        boolean collapseShown = collapseVisible;
        collapseItem.setEnabled(collapseShown);
        collapseItem.setVisible(collapseShown);
        MenuItem expandItem = menu.findItem(R.id.switchblock_expand);
        boolean expandShown = expandVisible;
        expandItem.setEnabled(expandShown);
        expandItem.setVisible(expandShown);
    }

    /**
     * A null mainWord leaves the menu unchanged. All flags are computed before the loop, so each
     * item's visibility comes from one consistent snapshot of settings and word state.
     */
    public void updateMenuItems(Menu menu, boolean allWords, WordItem mainWord) {
        if (mainWord == null) {
            return;
        }
        // With allWords there is no resolved item, which also turns off favourites.
        WordItem dictionaryItem = allWords ? null : controller.getManager().getDictionary().resolveItem(mainWord);
        CardBox.CardBoxType type = AppSettings.getInstance().getCardMode(controller.getPresenter().content != null ? controller.getPresenter().content.getCardBlocks() : null);
        Pair<Integer, Integer> range = controller.getSelectionRange();

        boolean canFavorite = canAddFavorite(allWords, mainWord, range);
        Boolean hideShow = controller.getBlocksHidden();
        boolean canHideShow = AppSettings.getInstance().isHideBlockEnabled() && !allWords && hideShow != null;
        FavouritesManager itemTable = controller.getCacheManager();
        boolean canFavourite = itemTable != null && !allWords && AppSettings.getInstance().isFavoritesEnabled() && mainWord.hasArticle() && !mainWord.isLocked() && dictionaryItem != null;
        FavouritesManager favourites = controller.getCacheManager();
        boolean addFavourite;
        // In delete mode 0 the add item shows only when the item is not yet a favourite, so a
        // stored favourite shows the delete item instead. In any other mode, add is shown whenever
        // favourites are allowed and delete never is.
        if (canFavourite && AppSettings.getInstance().getFavouritesDeleteMode() == 0) {
            addFavourite = !favourites.contains(dictionaryItem);
        } else {
            addFavourite = canFavourite;
        }
        TranslationFragment.TranslationCallbacks callbacks = controller.getCallbacks();
        boolean flashcardAllowed = isFlashcardAllowed(allWords, mainWord);
        boolean flashcardsOk = (type == CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE || mainWord.hasArticle()) && flashcardAllowed;
        flashcardsOk &= AppSettings.getInstance().isFlashcardsMenuEnabled();
        if (flashcardsOk && callbacks != null) {
            flashcardsOk = callbacks.isEnabledBySettings();
        }
        // True in many-cards mode, or when the item has no flashcard box or only an inactive one;
        // this drives flashcards_add, and its negation drives flashcards_del.
        boolean isWordInPractice = flashcardsOk && (type == CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE || controller.getManager().getFlashcards().findBoxForItem(dictionaryItem, type) == null || !controller.getManager().getFlashcards().findBoxForItem(dictionaryItem, type).isActive());
        GameDatabase gameDatabase = controller.getDatabase();
        boolean isWordInSpelling = mainWord.getWord() != null && gameDatabase.contains(mainWord);
        Language mainLanguage = mainWord.getDirection().source;
        // A Chinese source language additionally requires canAddFavorite to hold.
        boolean canSpelling = AppSettings.getInstance().isSpellingEnabled() && (!mainLanguage.isoCode.equals(Language.Chinese.isoCode) || canFavorite) && isLanguageSupported(mainWord);

        boolean hasNote = false;
        // A SQLException leaves hasNote false, so note_no is shown rather than note_yes.
        try {
            hasNote = AppSettings.getInstance().isNotesEnabled() && hasNoteFor(mainWord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        boolean canNote = AppSettings.getInstance().isNotesEnabled() && !mainWord.isLocked();
        for (int i = 0; i < menu.size(); i++) {
            boolean visible;
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.voice:
                    visible = canFavorite;
                    break;
                case R.id.hideblock_collapse:
                    visible = canHideShow && !controller.getBlocksHidden();
                    break;
                case R.id.hideblock_expand:
                    visible = canHideShow && controller.getBlocksHidden();
                    break;
                case R.id.morpho:
                    // Needs a resolved item from a non-external dictionary, plus either loaded
                    // morphology or settings reporting it available.
                    visible = !allWords && mainWord.hasMorphology() && ProductKey.isAllVisible(LaunchApplication.getCurrentProduct()) && mainWord.hasArticle()
                            && !controller.getManager().isExternal(controller.getManager().getDictionary().resolveItem(mainWord).getDictionaryId())
                            && !mainWord.isLocked()
                            && (controller.getMorphology() != null || AppSettings.getInstance().isMorphologyAvailable(mainWord, controller.getManager()));
                    break;
                case R.id.pract_pron:
                    visible = !allWords && AppSettings.getInstance().isPronunciationPracticeAvailable(mainWord) && mainWord.hasArticle();
                    break;
                case R.id.spelling_add:
                    visible = canSpelling && !isWordInSpelling;
                    break;
                case R.id.spelling_del:
                    visible = canSpelling && isWordInSpelling;
                    break;
                case R.id.note_yes:
                    visible = canNote && hasNote;
                    break;
                case R.id.note_no:
                    visible = canNote && !hasNote;
                    break;
                case R.id.favorites_add:
                    visible = canFavourite && addFavourite;
                    break;
                case R.id.favorites_del:
                    visible = canFavourite && !addFavourite;
                    break;
                case R.id.flashcards_add:
                    visible = flashcardsOk && isWordInPractice;
                    break;
                case R.id.flashcards_del:
                    visible = flashcardsOk && !isWordInPractice;
                    break;
                // Switch items are handled by reapplying the stored switch state and sending an
                // "icons_handheld" command to the presenter. continue skips the shared
                // setEnabled/setVisible below, and this branch runs once for each switch item
                // present.
                case R.id.switchblock_expand:
                case R.id.switchblock_collapse:
                    updateSwitchMenu(menu, null);
                    controller.getPresenter().execute(SwitcherHost.buildCommand("icons_handheld", Boolean.valueOf(allWords), null));
                    continue;
                default:
                    // Items with other ids keep their current state.
                    continue;
            }
            item.setEnabled(visible);
            item.setVisible(visible);
        }
    }

    /**
     * With no word the button is hidden. Otherwise it shows only when actions are allowed, the
     * word is unlocked, switch blocks are enabled and the switch is visible. The container is
     * shown or hidden based only on whether the holder has items.
     */
    public void updateSwitchButton(TranslationResult holder, JSONObject object, Loader loader) {
        WordItem word = loader.item;
        if (word != null) {
            boolean hasSwitchBlocks = word.hasSwitchBlocks();
            Boolean locked = loader.item.isLocked();
            boolean switchable = hasSwitchBlocks & AppSettings.getInstance().isSwitchBlockEnabled();
            boolean noActions = object.optJSONObject("context").optBoolean("no_actions");
            AppSettings.SwitchState state = getSwitch(object);
            // locked is unboxed here, so isLocked must not return null.
            holder.switchButton.setVisibility(!noActions && !locked.booleanValue() && switchable && state.visible ? View.VISIBLE : View.GONE);
            if (holder.switchButton.getVisibility() == View.VISIBLE) {
                boolean expanded = state.actionId == R.id.switchblock_expand;
                holder.setExpanded(expanded);
                // The button's id tells the click handler which action it performs.
                holder.switchButton.setId(!expanded ? R.id.switchblock_collapse : R.id.switchblock_expand);
                holder.switchButton.setClickable(true);
            }
        } else {
            holder.switchButton.setVisibility(View.GONE);
        }
        if (holder.hasItems()) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.hideContainer();
        }
    }

    public final boolean isLanguageSupported(WordItem mainWord) {
        Language qualifier = mainWord.getDirection().source;
        // The word's source language must be listed in SpellingLanguages.languages.
        if (SpellingLanguages.languages.contains(qualifier.isoCode)) {
            ProductFile productFile = Product.findFile(LaunchApplication.instance, qualifier.isoCode);
            // Without a product file the language itself must be installed; with one, that product
            // must be installed.
            if (productFile == null && AppUtils.isLanguageInstalled(LaunchApplication.instance, qualifier.isoCode)
                    || productFile != null && AppUtils.isProductInstalled(LaunchApplication.instance, productFile)) {
                if (qualifier.isoCode.equals(Language.Chinese.isoCode)) {
                    return true;
                } else {
                    // Other languages need a picker with an engine that is either shared or finds
                    // the word at index 0 or above.
                    for (WordPicker wordPicker : controller.getManager().manager.pickers) {
                        if (wordPicker.engine != null && (wordPicker.shared || wordPicker.findWordIndex(mainWord.getWord()) > -1)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final boolean isFlashcardAllowed(boolean allWords, WordItem mainWord) {
        return AppSettings.getInstance().isFlashcardsEnabled()
                && !allWords
                && DialogLauncher.ProductKind.current().hasFlashcards()
                && !mainWord.isLocked();
    }

    /**
     * Decides the voice item: it needs a selection range, or a sound index other than -1 together
     * with sound. The word must also have an article, come from a non-external dictionary, and be
     * unlocked, with sound not disabled.
     */
    public final boolean canAddFavorite(boolean allWords, WordItem mainWord, Pair<Integer, Integer> range) {
        return !allWords
                && ((range != null) || (mainWord.getSoundIndex() != -1 && mainWord.hasSound()))
                && mainWord.hasArticle()
                && !controller.getManager().isExternal(controller.getManager().getDictionary().resolveItem(mainWord).getDictionaryId())
                && !AppSettings.getInstance().isSoundDisabled()
                && !mainWord.isLocked();
    }

    /**
     * A note exists when the notes DAO finds a row for the word's list index and index;
     * SQLException is passed to the caller, which catches it.
     */
    public final boolean hasNoteFor(WordItem mainWord) throws SQLException {
        return AppUtils.getNotesDbHelper(controller.getActionBarActivity()).getDao().find(mainWord.getListIndex(), mainWord.getIndex()) != null;
    }
}
