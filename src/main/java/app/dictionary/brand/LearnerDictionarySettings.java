/*
 * Supplies the brand-specific answers that the shared dictionary and flashcard code asks an
 * AppSettings object for: feature switches, HTML and CSS fragments, menus, list-row binding,
 * confirmation dialogs and navigation helpers. Many answers branch on the product from
 * LaunchApplication.getCurrentProduct(): id 9580 selects the isCepdEdition variant, ids in
 * premiumDictionaryIds make isPremiumUser true, and a null product counts as neither. Some getters
 * test id 9580 inline instead of calling isCepdEdition, so both forms must change together. The
 * row and card binders fill ItemViewHolder views from WordItem fields, and bindCardView must put
 * the shared Dictionary's direction and path back after loading a card's word.
 */
package app.dictionary.brand;

import app.AppSettings;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import app.ui.flags.FlagDrawableFactory;
import app.dictionary.brand.flashcards.dialogs.ConfirmDialog;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.catalog.DictionaryDrawerItems;
import app.dictionary.DialogLauncher;
import app.dictionary.core.DirectionInfo;
import app.dictionary.Language;
import app.dictionary.WordViewOptions;
import app.dictionary.WordListStore;
import app.storage.ItemTable;
import app.storage.HistoryManager;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.adapter.ItemViewHolder;
import app.search.input.BufferInputHandler;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.catalog.AppUtils;
import app.flashcards.box.CardBox;
import app.flashcards.card.Card;
import app.shared.core.flashcards.ui.FlashcardButton;
import app.shared.core.flashcards.ui.list.CardListAdapter;
import app.dictionary.brand.nav.CaldNavHelper;
import app.selection.NavHelper;
import app.catalog2.Product;
import app.common.util.ResourceUtils;
import app.dictionary.ui.WordsResultFragment;
import app.dictionary.ui.WordFormInfo;
import app.dictionary.ui.WordsFragment;
import app.ui.menu.MenuHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.HelpItemsActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.Utils;
import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.container.flashcard.ui.FCMainFragment;
import com.torvibex.container.flashcard.ui.FCSettingsFragment;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnerDictionarySettings extends AppSettings {

    /**
     * Same green that getQuizFrontHtml writes literally as #58A203; getPronunciation colours
     * pronunciation text with it, while getAccentColor reads a colour resource instead.
     */
    public static final int accentColor = Color.parseColor("#58A203");
    /**
     * Created on the first applyFontSizes call and then reused by every instance, since the field
     * is static.
     */
    public static DecimalFormat fontSizeFormat = null;

    /**
     * Product ids that isPremiumUser accepts; the instance initializer below fills the set for
     * each new settings object.
     */
    public final Set<String> premiumDictionaryIds = new HashSet<>();
    {
        premiumDictionaryIds.add("12491");
        premiumDictionaryIds.add("12492");
        premiumDictionaryIds.add("12493");
    }

    /**
     * Static entry point that only forwards to confirmClearHistory on the given settings instance.
     */
    public static void requestClearHistory(LearnerDictionarySettings settings, FragmentActivity activity, WordItem item, HistoryManager listener) {
        settings.confirmClearHistory(activity, item, listener);
    }

    /**
     * False when no product is current; otherwise true only if the product id is one of the ids in
     * premiumDictionaryIds.
     */
    public final boolean isPremiumUser() {
        final Product currentDictionaryProduct = LaunchApplication.getCurrentProduct();
        return currentDictionaryProduct != null && premiumDictionaryIds.contains(currentDictionaryProduct.productId);
    }

    /**
     * True only when a product is current and its id is exactly 9580; a null product gives false.
     */
    public final boolean isCepdEdition() {
        final Product currentDictionaryProduct = LaunchApplication.getCurrentProduct();
        return currentDictionaryProduct != null && currentDictionaryProduct.productId.equals("9580");
    }

    public boolean showsSecondaryText() {
        return true;
    }

    @Override
    public int [] getEnabledSettingIds() {
        // Repeats the isCepdEdition test inline: product 9580 gets the single id 0, every other
        // product, including none, gets four ids.
        final Product currentDictionaryProduct = LaunchApplication.getCurrentProduct();
        if (currentDictionaryProduct != null && currentDictionaryProduct.productId.equals("9580")) {
            return new int[] { 0 };
        } else {
            return new int[] { 0, 3, 17, 18 };
        }
    }

    @Override
    public boolean showSearchOptions() {
        // Search options are offered for every product except the one where isCepdEdition holds.
        return true && !isCepdEdition();
    }

    @Override
    public boolean showRelatedWordsButton(final WordItem item) {
        return false;
    }

    @Override
    public boolean preferExternalPlayer() {
        return false;
    }

    @Override
    public boolean showFavoriteOnQuizCard() {
        return true;
    }

    @Override
    public boolean useSystemFrameForBigCard() {
        return true;
    }

    @Override
    public boolean showOpenWikiInContextMenu() {
        return false;
    }

    @Override
    public Boolean showQuizCheckButtons() {
        return true;
    }

    @Override
    public Boolean useContainerListCounts() {
        return true;
    }

    @Override
    public boolean useContainerList() {
        return true;
    }

    @Override
    public Class<?> getHelpActivityClass() {
        return HelpItemsActivity.class;
    }

    @Override
    public JSONObject getHowToUseJson() {
        JSONObject object = new JSONObject();
        try {
            // Keyed by the English ISO code, so only English has a how-to-use page; a
            // JSONException is only printed, and the object is returned anyway, possibly empty.
            object.put(Language.English.isoCode, "Cambridge.how_to_use.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public JSONObject getPrivacyPolicyUrls() {
        JSONObject object = new JSONObject();
        // Same pattern as getHowToUseJson: one English entry, and a failed put still returns the
        // object.
        try {
            object.put(Language.English.isoCode, "http://www.dictionary-publisher.example/about-us/legal-notices/privacy-policy/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getQuizRecallTranslationText() {
        final Product currentDictionaryProduct = LaunchApplication.getCurrentProduct();
        // Product 9580 gets the string resource ending in _cepd; any other product, or none, gets
        // the one ending in _cald.
        return ResourceUtils.getStringByName(currentDictionaryProduct != null && currentDictionaryProduct.productId.equals("9580")
                ? "flashcard_quiz_recall_translation_cepd" : "flashcard_quiz_recall_translation_cald");
    }

    @Override
    public boolean clearClipboardOnQuiz() {
        return true;
    }

    @Override
    public boolean keepNavButtonOrder() {
        return true;
    }

    @Override
    public boolean showTurnBackButtons() {
        return true;
    }

    @Override
    public HashMap<Character, AccentStyle> getAccentStyles() {
        // Adds three combining marks to the map from the superclass and returns that same map.
        HashMap<Character, AccentStyle> result = super.getAccentStyles();

        // Each AccentStyle holds two class-name and CSS pairs; the CSS draws a spacing character
        // through an :after pseudo-element, centred across the base letter by left:0, right:0 and
        // text-align:center. Here U+0329 becomes U+02CC, placed 35% below the bottom.
        result.put('\u0329', new AccentStyle(
                new Pair<>("accent_0329_replace_lc", ".accent_0329_replace_lc:after {content:'\u02CC';position:absolute;text-indent:0;left:0;right:0;bottom:-35%;text-align:center;}"),
                new Pair<>("accent_0329_replace_uc", ".accent_0329_replace_uc:after {content:'\u02CC';position:absolute;text-indent:0;left:0;right:0;bottom:-35%;text-align:center;}")));

        // U+032C becomes the caron U+02C7, pushed further down with bottom:-95%; both pairs use
        // identical placement.
        result.put('\u032C', new AccentStyle(
                new Pair<>("accent_032C_replace_lc", ".accent_032C_replace_lc:after {content:'\u02C7';position:absolute;text-indent:0;left:0;right:0;bottom:-95%;text-align:center;}"),
                new Pair<>("accent_032C_replace_uc", ".accent_032C_replace_uc:after {content:'\u02C7';position:absolute;text-indent:0;left:0;right:0;bottom:-95%;text-align:center;}")));

        // U+0303 becomes the small tilde U+02DC above the letter; this is the only entry whose two
        // pairs differ, top:-15% in the first and top:-35% in the second.
        result.put('\u0303', new AccentStyle(
                new Pair<>("accent_0303_replace_lc", ".accent_0303_replace_lc:after {content:'\u02DC';position:absolute;text-indent:0;left:0;right:0;top:-15%;text-align:center;}"),
                new Pair<>("accent_0303_replace_uc", ".accent_0303_replace_uc:after {content:'\u02DC';position:absolute;text-indent:0;left:0;right:0;top:-35%;text-align:center;}")));

        return result;
    }

    @Override
    public boolean useGeneralSearch() {
        return true;
    }

    @Override
    public boolean startQuizFromBeginning() {
        return true;
    }

    @Override
    public boolean showDictionaryHeader() {
        return false;
    }

    @Override
    public int getEmptyToggleDrawable() {
        return R.drawable.empty_toggle;
    }

    @Override
    public boolean showArticleToolbar() {
        return false;
    }

    @Override
    public PopupSize getPopupSize(View view) {
        // Popup size is a share of the anchor view's current size, so a view not yet laid out
        // (width and height 0) gives a 0 by 0 popup.
        boolean isLandscape = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int width = (int)(view.getWidth() * 0.84);
        // Portrait 1000 by 2000 px gives 840 by 1200; landscape 2000 by 1000 gives 1680 by 700,
        // because landscape takes 70% of the height instead of 60%. The casts truncate fractions.
        int height = (int)(view.getHeight() * (isLandscape ? 0.7 : 0.6));

        return new PopupSize(false, width, height);
    }

    @Override
    public void setupActionBarView(View view, ActionBarActivity activity) {
        // The view argument is not used; only the action bar subtitle is cleared.
        activity.getSupportActionBar().setSubtitle((CharSequence) null);
    }

    @Override
    public void setupHistoryRemoval(FragmentActivity activity, SelectionHelper selection, HistoryManager listener) {
        // Long-pressing a history row starts ClearHistoryAction, which receives this settings
        // object so it can come back to confirmClearHistory.
        selection.setOnItemLongClickListener(new ClearHistoryAction(this, activity, listener));
    }

    public final void confirmClearHistory(final FragmentActivity activity, final WordItem item, final HistoryManager listener) {
        // Shows a yes/no dialog with fixed title and message resources and hands it a
        // ClearItemRunnable that carries the item and the HistoryManager to clear it from.
        AppUtils.showYesNoDialog(activity, ResourceUtils.getStringByName("history_clear_dialog_title_one"),
                (CharSequence) ResourceUtils.getStringByName("history_clear_dialog_msg_one"), (Runnable) new ClearItemRunnable(this, listener, item));
    }

    @Override
    public String getArticleUrl(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
        return null;
    }

    @Override
    public CharSequence getWordDisplayText(final WordItem item, Context context, final Dictionary dictionary) {
        // Starts from the headword; folders get it in bold across its full length, while other
        // entries with a non-empty field 1 get ", at " plus that field appended. Word "run" with
        // field 1 "home" gives "run, at home".
        final SpannableStringBuilder sb = new SpannableStringBuilder(item.getWord());
        if (item.isFolder()) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(item.getField(1))) {
            sb.append(", at ").append(item.getField(1));
        }
        return sb;
    }

    @Override
    public String getEntryText(final WordItem item) {
        final Product currentDictionaryProduct = LaunchApplication.getCurrentProduct();
        // Product 9580 uses only the headword; other products join word, secondary text, field 0
        // and field 1 through ItemTable.join.
        if (currentDictionaryProduct != null && currentDictionaryProduct.productId.equals("9580")) {
            return item.getWord();
        } else {
            return ItemTable.join(new String[] {item.getWord(), item.getSecondaryText(), item.getField(0), item.getField(1)});
        }
    }

    @Override
    public int getNavHelperMode() {
        return 1;
    }

    @Override
    public String getSoundIconUrl(String text, int number, Context context) {
        // The number and context arguments are ignored: "enUS" gives the blue icon, "enUK" the red
        // one, and empty, null or any other text gives the default icon.
        if (TextUtils.isEmpty(text)) {
            return "file:///android_asset/sound/sound.png";
        } else if (text.equals("enUS")) {
            return "file:///android_asset/sound/sound_blue.png";
        } else if (text.equals("enUK")) {
            return "file:///android_asset/sound/sound_red.png";
        } else {
            return "file:///android_asset/sound/sound.png";
        }
    }

    @Override
    public CharSequence getWordSubtitle(WordItem wordItem, Dictionary dictionary) {
        return null;
    }

    @Override
    public String getDictionaryNote(Dictionary dictionary) {
        return "";
    }

    @Override
    public String getDirectionTitle(Dictionary dictionary, DirectionInfo direction) {
        // direction.useSource chooses whether the title names the source or the target language.
        return dictionary.getLanguageName(direction.useSource ? direction.source : direction.target);
    }

    @Override
    public int getAccentColor(Resources resources) {
        return ResourceUtils.getColorByName("cambridge_accent_color");
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity activity, Dictionary dictionary) {
        return new WordsResultFragment();
    }

    @Override
    public void createOptionsMenu(WordsActivity activity, Menu menu, DialogLauncher launcher, WordListStore state) {
        boolean isCepdEdition = isCepdEdition();

        // The non-9580 menus are looked up by name with getIdentifier at run time, while the 9580
        // menus use compile-time ids.
        final int alwaysShowMenuId = isCepdEdition ? R.menu.words_always : activity.getResources().getIdentifier("words_always_cald", "menu", activity.getPackageName());
        final int restMenuId = isCepdEdition ? R.menu.words : activity.getResources().getIdentifier("words_cald", "menu", activity.getPackageName());

        final MenuInflater menuInflater = activity.getMenuInflater();
        // Landscape or tablet gets the always-show menu variant, portrait phones the other one;
        // both operands of the | are evaluated.
        menuInflater.inflate((((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) | AppUtils.isTablet) ?
                alwaysShowMenuId : restMenuId), menu);

        final FlagDrawableFactory flagFactory = AppSettings.getInstance().getFlagDrawableFactory();
        // both checks are always evaluated
        final boolean isBidDirAvail = MenuHelper.isDictionaryActionAvailable(activity, state.getDictionary(), launcher) & flagFactory.usesRegularDrawable();

        // Direction is visible only when both the dictionary action check and the flag factory
        // check pass; history and favorites are always shown.
        menu.findItem(R.id.direction).setVisible(isBidDirAvail);
        menu.findItem(R.id.history).setVisible(true);
        menu.findItem(R.id.favorites).setVisible(true);
    }

    @Override
    public boolean handlesUpNavigation(ActionBarActivity activity) {
        return false;
    }

    @Override
    public Map<String, Integer> getIconMap(Context context) {
        // A TreeMap keeps the placeholder keys in sorted order; each maps a bracketed help token
        // to a drawable id.
        Map<String, Integer> map = new TreeMap<>();
        map.put("[pen_help_delete_char]", android.R.drawable.ic_menu_revert);
        map.put("[pen_help_add_space]", R.drawable.sym_keyboard_space);
        map.put("[pen_help_stop_input]", R.drawable.ic_menu_close_clear_cancel);
        return map;
    }

    @Override
    public boolean canShowCards(FCMainActivity activity) {
        // With no card boxes at all, the activity shows the NO_CARDS_ADDED message and the cards
        // screen is refused.
        if (LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes.isEmpty()) {
            activity.showMessage(DialogTags.NO_CARDS_ADDED);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isSameWord(WordItem item, WordItem otherItem) {
        // Compares only the headword text; TextUtils.equals treats two null words as equal and one
        // null as unequal.
        return TextUtils.equals(item.getWord(), otherItem.getWord());
    }

    @Override
    public FlashcardButton getFlashcardHelpButton() {
        return FlashcardButton.BUTTON_HOW_TO_MAKE_CARD;
    }

    @Override
    public String getQuizFrontHtml(Card card, Dictionary dictionary) {
        final Context context = LaunchApplication.instance.getApplicationContext();
        // Looks the card's word up again through the article and word indexes stored in its box.
        final WordItem item = dictionary.getWordItem(card.box.item.articleIndex, card.box.item.wordIndex);
        final String beforeFc = "<p dir=\"ltr\">";
        // String concatenation keeps only the text of getWordDisplayText, so the display text
        // enters the HTML without spans, followed by a non-breaking space.
        final String b = getWordDisplayText(item, context, dictionary) + "&nbsp;";
        // The italic secondary text is added only when showsSecondaryText() holds and the text is
        // non-empty; the green span is written even when this part is empty.
        final String language = (showsSecondaryText() && !TextUtils.isEmpty(item.getSecondaryText())) ? ("<i>" + item.getSecondaryText() + "</i>") : "";
        final String spanColor = "<span style=\"color: #58A203;\">";
        final String spanEnd = "</span>";
        String html = beforeFc + b + spanColor + language + spanEnd;

        if (isCepdEdition()) {
            final CharSequence pronounce = getPronunciation(item, context);
            if (!TextUtils.isEmpty(pronounce)) {
                // getPronunciation here returns a coloured SpannableString, which Html.toHtml
                // turns into markup; plain CharSequences are appended as text.
                html += pronounce instanceof Spanned ? Html.toHtml((Spanned) pronounce) : pronounce.toString();
            }
        }

        // The whole front is centred at 150% font size with a 1em bottom margin.
        return "<div align=\"center\" style=\"font-size: 150%; margin-bottom: 1em\">" + html + "</div>";
    }

    @Override
    public View createEmptyFavoritesView(ActionBarActivity activity) {
        // Hides the default empty view inside the container and puts a ConfirmDialog fragment
        // configured for EMPTY_FAVOURITES into the same container instead.
        final View emptyContainerView = activity.findViewById(R.id.empty_container);
        emptyContainerView.findViewById(R.id.empty).setVisibility(View.GONE);

        final ConfirmDialog dialog = new ConfirmDialog();
        final DialogTags dialogType = DialogTags.EMPTY_FAVOURITES;
        AppUtils.dialogSetup(dialogType, null).applyTo(dialog);
        final String tag = dialogType.toString();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.empty_container, dialog, tag);
        // commit() only schedules the transaction, so the container is returned before the dialog
        // fragment has been attached.
        ft.commit();

        return emptyContainerView;
    }

    @Override
    public void confirmDeleteAllCards(ActionBarActivity activity, CommonDialog.ResultListener listener) {
        showFlashcardDialog(DialogTags.DELETE_ALL_CARDS, listener, activity.getSupportFragmentManager());
    }

    @Override
    public void confirmStopQuiz(ActionBarActivity activity, CommonDialog.ResultListener listener) {
        showFlashcardDialog(DialogTags.FORCE_STOP_QUIZ, listener, activity.getSupportFragmentManager());
    }

    /**
     * Shared by confirmDeleteAllCards and confirmStopQuiz; the dialog kind supplies both its setup
     * and the fragment tag, and the listener is attached through AppUtils.dialogSetup.
     */
    public final void showFlashcardDialog(DialogTags kind, CommonDialog.ResultListener listener, androidx.fragment.app.FragmentManager fragmentManager) {
        final ConfirmDialog dialog = new ConfirmDialog();
        AppUtils.dialogSetup(kind, listener).applyTo(dialog);
        dialog.show(fragmentManager, kind.toString());
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity activity, DialogLauncher launcher, WordFormInfo wordFormInfo) {
        // Returns voice, pen reader and buffer handlers, in that order.
        final List<InputHandler> inputHandlers = new LinkedList<>();
        inputHandlers.add(new VoiceInputHandler(activity, launcher));
        inputHandlers.add(new PenReaderInputHandler(wordFormInfo, activity, launcher));
        inputHandlers.add(new BufferInputHandler(activity));
        return inputHandlers;
    }

    @Override
    public String getAdditionalInfoTitle(int headerIndex, String title) {
        // Product 9580 maps header indexes 0 to 2 to their own string resources and throws
        // IllegalArgumentException for any other index; this branch runs before the premium check.
        if (isCepdEdition()) {
            String resName;
            switch (headerIndex) {
                case 0:
                    resName = "drawer_addition_info_0";
                    break;
                case 1:
                    resName = "drawer_addition_info_1";
                    break;
                case 2:
                    resName = "drawer_addition_info_2";
                    break;
                default:
                    throw new IllegalArgumentException("Cant get title(from resources) for additional list index-offset : " + headerIndex);
            }
            return ResourceUtils.getStringByName(resName);
        }

        // Premium products get the same wissenwertes string for every index, and the title
        // argument is ignored.
        if (isPremiumUser()) {
            return ResourceUtils.getStringById(R.string.wissenwertes);
        }

        // Other products: index 0 reuses drawer_addition_info_2, index 1 gives wissenwertes, and
        // larger indexes keep the given title, falling back to wissenwertes when it is null.
        switch (headerIndex) {
            case 0:
                return ResourceUtils.getStringByName("drawer_addition_info_2");
            case 1:
                return ResourceUtils.getStringById(R.string.wissenwertes);
            default:
                if (title == null) {
                    return ResourceUtils.getStringById(R.string.wissenwertes);
                } else {
                    return title;
                }
        }
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View navView) {
        // Premium and 9580 products both get DictionaryDrawerItems; all other products, including
        // no current product, get CaldNavHelper.
        if (isPremiumUser()) {
            return new DictionaryDrawerItems(activity, navView);
        } else if (isCepdEdition()) {
            return new DictionaryDrawerItems(activity, navView);
        } else {
            return new CaldNavHelper(activity, navView);
        }
    }

    @Override
    public void setTurnCardText(Button button) {
        final Product product = LaunchApplication.getCurrentProduct();
        // Product 9580 takes the _cepd string by name; other products use the generic turn-card
        // string resource.
        button.setText(product != null && product.productId.equals("9580") ? ResourceUtils.getStringByName("flashcard_quiz_turn_card_cepd") : ResourceUtils.getStringById(R.string.flashcard_quiz_turn_card));
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar actionBar, ActionBarActivity container) {
        // The dictionary and container are ignored: the title always comes from the
        // words_activity_title resource and the subtitle is cleared.
        actionBar.setTitle(ResourceUtils.getStringByName("words_activity_title"));
        actionBar.setSubtitle((CharSequence) null);
    }

    @Override
    public boolean canStartQuiz(FCMainActivity activity) {
        // Three outcomes: no boxes shows NO_CARDS_ADDED, at least one active card allows the quiz,
        // and boxes with no active card show CANT_START_QUIZ.
        if (LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes.isEmpty()) {
            activity.showMessage(DialogTags.NO_CARDS_ADDED);
            return false;
        } else if (LaunchApplication.instance.getDialogLauncher().getFlashcards().countActive() > 0) {
            return true;
        } else {
            activity.showMessage(DialogTags.CANT_START_QUIZ);
            return false;
        }
    }

    @Override
    public CharSequence getPronunciation(WordItem item, Context context) {
        // Without field 0 the plain headword is returned uncoloured; otherwise field 0 is coloured
        // with accentColor over its full length.
        if (item.getField(0) == null) {
            return item.getWord();
        }
        SpannableString spannableString = new SpannableString(item.getField(0));
        spannableString.setSpan(new ForegroundColorSpan(accentColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void setSubtitleText(ItemViewHolder holder, WordItem item, Context context) {
        final String secondary = item.getSecondaryText();
        // An empty secondary text hides the subtitle, so a recycled holder does not keep text from
        // an earlier row.
        if (TextUtils.isEmpty(secondary)) {
            holder.subtitleView.setVisibility(View.GONE);
            return;
        }
        // appendSuffix gets a single-space base and the secondary text with a trailing space; if
        // its result is empty the subtitle is hidden as well.
        final Spannable spannable = appendSuffix(context, new SpannableString(" "), secondary + " ");
        if (!TextUtils.isEmpty(spannable)) {
            holder.subtitleView.setText(spannable);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindWordRow(ItemViewHolder holder, WordItem item, Context context, DialogLauncher launcher, WordViewOptions style,
            CharSequence extraText, CharSequence secondaryHint) {
        item.getIndex();
        item.getLanguageId();
        // The marker and decorations are applied before any text, and display options only when
        // the launcher's manager knows the item's direction.
        holder.marker = item.getMarker();
        applyItemDecorations(item, holder);
        if (launcher.manager.findIndex(item.getDirection()) != null) {
            holder.applyOptions(style, item);
        }
        // With extra text the row shows it in the details view and the plain headword as title;
        // without it bindWordText fills the row.
        if (extraText != null) {
            holder.detailsView.setText(extraText);
            holder.detailsView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getWord());
        } else {
            bindWordText(holder, item, style, launcher.getDictionary());
        }
    }

    @Override
    public void bindDictionaryItem(ItemViewHolder holder, WordItem item, WordViewOptions style, Dictionary dictionary) {
        // bindWordText runs first, then titleView is overwritten below with the plain headword.
        bindWordText(holder, item, style, dictionary);
        item.getIndex();
        item.getLanguageId();
        holder.marker = item.getMarker();
        applyItemDecorations(item, holder);
        holder.applyOptions(style, item);
        // The icon is hidden first and then chosen in priority order: the picture, then a lock for
        // locked items in demo mode, then a folder icon.
        holder.iconView.setVisibility(View.GONE);
        if (item.getPictureId() != -1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageBitmap(dictionary.getPictureBitmap(item));
        } else if (LaunchApplication.isDemo() && item.isLocked()) {
            holder.iconView.setImageResource(R.drawable.lock);
            holder.iconView.setVisibility(View.VISIBLE);
        } else if (item.isFolder()) {
            holder.iconView.setImageResource(R.drawable.folder);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(item.getWord());
        // For folders this hides the icon again and shows the chevron, so a folder row never ends
        // up with an icon, even when it has a picture.
        if (item.isFolder()) {
            holder.statusIcon.setImageResource(R.drawable.ic_chevron_right_grey600_36dp);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindCardView(Context context, CardListAdapter.CardViewHolder holder, CardBox cardBox, Dictionary dictionary, FCSettingsFragment.ViewMode viewMode, int itemPosition, View.OnClickListener onClickListener) {
        // Direction and path must be saved before getWordItem, since the restore below needs the
        // values from before the lookup.
        final int dictBidDir = dictionary.getDirectionIndex();
        final LinkedList<Integer> alphabet = dictionary.getPath();

        final WordItem item = dictionary.getWordItem(cardBox.item.articleIndex, cardBox.item.wordIndex);
        // Binds through the AppSettings singleton rather than this, so a different registered
        // settings object would shape the card row.
        AppSettings.getInstance().bindWordText(holder, item, null, dictionary);

        if (showsSecondaryText()) {
            // With secondary text enabled, the subtitle is hidden only when the details view
            // already shows text; otherwise it stays as bindWordText left it.
            if (holder.detailsView != null && !TextUtils.isEmpty(holder.detailsView.getText())) {
                holder.subtitleView.setVisibility(View.GONE);
            }
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // restore the dictionary state changed by loading the card's word
        dictionary.setDirection(dictBidDir);
        // The list is reset before the saved path is restored.
        dictionary.resetList();
        dictionary.restorePath(alphabet);

        holder.refresh();

        // INVISIBLE rather than GONE keeps the icons' space, so rows line up in every view mode;
        // the mode icon appears only outside NORMAL mode.
        holder.modeIcon.setVisibility(viewMode == FCSettingsFragment.ViewMode.NORMAL ? View.INVISIBLE : View.VISIBLE);

        // The mark icon needs both a marked box and NORMAL mode.
        holder.markIcon.setVisibility((cardBox.isMarked()) && (viewMode == FCSettingsFragment.ViewMode.NORMAL) ? View.VISIBLE : View.INVISIBLE);

        // Level colour comes from AppUtils.getCardColor for the box's level; the level text is set
        // separately.
        holder.levelText.setTextColor(AppUtils.getCardColor(holder.rootView.getContext(), cardBox.getLevel()));
        holder.levelText.setText(cardBox.getLevelText());

        // The MANY_CARDS_FOR_ARTICLE is used to indicate a many-cards-for-one-article flashcard.
        if (CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE.equals(holder.boxType)) {
            if (viewMode == FCSettingsFragment.ViewMode.NORMAL) {
                holder.moreButton.setVisibility(View.VISIBLE);
                // The row position is stored as the button tag so the shared click listener can
                // tell which card was tapped.
                holder.moreButton.setTag(itemPosition);
                holder.moreButton.setOnClickListener(onClickListener);
            } else {
                holder.moreButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public ArrayList<SettingsFragment.SettingItem> buildFlashcardMenu(Context context, LinearLayout mainContainer, FCMainFragment.Callback callback) {
        // Rows appear in this order: how to make a card, main settings, start quiz, icons help,
        // delete all; all share one ListItemColors decorator, and only the last row has no
        // chevron.
        LayoutInflater inflater = LayoutInflater.from(context);
        final int background = ResourceUtils.getColorById(R.color.item_bg_toolbar_default);
        ListItemColors listItemColors = new ListItemColors(background);
        SettingsFragment.SettingItem item1 = new SettingsFragment.SettingItem(ResourceUtils.getStringByName("flashcard_how_make_card"), "", inflater, new HowMakeCardAction(this, callback));
        item1.decorator = listItemColors;
        item1.chevronVisible = true;
        mainContainer.addView(item1.buildRow().rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // inflate with a root attaches a divider after the row, including after the last one.
        inflater.inflate(R.layout.divider_settings, mainContainer);
        SettingsFragment.SettingItem item3 = new SettingsFragment.SettingItem(ResourceUtils.getStringById(R.string.flashcard_main_settings), ResourceUtils.getStringById(R.string.flashcard_main_settings_description), inflater, new MainSettingsAction(this, callback));
        item3.decorator = listItemColors;
        item3.chevronVisible = true;
        mainContainer.addView(item3.buildRow().rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.divider_settings, mainContainer);
        SettingsFragment.SettingItem item2 = new SettingsFragment.SettingItem(ResourceUtils.getStringById(R.string.flashcard_main_start), ResourceUtils.getStringById(R.string.flashcard_main_start_description),
                inflater, new StartQuizAction(this, callback));
        item2.decorator = listItemColors;
        item2.chevronVisible = true;
        mainContainer.addView(item2.buildRow().rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.divider_settings, mainContainer);
        SettingsFragment.SettingItem item4 = new SettingsFragment.SettingItem(ResourceUtils.getStringByName("flashcard_icons_help"), "", inflater, new IconsHelpAction(this, callback));
        item4.decorator = listItemColors;
        item4.chevronVisible = true;
        mainContainer.addView(item4.buildRow().rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.divider_settings, mainContainer);
        SettingsFragment.SettingItem item5 = new SettingsFragment.SettingItem(ResourceUtils.getStringById(R.string.flashcard_main_delete_all), "", inflater, new DeleteAllAction(this, callback));
        item5.decorator = listItemColors;
        mainContainer.addView(item5.buildRow().rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.divider_settings, mainContainer);
        // The returned list keeps the on-screen row order, not the item1 to item5 numbering.
        ArrayList<SettingsFragment.SettingItem> items = new ArrayList<>();
        items.add(item1);
        items.add(item3);
        items.add(item2);
        items.add(item4);
        items.add(item5);
        return items;
    }

    @Override
    public SettingsFragment.ItemDecorator getListItemDecorator() {
        final int background = ResourceUtils.getColorById(R.color.item_bg_toolbar_default);
        return new ListItemColors(background);
    }

    @Override
    public boolean hasFlashcards() {
        return true;
    }

    @Override
    public void onFlashcardMainShown(FCMainFragment.Callback callback, Activity activity) {
        // On tablets the how-to-make-card screen is opened as soon as the flashcard main screen is
        // shown.
        if (AppUtils.isTablet)
            callback.perform(FlashcardButton.BUTTON_HOW_TO_MAKE_CARD);
    }

    @Override
    public String applyFontSizes(String htmlTemplate) {
        // Every placeholder is a point size times the default font scale; at scale 1.25 the normal
        // size becomes 16.25 and H1 becomes 22.5.
        double fs = Utils.getDefaultFontScale();

        // English symbols force a dot as decimal separator whatever the device locale; "#.##"
        // keeps at most two decimals and drops trailing zeros, so 11 times 1.1 prints as 12.1.
        if (fontSizeFormat == null)
            fontSizeFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));

        // Every occurrence of each placeholder is replaced; placeholders missing from the template
        // are left alone.
        htmlTemplate = htmlTemplate.replace("%FONT_SIZE_NORMAL_PT%", fontSizeFormat.format(13 * fs));
        htmlTemplate = htmlTemplate.replace("%FONT_SIZE_H1_PT%", fontSizeFormat.format(18 * fs));
        htmlTemplate = htmlTemplate.replace("%FONT_SIZE_H2_PT%", fontSizeFormat.format(16 * fs));
        htmlTemplate = htmlTemplate.replace("%FONT_SIZE_H3_PT%", fontSizeFormat.format(13 * fs));
        htmlTemplate = htmlTemplate.replace("%FONT_SIZE_MENU_PT%", fontSizeFormat.format(11 * fs));

        return htmlTemplate;
    }

    @Override
    public boolean isQuizFrontAvailable(String quizFrontData, String dbName, WordItem item) {
        // Only the database name matters; the front data and the item are not checked.
        return !TextUtils.isEmpty(dbName);
    }

    @Override
    public String getCardNote(WordItem item) {
        return "";
    }

    @Override
    public String getCardBackFooter(WordItem item) {
        // The spacer div after the fixed table stays in the normal flow, adding 30pt of page end
        // for product 9580 and 50pt otherwise, so the last lines can scroll clear of the footer.
        final String closing = "</td></tr></table>\n"
                + "<div style='-webkit-user-select:none; height:"
                + (isCepdEdition() ? "30pt" : "50pt")
                + ";'></div>";
        // Product 9580 shows one footer text; other products show two texts, each preceded by a
        // horizontal rule.
        final String footer = isCepdEdition()
                ? "<hr>\n" + ResourceUtils.getStringByName("flashcard_back_side_footer_text")
                : "<hr>\n" + ResourceUtils.getStringByName("flashcard_back_side_footer_text_cald_0")
                + "<hr>\n" + ResourceUtils.getStringByName("flashcard_back_side_footer_text_cald_1");
        // The table is pinned to the bottom with position fixed, a white background and z-index
        // 100, so it stays over the article while it scrolls.
        return "<table id='running_heads_floating_cntnr' width='100%' style=' background-color: #ffffff; z-index: 100; position: fixed;bottom: 0; left: 0; width: 100%;'>\n"
                + "<tr><td style=\"font-size: 12pt;\">\n"
                + footer
                + closing;
    }

    /**
     * Item decorator for settings rows: text colour from a resource, a pressed-state background,
     * and no change to icons.
     */
    public static class ListItemColors extends SettingsFragment.ItemDecorator {
        public final int backgroundColor;

        public ListItemColors(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void decorateText(TextView textView) {
            textView.setTextColor(ResourceUtils.getColorByName("cambridge_text_def_color"));
        }

        @Override
        public void decorateIcon(View leftIcon) {

        }

        @Override
        public void decorateBackground(View view) {
            // A new selector is built on every call, so views do not share one drawable's state.
            view.setBackgroundDrawable(createSelectorDrawable(backgroundColor));
        }

        public static Drawable createSelectorDrawable(int bg) {
            final StateListDrawable states = new StateListDrawable();
            int pressedColor = ResourceUtils.getColorByName("cambridge_list_selected_color");
            // The pressed state has to be added before WILD_CARD, because StateListDrawable picks
            // the first matching entry and WILD_CARD matches every state.
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            states.addState(StateSet.WILD_CARD, new ColorDrawable(bg));
            return states;
        }
    }
}
