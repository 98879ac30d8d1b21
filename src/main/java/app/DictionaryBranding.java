/*
 * Supplies the dictionary app's branding by overriding AppSettings hooks: product-specific checks
 * keyed on the current product's id, a theme selector and font provider, action bar logos, list
 * item backgrounds, confirmation and update dialogs, and CSS snippets injected into article HTML.
 * Most hooks return constants, and the rest read LaunchApplication.getCurrentProduct() on each
 * call. State is kept only in four lazy caches: themeCache (tied to lastDictionary), fontProvider,
 * symbolSpanCache and the inherited previewHtml. BrandFontProvider, nested at the end, decides
 * which web fonts and typefaces each FontManager.TextRole gets. Its ARTICLE_STYLE_INFO and
 * NEWS_ITEM roles need a typed first parameter.
 */
package app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.catalog.AppUtils;
import app.catalog.DownloadManager;
import app.catalog.FontManager;
import app.catalog.ThemeSelector;
import app.catalog.ThemeSelector.Theme;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.common.util.ResourceUtils;
import app.dialog.CommonDialog;
import app.dialog.CommonDialog.DialogArgs;
import app.dialog.CommonDialog.DialogButton;
import app.dialog.DialogTags;
import app.dialog.ExtraMatchReceiver;
import app.dialog.TextDialog;
import app.dialog.TextDialog.TextDialogParams;
import app.dictionary.DialogLauncher;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordFormInfo;
import app.catalog.DictionaryDrawerItems;
import app.engine.EngineBase;
import app.dict.render.HtmlContext;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.search.mode.SearchMode;
import app.selection.NavHelper;
import app.dictionary.ui.DictionaryTabsFragment;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.torrinex.dictionaries.R;

import static app.catalog.FontManager.TextRole.*;

/**
 * Nearly every answer here depends on the product that is current at call time, so results can
 * change when the current product changes.
 */
public class DictionaryBranding extends AppSettings {
    /**
     * Product for which themeCache was built, compared by reference in getThemeSelector to decide
     * whether the cached theme is still valid.
     */
    public Product lastDictionary;
    /**
     * Theme built for lastDictionary, rebuilt whenever the current product changes.
     */
    public ThemeSelector themeCache;
    /**
     * Created on first use by getFontManager and reused after that.
     */
    public FontManager fontProvider;
    /**
     * Built once by getSymbolSpanMap from spaceSymbols and then handed out as the same mutable map
     * on every call.
     */
    public HashMap<Character, String> symbolSpanCache;
    // Symbols that are rendered with the fallback font inside articles
    public final char[] spaceSymbols = new char[]{'\u2012', '\u2060', '\u2009', '\u200a',
            '\u03d1', '\u202f', '\u223f', '\u25ad'};

    /**
     * True only when a current product exists and its id is one of the three listed ids. A null
     * current product yields false, not an exception.
     */
    public static boolean isMorphoEdition() {
        return LaunchApplication.getCurrentProduct() != null && ("9105".equals(LaunchApplication.getCurrentProduct().productId) ||
                "12920".equals(LaunchApplication.getCurrentProduct().productId) ||
                "13169".equals(LaunchApplication.getCurrentProduct().productId));
    }

    /**
     * True only for one product id, and false when no product is current. isMorphoOrSpecial
     * combines this with isMorphoEdition.
     */
    public static boolean isSpecialEdition() {
        return LaunchApplication.getCurrentProduct() != null && ("12745".equals(LaunchApplication.getCurrentProduct().productId));
    }

    @Override
    public FontManager getFontManager() {
        // Lazy creation without synchronization, so this expects calls from one thread, such as
        // the UI thread.
        if (fontProvider == null) {
            fontProvider = new BrandFontProvider();
        }
        return fontProvider;
    }

    @Override
    public ThemeSelector getThemeSelector() {
        // The cache is reused only while the current product is the very same object that built
        // it. A different instance with an equal id still causes a rebuild.
        if (themeCache != null && LaunchApplication.getCurrentProduct() == lastDictionary) {
            return themeCache;
        } else {
            // Remember the product before building, so the next call with the same product returns
            // themeCache.
            lastDictionary = LaunchApplication.getCurrentProduct();
            // With no current product, the standard action bar color is used. Otherwise the color
            // id is looked up by resource name: free products share the name ending in "frei", and
            // paid products use a name ending in their product id.
            int item_selection_colorId =
                    lastDictionary == null ? R.color.action_bar_background :
                            ResourceUtils.getColorId("duden_ab_"
                                    + (lastDictionary.free ? "frei" : lastDictionary.productId));
            // A single "default" theme, with the product color passed as the last argument.
            ThemeSelector theme = new BrandThemeSelector(this, 0,
                    new Theme[] {new Theme("default", R.string.item_standart,
                            R.color.action_bar_background, R.color.color_theme_white)},
                    item_selection_colorId);
            themeCache = theme;
            // Marked fixed after creation. The flag is set on the same object that is cached, so
            // later cache hits return it already fixed.
            theme.fixed = true;
            return themeCache;
        }
    }


    @Override
    public String getAccentColor() {
        return "#ffd008";
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public boolean isOfflineCapable() {
        return true;
    }

    @Override
    public boolean hasCustomHeader() {
        return false;
    }

    @Override
    public Boolean isMorphoOrSpecial() {
        return isMorphoEdition() || isSpecialEdition();
    }

    @Override
    public EngineBase.Hook getEngineHook() {
        return new BrandedArticleRenderer(this);
    }

    @Override
    public HashMap<Character, AccentStyle> getAccentStyles() {
        // A new map is built on every call. Each key is a combining mark. Each value pairs a
        // lowercase and an uppercase CSS class name with a rule that draws a substitute glyph in
        // an absolutely positioned :after box.
        HashMap<Character, AccentStyle> styleMap = new HashMap<Character, AccentStyle>();
        // The class name inside each CSS rule repeats the Pair's first element, so renaming one
        // requires renaming the other or the rule stops matching.
        styleMap.put('\u035c', new AccentStyle(
                new Pair<>("accent_035C_replace_lc", "." + "accent_035C_replace_lc" + ":after {content:')';position:absolute;text-indent:0;left:0;right:0;bottom:0;text-align:left;-webkit-transform:rotate(90deg) translate(165%, -19%) scale(.55,.87);}"),
                new Pair<>("accent_035C_replace_uc", "." + "accent_035C_replace_uc" + ":after {content:')';position:absolute;text-indent:0;left:0;right:0;bottom:0;text-align:left;-webkit-transform:rotate(90deg) translate(165%, -19%) scale(.55,.87);}")
        ));

        // On API level 19 the dot sits at bottom -48%, and on every other level at -57%. Both case
        // variants use the same offset.
        styleMap.put('\u0323', new AccentStyle(
                new Pair<>("accent_0323_replace_lc", "." + "accent_0323_replace_lc" + ":after {content:'·';position:absolute;text-indent:0;left:0;right:0;bottom:-" + (Build.VERSION.SDK_INT != 19 ? "57" : "48") + "%;text-align:center;}"),
                new Pair<>("accent_0323_replace_uc", "." + "accent_0323_replace_uc" + ":after {content:'·';position:absolute;text-indent:0;left:0;right:0;bottom:-" + (Build.VERSION.SDK_INT != 19 ? "57" : "48") + "%;text-align:center;}")
        ));

        // Only the vertical offset differs between cases: -50% for lowercase and -62% for
        // uppercase, which lifts the tilde above taller capitals.
        styleMap.put('\u0303', new AccentStyle(
                new Pair<>("accent_0303_replace_lc", "." + "accent_0303_replace_lc" + ":after {content:'~';position:absolute;text-indent:0;left:0;right:0;top:-50%;text-align:center;-webkit-transform:scale(.65,.9);}"),
                new Pair<>("accent_0303_replace_uc", "." + "accent_0303_replace_uc" + ":after {content:'~';position:absolute;text-indent:0;left:0;right:0;top:-62%;text-align:center;-webkit-transform:scale(.65,.9);}")
        ));

        // Shifted 15% left and flipped with rotateX. On API level 19 the bottom offset is -38%,
        // otherwise -32%.
        styleMap.put('\u032f', new AccentStyle(
                new Pair<>("accent_032F_replace_lc", "." + "accent_032F_replace_lc" + ":after {content:'˘';position:absolute;text-indent:0;left:-15%;right:0;bottom:-" + (Build.VERSION.SDK_INT != 19 ? "32" : "38") + "%;text-align:center;-webkit-transform:rotateX(180deg);}"),
                new Pair<>("accent_032F_replace_uc", "." + "accent_032F_replace_uc" + ":after {content:'˘';position:absolute;text-indent:0;left:-15%;right:0;bottom:-" + (Build.VERSION.SDK_INT != 19 ? "32" : "38") + "%;text-align:center;-webkit-transform:rotateX(180deg);}")
        ));

        // As with the tilde, the uppercase variant sits higher: top -32% against -20% for
        // lowercase.
        styleMap.put('\u0306', new AccentStyle(
                new Pair<>("accent_0306_replace_lc", "." + "accent_0306_replace_lc" + ":after {content:'˘';position:absolute;text-indent:0;left:-10%;right:0;top:-20%;text-align:center;}"),
                new Pair<>("accent_0306_replace_uc", "." + "accent_0306_replace_uc" + ":after {content:'˘';position:absolute;text-indent:0;left:-10%;right:0;top:-32%;text-align:center;}")
        ));

        // The only entry where both case variants are identical.
        styleMap.put('\u0329', new AccentStyle(
                new Pair<>("accent_0329_replace_lc", "." + "accent_0329_replace_lc" + ":after {content:'ˌ';position:absolute;text-indent:0;left:0;right:0;bottom:-20%;text-align:center;}"),
                new Pair<>("accent_0329_replace_uc", "." + "accent_0329_replace_uc" + ":after {content:'ˌ';position:absolute;text-indent:0;left:0;right:0;bottom:-20%;text-align:center;}")
        ));
        return styleMap;
    }

    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public boolean isNotificationsEnabled() {
        // Notifications are off on tablets and on for phones, as decided by the static
        // AppUtils.isTablet flag.
        return !AppUtils.isTablet;
    }

    @Override
    public boolean isWordSpeakable(WordItem item) {
        return true;
    }

    @Override
    public List<ProductFile.FileType> getSearchFields() {
        // Arrays.asList gives a fixed-size list and singletonList an immutable one, so callers
        // must not add to the result.
        List<ProductFile.FileType> wordWildcardTypes =
                Arrays.asList(ProductFile.FileType.MORPHO);
        // Reads productId without a null check, so this requires a current product. The product
        // with id "13169" searches word forms instead of morphology files.
        if ("13169".equals(LaunchApplication.getCurrentProduct().productId)) {
            wordWildcardTypes =
                    Collections.singletonList(ProductFile.FileType.WORDFORM);
        }
        return wordWildcardTypes;
    }

    @Override
    public boolean isMorphoMagicsEdition() {
        return isMorphoEdition();
    }

    @Override
    public int getColumnCount(int mode) {
        return 1;
    }

    @Override
    public Drawable getItemBackground(WordItem item, Context context, Dictionary dictionary,
                                         int orderNumber, DictionaryItemAdapter adapter) {
        // Custom state backgrounds apply only in the SIMPLE_DICT and FTS list modes. Every other
        // mode falls back to the base implementation.
        if (EnumSet.of(DictionaryItemAdapter.ListMode.SIMPLE_DICT, DictionaryItemAdapter.ListMode.FTS)
                .contains(adapter.mode)) {
            // Field 5 of the item is expected to hold a hex color without the leading '#', for
            // example "ffeedd", which becomes parseColor("#ffeedd").
            String nonBreakSpace = item.getField(5);
            // With an empty or null field the color stays 0, which is fully transparent. A
            // malformed hex string makes Color.parseColor throw IllegalArgumentException.
            int injectedColor = 0;
            if (!TextUtils.isEmpty(nonBreakSpace)) {
                injectedColor = Color.parseColor("#" + nonBreakSpace);
            }
            // StateListDrawable uses the first state set that matches, so the order below matters.
            // Pressed wins over activated, and the two-state half-selection entry must come before
            // plain activated or it would never be chosen.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    context.getResources().getDrawable(R.drawable.list_item_interactive));
            drawable.addState(new int[]{android.R.attr.state_activated,
                    R.attr.state_half_selection}, context.getResources().getDrawable
                    (R.color.list_item_sel_half));
            drawable.addState(new int[]{android.R.attr.state_activated}, context.getResources()
                    .getDrawable(R.color.list_item_sel_full));
            // WILD_CARD matches any state, so it must stay last. It shows the item's own color
            // when the item is neither pressed nor activated.
            drawable.addState(StateSet.WILD_CARD, new ColorDrawable(injectedColor));
            return drawable;
        } else {
            return super.getItemBackground(item, context, dictionary, orderNumber, adapter);
        }
    }

    @Override
    public Spannable buildStyledText(Context context, CharSequence wordClass, String color) {
        // The platform line separator and the two spans (part-of-speech color and italic) are
        // handed to the inherited applySpans. The color argument is passed through unchanged.
        String separator = System.getProperty("line.separator");
        return applySpans(wordClass, color, separator,
                new ForegroundColorSpan(context.getResources().getColor(R.color.part_of_speech_in_list)),
                new StyleSpan(android.graphics.Typeface.ITALIC));
    }

    @Override
    public boolean isFreeVersion() {
        // Every edition except the morpho editions counts as free here.
        return !isMorphoEdition();
    }

    @Override
    public int getSearchResultLimit() {
        return 20;
    }

    @Override
    public int getMinQueryLength() {
        return 23;
    }

    @Override
    public boolean isSwipeNavigationEnabled() {
        return true;
    }

    @Override
    public int getListItemHeight() {
        return 105;
    }

    @Override
    public boolean isSearchSuggestionEnabled() {
        return false;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity parent, View header) {
        return new DictionaryDrawerItems(parent, header);
    }

    /** the drawer has a catalog entry for each filter, where more than one is available */
    @Override
    public boolean isFindAvailable() {
        // With one filter or none this returns false.
        return app.catalog2.FilterManager.getInstance().availableFilters().size() > 1;
    }

    @Override
    public boolean isTranslationOnly() {
        return false;
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity activity, Dictionary dictionary) {
        // Switching on the product id requires a current product. "12661" gets a plain
        // WordsFragment, "12663" gets the tabbed fragment, and all other ids use the base choice.
        switch (LaunchApplication.getCurrentProduct().productId) {
            case "12661":
                return new WordsFragment();
            case "12663":
                return new DictionaryTabsFragment();
            default:
                return super.createWordsFragment(activity, dictionary);
        }
    }

    @Override
    public CharSequence getEmptySearchMessage(WordsActivity activity, SearchMode mode, String query) {
        // A null or empty query shows the search mode's help text. Any other query shows the
        // "no_search_results" string, looked up by resource name.
        return TextUtils.isEmpty(query) ?
                mode.getHelpText() : ResourceUtils.getStringByName("no_search_results");
    }

    @Override
    public Integer getDefaultWordFormIndex(DialogLauncher dl, Product product) {
        // For free products, the first entry of the launcher's morphology lists is cast to
        // Integer. This needs that list to be non-empty. Paid products get null.
        return product.free ? (Integer) dl.lists.morphoLists().get(0) : null;
    }

    @Override
    public String getDidYouKnowText(int order, String message) {
        // Both arguments are ignored, so every call returns the same resource string.
        return ResourceUtils.getStringById(R.string.wissenwertes);
    }

    @Override
    public String formatPromo(Resources r, Calendar c) {
        // Cloned so the caller's Calendar is not moved by the add below.
        c = (Calendar) c.clone();
        // Stepping back one day shows the last day before the given date. A calendar on the first
        // of a month therefore prints the last day of the previous month, with the year rolling
        // back in January.
        c.add(Calendar.DATE, -1);
        // Calendar.MONTH counts from 0, so the +1 prints months as 1 to 12.
        return r.getString(R.string.free_until_spec, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Override
    public String getDictionaryTitle(Dictionary dict, ActionBarActivity activity) {
        // The action bar is configured as a side effect each time a title is requested, and the
        // title itself still comes from the base class.
        setupActionBar(activity);
        return super.getDictionaryTitle(dict, activity);
    }

    @Override
    public boolean setupActionBar(ActionBarActivity activity) {
        // Only these three activity types get the logo treatment. Every other activity is left
        // unchanged, yet the method still returns true.
        if (activity instanceof WordsActivity || activity instanceof TranslationActivity ||
                activity instanceof ShareActivity) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The logo is inset 6dp on the left. applyDimension converts dp to pixels with the
            // screen density, and the cast truncates, so a density of 1.5 gives exactly 9 pixels.
            InsetDrawable logo = new InsetDrawable(activity.getResources().getDrawable(R.drawable.action_bar_logo), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, activity.getResources().getDisplayMetrics()), 0, 0, 0);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
            activity.getSupportActionBar().setLogo(logo);
        }
        return true;
    }

    @Override
    public void checkDictionaryUpdates(ActionBarActivity activity) {
        // A one-element array is used so the listener created in the loop can share a mutable flag
        // with this method.
        final boolean[] foundCompatibleDict = {false};
        for (Product product : ProductCatalog.productsByType()) {
            UpdateCheckListener j = new UpdateCheckListener(this, foundCompatibleDict);
            // Only products whose main file is fully downloaded are validated. Products in any
            // other download state are skipped.
            if (DownloadManager.DownloadStatus.DOWNLOADED.equals(DownloadManager.getInstance()
                    .getStatus(product, product.getMainFile()))) {
                Utils.validateDictionary(product.getMainFile(),
                        DownloadManager.getInstance().getDownloadLocation(product.getMainFile()),
                        j, null);
                // The flag is read right after validateDictionary returns. The loop stops early
                // only if the listener has set it during that call, and the dialog below also
                // depends on that.
                if (foundCompatibleDict[0]) {
                    break;
                }
            }
        }
        if (foundCompatibleDict[0]) {
            // A non-cancelable dialog with a single positive button and no receiver, shown once
            // even if several products would qualify.
            TextDialogParams txtParams = new TextDialogParams();
            txtParams.setMessage(ResourceUtils.getStringByName("reload_dict_on_app_update_msg"));
            txtParams.setTitle(ResourceUtils.getStringByName("reload_dict_on_app_update_title"));
            txtParams.cancelable = false;
            DialogArgs args = txtParams.setButtons(
                    DialogButton.positive(ResourceUtils.getStringByName("reload_dict_on_app_update_button"))
            );
            new TextDialog().showOfType(activity, args, DialogTags.UNKNOWN, null);
        }
    }

    @Override
    public void showConfirmDialog(ActionBarActivity activity, String message,
                                  final Runnable callback) {
        // Both labels are looked up by resource name at every call.
        String acceptMsg = ResourceUtils.getStringByName("fortfahren");
        String denyMsg = ResourceUtils.getStringByName("abbrechen");
        CommonDialog dialog = new TextDialog();
        TextDialogParams txtParams = new TextDialogParams();
        txtParams.setMessage(message);
        txtParams.title = null;
        txtParams.icon = 0;
        // The accept text goes on the negative button and the deny text on the positive button.
        DialogArgs args = txtParams.setButtons(
                DialogButton.positive(denyMsg), DialogButton.negative(acceptMsg)
        );
        // Back press and outside taps cannot dismiss the dialog.
        args.cancelable = false;
        // The receiver gets -2, the value of DialogInterface.BUTTON_NEGATIVE, together with the
        // callback to run.
        ExtraMatchReceiver extraMatchReceiver =
                new ExtraMatchReceiver(-2, callback);
        dialog.showOfType(activity, args, DialogTags.UNKNOWN, extraMatchReceiver);
    }

    @Override
    public void applyNavBarStyle(MainNavDrawerActivity activity,
                                 CharSequence accountName, CharSequence email, Product current) {
        // Activities without a support action bar are skipped silently. The account name, email
        // and product arguments are not used.
        ActionBar a = activity.getSupportActionBar();
        if (a != null) {
            a.setDisplayShowHomeEnabled(true);
            a.setHomeButtonEnabled(true);
            a.setDisplayUseLogoEnabled(true);
            // The drawable comes from the installed AppSettings instance, and R.drawable.icon is
            // used whenever that call returns null.
            Drawable real = AppSettings.getInstance().createLogoDrawable(activity);
            if (real == null) {
                real = ResourceUtils.getDrawableById(R.drawable.icon);
            }
            a.setLogo(real);
        }
    }

    @Override
    public void setupMorphoLogo(TranslationMorphoActivity activity) {
        // Only morpho editions get the custom logo. For other products the action bar is left as
        // is.
        if (isMorphoEdition()) {
            ActionBar ab = activity.getSupportActionBar();
            ImageView iv = new ImageView(activity);
            iv.setImageResource(ResourceUtils.getDrawableId("logo_duden_morphomagics"));
            // Right-aligned with the action bar's full height. Title display is turned off so that
            // only the logo view shows.
            ActionBar.LayoutParams params =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            ab.setCustomView(iv, params);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void applyTitle(Dictionary dict, ActionBar ab, ActionBarActivity activity) {
        // The dictionary and the passed action bar are ignored. Titles are handled entirely by
        // setupActionBar, which turns title display off for the listed activities.
        setupActionBar(activity);
    }

    @Override
    public void swapTranslationFields(WordItem item) {
        // When isMorphoEdition is false, this reads the current product's id, so that path needs a
        // current product.
        if (isMorphoEdition() || "8164".equals(LaunchApplication.getCurrentProduct().productId)) {
            String f1 = item.getWord();
            String f2 = item.getSecondaryText();
            // Swaps only when both texts are present. If either is null, the item keeps its
            // original order.
            if (f1 != null && f2 != null) {
                item.setWord(f2);
                item.setSecondaryText(f1);
            }
        }
    }

    @Override
    public boolean shouldHideWord(WordItem word, DialogLauncher dl) {
        return false;
    }

    @Override
    public DialogLauncher.ProductKind getProductKind(Product p) {
        // All free products are treated as GRAMMATIK. Paid products defer to the base class.
        return p.free ? DialogLauncher.ProductKind.GRAMMATIK : super.getProductKind(p);
    }

    @Override
    public String getArticleSampleHtml(String timer, int colorScheme) {
        // Read on every call, but used only when the preview HTML is built for the first time.
        Resources res = LaunchApplication.instance.getResources();
        // The built page is cached in previewHtml. The timer name and resource strings are
        // therefore read only on the first call, and later calls only redo the substitution.
        if (previewHtml != null) {
            return previewHtml.replaceAll("\\$fs", "" + colorScheme);
        } else {
            // "$fs" is the font size placeholder, substituted on every call
            previewHtml = "<html><head>" + "<meta http-equiv='Content-Type' " +
                    "content='text/html; charset=UTF-8'><style>" +
                    "html{-webkit-text-size-adjust:none;}" +
                    "body,div{margin:0;padding:0;offset:0;outline:0;}" +
                    "body{font-size:" + 16 + "px;}" +
                    FontManager.format(FontManager.TextRole.ARTICLE_SETTING_PREVIEW) +
                    FontManager.formatHtml(FontManager.TextRole.ARTICLE_SETTING_PREVIEW) +
                    "</style>" + "<script>window.onresize = function(e) { " + timer +
                    ".onresize(document.getElementById('c').scrollHeight); };" +
                    "window.onload = window.onresize;</script>" +
                    "</head><body><div id='c'>"
                    + "<h1 style='font-size:$fs%;color:" + res.getString(R.string.colorH) + ";" + "'>"
                    + res.getString(R.string.settings_example_header) + "</h1>"
                    + "<div style='font-size:$fs%;color:" + res.getString(R.string.colorP) + ";" + "'>" +
                    res.getString(R.string.settings_example_text) + "</div>"
                    + "</div></body></html>";
        }
        // Every "$fs" becomes the number passed as colorScheme, so 120 gives font-size:120% on
        // both the header and the body text. The cached template keeps its placeholders for the
        // next call.
        return previewHtml.replaceAll("\\$fs", "" + colorScheme);
    }

    @Override
    public void applyLogoVisibility(ItemViewHolder holder, WordItem item, Dictionary dict) {
        // Both logos are hidden first, so a recycled holder never keeps a logo from a previous
        // item.
        holder.defaultLogo.setVisibility(View.GONE);
        holder.morphoLogo.setVisibility(View.GONE);
        if (isMorphoEdition()) {
            // The separate morpho slot is used only on a tablet in portrait, and only while
            // AppUtils.wasShown is false. Every other case uses the default slot.
            ImageView v = (ImageView) ((AppUtils.isTablet && !AppUtils.wasShown &&
                    !ResourceUtils.isLandscape()) ? holder.morphoLogo : holder.defaultLogo);
            v.setImageDrawable(LaunchApplication.instance.getResources().getDrawable(ResourceUtils
                    .getDrawableId("logo_duden_morphomagics")));
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String[] getPromoTexts(Resources r, Calendar c) {
        // Same one-day shift as formatPromo, applied to a copy of the calendar.
        c = (Calendar) c.clone();
        c.add(Calendar.DATE, -1);
        // The month name is taken from R.array.month using the zero-based Calendar.MONTH, so the
        // array needs entries for indexes 0 to 11 in calendar order.
        return new String[] {
                r.getString(R.string.free_until, c.get(Calendar.DAY_OF_MONTH),
                        r.getStringArray(R.array.month)[c.get(Calendar.MONTH)])};
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity activity,
                                                                  DialogLauncher dialogLauncher,
                                                                  WordFormInfo wfi) {
        // The kind is read from the application-wide dialog launcher, while the handlers receive
        // the dialogLauncher argument. Non-dictionary kinds get voice input and pen input only.
        return LaunchApplication.instance.getDialogLauncher().getKind() == DialogLauncher.ProductKind.DICTIONARY ?
                super.createInputHandlers(activity, dialogLauncher, wfi) :
                Arrays.asList(
                        new VoiceInputHandler(activity, dialogLauncher),
                        new PenReaderInputHandler(wfi, activity, dialogLauncher)
                );
    }

    @Override
    public Map getSymbolSpanMap(HtmlContext context) {
        // Built on the first call and reused afterwards. The HtmlContext argument is ignored.
        if (symbolSpanCache == null) {
            this.symbolSpanCache = new HashMap<Character, String>();
            for (char c : spaceSymbols) {
                // Wraps each character in a span whose font family is DEJAVU_SANS, so that
                // character is drawn with that font inside article HTML.
                symbolSpanCache.put(c, "<span style='font-family:"
                        + FontManager.DEJAVU_SANS.family + ";'>" + c + "</span>");
            }
        }
        return symbolSpanCache;
    }

    @Override
    public Drawable createLogoDrawable(ActionBarActivity a) {
        // Builds the same 6dp left-inset logo that setupActionBar creates.
        return new InsetDrawable(a.getResources().
                getDrawable(R.drawable.action_bar_logo), (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 6, a.getResources().getDisplayMetrics()),
                0, 0, 0);
    }

    @Override
    public boolean hasHistory() {
        return true;
    }

    @Override
    public boolean showAds() {
        return false;
    }

    @Override
    public Dictionary.LegacyLoader createLegacyLoader() {
        // A legacy loader is created only up to API level 23 (Marshmallow). Newer devices get
        // null.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? new LegacyDictionaryLoader(this) : null;
    }

    /**
     * FontManager for the brand. hasStyle reports the roles listed in articleRoles, formatImpl and
     * formatRaw produce CSS for article-like roles, and applyImpl assigns typefaces to native
     * TextViews.
     */
    public static class BrandFontProvider extends FontManager {

        /**
         * Listed in the font-face CSS from formatImpl and used by formatRaw when an article style
         * asks for this font.
         */
        public static final FontFace WITTENBERGER_FONT =
                new FontFace("Wittenberger", "serif", "400",
                        "normal", "Wittenberger.ttf");

        /**
         * The roles for which hasStyle returns true. Roles outside this set are treated as having
         * no brand style.
         */
        public final HashSet<TextRole> articleRoles = new HashSet<>(Arrays
                .asList(ABOUT_BODY, ARTICLE_SETTING_PREVIEW, FLASHCARDS_FRONT_BODY, NEWS_ITEM,
                        NEWS_BODY, ARTICLE_BODY, ARTICLE_STYLE_INFO,
                        RESTORE_PURCHASES_FAQ_BODY, SEARCH_AND_INPUT_DESCRIPTION,
                        PRODUCT_DESCRIPTION, MANAGE_HOWTO, WORDS_INPUT, WORD_ITEM,
                        NO_MATCH));


        @Override
        public void initImpl(Context context) {
            // Registers the MONTSERRAT_REGULAR file under the system "SERIF" name through the
            // common FontManager utility.
            app.common.util.FontManager.setSystemTypeface(context, "SERIF",
                    MontserratFonts.MONTSERRAT_REGULAR.file);
        }

        @Override
        public boolean isReadyImpl() {
            return true;
        }

        @Override
        public boolean isEnabledImpl() {
            return true;
        }

        @Override
        public boolean hasStyle(TextRole role, Object... params) {
            // Any extra parameters are ignored. The answer depends only on membership in
            // articleRoles.
            return articleRoles.contains(role);
        }

        @Override
        public String formatImpl(TextRole context, Object... params) {
            // These five roles get @font-face declarations for all eleven listed faces. Any other
            // role gets an empty string.
            if (context.matchesAny(ARTICLE_BODY,
                    ABOUT_BODY, ARTICLE_SETTING_PREVIEW, FLASHCARDS_FRONT_BODY,
                    NEWS_BODY)) {
                return fontFaceCss(
                        UbuntuFonts.UBUNTU_LIGHT, UbuntuFonts.UBUNTU_LIGHT_ITALIC,
                        UbuntuFonts.UBUNTU_REGULAR, UbuntuFonts.UBUNTU_ITALIC,
                        UbuntuFonts.UBUNTU_MEDIUM, UbuntuFonts.UBUNTU_MEDIUM_ITALIC,
                        UbuntuFonts.UBUNTU_BOLD, UbuntuFonts.UBUNTU_BOLD_ITALIC,
                        FontManager.DEJAVU_SANS, FontManager.AUGEAN, WITTENBERGER_FONT);
            }
            return "";
        }

        @Override
        public String formatRaw(TextRole role, Object... params) {
            if (role.matchesAny(ARTICLE_BODY, ABOUT_BODY, ARTICLE_SETTING_PREVIEW,
                    FLASHCARDS_FRONT_BODY, NEWS_BODY)) {
                // The body font stack is 'Ubuntu' first, then the AUGEAN family, then the generic
                // sans-serif.
                return "body{font-family:'Ubuntu','" + FontManager.AUGEAN.family
                        + "'," + "sans-serif" + ";}";
            } else if (role.matchesAny(ARTICLE_STYLE_INFO)) {
                // For ARTICLE_STYLE_INFO the first parameter must be an SldStyleInfo. Calling
                // without it throws ArrayIndexOutOfBoundsException, and a different type throws
                // ClassCastException.
                SldStyleInfo styleInfo = (SldStyleInfo) params[0];
                StringBuilder out = new StringBuilder();
                // Augean is applied only below API level 21 (Lollipop). On newer devices a style
                // asking for Augean gets no font-family declaration.
                boolean isAugean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                        SldStyleInfo.FontName.eFontName_Augean.equals(styleInfo.getFontName());
                boolean isWittenberger = SldStyleInfo.FontName.eFontName_Wittenberger
                        .equals(styleInfo.getFontName());
                if (isAugean) {
                    out.append("font-family:'").append(FontManager.AUGEAN.family).append("';");
                } else if (isWittenberger) {
                    out
                            .append("font-family:'").append(WITTENBERGER_FONT.family).append("';");
                }
                // Weight "normal" is left out. A style naming Wittenberger with weight "bold" and
                // italic set yields font-family:'Wittenberger';font-weight:bold;font-style:italic;
                if (!"normal".equals(styleInfo.getFontWeight())) {
                    out.append("font-weight:").append(styleInfo.getFontWeight()).append(";");
                }
                if (styleInfo.isItalic()) {
                    out.append("font-style:italic;");
                }
                return out.toString();
            } else {
                return "";
            }
        }

        @Override
        public void applyImpl(TextRole role, TextView v, Object... params) {
            // The role checks are independent ifs, not else-ifs, so a role matched by more than
            // one check ends with the typeface set last.
            if (role.matchesAny(role, RESTORE_PURCHASES_FAQ_BODY,
                    SEARCH_AND_INPUT_DESCRIPTION, PRODUCT_DESCRIPTION, MANAGE_HOWTO)) {
                v.setTypeface(UbuntuFonts.UBUNTU_REGULAR.getTypeface());
            }
            if (role.matchesAny(WORDS_INPUT, WORD_ITEM, NO_MATCH)) {
                // Special and morpho editions below API level 21 use Noto Serif. All other cases
                // use Droid Serif.
                v.setTypeface((isSpecialEdition() || isMorphoEdition()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                        NotoSerifFonts.NOTO_SERIF_REGULAR.getTypeface() :
                        DroidSerifFonts.DROID_SERIF_REGULAR.getTypeface());
            }
            if (role.matchesAny(NEWS_ITEM)) {
                // NEWS_ITEM requires a Boolean first parameter, which is unboxed here. True
                // selects the regular weight and false selects bold.
                boolean matchesHeader = (Boolean) params[0];
                v.setTypeface(
                        (matchesHeader ? MontserratFonts.MONTSERRAT_REGULAR :
                                MontserratFonts.MONTSERRAT_BOLD).getTypeface());
            }
        }

        /**
         * Eight faces of one family, at weights 300, 400, 500 and 700, each in normal and italic.
         * All eight are emitted together by formatImpl.
         */
        public interface UbuntuFonts {
            FontFace UBUNTU_LIGHT =
                    new FontFace("Ubuntu", "sans-serif", "300",
                            "normal", "Ubuntu-Light.ttf");
            FontFace UBUNTU_LIGHT_ITALIC =
                    new FontFace("Ubuntu", "sans-serif", "300",
                            "italic", "Ubuntu-LightItalic.ttf");
            FontFace UBUNTU_REGULAR =
                    new FontFace("Ubuntu", "sans-serif", "400",
                            "normal", "Ubuntu-Regular.ttf");
            FontFace UBUNTU_ITALIC =
                    new FontFace("Ubuntu", "sans-serif", "400",
                            "italic", "Ubuntu-Italic.ttf");
            FontFace UBUNTU_MEDIUM =
                    new FontFace("Ubuntu", "sans-serif", "500",
                            "normal", "Ubuntu-Medium.ttf");
            FontFace UBUNTU_MEDIUM_ITALIC =
                    new FontFace("Ubuntu", "sans-serif", "500",
                            "italic", "Ubuntu-MediumItalic.ttf");
            FontFace UBUNTU_BOLD =
                    new FontFace("Ubuntu", "sans-serif", "700",
                            "normal", "Ubuntu-Bold.ttf");
            FontFace UBUNTU_BOLD_ITALIC =
                    new FontFace("Ubuntu", "sans-serif", "700",
                            "italic", "Ubuntu-BoldItalic.ttf");
        }

        /**
         * Regular is used by initImpl and news items. Bold is used for news items whose flag is
         * false.
         */
        public interface MontserratFonts {
            FontFace MONTSERRAT_REGULAR =
                    new FontFace("Montserrat", "sans-serif", "400", "normal",
                            "Montserrat-Regular.ttf");
            FontFace MONTSERRAT_BOLD =
                    new FontFace("Montserrat", "sans-serif", "700", "normal",
                            "Montserrat-Bold.ttf");
        }

        /**
         * The serif typeface used for word input, word items and no-match text in most cases.
         */
        public interface DroidSerifFonts {
            FontFace DROID_SERIF_REGULAR =
                    new FontFace("Droid Serif", "serif", "400", "normal",
                            "DroidSerif.ttf");
        }

        /**
         * The alternative serif face used in applyImpl for special and morpho editions below API
         * level 21.
         */
        public interface NotoSerifFonts {
            FontFace NOTO_SERIF_REGULAR =
                    new FontFace("Noto Serif", "serif", "400", "normal",
                            "NotoSerif-Regular.ttf");
        }
    }
}
