/*
 * Supplies one brand's answers to the AppSettings hooks: feature switches, resource lookups by
 * name, titles, terms and privacy links, serial-activation messages, article styling, word-row
 * binding and word-index resolution. Most answers depend on the current product from
 * LaunchApplication, on the product kind reported by the dialog launcher, or on whether the school
 * edition is active. The only instance state is lastSerial. getDictionaryTitle(activity, product)
 * sets it before it calls getDictionaryTitle(dict, activity), which reads it when no current
 * product is set. The index-resolution methods save a dictionary's current list index and path,
 * move the list cursor to look a word up, and restore list and path before continuing.
 */
package app.dict.brand;

import app.AppSettings;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.Utils;
import com.torvibex.container.WissenwertesActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.HistoryActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.AppUtils;
import app.base.main.catalog.CatalogSource;
import app.catalog2.FilterManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.selection.ActivityType;
import app.selection.ListGroup;
import app.selection.NavHelper;
import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.dictionary.ui.WordFormInfo;
import app.dict.render.HtmlContext;
import app.dict.article.WordVisibility;
import app.dict.article.WordformRules;
import app.html.BlockHtmlRenderer;
import app.dict.render.block.HideBlock;
import app.dict.render.block.Block;
import app.dict.render.block.ButtonBlock;
import app.dict.render.block.SoundBlock;
import app.dict.brand.audio.BlockRenderer;
import app.catalog.DictionaryDrawerItems;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryStore;
import app.dictionary.Direction;
import app.dictionary.HtmlExporter;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.HistoryManager;
import app.storage.ItemTable;
import app.openapi.Lookup;
import app.dict.engine.brand.BrandType;
import app.dict.header.info.DictionaryInfo;
import app.dict.header.info.HeaderSource;
import app.translation.TranslationPair;
import app.index.IndexInfo;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import sound.WordLookup;
import app.net.fetch.BinaryDecoder;

/**
 * Apart from lastSerial, every answer is computed on demand from application-wide state, so
 * results can change whenever the current product, catalog or product kind changes.
 */
public class PublisherDictionaryConfig extends AppSettings {
    /**
     * Set by getDictionaryTitle and read by getDictionaryTitle(Dictionary, ActionBarActivity) when there is no current product.
     * The school-lite branch clears it again.
     */
    public Product lastSerial = null;

    /**
     * Maps a group name to the exact part-of-speech strings that belong to it. Combined forms such
     * as "vt, vi" are stored as whole strings, so a List.contains lookup matches only that exact
     * spelling. No string appears in two groups, so getPosGroup gets the same answer whatever
     * order the HashMap iterates in.
     */
    public static final Map<String, List<String>> posAbbreviations = new HashMap<>();

    static {
        // The verb group holds single abbreviations and comma-joined combinations. isVerbWord
        // first tries the whole string against this list, then each trimmed comma-separated piece.
        posAbbreviations.put("verb", Arrays.asList("vi, vt", "vi", "vt", "vt, vi", "vt, vi, aux vb", "aux vb", "vr", "vpr"));
        posAbbreviations.put("noun", Collections.singletonList("n"));
        posAbbreviations.put("adverb", Collections.singletonList("adv"));
        posAbbreviations.put("adjective", Collections.singletonList("adj"));
        posAbbreviations.put("interjection", Collections.singletonList("interj"));
    }

    /**
     * Single tokens that getBlockStyle accepts after splitting a block's text on commas. "aux vb"
     * and "vb aux" keep their inner space because the split pattern consumes only spaces that
     * follow a comma.
     */
    public static final Set<String> knownAbbreviations =
            new HashSet<>(Arrays.asList("prep", "n", "vi", "vt", "vr", "adv", "adj", "pron", "pr\u00e4p",
                    "part", "aux vb", "vb aux", "conj"));
    /**
     * Final and assigned exactly once, in the static block below. getBlockStyle inserts it as a
     * CSS color value.
     */
    public static final String posColorCss;

    static {
        int color = LaunchApplication.instance.getResources().getColor(R.color.part_of_speech_in_list);
        // Splits the ARGB colour int into CSS rgba, with alpha scaled from 0–255 to 0–1. For
        // example, 0x80FF0000 becomes "rgba(255,0,0,0.5019608)". This runs at class load, so
        // LaunchApplication.instance must already be set.
        posColorCss = "rgba(" +
                (color >> 16 & 255) + "," +
                (color >> 8 & 255) + "," +
                (color & 255) + "," +
                ((color >> 24 & 255) / 255f) + ")";
    }

    @Override
    public boolean isLegacy() {
        return false;
    }

    @Override
    public boolean isDictionaryModeActive() {
        // True for every kind except GRAMMATIK. The kind comes from the launcher's getKind(), as
        // in isGrammarMode, hasHistory and isGrammarFilterActive.
        return LaunchApplication.instance.getDialogLauncher().getKind() != DialogLauncher.ProductKind.GRAMMATIK;
    }

    @Override
    public boolean showsRecentSearches() {
        return true;
    }

    @Override
    public boolean hasFavorites() {
        return true;
    }

    @Override
    public boolean showsStore() {
        // The store is hidden in the school edition. That edition is detected from the current
        // product's id, or from the catalog id when no product is current.
        return !isSchoolEdition();
    }

    @Override
    public boolean supportsOffline() {
        return true;
    }

    @Override
    public boolean showsPromo() {
        // Both conditions must hold. With no current product, isLanguageAvailable returns false,
        // so no promo is shown even when the catalog id marks the school edition.
        return isSchoolEdition() && isLanguageAvailable(Language.English);
    }

    @Override
    public boolean hasCustomTheme() {
        return false;
    }

    @Override
    public boolean isNotGrammarMode() {
        // Reads the kind through ProductKind.current() rather than the launcher's getKind() used
        // by the neighbouring checks. Both answer the same question only if those two sources
        // agree.
        return !DialogLauncher.ProductKind.current().equals(DialogLauncher.ProductKind.GRAMMATIK);
    }

    @Override
    public String getMyDictionariesTitle() {
        // The school title is looked up by resource name at runtime; the other title uses a
        // compiled id.
        return isSchoolEdition() ? ResourceUtils.getStringByName("my_apps") : ResourceUtils.getStringById(R.string.drawer_my_dictionaries);
    }

    @Override
    public boolean isGrammarMode() {
        return LaunchApplication.instance.getDialogLauncher().getKind() == DialogLauncher.ProductKind.GRAMMATIK;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public boolean showsFlashcards() {
        return true;
    }

    @Override
    public int getFlashcardMenuId(Activity activity) {
        // Resolved by name at runtime. If the menu resource does not exist, getIdentifier returns
        // 0.
        return activity.getResources().getIdentifier("flashcard_settings_pons", "menu", activity.getPackageName());
    }

    @Override
    public String getNewTagLabel() {
        // Upper-casing with Locale.ENGLISH keeps the result independent of the device locale. For
        // example, a Turkish locale would otherwise turn "i" into a dotted capital I.
        return ResourceUtils.getStringById(R.string.tag_new).toUpperCase(Locale.ENGLISH);
    }

    @Override
    public boolean showsRatingPrompt() {
        return !isSchoolEdition();
    }

    @Override
    public String getHelpLanguageCode() {
        // Returns null in the school edition. Otherwise returns the German ISO code.
        return isSchoolEdition() ? null : Language.German.isoCode;
    }

    @Override
    public boolean isSchoolSerial() {
        // A school serial needs a current product whose id is in the fixed list, while the school
        // edition itself is not active. With no current product the result is false.
        Product product = LaunchApplication.getCurrentProduct();
        boolean schoolSerial = false;
        if (product != null) {
            schoolSerial = Arrays.asList("12999", "13008", "13002", "13005").contains(product.productId);
        }
        return schoolSerial && !isSchoolEdition();
    }

    @Override
    public boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public CharSequence getWordDisplayText(WordItem item, Context context, Dictionary dictionary) {
        // Grammar products show the bare word. Every other kind goes through buildWordSpannable
        // without forcing details, so simple items also stay bare there.
        return LaunchApplication.instance.getDialogLauncher().getKind() != DialogLauncher.ProductKind.GRAMMATIK ?
                buildWordSpannable(item, context, false) : item.getWord();
    }

    @Override
    public CharSequence buildWordSpannable(WordItem item, Context context, boolean forceDetails) {
        // Simple items return only the word unless forceDetails is set. Otherwise the label is
        // added after the word first, and then the part of speech plus a space is put in front of
        // that result. For word "run", label "fam" and part of speech "vi", "vi " ends up before
        // "run" and "fam" after it. The helpers that add the prefix and suffix are inherited.
        Spannable spannable = new SpannableStringBuilder(item.getWord());
        if (item.isSimple() && !forceDetails) {
            return spannable;
        }
        if (!TextUtils.isEmpty(item.getLabel())) {
            spannable = appendSuffix(context, spannable, item.getLabel());
        }
        if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
            return prependPrefix(context, spannable, item.getPartOfSpeech() + " ");
        }
        return spannable;
    }

    @Override
    public AppSettings.LaunchMode getLaunchMode(ActivityType type, Activity parentActivity,
                                                        boolean singleInstance,
                                                        Class<?> newActivityClass) {
        // isAssignableFrom also matches subclasses of the history and favourites activities. The
        // type, parent activity and singleInstance arguments do not affect the choice.
        if (HistoryActivity.class.isAssignableFrom(newActivityClass) ||
                FavoritesActivity.class.isAssignableFrom(newActivityClass)) {
            return AppSettings.LaunchMode.AS_CHILD_ACTIVITY;
        } else {
            return AppSettings.LaunchMode.REPLACE_CURRENT_ACTIVITY;
        }
    }

    @Override
    public boolean allowsDownloadAll() {
        return false;
    }

    @Override
    public String getCatalogTitle() {
        // Three sources: the school edition looks up "all_apps" by name, catalog id "865" looks up
        // "shop" by name, and any other catalog returns the compiled catalog string directly.
        String text;
        if (isSchoolEdition()) {
            text = "all_apps";
        } else if ("865".equals(ProductCatalog.getInstance().catalogId)) {
            text = "shop";
        } else {
            return ResourceUtils.getStringById(R.string.drawer_item_catalog);
        }
        return ResourceUtils.getStringByName(text);
    }

    @Override
    public HideBlock.State getDefaultPanelState() {
        // Licensed users get the edition string from header field 5 of the current dictionary,
        // keyed by the German language id with its bytes reversed. "Advanced" or "Premium", in any
        // letter case, closes hide blocks by default. Anything else, and every unlicensed user,
        // leaves them open. isAdvancedUser reads the same field but accepts only exact "Advanced".
        boolean advanced;
        if (Utils.isLicensed()) {
            int languageId = DictionaryUtils.reverseBytes(Language.German.languageId);
            String edition = ((HeaderSource) LaunchApplication.instance.getDialogLauncher().getDictionary().getInfo())
                    .getHeaderString(languageId, 5);
            advanced = "Advanced".equalsIgnoreCase(edition) || "Premium".equalsIgnoreCase(edition);
        } else {
            advanced = false;
        }
        return advanced ? HideBlock.State.Close : HideBlock.State.Open;
    }

    @Override
    public String getArticleTextAlign() {
        return "left";
    }

    @Override
    public int getEnterSerialTitleId() {
        // Resolved by name from the application's resources. The result is 0 when no such string
        // exists.
        return LaunchApplication.instance.getResources()
                .getIdentifier("enter_serial_school", "string", LaunchApplication.instance.getPackageName());
    }

    @Override
    public int getDownloadLabelId(Context context, boolean available, Product p) {
        // The kind comes from the product's own title through getProductKind. available picks the
        // "download" string and false picks the "downloaded" one. The three special kinds are
        // found by name; every other kind uses compiled ids.
        switch (DialogLauncher.ProductKind.kindOf(p)) {
            case AEB:
                return available ?
                        context.getResources().getIdentifier("download_aeb", "string", context.getPackageName()) :
                        context.getResources().getIdentifier("downloaded_aeb", "string", context.getPackageName());
            case GRAMMATIK:
                return available ?
                        context.getResources().getIdentifier("download_grammatik", "string", context.getPackageName()) :
                        context.getResources().getIdentifier("downloaded_grammatik", "string", context.getPackageName());
            case VERBTABELLEN:
                return available ?
                        context.getResources().getIdentifier("download_vertabellen", "string", context.getPackageName()) :
                        context.getResources().getIdentifier("downloaded_vertabellen", "string", context.getPackageName());
            default:
                return available ? R.string.download_dictionary : R.string.downloaded_dictionary;
        }
    }

    @Override
    public int getLaunchLabelId(Product product) {
        // Only a German UI gets kind-specific launch labels. Every other UI language gets the
        // generic label.
        if (Language.getCurrent() != Language.German) {
            return R.string.launch_app;
        }

        ContextWrapper context = LaunchApplication.instance;

        int id;
        switch (DialogLauncher.ProductKind.kindOf(product)) {
            case AEB:
                id = context.getResources().getIdentifier("launch_aeb", "string", context.getPackageName());
                break;
            case GRAMMATIK:
                id = context.getResources().getIdentifier("launch_grammatik", "string", context.getPackageName());
                break;
            case VERBTABELLEN:
                id = context.getResources().getIdentifier("launch_vertabellen", "string", context.getPackageName());
                break;
            default:
                id = context.getResources().getIdentifier("launch_worterbuch", "string", context.getPackageName());
        }
        return id;
    }

    @Override
    public Pair<String, String> buildTermsPair(Context context, String link, Product... products) {
        // With exactly one product the link goes into the second slot and the first is null. With
        // zero or several products the link goes into the first slot.
        return products.length == 1 ? new Pair<>(null, link) : new Pair<String, String>(link, null);
    }

    @Override
    public String[] getTermsTitles() {
        // The lite check comes before the PDL check, and getTermsLinks branches the same way. This
        // keeps the two arrays the same length: one entry for ordinary products, two for lite or
        // PDL products. injectTermsOfUse depends on that.
        Product product = LaunchApplication.getCurrentProduct();
        if (product == null || !isLiteProduct(product)) {
            if (product == null || !isPdlProduct(product)) {
                return new String[]{LaunchApplication.instance.getString(R.string.terms_of_use)};
            }
            return new String[]{ResourceUtils.getStringByName("terms_of_use_pdl"),
                    ResourceUtils.getStringByName("terms_of_use_pdl_extra")};
        }
        return new String[]{ResourceUtils.getStringByName("terms_of_use_lite"),
                ResourceUtils.getStringByName("terms_of_use_lite_extra")};
    }

    @Override
    public String injectTermsOfUse(Context context, String html) {
        // Builds one anchor per link and title pair, each followed by <br/>. The result replaces
        // every ${terms_of_use} placeholder in the HTML. The $ and braces are escaped because
        // replaceAll takes a regular expression. Different array lengths throw
        // IllegalStateException, so titles and links must be changed together.
        String[] titles = getTermsTitles();
        String[] links = getTermsLinks();
        if (links.length != titles.length) {
            throw new IllegalStateException("Count of links not equals to count of titles");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < links.length; i++) {
            sb.append(String.format("<a href=\"%s\">%s</a><br/>", links[i], titles[i]));
        }

        return html.replaceAll("\\$\\{terms_of_use\\}", sb.toString());
    }

    @Override
    public String getSerialAcceptedMessage(Context context, Calendar calendar, List<Product> products) {
        // Zero or several products give a permanent or temporary message. The temporary one is
        // formatted as "month day, year", taking the month name from R.array.month by the
        // zero-based Calendar.MONTH. For month index 2, day 5, the text is the third array entry,
        // then " 5, ", then the year.
        if (products.size() != 1) {
            return calendar == null ? context.getString(R.string.enter_serial_accepted_permanently)
                    : context.getString(R.string.enter_serial_accepted_temporary,
                    String.format("%s %d, %d",
                            context.getResources().getStringArray(R.array.month)[calendar.get(Calendar.MONTH)],
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR)));
        }
        // A single product adds the formatted size of its main file. When a calendar is given, a
        // second sentence is appended with the end date in dd.MM.yyyy.
        String accepted = ResourceUtils.getFormattedStringByName("enter_serial_accepted_permanently_with_size",
                new Object[]{TextFormatter.formatFileSize(products.get(0).getMainFile(false).size)});
        return calendar != null
                ? String.format("%s %s", accepted,
                ResourceUtils.getFormattedStringByName("enter_serial_accepted_temporary_extra",
                        new Object[]{new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(calendar.getTime())}))
                : accepted;
    }

    /**
     * Reformats a yyyy-MM-dd string as dd.MM.yyyy. Any exception from parsing leaves the input
     * unchanged, so callers always get a printable string back. SimpleDateFormat is lenient by
     * default, so out-of-range fields roll over instead of failing.
     */
    public static String toGermanDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(parsed);
        } catch (Exception ex) {
        }
        return date;
    }

    @Override
    public String[] buildErrorMessages(Activity activity, BinaryDecoder result) {
        // INVALID_SERIAL and MAX_USERS_EXCEEDED return a message plus a title, looked up by name.
        // The two expiry cases return only a message, with the server date converted by
        // toGermanDate. SERIAL_BLOCKED and SERIAL_NOT_ALLOWED_FOR_PLATFORM are answered in the
        // nested switch with a single message. Any status not listed throws
        // IllegalArgumentException, so callers receive arrays of one or two elements.
        switch (result.status) {
            case INVALID_SERIAL:
                return new String[]{
                        activity.getString(R.string.enter_serial_invalid),
                        ResourceUtils.getStringByName("enter_serial_invalid_title")
                };
            case ACTIVATION_PERIOD_EXPIRED:
                return new String[]{
                        activity.getString(R.string.enter_serial_activation_period_expired,
                                toGermanDate(result.activationEnd))};
            case USAGE_PERIOD_EXPIRED:
                return new String[]{
                        activity.getString(R.string.enter_serial_usage_period_expired,
                                toGermanDate(result.usageEnd))};
            case MAX_USERS_EXCEEDED:
                return new String[]{
                        activity.getString(R.string.enter_serial_max_users_exceeded),
                        ResourceUtils.getStringByName("enter_serial_max_users_exceeded_title")
                };
            default:
                switch (result.status) {
                    case INVALID_SERIAL:
                        return new String[]{activity.getString(R.string.enter_serial_invalid)};
                    case ACTIVATION_PERIOD_EXPIRED:
                        return new String[]{activity.getString(R.string.enter_serial_activation_period_expired,
                                result.activationEnd)};
                    case USAGE_PERIOD_EXPIRED:
                        return new String[]{activity.getString(R.string.enter_serial_usage_period_expired,
                                result.usageEnd)};
                    case MAX_USERS_EXCEEDED:
                        return new String[]{activity.getString(R.string.enter_serial_max_users_exceeded)};
                    case SERIAL_BLOCKED:
                        return new String[]{activity.getString(R.string.enter_serial_blocked)};
                    case SERIAL_NOT_ALLOWED_FOR_PLATFORM:
                        return new String[]{activity.getString(R.string.enter_serial_platform_not_allowed)};
                    default:
                        throw new IllegalArgumentException();
                }
        }
    }

    @Override
    public String serialFilePath() {
        return "pons/serial";
    }

    @Override
    public String[] getNoNetworkMessages(Activity activity) {
        // Message first and title second, the same order as the two-element arrays from
        // buildErrorMessages.
        return new String[]{activity.getString(R.string.enter_serial_no_network_connection),
                ResourceUtils.getStringByName("enter_serial_no_network_connection_title")};
    }

    @Override
    public ImageView getItemImage(ItemViewHolder viewHolder) {
        return viewHolder.iconView;
    }

    @Override
    public List<String> getTildeForms() {
        // The TILDE OPERATOR character stands for the headword: alone, and followed by the endings
        // s, r and m.
        return Arrays.asList("\u223c", "\u223cs", "\u223cr", "\u223cm");
    }

    @Override
    public String getFindOnPageLabel(Context context, boolean canPasteFromClipboard) {
        // Falls back to the generic label when pasting from the clipboard is possible or the UI is
        // not German. Only the German no-paste case looks up its own string by name.
        return context.getString(canPasteFromClipboard || !Language.German.equals(Language.getCurrent()) ?
                R.string.find_on_page :
                context.getResources().getIdentifier("find_on_not_dictionary_page",
                        "string", context.getPackageName()));
    }

    /**
     * With a current product, the school edition means one of three fixed product ids. Without
     * one, it depends only on the catalog id. The answer can change as soon as the current product
     * changes, and many methods here call this on every use.
     */
    public boolean isSchoolEdition() {
        Product product = LaunchApplication.getCurrentProduct();
        if (product != null) {
            return Arrays.asList("5194", "5256", "5257").contains(product.productId);
        } else {
            return "980".equals(ProductCatalog.getInstance().catalogId);
        }
    }

    /**
     * Reads product.productId directly, so the product must not be null.
     */
    public final boolean isLiteProduct(Product product) {
        return Arrays.asList("12151", "12152", "12153", "12154").contains(product.productId);
    }

    /**
     * Same fixed-id check as isLiteProduct, for a single id.
     */
    public final boolean isPdlProduct(Product product) {
        return "12975".equals(product.productId);
    }

    @Override
    public JSONObject getDictionaryPages() {
        // A single entry keyed by the German ISO code selects the school or the regular container
        // page. A JSONException is only printed, and the object built so far is returned.
        JSONObject result = new JSONObject();
        try {
            result.put(Language.German.isoCode,
                    isSchoolEdition() ? "PONS.container.school.html" : "PONS.container.dictionaries.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getBlockStyle(Block block, boolean first) {
        // Only the first block of an article can be coloured. Its trimmed text is split on commas
        // followed by optional spaces, and every piece must be in knownAbbreviations. "adj, adv"
        // becomes {"adj","adv"}, which gives "color:<posColorCss>;". "noun" gives "". Empty text
        // splits to [""], which is not in the set, so it also gives "".
        if (first) {
            String text = block.text.trim();
            if (knownAbbreviations.containsAll(new HashSet<>(Arrays.asList(text.split(",[ ]*"))))) {
                return "color:".concat(posColorCss).concat(";");
            }
        }
        return "";
    }

    @Override
    public JSONObject getAppsPages() {
        // One entry keyed by the German ISO code that points to a fixed apps page. JSON errors are
        // only printed.
        JSONObject result = new JSONObject();
        try {
            result.put(Language.German.isoCode, "https://de.lexora.example/p/online-woerterbuch/apps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final boolean hasForeignLanguageAccess() {
        // Requires German on the current product plus English, French or Spanish. Because a
        // product has only a source and a target language, this means a German pair with one of
        // those three. Without a current product it is false.
        if (!isLanguageAvailable(Language.German)) {
            return false;
        }
        List<Language> languages = Arrays.asList(Language.English, Language.French, Language.Spanish);
        for (Language language : languages) {
            if (isLanguageAvailable(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a current product no language is available. Otherwise compares language codes with
     * its primary and secondary language only.
     */
    public final boolean isLanguageAvailable(Language language) {
        Product product = LaunchApplication.getCurrentProduct();
        if (product == null) {
            return false;
        }
        List<String> langs = Arrays.asList(product.sourceLanguage, product.targetLanguage);
        return langs.contains(language.isoCode);
    }

    @Override
    public String getDictionaryTitle(ActionBarActivity activity, Product product) {
        String title;
        // The branch follows ProductKind.current(), not the kind of the product passed in. AEB
        // strips the localized AEB label and its following space from the product title. Every
        // other kind opens the product's dictionary, builds the title with the other overload plus
        // any subtitle, and closes the dictionary. If the dictionary cannot be opened, the plain
        // product title is used.
        switch (DialogLauncher.ProductKind.current()) {
            case AEB:
                title = product.getTitle(" ", true).replace(ResourceUtils.getStringByName("state_aeb") + " ", "");
                break;
            default:
                // Remembered so getDictionaryTitle can still find this product while no current
                // product is set.
                lastSerial = product;
                Dictionary dict = Lookup.open(activity, product, null);
                if (dict != null) {
                    title = getDictionaryTitle(dict, activity);
                    String subtitle = getItemSubtitle(dict, activity, null);
                    if (!TextUtils.isEmpty(subtitle)) {
                        title = title + " " + subtitle;
                    }
                    dict.close();
                } else {
                    title = product.getTitle(" ", true);
                }
                break;
        }

        return title;
    }

    /**
     * AEB and verb tables read header field 11 using the current UI language id unchanged, without
     * byte reversal. Grammar products show the localized name of the current product's main-file
     * target language, looked up as "lang_<iso>". Every other kind uses the inherited subtitle and
     * passes null instead of the given item.
     */
    @Override
    public String getItemSubtitle(Dictionary dict, ActionBarActivity activity, WordItem item) {
        switch (DialogLauncher.ProductKind.current()) {
            case AEB:
            case VERBTABELLEN:
                int languageId = Language.getCurrentId();
                return ((HeaderSource) dict.getInfo()).getHeaderString(languageId, 11);
            case GRAMMATIK:
                ProductFile main = LaunchApplication.getCurrentProduct().getMainFile();
                return ResourceUtils.getStringByName("lang_" +
                        Language.fromName(main.getToLanguage()).isoCode);
            default:
                return super.getItemSubtitle(dict, activity, null);
        }
    }

    @Override
    public String getStateLabel(Context context, FilterManager.FilterType type) {
        // ALL shows the "state_wort" label in the school edition and the find-dictionary label
        // otherwise. Unlisted types look up "state_<key>". Names are resolved at runtime, so a
        // missing resource gives id 0, and getString(0) throws Resources.NotFoundException.
        int id;
        switch (type) {
            case VERBTABELLEN:
                id = context.getResources().getIdentifier("state_verb", "string", context.getPackageName());
                break;
            case AEB:
                id = context.getResources().getIdentifier("state_aeb", "string", context.getPackageName());
                break;
            case GRAMMATIK:
                id = context.getResources().getIdentifier("state_grammatik", "string", context.getPackageName());
                break;
            case ALL:
                id = isSchoolEdition() ? context.getResources().getIdentifier("state_wort", "string", context.getPackageName()) :
                        R.string.drawer_find_dictionary;
                break;
            default:
                id = context.getResources().getIdentifier("state_" + type.key, "string", context.getPackageName());
        }
        return context.getString(id);
    }

    @Override
    public String getDictionaryTitle(Dictionary dict, ActionBarActivity activity) {
        // AEB titles drop the space-prefixed language words, so "A Englisch" becomes "A". Grammar
        // titles are a fixed string, and verb tables put their label in front of the inherited
        // title.
        switch (DialogLauncher.ProductKind.current()) {
            case AEB:
                return LaunchApplication.getCurrentProduct().getTitle(" ", false)
                        .replace(" Deutsch", "")
                        .replace(" Englisch", "")
                        .replace(" Franz\u00f6sisch", "")
                        .replace(" Latein", "")
                        .replace(" Spanisch", "");
            case GRAMMATIK:
                int id = activity.getResources().getIdentifier("grammatik", "string", activity.getPackageName());
                return activity.getString(id);
            case VERBTABELLEN:
                int vertabellenId = activity.getResources().getIdentifier("vertabellen", "string", activity.getPackageName());
                return activity.getString(vertabellenId) + " " + super.getDictionaryTitle(dict, activity);
            default:
                // Default branch, checked in order. A school lite product gives the school title
                // and clears lastSerial. The PDL product gives the fixed menu title. A school
                // serial uses the catalog's title for the product. Everything else gets the menu
                // title plus header field 5, or plus the dictionary title when that field is
                // empty.
                Product product = LaunchApplication.getCurrentProduct();
                if (product == null) {
                    product = lastSerial;
                }
                if (isSchoolEdition() && isLiteProduct(product)) {
                    lastSerial = null;
                    return ResourceUtils.getStringByName("school_dictionary");
                }
                if (isPdlProduct(product)) {
                    return ResourceUtils.getStringById(R.string.shdd_menu_dict);
                }
                if (isSchoolSerial()) {
                    return ProductCatalog.getInstance().getProductTitle(
                            LaunchApplication.getCurrentProduct());
                }

                DictionaryInfo header = dict.getInfo();
                int languageId = Language.getCurrentId();
                String version = ((HeaderSource) header).getHeaderString(languageId, 5);
                return activity.getString(R.string.shdd_menu_dict) + " " +
                        (TextUtils.isEmpty(version) ? dict.getTitle() : version);
        }
    }

    @Override
    public void confirmClearHistory(ActionBarActivity activity, final HistoryManager store) {
        // The clear-history runnable receives this config and the store, and runs only if the user
        // confirms.
        AppUtils.showConfirmDialog(activity, ResourceUtils.getStringByName("history_clear_dialog_msg_all"),
                new app.ClearHistoryRunnable(this, store));
    }

    @Override
    public void createOptionsMenu(WordsActivity activity, Menu menu, DialogLauncher launcher, WordListStore store) {
        // The inherited menu is built first, so the wissenwertes item exists before it is renamed
        // for grammar and AEB products.
        super.createOptionsMenu(activity, menu, launcher, store);
        if (getProductKind(LaunchApplication.getCurrentProduct()).isOneOf(DialogLauncher.ProductKind.GRAMMATIK,
                DialogLauncher.ProductKind.AEB)) {
            menu.findItem(R.id.wissenwertes).setTitle("Impressum");
        }
    }

    @Override
    public HashMap<Character, AccentStyle> getAccentStyles() {
        // Adds CSS replacements for three combining marks: dot below, inverted breve below and
        // vertical line below. Each is drawn as an ::after glyph centered under the base letter.
        // The breve is mirrored with scaleY(-1) to become an inverted breve, and each mark has its
        // own bottom offset. The lower-case and upper-case rules are identical here.
        HashMap<Character, AccentStyle> m = super.getAccentStyles();
        m.put('\u0323', new AccentStyle(
                new Pair<>("accent_0323_replace_lc",
                        ".accent_0323_replace_lc:after {content:\'\u00b7';position:absolute;text-indent:0;left:0;right:0;bottom:-63%;text-align:center;}"),
                new Pair<>("accent_0323_replace_uc",
                        ".accent_0323_replace_uc:after {content:\'\u00b7';position:absolute;text-indent:0;left:0;right:0;bottom:-63%;text-align:center;}"))
        );
        m.put('\u032f', new AccentStyle(
                new Pair<>("accent_032F_replace_lc",
                        ".accent_032F_replace_lc:after {content:\'\u02d8';position:absolute;text-indent:0;left:0;right:0;bottom:-25%;text-align:center;-webkit-transform:scaleY(-1);}"),
                new Pair<>("accent_032F_replace_uc",
                        ".accent_032F_replace_uc:after {content:\'\u02d8';position:absolute;text-indent:0;left:0;right:0;bottom:-25%;text-align:center;-webkit-transform:scaleY(-1);}"))
        );
        m.put('\u0329', new AccentStyle(
                new Pair<>("accent_0329_replace_lc",
                        ".accent_0329_replace_lc:after {content:\'\u02cc';position:absolute;text-indent:0;left:0;right:0;bottom:-35%;text-align:center;}"),
                new Pair<>("accent_0329_replace_uc",
                        ".accent_0329_replace_uc:after {content:\'\u02cc';position:absolute;text-indent:0;left:0;right:0;bottom:-35%;text-align:center;}"))
        );
        return m;
    }

    @Override
    public String getBuyInfoText(Activity activity) {
        int id;
        StringBuilder sb = new StringBuilder();
        // Each branch formats part 1 with the in-app purchase label, adds a space, and chooses
        // part 2. The shared final append then adds part 2, so every kind yields "part1 part2".
        switch (LaunchApplication.instance.getDialogLauncher().getKind()) {
            case AEB:
                sb.append(activity.getString(activity.getResources().getIdentifier("demo_aeb_buy_info_part1", "string", activity.getPackageName()),
                        activity.getString(R.string.in_app_buy)));
                sb.append(" ");
                id = activity.getResources().getIdentifier("demo_aeb_buy_info_part2", "string", activity.getPackageName());
                break;
            case GRAMMATIK:
                sb.append(activity.getString(activity.getResources().getIdentifier("demo_grammatik_buy_info_part1", "string", activity.getPackageName()),
                        activity.getString(R.string.in_app_buy)));
                sb.append(" ");
                id = activity.getResources().getIdentifier("demo_grammatik_buy_info_part2", "string", activity.getPackageName());
                break;
            case VERBTABELLEN:
                sb.append(activity.getString(activity.getResources().getIdentifier("demo_vertabellen_buy_info_part1", "string", activity.getPackageName()),
                        activity.getString(R.string.in_app_buy)));
                sb.append(" ");
                id = activity.getResources().getIdentifier("demo_vertabellen_buy_info_part2", "string", activity.getPackageName());
                break;
            default:
                sb.append(activity.getString(R.string.demo_entry_buy_info_part1,
                        activity.getString(R.string.in_app_buy)));
                sb.append(" ");
                id = R.string.demo_entry_buy_info_part2;
        }
        return sb.append(activity.getString(id)).toString();
    }

    @Override
    public String getTtsAboutText(WordLookup lookup) {
        String engine;
        StringBuilder info;
        if (!isSchoolEdition()) {
            info = new StringBuilder();
            info.append(lookup.getIndexInfo().getName(Language.getCurrent().languageId, 0));
            engine = "<br/>\u00a9 Northwind Labs, 2022";
        } else {
            info = new StringBuilder("Sprachausgabe ");
            info.append(ResourceUtils.getStringByName("lang_" +
                    Language.fromId(lookup.getIndexInfo().getLanguageId()).isoCode));
            info.append("<br/>von ");
            engine = BrandType.eBrand_PONS == BrandType.current() ? "Lexora Verlag" : "Northwind Labs";
        }
        return info.append(engine).toString();
    }

    @Override
    public String getAboutText(IndexInfo indexInfo) {
        // Same pattern as getTtsAboutText, for the inflection feature. In the school edition the
        // language id from the index is byte-reversed before Language.fromId, and the year range
        // is completed by the suffix.
        StringBuilder info;
        String suffix;
        if (!isSchoolEdition()) {
            info = new StringBuilder();
            info.append(indexInfo.getName(Language.getCurrent().languageId, 0));
            suffix = "<br/>\u00a9 Northwind Labs, 2022";
        } else {
            info = new StringBuilder("Flexionsfunktion ");
            info.append(ResourceUtils.getStringByName("lang_" +
                    Language.fromId(DictionaryUtils.reverseBytes(indexInfo.getLanguageId())).isoCode));
            info.append("<br/>von Northwind Labs, 2003-");
            suffix = "2022";
        }
        return info.append(suffix).toString();
    }

    @Override
    public String getIvsTitle(Context context) {
        // Replaces the %brand% placeholder in the localized string with the fixed brand name.
        return context.getString(R.string.ivs_my).replace("%brand%", "Lexora");
    }

    @Override
    public boolean isNotImpressum(WordItem item) {
        // The comparison is exact and case-sensitive, so only the word "Impressum" is treated as
        // the imprint entry.
        return !"Impressum".equals(item.getWord());
    }

    @Override
    public String getMoreFromBrandText() {
        return ResourceUtils.getFormattedString(R.string.more_from_brand, new Object[]{"Lexora"});
    }

    @Override
    public String getAdditionalInfoText() {
        return "";
    }

    @Override
    public ProductCatalog.ProductPlacement filterFor(FilterManager.FilterType type) {
        // Products of the three special kinds are placed at the end of the catalog list; every
        // other filter keeps catalog order.
        switch (type) {
            case AEB:
            case GRAMMATIK:
            case VERBTABELLEN:
                return ProductCatalog.ProductPlacement.AT_THE_BOTTOM;
            default:
                return ProductCatalog.ProductPlacement.BY_ORDER;
        }
    }

    @Override
    public String buildShareText(WordItem item) {
        // Joins word, part of speech and label with ItemTable.join. How empty or null parts are
        // handled depends on that method.
        return ItemTable.join(new String[]{item.getWord(), item.getPartOfSpeech(), item.getLabel()});
    }

    @Override
    public boolean showsWordLists() {
        return true;
    }

    @Override
    public boolean isValidCode(int value) {
        // Every code except 771 counts as valid. hasHideBlocksHelp compares a header value with
        // the same constant.
        return value != 771;
    }

    @Override
    public boolean supportsRetrySync() {
        return false;
    }

    @Override
    public boolean isMultiLanguage() {
        return true;
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity activity) {
        // Removes ANAGRAM from the list that the inherited method returns, so that list must be
        // modifiable.
        List<SearchMode> modes = super.getSearchModes(activity);
        if (isSchoolEdition()) {
            modes.remove(SearchMode.ANAGRAM);
        }
        return modes;
    }

    @Override
    public int getRegisterLayoutId() {
        return LaunchApplication.instance.getResources()
                .getIdentifier("register_dialog_pons_school", "layout", LaunchApplication.instance.getPackageName());
    }

    @Override
    public boolean allowsRegistration() {
        return false;
    }

    @Override
    public boolean hasArticles(DictionaryHolder holder) {
        // True when the hide-info article list of the holder has at least one entry.
        return !holder.listsByType.get(
                JNIEngine.eWordListType.ARTICLES_HIDE_INFO).isEmpty();
    }

    @Override
    public String getSoundIconUrl(String speaker, int speakerSex, Context context) {
        // Returns one bundled asset for every speaker and sex.
        return "file:///android_asset/sound/sound_green.png";
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity activity, DialogLauncher launcher, WordFormInfo formInfo) {
        // Only DICTIONARY products get the inherited input handlers. Every other kind gets exactly
        // voice input and pen-reader input, in a fixed-size list.
        DialogLauncher.ProductKind productKind = LaunchApplication.instance.getDialogLauncher().getKind();
        switch (productKind) {
            case DICTIONARY:
                return super.createInputHandlers(activity, launcher, formInfo);
            default:
                return Arrays.asList(new InputHandler[]{new VoiceInputHandler(activity, launcher),
                        new PenReaderInputHandler(formInfo, activity, launcher)});
        }
    }

    @Override
    public List<CatalogSource> removeUnavailableSources(Activity activity, List<CatalogSource> sources) {
        // The full catalog is kept only for a school edition whose current product is not lite. In
        // every other case the one listed source is removed unless the user is advanced. The
        // caller's list is changed in place and returned.
        boolean showFullCatalog = isSchoolEdition() &&
                LaunchApplication.getCurrentProduct() != null &&
                !isLiteProduct(LaunchApplication.getCurrentProduct());

        if (!showFullCatalog && !isAdvancedUser(LaunchApplication.instance.getDialogLauncher())) {
            sources.remove(CatalogSource.PONS);
        }
        return sources;
    }

    @Override
    public void applyEqualTextSizes(View view) {
        // Only grammar, AEB and verb-table products relabel the font settings. Each view is looked
        // up by name and may be missing from a given layout, which is why every one is
        // null-checked.
        Product currentProduct = LaunchApplication.getCurrentProduct();
        if (currentProduct != null &&
            getProductKind(currentProduct).isOneOf(
                    DialogLauncher.ProductKind.GRAMMATIK,
                    DialogLauncher.ProductKind.AEB,
                    DialogLauncher.ProductKind.VERBTABELLEN)) {

            TextView equalText          = (TextView) view.findViewById(ResourceUtils.getViewId("equal_text_size"));
            TextView articlesTitle      = (TextView) view.findViewById(ResourceUtils.getViewId("settings_font_articles_title"));
            TextView wordListTitle      = (TextView) view.findViewById(ResourceUtils.getViewId("settings_font_word_list_title"));

            if (equalText != null) {
                equalText.setText(ResourceUtils.getStringByName("equal_text_size_verbt_aeb_gram"));
            }
            if (articlesTitle != null) {
                articlesTitle.setText(ResourceUtils.getStringByName("settings_font_articles_title_verbt_aeb_gram"));
            }
            if (wordListTitle != null) {
                wordListTitle.setText(ResourceUtils.getStringByName("settings_font_word_list_title_verbt_aeb_gram"));
            }
        }
    }

    @Override
    public boolean shouldShowDrawer(Activity activity) {
        // The preference defaults to true, so the first call on a device stores false and returns
        // true to open the drawer. Every later call shows the drawer hint and returns false.
        // apply() writes asynchronously.
        SharedPreferences preferences = DictionaryStore.getPreferences(activity);
        boolean value = preferences.getBoolean("WAS_DRAWER_PREVIOUSLY_OPENED", true);
        if (value) {
            preferences.edit().putBoolean("WAS_DRAWER_PREVIOUSLY_OPENED", false).apply();
            return true;
        }
        AppSettings.getInstance().showDrawerHint();
        return false;
    }

    @Override
    public boolean hasCustomActionBar(Activity activity) {
        return true;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View footerView) {
        return new DictionaryDrawerItems(activity, footerView);
    }

    @Override
    public boolean isNotSchool() {
        return !isSchoolEdition();
    }

    @Override
    public void speakIfEnabled(HtmlContext context, SoundBlock block, String url, int text, int index) {
        // English-source items in the dictionary with the fixed id are silent when the dictionary
        // has no sound source for that language. Every other item goes straight to the inherited
        // playback.
        Dictionary dictionary = context.dictionary;
        WordItem remoteItem = context.wordItem;
        if (isEnglishDictionaryItem(remoteItem, dictionary)) {
            if (dictionary.findSoundSource(remoteItem.getDirection().source) == null) {
                return;
            }
        }
        super.speakIfEnabled(context, block, url, text, index);
    }

    @Override
    public String privacyPolicyUrl() {
        // The key is the app's locale string. German and English have their own pages, and any
        // other value such as "fr" falls back to the default entry.
        String territory = ResourceUtils.getStringById(R.string.locale);
        HashMap<String, String> languages = new HashMap<>();
        languages.put("default", "https://de.lexora.example/shop/datenschutz_en.do");
        languages.put(Language.German.isoCode, "https://de.lexora.example/shop/datenschutz_de.do");
        languages.put(Language.English.isoCode, "https://de.lexora.example/shop/datenschutz_en.do");
        String url = languages.get(territory);
        return url == null ? languages.get("default") : url;
    }

    @Override
    public boolean isGrammarFilterActive() {
        return LaunchApplication.instance.getDialogLauncher().getKind() ==
                DialogLauncher.ProductKind.GRAMMATIK;
    }

    @Override
    public String[] getTermsLinks() {
        // Mirrors getTermsTitles branch by branch. The general terms URL is always first, and lite
        // or PDL products add their own document second.
        Product product = LaunchApplication.getCurrentProduct();
        if (product == null || !isLiteProduct(product)) {
            if (product == null || !isPdlProduct(product)) {
                return new String[]{termsOfUseUrl()};
            }
            return new String[]{termsOfUseUrl(),
                    "http://de.lexora.example/audio-daten/Nutzungsbedingungen_App/Nutzungsbedingungen_APP_Lexora_Woerterbuch_Deutsch.pdf"};
        }
        return new String[]{termsOfUseUrl(),
                "http://de.lexora.example/daten/landingpages/Nutzungsbedingungen_APP_Lexora_Schuelerwoerterbuch.pdf"};
    }

    public final String termsOfUseUrl() {
        // Same locale lookup as privacyPolicyUrl: German and English keys, everything else falls
        // back to the default page.
        String territory = ResourceUtils.getStringById(R.string.locale);
        HashMap<String, String> languages = new HashMap<>();
        languages.put("default", "https://de.lexora.example/shop/nutzungsbedingungen_en.do");
        languages.put(Language.German.isoCode, "https://de.lexora.example/shop/nutzungsbedingungen_de.do");
        languages.put(Language.English.isoCode, "https://de.lexora.example/shop/nutzungsbedingungen_en.do");
        String url = languages.get(territory);
        return url == null ? languages.get("default") : url;
    }

    @Override
    public int getMorphoFormsTitle() {
        // The verb-table title is used only in a school edition with a German plus English, French
        // or Spanish product.
        if (isSchoolEdition() && hasForeignLanguageAccess()) {
            return ResourceUtils.getStringId("verbtables");
        } else {
            return R.string.shdd_morphoforms;
        }
    }


    @Override
    public boolean hasSearchHistory() {
        return true;
    }

    @Override
    public boolean hasHistory() {
        // Grammar products keep no history; every other kind does.
        return LaunchApplication.instance.getDialogLauncher().getKind() != DialogLauncher.ProductKind.GRAMMATIK;
    }


    @Override
    public boolean fillTranslationFromDictionary(DialogLauncher dialogLauncher, WordItem sourceItem) {
        // Only English-source items of the dictionary with the fixed id are handled; for
        // everything else the method returns false without touching any dictionary.
        Dictionary dictionary = dialogLauncher.getDictionary();
        if (!isEnglishDictionaryItem(sourceItem, dictionary)) {
            return false;
        }
        // Works on the session manager's dictionary, whose list index and path are saved here and
        // restored after the article is read. The location from locateEntry is preferred;
        // otherwise the item's own source list and index are used.
        Dictionary engDictionary = dialogLauncher.manager.dictionary;
        int originalIndex = engDictionary.getCurrentListIndex();
        LinkedList<Integer> directions = engDictionary.getPath();
        JNIEngine.WordLocation target = DialogLauncher.locateEntry(engDictionary, sourceItem);
        int index = target != null ? target.listIndex : sourceItem.getSourceListIndex();
        int translationIndex = target != null ? target.wordIndex : sourceItem.getIndex();
        SoundBlockFinder renderer = new SoundBlockFinder(LaunchApplication.instance, engDictionary);
        engDictionary.selectWordList(index);
        engDictionary.resetList();
        // A negative article index means the lookup in the selected list failed. The list is then
        // reset and the item's stored article index is used instead.
        int keyIndex = engDictionary.getArticleIndex(translationIndex, index);
        if (keyIndex < 0) {
            engDictionary.resetList();
            keyIndex = sourceItem.getArticleIndex();
        }
        renderer.writer.add(sourceItem);
        // The finder is installed as the engine's block filter only while this one article opens,
        // so it records the first unplayed sound block. It is removed straight away so later
        // article renders are not filtered.
        engDictionary.getEngine().callbacks.blockFilter = renderer;
        engDictionary.openArticle(keyIndex);
        engDictionary.getEngine().callbacks.blockFilter = null;
        SoundBlock found = renderer.found;
        engDictionary.selectWordList(originalIndex);
        engDictionary.resetList();
        engDictionary.restorePath(directions);
        // Playback needs a sound block with both a URL and a sound id. The sound id bytes become
        // an int with its bytes reversed, which is the language that picks the speaker. Only then
        // does the method report true.
        if (found != null && !TextUtils.isEmpty(found.url) && !TextUtils.isEmpty(found.soundId)) {
            int languageId = DictionaryUtils.reverseBytes(
                    DictionaryUtils.bytesToInt(found.soundId));
            String sound = found.url;
            dialogLauncher.openUrl(dictionary.getSpeakerId(languageId), sound);
            return true;
        }
        return false;
    }

    public final boolean isEnglishDictionaryItem(WordItem item, Dictionary dictionary) {
        // Integer.toHexString gives lower-case digits with no leading zeros, hence the
        // case-insensitive comparison with the fixed id. A negative id becomes eight hex digits
        // and never matches. Null dictionary, item or direction gives false.
        if (dictionary == null || item == null || item.getDirection() == null) {
            return false;
        }
        if (!"52D4".equalsIgnoreCase(Integer.toHexString(dictionary.getId()))) {
            return false;
        }
        Direction direction = item.getDirection();
        return Language.English.equals(direction.source);
    }

    @Override
    public SpannableStringBuilder getEmptyFlashcardText(Activity activity) {
        // The %icon% placeholder is replaced with the add-flashcard drawable. Because && binds
        // tighter than ||, the extra sentence is appended for a school edition with
        // foreign-language access, or for an advanced user whose product does not include Dutch.
        SpannableStringBuilder result = TextFormatter.replaceWithImages(activity,
                activity.getString(R.string.flashcard_does_not_exist), 0,
                new Pair<String, Integer>("%icon%", R.drawable.empty_flashcards_add_icn));

        if (isSchoolEdition() && hasForeignLanguageAccess() ||
                isAdvancedUser(LaunchApplication.instance.getDialogLauncher()) && !isLanguageAvailable(Language.Dutch)) {
            String textExtra = activity.getString(
                    activity.getResources().getIdentifier("flashcard_does_not_exist_additional",
                            "string", activity.getPackageName()));
            result.append(" ").append(textExtra);
        }
        return result;
    }

    @Override
    public void bindWordExtras(ItemViewHolder holder, WordItem item, WordViewOptions options, Dictionary dict) {
        // The inherited binding runs first. For grammar products the label is then rebound at 70%
        // size across its whole length, and an empty label hides the view.
        super.bindWordExtras(holder, item, options, dict);

        DialogLauncher.ProductKind productKind = LaunchApplication.instance.getDialogLauncher().getKind();
        if (productKind == DialogLauncher.ProductKind.GRAMMATIK) { // Grammar adaption
            if (!TextUtils.isEmpty(item.getLabel())) {
                int len = item.getLabel().length();
                SpannableString text = new SpannableString(item.getLabel());
                text.setSpan(new RelativeSizeSpan(.7f), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.labelView.setText(text);
                holder.labelView.setVisibility(View.VISIBLE);
            } else {
                holder.labelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindLockIcon(ItemViewHolder holder, WordItem item) {
        // The grammar lock icon appears only in demo mode, for locked items, and only if the
        // holder has a lock view. Every other case uses the inherited binding.
        if (LaunchApplication.instance.getDialogLauncher().getKind() == DialogLauncher.ProductKind.GRAMMATIK
                && holder.lockView != null && LaunchApplication.isDemo() && item.isLocked()) {
            holder.lockView.setImageResource(R.drawable.lock);
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            super.bindLockIcon(holder, item);
        }
    }

    @Override
    public void bindWordRow(ItemViewHolder holder, WordItem word, Context ctx, DialogLauncher dialogLauncher,
                            WordViewOptions options, CharSequence detailsText, CharSequence titleText) {

        word.getListIndex();
        word.getDirection();
        holder.sortIndex = word.getSoundIndex();

        // Decorations come first so the options and texts set below are applied on top of them.
        applyItemDecorations(word, holder);
        // Options are applied only when the session has a list for the word's direction.
        if (dialogLauncher.manager.findIndex(word.getDirection()) != null) {
            holder.applyOptions(options, word);
        }

        TextView titleView = holder.titleView;
        // A supplied title overrides the word. Any non-null detailsText, even an empty one, makes
        // the subtitle visible. The hint view is always hidden.
        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setText(word.getWord());
        }

        View subtitleView = holder.subtitleView;
        if (detailsText != null) {
            subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(detailsText);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        holder.hintView.setVisibility(View.GONE);

        DialogLauncher.ProductKind productKind = LaunchApplication.instance.getDialogLauncher().getKind();
        // For grammar products the grammar view shows the note only when the item has grammar info
        // and the note is not empty. Other kinds leave that view as it is.
        if (productKind == DialogLauncher.ProductKind.GRAMMATIK) { // Grammar adaption
            if (word.hasGrammarInfo()) {
                String text = word.getNote();
                if (!TextUtils.isEmpty(text)) {
                    holder.grammarView.setText(text);
                    holder.grammarView.setVisibility(View.VISIBLE);
                } else {
                    holder.grammarView.setVisibility(View.GONE);
                }
            } else {
                holder.grammarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resolveWordEntry(Dictionary dictionary, WordItem item) {
        // Two fixed dictionary ids are always resolved by resolveWordIndex.
        if ("5324".equalsIgnoreCase(Integer.toHexString(dictionary.getId())) ||
            "532B".equalsIgnoreCase(Integer.toHexString(dictionary.getId()))) {
            resolveWordIndex(dictionary, item);
            return;
        }
        int translationIndex;
        int translationIndex2;
        int index2;
        int originalIndex = dictionary.getCurrentListIndex();
        LinkedList<Integer> directions = dictionary.getPath();
        // locateEntry can move the list cursor, so the saved list and path are restored before the
        // destination list is selected.
        JNIEngine.WordLocation target = DialogLauncher.locateEntry(dictionary, item);
        dictionary.selectWordList(originalIndex);
        dictionary.resetList();
        dictionary.restorePath(directions);

        int destIndex;
        if (target != null) {
            destIndex = target.listIndex;
            translationIndex2 = target.wordIndex;
        } else {
            destIndex = item.getListIndex();
            translationIndex2 = item.getIndex();
        }
        dictionary.selectWordList(destIndex);
        dictionary.resetList();

        // For the dictionary with the fixed id, a German source direction is resolved by
        // resolveWordIndex.
        if ("52D4".equalsIgnoreCase(Integer.toHexString(dictionary.getId())) &&
                Language.German.equals(dictionary.getDirection().source)) {
            resolveWordIndex(dictionary, item);
            return;
        }

        // Non-English items are searched in four steps until one gives an index: the located list,
        // then an excluded pinned list for regular-search items, then findWordIndex, and finally
        // the excluded list for the item's direction when its list is not pinned. If all four
        // fail, the target index stays -1.
        if (!isEnglishDictionaryItem(item, dictionary)) {
            DictionaryHolder holder = (DictionaryHolder) dictionary.getHolder();
            int originalIndex2 = dictionary.getCurrentListIndex();
            LinkedList<Integer> directions2 = dictionary.getPath();
            JNIEngine.WordLocation target2 = DialogLauncher.locateEntry(dictionary, item);
            dictionary.selectWordList(originalIndex2);
            dictionary.resetList();
            dictionary.restorePath(directions2);

            int destIndex2;
            if (target2 != null) {
                destIndex2 = target2.listIndex;
                index2 = target2.wordIndex;
            } else {
                destIndex2 = item.getListIndex();
                index2 = item.getIndex();
            }
            dictionary.selectWordList(destIndex2);

            int sourceIndex = -1;
            dictionary.resetList();
            // getWord is called for its effect on the current position. getCurrentIndex is read
            // only when that word is not empty.
            if (!TextUtils.isEmpty(dictionary.getWord(index2))) {
                sourceIndex = dictionary.getCurrentIndex();
            }
            Integer pin = null;
            // The excluded-list search runs only when nothing was located, nothing was found, the
            // item came from a regular search, and its own list is not excluded. The original list
            // is selected again afterwards.
            if (target2 == null && sourceIndex < 0 && item.getListType() == JNIEngine.eWordListType.REGULAR_SEARCH
                    && !holder.getExcludedIds().contains(item.getListIndex())) {
                pin = holder.findIndex(item.getDirection());
                if (pin != null && holder.getExcludedIds().contains(pin)) {
                    int originalIndex3 = dictionary.getCurrentListIndex();
                    dictionary.selectWordList(pin);
                    dictionary.findWord(item.getWord());
                    sourceIndex = dictionary.getCurrentIndex();
                    dictionary.selectWordList(originalIndex3);
                }
            }
            if (sourceIndex == -1) {
                sourceIndex = findWordIndex(dictionary, item.getWord());
            }
            List<Integer> pinnedIds = null;
            if (holder != null) {
                pinnedIds = holder.getPinnedIds();
            }
            if (sourceIndex == -1 && pinnedIds != null && !pinnedIds.contains(item.getListIndex())) {
                if (pin == null) {
                    pin = holder.findIndex(item.getDirection());
                }
                if (pin != null && holder.getExcludedIds().contains(pin)) {
                    dictionary.selectWordList(pin);
                    sourceIndex = findWordIndex(dictionary, item.getWord());
                }
            }

            item.setTargetIndex(sourceIndex);
            return;
        }
        // English items take the current index when the word at the located index is not empty. A
        // positive index is used, and the item marked linked, only when a linked dictionary
        // exists. A positive index with no linked dictionary becomes -1. An index of 0 or -1 is
        // passed through as it is.
        translationIndex = -1;
        if (!TextUtils.isEmpty(dictionary.getWord(translationIndex2))) {
            translationIndex = dictionary.getCurrentIndex();
        }
        int indexInDb = -1;
        if (translationIndex > 0) {
            if (dictionary.getLinkedDictionary() != null) {
                item.setLinked(true);
                indexInDb = translationIndex;
            }
        } else {
            indexInDb = translationIndex;
        }
        item.setTargetIndex(indexInDb);
    }

    @Override
    public int getFlashcardLayoutId() {
        return R.layout.mflashcard_settings_item_details;
    }

    /**
     * Locates the item as resolveWordEntry does, restoring list and path first. Regular-search
     * items that could not be located are looked up by word in the excluded list for their
     * direction. All other items are read from the destination list.
     */
    public final void resolveWordIndex(Dictionary dictionary, WordItem item) {
        int pos;
        int index;
        DictionaryHolder holder = (DictionaryHolder) dictionary.getHolder();
        int originalIndex = dictionary.getCurrentListIndex();
        LinkedList<Integer> directions = dictionary.getPath();
        JNIEngine.WordLocation target = DialogLauncher.locateEntry(dictionary, item);
        dictionary.selectWordList(originalIndex);
        dictionary.resetList();
        dictionary.restorePath(directions);

        int result = -1;

        int destIndex;
        if (target != null) {
            destIndex = target.listIndex;
            index = target.wordIndex;
        } else {
            destIndex = item.getListIndex();
            index = item.getIndex();
        }
        if (target == null && item.getListType() == JNIEngine.eWordListType.REGULAR_SEARCH &&
                !holder.getExcludedIds().contains(item.getListIndex())) {
            Integer engIndex = holder.findIndex(item.getDirection());
            if (engIndex != null && holder.getExcludedIds().contains(engIndex)) {
                int originalIndex2 = dictionary.getCurrentListIndex();
                dictionary.selectWordList(engIndex);
                dictionary.findWord(item.getWord());
                result = dictionary.getCurrentIndex();
                dictionary.selectWordList(originalIndex2);
            }
        } else {
            dictionary.selectWordList(destIndex);
            dictionary.resetList();
            if (!TextUtils.isEmpty(dictionary.getWord(index))) {
                pos = dictionary.getCurrentIndex();
            } else {
                pos = -1;
            }
            result = pos;
        }

        // A positive intermediate index is replaced by the result of findWordIndex. If that fails
        // and the item's list is not pinned, the excluded list for its direction is searched
        // instead. A result of 0 or below is stored unchanged.
        if (result > 0) {
            int sourceIndex = findWordIndex(dictionary, item.getWord());
            List<Integer> pinnedIds = null;
            if (holder != null) {
                pinnedIds = holder.getPinnedIds();
            }
            if (sourceIndex == -1 && pinnedIds != null &&
                    !pinnedIds.contains(item.getListIndex())) {
                Integer engIndex2 = holder.findIndex(item.getDirection());
                if (engIndex2 != null && holder.getExcludedIds().contains(engIndex2)) {
                    dictionary.selectWordList(engIndex2);
                    sourceIndex = findWordIndex(dictionary, item.getWord());
                }
            }
            result = sourceIndex;
        }

        item.setTargetIndex(result);
    }

    @Override
    public int getImportErrorId() {
        // The school-specific import error is used only when no product is current.
        if (isSchoolEdition() && LaunchApplication.getCurrentProduct() == null) {
            return ResourceUtils.getStringId("flashcard_import_error_another_container_school");
        }
        return R.string.flashcard_import_error_another_container;
    }

    @Override
    public String getSpanStyle() {
        // The leading and trailing spaces let callers place the attribute directly inside a tag.
        return " style='vertical-align: text-bottom;' ";
    }

    @Override
    public boolean showAds() {
        return false;
    }

    @Override
    public boolean hasHideBlocksHelp(Context context, Dictionary dictionary) {
        // Reads header value 12 of the current translation pair from the native engine. The help
        // is shown when that value is 771 or when the formatted title is exactly "Hide blocks
        // help".
        TranslationPair header = dictionary.getTranslationPair();
        int debugFlag = JNIEngine.getNativeEngine(dictionary.getEngine()).
                getListHeaderInt(dictionary.getHandle(), header.index, 12);

        return debugFlag == 771 ||
                "Hide blocks help".equals(formatDictionaryTitle(dictionary, context));
    }

    @Override
    public String getHideBlocksHtml(String name) {
        // Outside the school edition the name is returned unchanged. In the school edition three
        // asset files are tried in turn: hideblocks/<ui-iso>.<productId>.html when a product is
        // current, then hideblocks/<ui-iso>.html, then hideblocks/<catalog-locale>.html. For UI
        // "de" and product 5194 the first is "hideblocks/de.5194.html". If all three fail, the
        // passed name is returned.
        if (!isSchoolEdition()) {
            return name;
        }
        Product product = LaunchApplication.getCurrentProduct();
        if (product != null) {
            try {
                return AppUtils.readStream(LaunchApplication.instance.getAssets()
                        .open("hideblocks/" + Language.getCurrent().isoCode + "." +
                                product.productId + ".html"));
            }
            catch (IOException e) {
            }
        }
        try {
            return AppUtils.readStream(LaunchApplication.instance.getAssets()
                    .open("hideblocks/" + Language.getCurrent().isoCode + ".html"));
        }
        catch (IOException ex2) {
            try {
                name = AppUtils.readStream(LaunchApplication.instance.getAssets()
                        .open("hideblocks/" + ProductCatalog.getInstance().locale.key + ".html"));
            }
            catch (IOException ignoreForFallback) {
            }
        }
        return name;
    }

    @Override
    public int getFlashcardInfoId() {
        return LaunchApplication.instance.getResources()
                .getIdentifier("flashcard_dialog_info", "string", LaunchApplication.instance.getPackageName());
    }

    public final boolean isAdvancedUser(DialogLauncher launcher) {
        // Licensed users are advanced only when header field 5, read with the byte-reversed German
        // id, is exactly "Advanced". The comparison is case-sensitive, unlike
        // getDefaultPanelState, and "Premium" does not count. Unlicensed users are never advanced.
        if (Utils.isLicensed()) {
            int languageId = DictionaryUtils.reverseBytes(
                    Language.fromCode("de").languageId);
            String userType = ((HeaderSource) launcher.getDictionary().getInfo()).
                    getHeaderString(languageId, 5);
            return userType.equals("Advanced");
        } else {
            return false;
        }
    }

    @Override
    public void prepareDictionary(Dictionary dictionary) {
        // Only grammar products reset the native engine's current word list to the current list
        // index with mode 22.
        if (LaunchApplication.instance.getDialogLauncher().getKind() == DialogLauncher.ProductKind.GRAMMATIK) {
            JNIEngine.getNativeEngine(dictionary.getEngine()).setCurrentWordlist(dictionary.getCurrentListIndex(), 22);
        }
    }

    @Override
    public WissenwertesActivity.WissenwertesItem buildWissenwertesArgs(int position, Dictionary dictionary, Language language) {
        // A dictionary counts as single-direction only when it has exactly one direction and that
        // direction is disabled. The item receives the negation of this, together with title 2 of
        // the translation pair for the byte-reversed language id.
        boolean singleDirection = dictionary.getDirectionCount() == 1 && !dictionary.isDirectionEnabled(0);
        return new WissenwertesActivity.WissenwertesItem(!singleDirection,
                position,
                dictionary.getTranslationPair().getTitle(DictionaryUtils.reverseBytes(language.languageId),
                        2),
                dictionary.getTranslationPair());
    }

    @Override
    public WordItem findAlternativeWord(DictionaryHolder currentDict, WordItem currentWord, int dictLangId, DialogLauncher running) {
        // Grammar products and advanced users get the launcher's favourite item directly.
        DialogLauncher.ProductKind kind = LaunchApplication.instance.getDialogLauncher().getKind();
        if (kind == DialogLauncher.ProductKind.GRAMMATIK) {
            return running.getFavouriteItem(currentWord);
        }

        if (isAdvancedUser(running)) {
            return running.getFavouriteItem(currentWord);
        }

        Dictionary currentIndex = currentDict.dictionary;
        int index = currentIndex.getCurrentListIndex();
        // Searches each list that holds the byte-reversed language, matching word, part of speech
        // and label. The first hit builds the alternative word. The originally selected list is
        // restored before either return.
        LinkedList<Integer> indexesWithWord = new LinkedList<>(
                currentDict.getIndexes(
                        DictionaryUtils.reverseBytes(dictLangId)));
        do {
            int listIdx = indexesWithWord.remove();
            currentIndex.selectWordList(listIdx);
            int wi = currentIndex.indexOf(currentWord.getWord(),
                    currentWord.getPartOfSpeech(), currentWord.getLabel(), true);
            if (wi != -1) {
                WordItem alternativeWord = currentIndex.getWordItem(currentWord.getWord(), wi, true, false);
                currentIndex.selectWordList(index);
                return alternativeWord;
            }
        } while (!indexesWithWord.isEmpty());
        currentIndex.selectWordList(index);
        return null;
    }

    @Override
    public CharSequence getHeaderText(Context context, FilterManager.FilterType type, ListGroup category) {
        // Only the category title is used; the context and filter type do not affect the header.
        CharSequence categoryName = category.getTitle();
        return categoryName;
    }

    @Override
    public boolean allowsOfflineLicense() {
        return false;
    }

    /**
     * Button visibility for article blocks. When no session bases are present, only in-app keys
     * are shown.
     */
    @Override
    public boolean isButtonVisible(ButtonBlock block, WordItem item,
                                   DialogLauncher dialogLauncher) {
        if (dialogLauncher.manager == null) {
            return BlockHtmlRenderer.isInAppKey(block.buttonId);
        }
        // A sound button is visible whenever the item has a sound index, whatever else applies.
        if ("sound_button".equals(block.buttonId) && item.getSoundIndex() != -1) {
            return true;
        }
        // Hide word forms rule
        boolean result;
        // For word-form buttons, languages without word-form rules use WordVisibility. Languages
        // with rules accept only verb blocks for verb words that match a rule. A block counts as a
        // verb block when it is "wordforms_button" or when the part after its first underscore is
        // exactly "verb". So "wordforms_verb" qualifies and "wordforms_noun" does not.
        if (block.buttonId.matches("wordforms_.+")) {
            if (!WordformRules.getInstance().hasRules(item.getDirection().source)) {
                result = WordVisibility.isVisible(
                        dialogLauncher.getDirection(item), item);
            } else {
                boolean isVerbBlock = "wordforms_button".equals(block.buttonId) || "verb".equals(
                        block.buttonId.substring(block.buttonId.indexOf('_') + 1));
                result = isVerbBlock && isVerbWord(item) &&
                        WordformRules.getInstance().matches(item);
            }
        } else {
            result = false;
        }
        // Buttons rejected so far are still shown if their id is an in-app key.
        if (!result) {
            result = BlockHtmlRenderer.isInAppKey(block.buttonId);
        }
        if (result) {
            Product product = LaunchApplication.getCurrentProduct();
            // For product 10504, only buttons whose ids start with "wordforms_verb" stay visible.
            // Hiding any other button also clears the item's word-forms flag.
            if (product != null && "10504".equals(product.productId)) {
                result = block.buttonId.startsWith("wordforms_verb");
                if (!result) {
                    item.setWordformsVisible(false);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isWordformVisible(WordItem item, DialogLauncher dialogLauncher) {
        // Uses the same rule choice as the word-form branch of isButtonVisible, but without the
        // check on the button's kind.
        if (WordformRules.getInstance().hasRules(item.getDirection().source)) {
            return isVerbWord(item) && WordformRules.getInstance().matches(item);
        }
        return WordVisibility.isVisible(dialogLauncher.getDirection(item), item);
    }

    public final boolean isVerbWord(WordItem item) {
        // An empty part of speech counts as a verb. So does an exact entry from the verb list, or
        // the literal "vt, vi (pt, pp)". Other strings are split on commas and each trimmed piece
        // is checked. "n, vt" gives true through "vt". "vi (pt, pp)" splits into "vi (pt" and
        // "pp)", so it gives false.
        boolean result = true;
        String text = item.getPartOfSpeech();
        if (!TextUtils.isEmpty(text) &&
            !posAbbreviations.get("verb").contains(item.getPartOfSpeech()) &&
            !"vt, vi (pt, pp)".equals(item.getPartOfSpeech())) {
            // try to find exact verb in part of speech
            String part = item.getPartOfSpeech();
            List<String> verbs = posAbbreviations.get("verb");
            result = false;
            for (String verb : part.split(",")) {
                if (verbs.contains(verb.trim())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public AppSettings.FilterMode getFilterMode() {
        // Grammar products list all entries; every other kind uses the default filter.
        return LaunchApplication.instance.getDialogLauncher().getKind() ==
                DialogLauncher.ProductKind.GRAMMATIK ?
                AppSettings.FilterMode.ALL : AppSettings.FilterMode.DEFAULT;
    }

    @Override
    public int[] getFilterCodes() {
        // Returns a new array on each call, so callers can modify it without affecting others.
        return new int[]{0, 3, 11};
    }

    @Override
    public boolean showsWordCount() {
        return true;
    }

    @Override
    public boolean showsTutorial() {
        return true;
    }

    @Override
    public boolean supportsCloudSync() {
        return false;
    }

    @Override
    public BlockRenderer createPlaybackHelper() {
        // The helper gets this config so it can call back into these settings.
        return new PlaybackHelper(this);
    }

    @Override
    public boolean allowsNormalPurchase() {
        // Ordinary purchases are blocked whenever isSchoolSerial is true.
        return !isSchoolSerial();
    }

    @Override
    public boolean isSchool() {
        return isSchoolEdition();
    }

    @Override
    public String getSupportUrl() {
        return "https://ivs.lexora.example/application/";
    }

    @Override
    public String getSupportEmail() {
        return "kundenservice@lexora.example";
    }

    @Override
    public DialogLauncher.ProductKind getProductKind(Product product) {
        // Tests the product's title in a fixed order: verb tables, then the localized AEB label,
        // then grammar. A title that contains several markers gets the first match. Titles with
        // none fall back to the inherited classification.
        String description = product.getTitle(" ", false);
        if (description.contains("Verbtabellen")) {
            return DialogLauncher.ProductKind.VERBTABELLEN;
        }
        if (description.contains(ResourceUtils.getStringByName("state_aeb"))) {
            return DialogLauncher.ProductKind.AEB;
        }
        if (description.contains("Grammatik")) {
            return DialogLauncher.ProductKind.GRAMMATIK;
        }
        return super.getProductKind(product);
    }

    /**
     * Stops at the first sound block that has not been played yet and keeps it.
     */
    public static class SoundBlockFinder extends HtmlExporter {
        /**
         * Stays null until accept meets a sound block that has not been played.
         * fillTranslationFromDictionary reads it after the article has opened.
         */
        public SoundBlock found;

        public SoundBlockFinder(Context context, Dictionary dictionary) {
            super(context, dictionary);
        }

        @Override
        public boolean accept(Block block) {
            // Returns false for an unplayed sound block and records it. Every other block,
            // including sound blocks already played, returns true.
            if (Block.BlockType.EBlockTypeSound.equals(block.type)) {
                SoundBlock sb = (SoundBlock) block;
                if (!sb.played) {
                    found = sb;
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public String getPosGroup(String partOfSpeech) {
        // Returns the group whose list contains the exact string, so "vt" gives "verb". A value
        // found in no group, such as "prep", is returned unchanged.
        for (String group : posAbbreviations.keySet()) {
            if (posAbbreviations.get(group).contains(partOfSpeech)) {
                return group;
            }
        }
        return partOfSpeech;
    }
}
