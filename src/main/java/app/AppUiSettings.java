/*
 * Supplies the dictionary app's UI behaviour by overriding AppSettings hooks: title and
 * language-label formatting, list-item backgrounds, fonts, action bar and options menu setup,
 * popup sizes and catalog screens. Language labels come from the static directionLabels map, which
 * is filled at class load from string resources looked up by name. languageName,
 * shortLanguageName, formatDictionaryTitle, getDirectionTitle and the inner DirectionLabelBuilder
 * all resolve labels through that map. Several hooks read global state from LaunchApplication,
 * such as the current product, resources and dialog launcher, so the application must be
 * initialised before they run. Several title hooks return or set empty strings, so the action bar
 * shows no text title there.
 */
package app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Pair;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.catalog.DownloadManager.DownloadStatus;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.catalog.DictionaryDrawerItems;
import app.graphics.TextDrawable;
import app.selection.NavHelper;
import app.storage.HistoryManager;
import app.ui.flags.FlagDrawableFactory;
import app.ui.menu.MenuHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.ChildDrawerActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.ProductActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class AppUiSettings extends AppSettings {
    @Override
    public HashMap<Character, AccentStyle> getAccentStyles() {
        // Starts from the base class's map and puts an entry keyed by the combining tilde,
        // replacing any base mapping for it. The entry has two CSS classes that draw a spacing
        // tilde (U+02DC) in an :after pseudo-element. The lower-case class places it at top -15%
        // and the upper-case class raises it further, to -35%.
        HashMap<Character, AccentStyle> classes = super.getAccentStyles();

        // Replace U+0303 by a diacritic drawn with CSS
        classes.put('\u0303', new AccentStyle(
                new Pair<>("accent_0303_replace_lc", ".accent_0303_replace_lc:after " +
                        "{content:'\u02DC';position:absolute;text-indent:0;left:0;right:0;top:-15%;text-align:center;}"),
                new Pair<>("accent_0303_replace_uc", ".accent_0303_replace_uc:after " +
                        "{content:'\u02DC';position:absolute;text-indent:0;left:0;right:0;top:-35%;text-align:center;}")
        ));

        return classes;
    }


    /**
     * Static bridge to languageName, used by the inner DirectionLabelBuilder to fetch the
     * registered label for a language id.
     */
    public static String formatLanguage(AppUiSettings app, int languageId) {
        return app.languageName(languageId);
    }

    @Override
    public boolean isPortrait() {
        // Tablets are never treated as portrait. On phones the answer follows the application
        // instance's current resource configuration.
        return !AppUtils.isTablet
                && LaunchApplication.instance.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public List<ProductFile.FileType> getSearchFields() {
        // Returns a fixed two-element list of word-form and morphology file types. Arrays.asList
        // gives a fixed-size list, so callers can't add or remove entries.
        return Arrays.asList(ProductFile.FileType.WORDFORM,  ProductFile.FileType.MORPHO);
    }

    @Override
    public String getVerbIconHtml() {
        // The size is display density times 28 times 0.8, floored. At density 2.0 that is 44.8,
        // giving 44; at density 1.5 it is 33.6, giving 33.
        int sizeInPt = (int)Math.floor(Utils.getDisplayDensity() * 28.0F * 0.8F);

        // The same value is used for width and height, so the SVG from the app assets is drawn
        // square and lowered by 30% through vertical-align.
        return "<img src='file:///android_asset/icons/verb.svg' width=\"" + sizeInPt
                + "\" height=\"" + sizeInPt
                + "\" style='vertical-align: -30%;' />";
    }

    @Override
    public int findWordIndex(Dictionary dict, String text) {
        // Delegates to Dictionary.findWord with no fallback lookups.
        return dict.findWord(text);
    }

    @Override
    public Drawable getItemBackground(WordItem item, Context ctx, Dictionary dict, int position, DictionaryItemAdapter adapter) {
        // A StateListDrawable picks the first entry whose state set matches the view, so the order
        // of the addState calls decides priority. Pressed wins over activation. Activated with the
        // half-selection attribute is tested before plain activation, so half-selected rows get
        // the half colour.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, ctx.getResources().getDrawable(R.drawable.list_item_interactive));
        drawable.addState(new int[] {android.R.attr.state_activated, R.attr.state_half_selection}, ctx.getResources().getDrawable(R.color.list_item_sel_half));
        drawable.addState(new int[] {android.R.attr.state_activated}, ctx.getResources().getDrawable(R.color.list_item_sel_full));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        drawable.addState(new int[] {android.R.attr.state_focused}, ctx.getResources().getDrawable(R.drawable.list_item_interactive));

        return drawable;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity a, View drawer) {
        return new DictionaryDrawerItems(a, drawer);
    }

    @Override
    public FontManager.FontEntry getFontEntry(SldStyleInfo.FontName fontName, boolean b, boolean i, boolean u) {
        // A null font name, and any ordinal without a case, fall back to DejaVu Sans.
        FontManager.FontFamily fontFamily = FontManager.FontFamily.DEJA_VU_SANS;
        if (fontName != null) {
            // The switch is on the enum's ordinal, not its constants. Reordering or inserting
            // values in SldStyleInfo.FontName therefore changes which font each style gets.
            switch (fontName.ordinal()) {
                case 14:
                    fontFamily = FontManager.FontFamily.COMBINUMERALS_LTD;
                    break;

                case 9:
                    fontFamily = FontManager.FontFamily.MERRIWEATHER;
                    break;
                case 10:
                    fontFamily = FontManager.FontFamily.MERRIWEATHER_SANS;
                    break;

                case 11:
                    fontFamily = FontManager.FontFamily.NOTO_SANS;
                    break;

                default:
                    fontFamily = FontManager.FontFamily.DEJA_VU_SANS;
                    break;
            }
        }
        // Resolves the chosen family name together with the bold, italic and underline flags
        // through FontManager's fallback lookup.
        return FontManager.findFontEntryWithFallback(fontFamily.familyName, b, i, u);
    }

    /**
     * Maps a language's ISO code to the string resource id of its label. The map is public and
     * mutable, so registerDirectionLabel can add entries later, and a second registration for the
     * same code replaces the first.
     */
    public static final HashMap<String,Integer> directionLabels = new HashMap<>();

    /**
     * Runs once at class load and fills labels for five languages; languageName works only for
     * languages registered here or later.
     */
    static
    {
        registerDirectionLabel(Language.English, "grote_direction_english");
        registerDirectionLabel(Language.Dutch, "grote_direction_dutch");
        registerDirectionLabel(Language.German, "grote_direction_german");
        registerDirectionLabel(Language.French, "grote_direction_french");
        registerDirectionLabel(Language.Spanish, "grote_direction_spanish");
    }

    public static void registerDirectionLabel(Language lang, String stringResource)
    {
        // The resource id is resolved by name at registration time, not when the label is read.
        directionLabels.put(lang.isoCode, ResourceUtils.getStringId(stringResource));
    }



    @Override
    public String formatDictionaryTitle(Dictionary dict, Context ctx) {
        int currentProdImageRes = Language.getCurrentId();
        String dictTitle = dict.getTranslationPair().getTitle(currentProdImageRes, 2);

        // Takes the last five characters, so a title shorter than five characters makes substring
        // throw. For a title such as 'Dictionary EN-SP' this yields 'EN-SP'.
        String langPair = dictTitle.substring(dictTitle.length() - 5, dictTitle.length());
        if (langPair.matches("[a-z|A-Z]{2}-[a-z|A-Z]{2}"))
        {
            // Language pair at the end of the title, replace it by the language labels
            String src = langPair.substring(0, 2).toLowerCase();
            // Characters 0-1 and 3-4 are the codes on either side of the hyphen, lower-cased:
            // 'EN-SP' gives 'en' and 'sp'.
            String dst = langPair.substring(3, 5).toLowerCase();

            src = shortLanguageName(src);
            dst = shortLanguageName(dst);

            // replaceAll rewrites every matching code pair anywhere in the title, not only the
            // trailing one. In the example the result is 'Dictionary ' followed by the English
            // label, a hyphen and the Spanish label.
            dictTitle = dictTitle.replaceAll("[a-z|A-Z]{2}-[a-z|A-Z]{2}", src.concat("-").concat(dst));
        }

        return dictTitle;
    }

    public final String languageName(int id) {
        // Maps the id to a Language, then its ISO code to a registered resource id. For a language
        // without a registered label the map returns null, and intValue then throws a
        // NullPointerException.
        return ResourceUtils.getStringById(directionLabels.get(Language.fromId(id).isoCode).intValue());
    }

    @Override
    public String getDictionaryTitle(Dictionary dict, ActionBarActivity activity) {
        return "";
    }

    @Override
    public String getItemSubtitle(Dictionary dict, ActionBarActivity activity, WordItem item) {
        return "";
    }

    @Override
    public void setupActionBarView(View v, ActionBarActivity activity) {
        activity.getSupportActionBar().setTitle("");
    }

    @Override
    public void confirmClearHistory(ActionBarActivity activity, HistoryManager history) {
        // Shows a yes/no dialog whose header and message are looked up by name. The clearing
        // itself is done by ClearHistoryRunnable, which gets this settings object and the history
        // manager.
        AppUtils.showYesNoDialog((FragmentActivity) activity, ResourceUtils.getStringByName("history_clear_dialog_msg_header"),
                (CharSequence) ResourceUtils.getStringByName("history_clear_dialog_msg_all"), (Runnable) new ClearHistoryRunnable(this, history));
    }

    @Override
    public void createOptionsMenu(WordsActivity a, Menu m, DialogLauncher search, WordListStore catalog) {
        // Phones that are not in landscape get the words menu; landscape phones and all tablets
        // get words_always.
        a.getMenuInflater().inflate((a.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTablet) ? R.menu.words : R.menu.words_always, m);

        MenuItem mi = m.findItem(R.id.direction);
        Dictionary dict = catalog.getDictionary();
        FlagDrawableFactory flagStyle = AppSettings.getInstance().getFlagDrawableFactory();
        // The single & evaluates both sides every time, so both checks are always called. The
        // direction item is shown only when both are true.
        boolean supportsActionBarIcon = MenuHelper.isDictionaryActionAvailable(a, dict, search) & flagStyle.usesRegularDrawable();

        mi.setVisible(supportsActionBarIcon);

        if (supportsActionBarIcon) {
            // Only the REGULAR_CUSTOM_DRAWABLE type gets an icon built from the current
            // dictionary; other types keep the icon defined in the menu resource.
            if (flagStyle.createLayerDrawable().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE)) {
                Drawable image = flagStyle.createDrawable(dict, a.getResources());
                mi.setIcon(image);
            }
        }

        // The product counts as combined when its id equals the product code of its main file, and
        // in that case the action bar title is cleared.
        final boolean isCombined = LaunchApplication.getCurrentProduct().productId.equals(LaunchApplication.getCurrentProduct().getMainFile().productCode);
        if (isCombined)
            a.getSupportActionBar().setTitle("");
    }

    @Override
    public void applyTitle(Dictionary dict, ActionBar actionBar, ActionBarActivity ctx) {
        actionBar.setTitle("");
        actionBar.setSubtitle("");
    }

    @Override
    public boolean supportsConfiguration(Configuration configuration) {
        return true;
    }

    @Override
    public boolean isFavoriteOrFlashcardItem(MenuItem mi) {
        // Matches the add and remove actions for both favorites and flashcards; any other item id
        // gives false.
        switch (mi.getItemId()) {
            case R.id.favorites_add:
            case R.id.favorites_del:
            case R.id.flashcards_add:
            case R.id.flashcards_del:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean canShowNav(ActionBarActivity a, boolean r) {
        // Navigation is allowed in every activity except ShareActivity, and the boolean argument
        // is ignored.
        return !(a instanceof ShareActivity);
    }

    @Override
    public boolean isTranslatable(WordItem entry, DialogLauncher launcher) {
        // Only entries with a Spanish source whose word the dictionary holds count as
        // translatable.
        return entry.getDirection().source.isoCode.equals(Language.Spanish.isoCode)
                && DialogLauncher.locateEntry(launcher.getDictionary(), entry) != null;
    }

    @Override
    public Spannable buildStyledText(Context ctx, CharSequence sb, String transcription) {
        // Passes the text and transcription to the base class's applySpans, together with an empty
        // string, a 70% RelativeSizeSpan and a SuperscriptSpan.
        return applySpans(sb, transcription, "", new RelativeSizeSpan(0.7f), new SuperscriptSpan());
    }

    @Override
    public PopupSize getPopupSize(View a) {
        // The popup is 75% of the view's width and 50% of its height, rounded. A 1080x1920 view
        // gives 810x960.
        int w = Math.round(a.getWidth() * 0.75F);
        int h = Math.round(a.getHeight() * 0.5F);
        return new PopupSize(true, w, h);
    }

    @Override
    public WordItem fillMissingFields(Dictionary dict, WordItem item) {
        // Copy transcription and part of speech from the found word when they are missing
        JNIEngine.WordLocation items = DialogLauncher.locateEntry(dict, item);
        // When the entry isn't found the item comes back unchanged. Either way the same instance
        // is mutated and returned, and fields that are already set are never overwritten.
        if (items != null) {
            WordItem item2 = dict.getWordItem(items.listIndex, items.wordIndex);
            if ((item.getTranscription() == null))
                item.setTranscription(item2.getTranscription());
            if (item.getPartOfSpeech() == null)
                item.setPartOfSpeech(item2.getPartOfSpeech());
        }
        return item;
    }

    public final String shortLanguageName(String abbreviation) {
        // 'ge' and 'du' both resolve to German and 'sp' to Spanish, case-insensitively. Any other
        // code goes through Language.fromCode before the label lookup.
        Language lang = abbreviation.equalsIgnoreCase("ge") || abbreviation.equalsIgnoreCase("du") ? Language.German : abbreviation.equalsIgnoreCase("sp") ? Language.Spanish : Language.fromCode(abbreviation);
        return languageName(lang.languageId);
    }

    @Override
    public int getColumnCount(int mode) {
        return 1;
    }

    @Override
    public EnumSet<SettingsScreen> getCatalogScreens() {
        // Takes the products found with an empty reference array and looks only at the first one.
        // It reads the status of that product's main file and, if it has sound files, of the first
        // sound file.
        LinkedList<Product> products = ProductCatalog.productsByType(new DictionaryRef[0]);
        DownloadStatus productStatus = null, soundStatus = null;

        // With no products both statuses stay null and the empty set is returned. Either status
        // being DOWNLOADED is enough to show the settings and product screens.
        if (!products.isEmpty()) {
            Product product = products.get(0);
            productStatus = DownloadManager.getInstance().getStatus(product, product.getMainFile());

            List<ProductFile> soundFiles = product.getFiles(ProductFile.FileType.SOUND);
            if (!soundFiles.isEmpty())
                soundStatus = DownloadManager.getInstance().getStatus(product, soundFiles.get(0));
        }

        // Hide the controls when nothing is downloaded
        if (productStatus == DownloadStatus.DOWNLOADED || soundStatus == DownloadStatus.DOWNLOADED)
            return EnumSet.of(SettingsScreen.SETTINGS_FRGM, SettingsScreen.PRODUCT_FRGM);
        else
            return EnumSet.noneOf(SettingsScreen.class);
    }

    @Override
    public Boolean getDefaultTab() {
        return true;
    }

    @Override
    public Integer getDrawerIcon() {
        return R.drawable.drawer_study;
    }


    @Override
    public String getFooter(ActionBarActivity v) { return ""; }

    @Override
    public boolean setupActionBar(ActionBarActivity activity) {
        // The home icon is looked up by resource name once and then reused for WordsActivity,
        // CatalogoActivity and non-child ProductActivity screens.
        int homeIcon = ResourceUtils.getDrawableId("ab_dvd_icon");
        boolean isChild = activity instanceof ChildDrawerActivity;
        boolean result = true;
        boolean showsUp;
        // A non-child activity at the root of its task gets no up navigation and keeps its icon.
        // Every other activity gets the back icon and an empty up indicator, except WordsActivity
        // and CatalogoActivity, which get the home icon instead.
        if (!isChild && activity.isTaskRoot()) {
            showsUp = false;
        } else {
            int icon = !(activity instanceof WordsActivity) && !(activity instanceof CatalogoActivity)
                    ? R.drawable.appbar_back : homeIcon;
            activity.getSupportActionBar().setIcon(ResourceUtils.getDrawableById(icon));
            activity.getSupportActionBar().setHomeAsUpIndicator(ResourceUtils.getDrawableId("empty_toggle"));
            showsUp = true;
        }
        // For ProductActivity this overrides the earlier icon choice: the back arrow on its child
        // screens, the home icon otherwise, and up navigation in both cases.
        if (activity instanceof ProductActivity) {
            int icon = ((ProductActivity) activity).isChildScreen() ? R.drawable.appbar_back : homeIcon;
            activity.getSupportActionBar().setIcon(ResourceUtils.getDrawableById(icon));
            showsUp = true;
        }
        // ShareActivity always enables home-as-up and returns true. Every other activity returns
        // whether up navigation applies, so a WordsActivity at its task root returns false.
        if (activity instanceof ShareActivity) {
            activity.getSupportActionBar().setIcon(ResourceUtils.getDrawableById(R.drawable.appbar_back));
            activity.getSupportActionBar().setHomeAsUpIndicator(ResourceUtils.getDrawableId("empty_toggle"));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            result = showsUp;
        }
        return result;
    }

    @Override
    public String getDirectionTitle(WordItem item) {
        // Builds 'source-target' from the two language labels, so both languages need registered
        // labels.
        return languageName(item.getDirection().source.languageId) + "-" + languageName(item.getDirection().target.languageId);
    }

    @Override
    public String getSpanStyle() { return " style='vertical-align: -30%;' "; }

    @Override
    public boolean isMainScreen() { return true; }

    @Override
    public boolean showsHeader() { return true; }

    @Override
    public boolean usesSearchHint() { return true; }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public boolean hasNoSound() {
        // True when the current product has no file of type SOUND.
        return !LaunchApplication.getCurrentProduct().hasFileOfType(ProductFile.FileType.SOUND);
    }

    /**
     * As an inner class, each builder is bound to an AppUiSettings instance and reads labels
     * through AppUiSettings.this.
     */
    public class DirectionLabelBuilder extends FlagDrawableFactory.FlagDrawableBuilder {
        public DirectionLabelBuilder(Dictionary dict, Resources resources) {
            super(dict, resources);
        }

        @Override
        public Drawable getFlagDrawable(@SuppressWarnings("UnusedParameters") Resources resources, Dictionary dict, boolean dstLang) {
            TextDrawable d = null;
            // Draws the language label as text at size 14. The label drawn when dstLang is true
            // gets alpha 220 of 255 and the other gets 100, so one reads stronger than the other.
            if (dstLang) {
                d = new TextDrawable(formatLanguage(AppUiSettings.this, dict.getSourceLanguage().languageId), 14);
                d.paint.setAlpha(220);
            } else {
                d = new TextDrawable(formatLanguage(AppUiSettings.this, dict.getTargetLanguage().languageId), 14);
                d.paint.setAlpha(100);
            }

            return d;
        }
    }
    @Override
    public boolean isSpanishDictionary() {
        // Reads the dictionary from the application's dialog launcher on each call and compares
        // its source language's ISO code with Spanish.
        return LaunchApplication.instance.getDialogLauncher().getDictionary().getSourceLanguage().isoCode.equals(Language.Spanish.isoCode);
    }

    @Override
    public FlagDrawableFactory getFlagDrawableFactory() {
        // Returns a new DirectionLabelFactory on every call, built around this settings object.
        return new DirectionLabelFactory(this);
    }
}
