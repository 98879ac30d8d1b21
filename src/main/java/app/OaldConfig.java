/*
 * Adapts the shared app settings to a single-dictionary build: it supplies fixed layout sizes,
 * colours, fonts, icons and menus, and it overrides the behaviour for sound bases, purchases,
 * favourites import and the collapsible article blocks. The constructor checks the product catalog
 * and fills the static code-keyed maps, which the sound, accent and check methods then read.
 * Several methods share state through the default SharedPreferences: the switch-button state,
 * written by toggleSwitchButtonState, selects the collapse icon and the block state and decides
 * whether saveSwitchArray stores anything. The favourites import keeps its worker in importThread,
 * so starting, stopping and the running check all go through that one field.
 */
package app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.BillingHelper;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.catalog.FontManager.TypefaceApplier;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductCheck;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryLookup;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dict.engine.brand.BrandType;
import app.dictionary.StoreType;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.ItemViewHolder;
import app.catalog.DictionaryDrawerItems;
import app.drm.DrmChecker;
import app.dict.render.HtmlContext;
import app.dict.render.block.AudioItem;
import app.dict.render.block.SoundBlock;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.storage.FolderMenu;
import app.storage.HistoryManager;
import app.wordlist.FavouritesHandler;
import app.wordlist.FavoritesImporter;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.SettingsMyViewFragment;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.torrinex.dictionaries.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("Convert2Diamond")
public class OaldConfig extends AppSettings {
    /**
     * Maps a sound-base product code to the accent it speaks: 5499 and 549A resolve to British
     * English, 549B and 549C to American English. getAccentLabel reads it and resolves only these
     * four codes.
     */
    public static final Map<String, Language> accentByCode = new HashMap<String, Language>();
    /**
     * Maps a product code to the name of its sound database, looked up as a string resource. It is
     * static, so each constructed instance rewrites the same four entries; getSoundDbName reads
     * it.
     */
    public static final Map<String, String> soundDbByCode = new HashMap<String, String>();
    /**
     * Holds the product checks that runCheck runs, keyed by product code; the constructor
     * registers one entry.
     */
    public static final Map<String, Callable<Boolean>> checkersByCode = new HashMap<String, Callable<Boolean>>();

    static {
        accentByCode.put("5499", Language.English_British);
        accentByCode.put("549A", Language.English_British);
        accentByCode.put("549B", Language.English_American);
        accentByCode.put("549C", Language.English_American);
    }

    /**
     * The worker that runs the favourites import. startFavouritesImport sets it and stopImport
     * clears it; isImportRunning also tests isAlive, so a thread that has finished does not count
     * as running even while the field still holds it.
     */
    public Thread importThread;

    /**
     * Holds the base point sizes for the placeholders in article and preview HTML. Each size is
     * multiplied by a scale factor before it replaces its placeholder text.
     */
    public final HashMap<String, Integer> fontSizes = new HashMap<String, Integer>();

    {
        fontSizes.put("%FONT_SIZE_H1_PT%", 26);
        fontSizes.put("%FONT_SIZE_H2_PT%", 18);
        fontSizes.put("%FONT_SIZE_H3_PT%", 16);
        fontSizes.put("%FONT_SIZE_NORMAL_PT%", 16);
        fontSizes.put("%FONT_SIZE_MENU_PT%", 14);
    }

    /**
     * Requires exactly one product in the catalog and requires every one of its files to be stored
     * in the assets, except the two codes 549A and 549C. It then registers the sound database
     * names and the product check. A catalog with zero or with two products throws before any map
     * is filled.
     */
    public OaldConfig() {
        final Enum<?> brand = BrandType.fromBrand(ProductCatalog.getInstance().brand);
        final ArrayList<Product> products = ProductCatalog.getInstance().getProductList();
        if (products.size() != 1) {
            throw new IllegalStateException(brand.toString() + " must contain only one product in catalog");
        }
        final Product product = products.get(0);
        // Checks every file of the product, including those passed with the true flag; the first
        // file that breaks the rule throws, naming its product code.
        for (ProductFile file : product.getFiles(true)) {
            // only the phrase sound bases may live outside the assets
            if (DownloadManager.getInstance().getStatus(product, file) != DownloadManager.DownloadStatus.ASSETS
                    && !Arrays.asList("549A", "549C").contains(file.productCode)) {
                throw new IllegalStateException(brand.toString() + " '" + file.productCode + "' base must be stored in assets ");
            }
        }

        // Codes 5499 and 549B are bound to the headword sound databases, and 549A and 549C to the
        // phrase databases, as the resource names read.
        soundDbByCode.put("5499", ResourceUtils.getStringByName("oald_sound_db_headwords_en_gb"));
        soundDbByCode.put("549B", ResourceUtils.getStringByName("oald_sound_db_headwords_en_us"));

        soundDbByCode.put("549A", ResourceUtils.getStringByName("oald_sound_db_phrases_en_gb"));
        soundDbByCode.put("549C", ResourceUtils.getStringByName("oald_sound_db_phrases_en_us"));

        // The OpenClickListener built on this config is the Callable that runCheck calls for
        // product code 12411.
        checkersByCode.put("12411", new OpenClickListener(this));
    }

    /**
     * Shows the upgrade steps text in an info dialog; the link span in the demo message calls it.
     */
    public static void showUpgradeDialog(FragmentActivity activity) {
        AppUtils.showInfoDialog(activity, ResourceUtils.getStringByName("drawer_oald8_upgrade_steps"));
    }

    @Override
    public float getTitleSize() {
        return 26f;
    }

    @Override
    public Spannable createPriceSpan(Context context, DictionaryRef.PriceInfo priceInfo) {
        // Picks the price text in three cases. Without a price it shows a fixed label, with a
        // discount greater than 0 it shows struck-through text, and otherwise it shows the label
        // of the price type.
        if (priceInfo.type == DictionaryRef.PriceType.NO_PRICE) {
            return new SpannableString(ResourceUtils.getStringByName("demo_head_buy_no_price"));

        } else if (priceInfo.discount > 0) {
            return TextFormatter.buildStrikethroughText(priceInfo, 11);

        } else {
            return new SpannableString(priceInfo.type.label);
        }
    }

    /**
     * Reacts to taps on the upgrade link that fillDemoMessages builds. The cast requires the
     * TextView to live in a FragmentActivity, or onClick throws ClassCastException.
     */
    public static class UpgradeLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            showUpgradeDialog((FragmentActivity) widget.getContext());
        }
    }

    /**
     * Finds a TextView by the name of its resource id in the application package, so layouts that
     * lack the id still work. It returns null when the name resolves to no id (getIdentifier gives
     * 0), when the view has no such child, or when the child is not a TextView.
     */
    public final TextView findTextViewByName(View view, String name) {
        final Resources res = LaunchApplication.instance.getResources();
        final int id = res.getIdentifier(name, "id", LaunchApplication.instance.getPackageName());
        if (id <= 0) {
            return null;
        }

        final View child = view.findViewById(id);
        if (child instanceof TextView) {
            return (TextView) child;
        }

        return null;
    }

    /**
     * Builds placeholder-to-text pairs by scaling each base size and cutting the fraction off.
     * With a scale of 1.25, the H1 size 26 becomes 32.5, stored as "32", and the normal size 16
     * becomes "20".
     */
    private Map<String, String> scaleFontSizes(float fontScale) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (String key : fontSizes.keySet()) {
            result.put(key, String.valueOf((int) (fontSizes.get(key) * fontScale)));
        }
        return result;
    }

    @Override
    public String applyFontSizes(String content) {
        Map<String, String> sizesMap = scaleFontSizes(Utils.getDefaultFontScale());
        for (String key : sizesMap.keySet()) {
            content = content.replaceAll(key, sizesMap.get(key));
        }
        return content;
    }

    @Override
    public void fillDemoMessages(View rootView) {
        final Context context = rootView.getContext();
        final Typeface typeface = FontManager.getDefaultTypeface(rootView.getContext());

        // Set message3 text
        final TextView message3 = findTextViewByName(rootView, "message3");
        if (message3 != null) {
            // Message 3 puts the label of the restore-purchases action into its format string.
            message3.setText(context.getString(R.string.demo_entry_buy_info_part3, Utils.getRestorePurchasesLabel(context)));
            TypefaceApplier.applyTypeface(message3, typeface);
        }

        // Set message4 text
        final TextView message4 = findTextViewByName(rootView, "message4");
        if (message4 != null) {
            // LinkMovementMethod is needed for the ClickableSpan to receive taps. A transparent
            // highlight color keeps the tapped link from showing a coloured box.
            message4.setHighlightColor(Color.TRANSPARENT);
            message4.setMovementMethod(LinkMovementMethod.getInstance());

            final String upgradeTemplate = ResourceUtils.getStringByName("demo_entry_buy_info_part4");
            final String upgradeLabel = ResourceUtils.getStringByName("demo_entry_part4_oald_upto_9_link");
            // The placeholder in the template is replaced by the link label, and the span covers
            // the first place where that label occurs in the result. For example, the label placed
            // after 10 characters of template text spans from 10 to 10 plus its length.
            final String upgradeMessage = upgradeTemplate.replace("%oald_8_upto_9%", upgradeLabel);

            final SpannableStringBuilder builder = new SpannableStringBuilder(upgradeMessage);
            final int linkStart = upgradeMessage.indexOf(upgradeLabel);
            final int linkEnd = linkStart + upgradeLabel.length();
            builder.setSpan(new UpgradeLinkSpan(), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message4.setText(builder);

            TypefaceApplier.applyTypeface(message4, typeface);
        }
    }

    @Override
    public boolean isDividerVisible() {
        return true;
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    public String getAccentLabel(String template, String productCode) {
        // Returns the ISO code of the accent for the product code and ignores the template. A code
        // missing from accentByCode yields null from the map, and reading isoCode from it throws.
        return accentByCode.get(productCode).isoCode;
    }

    @Override
    public boolean isAudioAvailable(AudioItem audio, WordItem item, DialogLauncher dialogLauncher) {
        // Audio counts as available only when the sound reference is non-empty and AudioItem
        // accepts it as valid. The word item and the dialog launcher play no part.
        return !TextUtils.isEmpty(audio.soundRef) && AudioItem.isValidRef(audio.soundRef);
    }

    @Override
    public float getTextScale(boolean large, int percent) {
        // Turns a percent into a factor and ignores the large flag, so 80 gives 0.8.
        return percent / 100f;
    }

    @Override
    public int getMiscColor(Resources res) {
        return res.getColor(R.color.words_list_misc_color);
    }

    @Override
    public boolean isSpeakerEnabled() {
        return true;
    }

    @Override
    public boolean hasSearchHistory() {
        return false;
    }

    @Override
    public boolean hasHistory() {
        return true;
    }

    @Override
    public boolean isFavoritesEnabled() {
        return true;
    }

    @Override
    public FontManager.FontEntry getFontEntry(SldStyleInfo.FontName evrivoFont, boolean bold, boolean italic, boolean subscript) {
        // Only the Augean font name maps to the Augean family; every other font name maps to
        // Source Sans Pro. The lookup can then fall back to another entry when the exact bold,
        // italic or subscript style is absent.
        final FontManager.FontFamily family = evrivoFont == SldStyleInfo.FontName.eFontName_Augean ? FontManager.FontFamily.AUGEAN :
                FontManager.FontFamily.SOURCE_SANS_PRO;
        return FontManager.findFontEntryWithFallback(family.familyName, bold, italic, subscript);
    }

    @Override
    public Map<String, Integer> getIconMap(Context context) {
        // Maps the bracketed tokens to drawable ids. The TreeMap keeps the tokens in sorted order.
        Map<String, Integer> iconMap = new TreeMap<String, Integer>();

        iconMap.put("[SIMPLE_SEARCH]", R.drawable.icn_search_headword);
        iconMap.put("[FULLTEXT_SEARCH]", R.drawable.icn_search_fts);
        iconMap.put("[HISTORY_ICON]", R.drawable.icn_history_dark);
        iconMap.put("[MYVIEW_ICON]", R.drawable.icn_tb_hideblock_collapse);

        iconMap.put("[MYVIEW_ICON_CRESCENT]", R.drawable.icn_tb_hideblock_expand);

        return iconMap;
    }

    @Override
    public DefaultHandler createContentHandler(AppSettings.FavoritesImportListener importer, Dictionary dictionary) {
        return new FavouritesHandler(importer, dictionary);
    }

    @Override
    public void stopImport() {
        // Only a live thread is interrupted and dropped. Interrupting asks the loader to stop and
        // does not wait for it to finish.
        if (isImportRunning()) {
            importThread.interrupt();
            importThread = null;
        }
    }

    @Override
    public void startFavouritesImport(Context context) {
        // Does nothing when favourites were already imported or when an import is still running,
        // so at most one import thread runs at a time.
        if (isFavoritesImported() || isImportRunning()) {
            return;
        }

        final Dictionary dict = createFavouritesDictionary();
        // The loader comes from the global settings instance rather than from this object, and
        // prepare runs on the calling thread before the worker starts.
        final AppSettings.FavoritesImportListener loader = AppSettings.getInstance().createFavouritesLoader(context, dict);

        loader.prepare();
        importThread = new TopicSearchLoader(this, loader);
        importThread.start();
    }

    /**
     * Open a new dictionary instance for make possible to import favorites from
     * standard wordbase into OALD9 favorites dictionary.
     * 
     * @return Dictionary instance for OALD9 favorites import procedure
     */
    @Override
    public Dictionary createFavouritesDictionary() {
        // Without an auto-start product the import cannot proceed, so the method fails at once
        // with IllegalStateException.
        if (getAutoStartProduct() == null) {
            throw new IllegalStateException("Cant init dictionary for favourites import if ProductForEveryAutoStart unavailable ");
        }

        Product originalProduct = LaunchApplication.getCurrentProduct();
        final LaunchApplication context = LaunchApplication.instance;

        // A fresh JNIEngine opens the current product's base apart from the main dictionary. A
        // false result and any exception thrown while opening both end up as one
        // IllegalStateException that names the base file.
        JNIEngine engine = new JNIEngine();
        try {
            if (!DictionaryLoader.openBase(context, LaunchApplication.getCurrentProduct(), true, null, engine)) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cant open word base : " + LaunchApplication.baseFile, e);
        }

        // A lookup dictionary is attached only when the base of the product is available. It is
        // disabled before its root is handed to the new Dictionary, and without it the root is
        // null.
        DictionaryLookup lookupDict = DictionaryLoader.hasAvailableBase(originalProduct) ? new DictionaryLookup(context, originalProduct) : null;
        if (lookupDict != null) {
            lookupDict.enabled = false;
        }

        return new Dictionary(context, engine, lookupDict == null ? null : lookupDict.root, null, "oald9 fav");
    }

    @Override
    public int findWordIndex(Dictionary dict, String id) {
        // In an indexed list a direct lookup comes first, and a negative result falls back to the
        // search index. Other lists use the search index only, with the second argument false.
        if (dict.isIndexedList(dict.getCurrentListIndex())) {
			int result = dict.findWord(id);
			if (result < 0) {
				result = dict.getSearchIndex().findWord(id, false);
			}
			return result;
		} else {
			return dict.getSearchIndex().findWord(id, false);
		}
    }

    @Override
    public boolean isFilteredWord(Dictionary dict, Context context, String id) {
        return false;
    }

    @Override
    public boolean isFolderSortEnabled() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public int getDelayMs() {
        return 200;
    }

    @Override
    public int getTextSmallPercent() {
        return 45;
    }

    /**
     * The same HTML is also stored in previewHtml. The font size arrives as a percent and becomes
     * a factor through getTextScale, so 150 gives 1.5 and a normal size of 16 pt * 1.5 = 24 pt.
     * The page reports the scroll height of div 'c' to the jsObject on every resize, and onload
     * reuses the handler so the height is also sent once after loading.
     */
    @Override
    public String getArticleSampleHtml(String jsObject, int fontSize) {
        Resources res = LaunchApplication.instance.getResources();
        // Builds the preview page and keeps it in previewHtml. The font faces load from the app
        // assets, and the paragraph color and sample text come from string resources.
        previewHtml =
                "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>"
                        + "<style>html{-webkit-text-size-adjust:none;} body,div,p{margin:0;padding:0;offset:0;outline:0;}"
                        + "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');\tfont-weight: normal;\tfont-style: normal;\tfont-variant: normal;}\n\t  "
                        + "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');\tfont-weight: normal;\tfont-style: italic;\tfont-variant: normal;}\n\t  "
                        + "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');\tfont-weight: bold;\tfont-style: normal;\tfont-variant: normal;}\n\t  "
                        + "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');\tfont-weight: bold;\tfont-style: italic;\tfont-variant: normal;}"
                        + "body {font-size: 8pt;font-family: 'Source Sans Pro',Droid, sanserif, sans;}"
                        + "</style><script>window.onresize = function(e) { "
                        + jsObject
                        + ".onresize(document.getElementById('c').scrollHeight); };"
                        + "window.onload = window.onresize;</script></head><body><div id='c'>"
                        + "<p style='font-size:%FONT_SIZE_NORMAL_PT%pt;color:" + res.getString(R.string.colorP) + ";'>"
                        + res.getString(R.string.settings_example_text) + "</p></div></body></html>";

        // Only %FONT_SIZE_NORMAL_PT% occurs in this page, so the other keys of the map replace
        // nothing. The scale comes from the global settings instance, not from this object.
        Map<String, String> map = scaleFontSizes(AppSettings.getInstance().getTextScale(false, fontSize));
        for (String key : map.keySet()) {
            previewHtml = previewHtml.replaceAll(key, map.get(key));
        }
        return previewHtml;
    }

    /**
     * Reads the saved switch state and returns 1 when nothing has been saved yet.
     */
    public final int getSwitchButtonState() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance);
        return sharedPrefs.getInt("KEY_SWITCH_BUTTON_STATE", 1);
    }

    @Override
    public void toggleSwitchButtonState() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance);
        int state = sharedPrefs.getInt("KEY_SWITCH_BUTTON_STATE", 1);

        // Flips 1 to 0 and any other value to 1. apply writes the change without waiting, and the
        // next read in this process already sees it.
        int newState = state == 1 ? 0 : 1;
        sharedPrefs.edit().putInt("KEY_SWITCH_BUTTON_STATE", newState).apply();
    }

    @Override
    public AppSettings.CollapseBlock createCollapseBlock(JSONObject header, int state_open, int state_closed) {
        // Decides whether the article gets a collapse control. It stays hidden when both the
        // blocks and controls arrays are empty, when no My View setting is enabled, or when no
        // block's thematic id is among the enabled ids.
        final JSONArray[] parts = new JSONArray[]{header.optJSONArray("blocks"), header.optJSONArray("controls")};
        boolean collapseNone = true;
        for (JSONArray part : parts) {
            if (part.length() > 0) {
                collapseNone = false;
                break;
            }
        }
        final List<Integer> enabledIds = SettingsMyViewFragment.getEnabledSettingIds();
        if (enabledIds.isEmpty()) {
            collapseNone = true;
        }
        boolean hasEnabledBlocks = false;
        // Once collapseNone is true, this loop stops before its first step. For example, blocks
        // with thematic ids 3 and 7 and enabled ids [7] set hasEnabledBlocks to true.
        for (int i = 0; !collapseNone && i < parts[0].length(); i++) {
            hasEnabledBlocks |= enabledIds.contains(parts[0].optJSONObject(i).optInt("thematic"));
        }
        boolean mustShowCollapse = !collapseNone && hasEnabledBlocks;

        AppSettings.CollapseBlock result;
        if (mustShowCollapse) {
            // State 1 shows the collapse icon with the open block state; any other state shows the
            // expand icon with the closed block state. Both cases carry the current My View
            // selection.
            if (getSwitchButtonState() == 1) {
                result = new AppSettings.CollapseBlock(true, R.drawable.icn_hideblock_collapse, R.id.switchblock_collapse, AppSettings.blockStateFor(state_open), getMyViewSelection());
            } else {
                result = new AppSettings.CollapseBlock(true, R.drawable.icn_hideblock_expand, R.id.switchblock_expand, AppSettings.blockStateFor(state_closed), getMyViewSelection());
            }
        } else {
            // A hidden block has no icon, no id, no state and no selection.
            result = new AppSettings.CollapseBlock(false, 0, 0, null, null);
        }
        return result;
    }

    @Override
    public List<AppSettings.CollapseBlock> createCollapseBlocks(JSONObject header) {
        final JSONArray[] parts = new JSONArray[]{header.optJSONArray("blocks"), header.optJSONArray("controls")};
        boolean collapseNone = true;
        for (JSONArray part : parts) {
            if (part.length() > 0) {
                collapseNone = false;
                break;
            }
        }
        final List<Integer> enabledIds = SettingsMyViewFragment.getEnabledSettingIds();
        if (enabledIds.isEmpty()) {
            collapseNone = true;
        }
        boolean hasEnabledBlocks = false;
        for (int i = 0; !collapseNone && i < parts[0].length(); i++) {
            hasEnabledBlocks |= enabledIds.contains(parts[0].optJSONObject(i).optInt("thematic"));
        }
        boolean mustShowCollapse = !collapseNone && hasEnabledBlocks;

        final AppSettings.CollapseBlock collapseBlock;
        if (mustShowCollapse) {
            if (getSwitchButtonState() == 1) {
                collapseBlock = new AppSettings.CollapseBlock(true, R.drawable.icn_hideblock_collapse, R.id.switchblock_collapse, AppSettings.blockStateFor(1), getMyViewSelection());
            } else {
                collapseBlock = new AppSettings.CollapseBlock(true, R.drawable.icn_hideblock_expand, R.id.switchblock_expand, AppSettings.blockStateFor(0), getMyViewSelection());
            }
        } else {
            collapseBlock = new AppSettings.CollapseBlock(false, 0, 0, null, null);
        }

        final List<AppSettings.CollapseBlock> result = new ArrayList<AppSettings.CollapseBlock>(1);
        result.add(collapseBlock);

        return result;
    }

    @Override
    public Pair<NavHelper.NavigationEvents, String> getCongratulationMessage() {
        // Demo builds get no message and leave the flag unset, so the message can still appear
        // once after a purchase.
        if (LaunchApplication.isDemo()) {
            return null;
        }

        final SharedPreferences sp = LaunchApplication.instance.getSharedPreferences("oald9_specs", Context.MODE_PRIVATE);
        final boolean showed = sp.getBoolean("CONGRATULATION_DIALOG_SHOWED", false);
        // The flag is written before the message is returned, so the dialog is requested at most
        // once per preferences file, and only after a purchase has been made.
        if (!showed && DrmChecker.anyPurchased()) {
            sp.edit().putBoolean("CONGRATULATION_DIALOG_SHOWED", true).apply();
            return new Pair<NavHelper.NavigationEvents, String>(NavHelper.NavigationEvents.SHOW_DIALOG, ResourceUtils.getStringByName("congratulation_oald9_discount"));
        }

        return null;
    }

    @Override
    public String getProductName() {
        return "OALD";
    }

    @Override
    public WordItem getFavouriteWordItem(DictionaryHolder hdr, WordItem item, int wid, DialogLauncher dialogLauncher) {
        return dialogLauncher.getFavouriteItem(item);
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View root) {
        return new DictionaryDrawerItems(activity, root);
    }

    @Override
    public boolean tryBuy(Product product, ActionBarActivity activity) {
        // When anything is already purchased, the method returns false and starts nothing.
        // Otherwise it restores purchases first; the download listener carries the product and the
        // activity on into the next step.
        if (DrmChecker.anyPurchased()) {
            return false;
        }

        Utils.restorePurchases(activity, true, new DownloadClickListener(this, product, activity));
        return true;
    }

    @Override
    public String getSoundDbName(ProductFile productFile) {
        // Returns null for a product code that the constructor did not register.
        return soundDbByCode.get(productFile.productCode);
    }

    @Override
    public boolean isPurchaseRequest(int requestCode) {
        return requestCode == 103;
    }

    @Override
    public String formatVoiceLabel(Language language, String label) {
        // Appends the language name after a colon, so the label "Voice" becomes "Voice:" followed
        // by that name.
        return label + ":" + language.getName();
    }

    @Override
    public boolean isImportRunning() {
        return importThread != null && importThread.isAlive();
    }

    @Override
    public boolean isProductAvailable(Product product) {
        // A product counts as available only when the app is initialised, the product resolves to
        // a known dictionary, and its main word base is either in the assets or downloaded.
        final boolean dictAvailable = DictionaryRef.forProduct(product) != DictionaryRef.UNKNOWN;
        final DownloadManager.DownloadStatus wordbaseStatus = DownloadManager.getInstance().getStatus(product, product.getMainFile(false));
        return LaunchApplication.instance.isInitialized() && dictAvailable && (wordbaseStatus == DownloadManager.DownloadStatus.ASSETS || wordbaseStatus == DownloadManager.DownloadStatus.DOWNLOADED);
    }

    @Override
    public boolean isNotLicensed() {
        return LaunchApplication.isDemo();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getImageStubUrl() {
        return "file:///android_asset/img/img-ext-stub.png";
    }

    @Override
    public String getImageBorderStyle() {
        // Masking with 0xffffff drops the alpha byte, so a color of 0xFF1A2B3C becomes "#1A2B3C".
        return "border: 1px solid "
                + String.format("#%06X", LaunchApplication.instance.getResources().getColor(R.color.action_bar_background) & 0xffffff)
                + ";";
    }

    @Override
    public String getSpanStyle() {
        return " style='vertical-align: text-bottom;' ";
    }

    @Override
    public JSONObject getHowToUseJson() {
        // Maps the English ISO code to the how-to-use page. If put fails, the stack trace is
        // printed and the object is returned as it stands.
        final JSONObject json = new JSONObject();
        try {
            json.put(Language.English.isoCode, "OALD9.how_to_use.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BillingHelper.DownloadTask createRestorer(Context context, BillingHelper.DownloadTask.DownloadListener listener) {
        return new DrmChecker(context.getApplicationContext(), listener);
    }

    @Override
    public float getIconScale() {
        // Works out to 2.0 times 21, which is 42.
        return 200 / 100.0F * 21;
    }

    @Override
    public float getTextSizeSmall() {
        // Works out to 0.45 times 21, which is 9.45; this uses the same 45 percent as
        // getTextSmallPercent.
        return 45 / 100.0F * 21;
    }

    @Override
    public int getTextSizeLarge() {
        return 21;
    }

    @Override
    public int getTopMargin() {
        return AppUtils.isTablet ? 17 : 16;
    }

    @Override
    public String getBorderColor(boolean white) {
        return "#808287";
    }

    @Override
    public int getToolbarHeight() {
        return AppUtils.isTablet ? 83 : 78;
    }

    @Override
    public boolean showSearchBar() {
        return true;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public boolean shouldShowMyViewFirstDialog() {
        // Returns true only on the first call, because it clears the flag at that point. Every
        // later call returns false until the preference is reset.
        final boolean shouldShow = AppUtils.getBooleanPreference("KEY_FIRST_DLG_MYVIEW_SHOW", true);
        if (shouldShow) {
            AppUtils.getDefaultPreferences().edit().putBoolean("KEY_FIRST_DLG_MYVIEW_SHOW", false).apply();
        }
        return shouldShow;
    }

    @Override
    public void saveSwitchArray() {
        // Nothing is saved while the switch state is 1.
        if (getSwitchButtonState() == 1) {
            return;
        }

        // Writes one entry per default switch. A stored setting state becomes 1 or 0, and a
        // missing one keeps the default. For example, defaults [1,0,1] with stored {1:true}
        // produce [1,1,1].
        final int[] arr = DictionaryStore.getDefaultSwitches();
        SparseArray<Boolean> tempArr = SettingsMyViewFragment.readSettingStates();
        JSONArray suppressedJson = new JSONArray();

        for (int i = 0; i < arr.length; i++) {
            final Boolean suppressed = tempArr.get(i);
            if (suppressed != null) {
                if (suppressed) {
                    suppressedJson.put(1);
                } else {
                    suppressedJson.put(0);
                }
            } else {
                suppressedJson.put(arr[i]);
            }
        }
        DictionaryStore.saveSwitches(suppressedJson.toString());
    }

    @Override
    public boolean runCheck(String prodCode, ProductCheck.Callback callback) {
        // Any exception thrown by the check counts as a failed check and gives false. An
        // unregistered code yields a null checker, and the exception raised by calling it is
        // caught the same way.
        final Callable<Boolean> checker = checkersByCode.get(prodCode);
        try {
            return checker.call();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasExamples(WordItem item) {
        // Both a null list and an empty list of examples count as having no examples.
        return item.getExamples() != null && !item.getExamples().isEmpty();
    }

    @Override
    public boolean isPlaceholderItem(WordItem item) {
        return item == null || item.placeholder;
    }

    @Override
    public List<ProductFile> sortSoundDbs(List<ProductFile> dbs) {
        // Orders the sound bases as headwords before phrases, with British before American in each
        // pair. Because the list is sorted in place, the caller's list changes and is also
        // returned.
        final List<String> preferredOrder = Arrays.asList("5499", "549B", "549A", "549C");
        Collections.sort(dbs, new PreferredOrderComparator(this, preferredOrder));
        return dbs;
    }

    @Override
    public void bindWordRow(ItemViewHolder holder, WordItem item, Context context, DialogLauncher dialogLauncher, WordViewOptions wordViewOptions, CharSequence wordAsPhrase, CharSequence phrasePayload) {
        final Resources res = LaunchApplication.instance.getResources();
        holder.titleView.setTextColor(res.getColor(R.color.words_list_label_color));
        item.isPhrase();
        item.getHeader();
        holder.phrasesAsWords.setVisibility(View.VISIBLE);
        holder.phrasesAsWords.setText(phrasePayload);
        holder.marker = item.getMarker();
        applyItemDecorations(item, holder);
        // View options are applied only when the dictionary finds the item's header with the
        // second argument true, that is, when the lookup returns a non-negative index.
        if (dialogLauncher.getDictionary().findWord(item.getHeader(), true) >= 0) {
            holder.applyOptions(wordViewOptions, item);
        }
        // A phrase shown as a word keeps the phrase row visible. Otherwise the phrase and cursive
        // rows are hidden, and the title falls back from the phrase payload to the word itself.
        if (wordAsPhrase != null) {
            holder.titleView.setText(wordAsPhrase);

        } else {
            holder.phrasesAsWords.setVisibility(View.GONE);
            holder.useCursive.setVisibility(View.GONE);
            holder.titleView.setText((phrasePayload != null) ? phrasePayload : item.getWord());
        }
    }

    @Override
    public void speakIfEnabled(HtmlContext cx, SoundBlock sb, String credits, int blockIndex, int blockCount) {
        boolean ok = true;
        boolean en_gb = AppUtils.getBooleanPreference("key_speaker_bre", false);
        boolean en_us = AppUtils.getBooleanPreference("key_speaker_name", false);
        // Speech is skipped for the 549A sound block when the key_speaker_bre preference is set,
        // and for 549C when the key_speaker_name preference is set. Every other block goes to the
        // base implementation.
        if ((en_gb && "549A".equals(sb.soundId)) || (en_us && "549C".equals(sb.soundId))) {
            ok = false;
        } else {
            ok = true;
        }

        if (ok) {
            super.speakIfEnabled(cx, sb, credits, blockIndex, blockCount);
        }
    }

    @Override
    public void confirmClearHistory(ActionBarActivity activity, HistoryManager listener) {
        // The activity must be a FragmentActivity for the cast to succeed. On a yes,
        // ClearHistoryRunnable calls back into the history manager.
        AppUtils.showYesNoDialog((FragmentActivity) activity,
                ResourceUtils.getStringByName("history_clear_dialog_msg_header"),
                ResourceUtils.getStringByName("history_clear_dialog_msg_all"),
                new ClearHistoryRunnable(this, listener));
    }

    @Override
    public void showFavouritesToast(Context context, boolean inFavourites) {
        AppUtils.showToast(context, ResourceUtils.getStringByName("toast_info_favorites"));
    }

    @Override
    public LinkedHashMap<FolderMenu.Action, String> getFolderMenuItems() {
        // The menu holds a single action, creating a folder, and the LinkedHashMap keeps the order
        // of insertion.
        LinkedHashMap<FolderMenu.Action, String> result = new LinkedHashMap<FolderMenu.Action, String>(1);
        result.put(FolderMenu.Action.CREATE_FOLDER, ResourceUtils.getStringById(R.string.add_folder));
        return result;
    }

    @Override
    public AppSettings.FavoritesImportListener createFavouritesLoader(Context context, Dictionary dictionary) {
        return new FavoritesImporter(context, dictionary);
    }

    @Override
    public boolean allProductsFree() {
        // Returns true for an empty catalog, and false as soon as any product is paid.
        for (Product product : ProductCatalog.getInstance().getProductList()) {
            if (product.isPaid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AppSettings.LaunchMode getLaunchMode(ActivityType type, Activity activity, boolean isOverlay, Class<?> targetActivityClass) {
        // Settings open as a child activity; every other activity type uses the base rule.
        if (ActivityType.SETTINGS == type) {
            return AppSettings.LaunchMode.AS_CHILD_ACTIVITY;
        }
        return super.getLaunchMode(type, activity, isOverlay, targetActivityClass);
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean hasExtraFeature() {
        return false;
    }

    @Override
    public EnumSet<SettingsFragment.Option> getSettingsOptions() {
        // Highlight, My View and example speakers are always offered. The two analytics-related
        // options are added only when the default display modes include SHOW_SETTINGS.
        EnumSet<SettingsFragment.Option> settings = EnumSet.of(SettingsFragment.Option.HIGHLIGHT, SettingsFragment.Option.MY_VIEW, SettingsFragment.Option.EXAMPLES_SPEAKERS);
        if (ProductKey.defaultDisplayModes().contains(ProductKey.DisplayMode.SHOW_SETTINGS)) {
            settings.add(SettingsFragment.Option.GA_ADJUSTMENT);
            settings.add(SettingsFragment.Option.PRIVACY_POLICY_AFTER_GA_ADJUSTMENT);
        }
        return settings;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public boolean[] getMyViewSelection() {
        // Entries that have no stored state stay false. Only indexes 0 to 16 are read, so any
        // stored state at a higher index is ignored.
        final boolean[] selectedArr = new boolean[17];
        SparseArray<Boolean> tempArr = SettingsMyViewFragment.readSettingStates();
        for (int i = 0; i < 17; i++) {
            final Boolean temp = tempArr.get(i);
            if (temp != null) {
                selectedArr[i] = temp;
            }
        }
        return selectedArr;
    }

    @Override
    public String getBackgroundColor() {
        return "#F0F0F2";
    }

    @Override
    public void openMarketPage(Activity activity) {
        final StoreType store = StoreType.current;
        // On the Google store the market: URI is tried first, and the web URL of the store opens
        // only when no app can handle that URI.
        if (store.equals(StoreType.GOOGLE)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Publisher")));
            }
        } else {
            new StringBuilder("Utils.moreApps implementation not available for market ").append(store);
        }
    }

    /**
     * Buys the product in the app store, as the plain config does (DownloadClickListener, once the
     * purchases are restored).
     */
    public boolean buyInStore(Product product, ActionBarActivity activity) {
        // Calls the base purchase flow directly, skipping the purchase check and the restore step
        // that this class's tryBuy performs.
        return super.tryBuy(product, activity);
    }
}
