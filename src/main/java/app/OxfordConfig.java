/*
 * Supplies app-wide settings for a family of dictionary products by overriding AppSettings hooks,
 * many of which return fixed flags, colors, sizes or resource strings. Many answers depend on the
 * current product from LaunchApplication: its id picks the display name, the summary, the bundled
 * favourites asset and one of five per-product word caches. Favourites import runs in the
 * background: startFavouritesImport opens the word base, builds a Dictionary and a loader, and
 * records the thread under the current id in initThreads, which isImportRunning and stopImport
 * then check. The HTML helpers write the audio CSS classes that appendAudioButton refers to, and
 * build a cached preview page whose font size is filled in on each call.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.SettingsFragment;
import com.torvibex.dictionary.ArticleActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.WordsActivity;
import app.search.mode.SearchMode;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.torrinex.dictionaries.R;
import org.xml.sax.helpers.DefaultHandler;

import app.catalog.DictionaryDrawerItems;
import app.wordlist.FavoritesImporter;
import app.wordlist.FavouritesHandler;
import app.wordlist.WordCache;
import app.ui.flags.FlagDrawableFactory;
import app.firstuse.AudioKind;
import app.firstuse.FirstUseTips;
import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductKey;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.login.BaseLoginDialog;
import app.login.eac.EacLoginManager;
import app.catalog.DictionaryRef.PriceInfo;
import app.catalog.DictionaryRef.PriceType;
import app.store.ui.DownloadPanel;
import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.search.input.BufferInputHandler;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryLookup;
import app.dictionary.Language;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.FolderMenu;
import app.storage.HistoryManager;
import app.storage.ItemTable;
import app.dict.render.HtmlContext;
import app.dict.render.block.AudioItem;
import app.dict.render.block.SoundBlock;
import app.dictionary.ui.TranslationFragment2;
import app.dictionary.ui.WordFormInfo;

public class OxfordConfig extends AppSettings {

    /**
     * Returned by getAccentColor whatever Resources are passed, so the accent does not follow the
     * theme.
     */
    public static final int tintColor = Color.rgb(185, 207, 243);

    /**
     * One cache per product id; getWordCache picks among these five and falls back to the
     * inherited wordCache for any other id, so products do not share cached words.
     */
    public final WordCache schoolCache = new WordCache();
    public final WordCache pocketCache = new WordCache();
    public final WordCache catalanCache = new WordCache();
    public final WordCache germanCache = new WordCache();
    public final WordCache indonesianCache = new WordCache();

    // Static access to the favourites handler factory
    public static DefaultHandler newFavouritesHandler(OxfordConfig config, FavoritesImportListener loader, Dictionary dictionary) {
        // Delegates to the instance method, so the handler built here is the same
        // FavouritesHandler that createContentHandler returns for this loader and dictionary.
        return config.createContentHandler(loader, dictionary);
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isSearchBarHidden() {
        return false;
    }

    @Override
    public BaseLoginDialog createLoginManager() {
        return new EacLoginManager();
    }

    @Override
    public ActivityType getDrawerType() {
        return ActivityType.INFO_ACKNOWLEDGEMENTS;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public boolean isDownloadable() {
        return true;
    }

    /**
     * Null until the first getProductIds call fills and filters it; after that the same map is
     * returned without being rebuilt.
     */
    public HashMap<String, String> dictionaryIds;

    @Override
    public Map<String, String> getProductIds() {

        // Built lazily once. Catalog changes after the first call do not show up here, because the
        // filtered map is kept.
        if (dictionaryIds == null) {

            dictionaryIds = new HashMap<String, String>();

            dictionaryIds.put("8ef89b2f-cda0-40c3-ae54-2702f0eddcd1", "12996");
            dictionaryIds.put("a553bb79-d7ed-4279-97da-978314f6cf82", "12962");
            dictionaryIds.put("d200621b-ffde-4c1f-9fee-d7c3e3f76c6b", "12961");
            dictionaryIds.put("c91f4388-1568-4c88-a94a-206ff6892476", "12969");
            dictionaryIds.put("7b8b42d7-510b-4fe7-8825-cc636de8037e", "12990"); // POCKET ARGENTINA
            dictionaryIds.put("06324174-8964-4bdf-8908-e31bc931311f", "12994"); // POCKET CATALAN
            dictionaryIds.put("9ee37b30-e0de-11e8-adc6-25162faa7f6d", "13144"); // OXFORD ESSENTIAL DICTIONARY
            dictionaryIds.put("34554440-263b-11e9-a582-cb5ce6c38006", "13164"); // OXFORD STUDIJNI SLOVNIK

            // Drop ids whose product is not in the catalog
            HashMap<String, String> temp = new HashMap<String, String>(dictionaryIds);
            ArrayList<Product> productList = ProductCatalog.getInstance().getProductList();

            // A key stays only if its product id equals some catalog productId. Example: if the
            // catalog lists only "12962", every other entry is removed and the map ends with one
            // entry.
            for (String key : temp.keySet()) {
                boolean isActive = false;

                for (Product product : productList) {
                    // The OR keeps the flag set once a match is found; the scan still visits every
                    // product, which is harmless because the result is the same.
                    isActive |= temp.get(key).equals(product.productId);
                }

                if (!isActive) {
                    dictionaryIds.remove(key);
                }
            }
        }

        return dictionaryIds;
    }

    /**
     * Any exception while reading the current product, such as a NullPointerException when no
     * product is set, yields "". That empty id then becomes part of the preference key and the
     * initThreads key.
     */
    public final String getCurrentDictionaryId() {
        try {
            return LaunchApplication.getCurrentProduct().productId;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getDictionaryName() {
        // Unknown ids and a failed product lookup both fall through to "".
        try {
            String id = LaunchApplication.getCurrentProduct().productId;
            if ("12962".equals(id)) { return "Diccionario Oxford Pocket"; }
            if ("12961".equals(id)) { return "Dicionário Oxford Escolar"; }
            if ("12969".equals(id)) { return "Oxford Klausur-Wörterbuch"; }
            if ("12990".equals(id)) { return "Diccionario Oxford Pocket para estudiantes argentinos de inglés"; }
            if ("12994".equals(id)) { return "Diccionari Oxford Pocket Català per a estudiants d’anglès, 5th edition"; }
            if ("12996".equals(id)) { return "Das große Oxford Wörterbuch, 3rd edition"; }
            if ("13144".equals(id)) { return "Oxford Essential Dictionary untuk Orang Indonesia yang belajar bahasa Inggris, 1st edition"; }
            if ("13164".equals(id)) { return "Oxford studijní slovník, 2nd edition"; }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Maps a dictionary id to the last import thread started for it. stopImport sets an entry to
     * null, and isImportRunning treats null and a finished thread alike.
     */
    public final Map<String, Thread> initThreads = new HashMap<String, Thread>();

    @Override
    public boolean isFavoritesImported() {
        // Reads a per-product flag: for id "12962" the key is "ALREADY_INITIALIZED12962" in the
        // "INIT_FAVS_PREFS" file. It defaults to false when the key was never written.
        return LaunchApplication.instance.getSharedPreferences("INIT_FAVS_PREFS", Context.MODE_PRIVATE)
                .getBoolean("ALREADY_INITIALIZED" + getCurrentDictionaryId(), false);
    }

    @Override
    public boolean isImportRunning() {
        // Only the thread registered for the current product counts, so an import still running
        // for another product does not block a new one here.
        String currentDictionaryId = getCurrentDictionaryId();
        final Thread thread = initThreads.get(currentDictionaryId);
        return thread != null && thread.isAlive();
    }

    @Override
    public int getAccentColor(Resources res) {
        return tintColor;
    }

    @Override
    public Intent createInfoIntent(Context context, int index) {
        // Opens ArticleActivity on the additional-info word list at position index; the flags
        // bundle turns off the article's actions, swipe and running heads.
        final Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("list_type", JNIEngine.eWordListType.ADDITIONAL_INFO.toString());
        intent.putExtra("idx", index);
        intent.putExtra("drawer_type", ActivityType.INFO_SOFTWARE.toString());
        final Bundle bundle = new Bundle();
        bundle.putBoolean("flag_no_actions", true);
        bundle.putBoolean("flag_no_swipe_no_running_heads", true);
        intent.putExtra("flags", bundle);
        return intent;
    }

    @Override
    public Spannable createPriceSpan(final Context context, final PriceInfo price) {
        final PriceType type = price.type;
        // Only the PriceType.NO_PRICE case shows the header without a price; every other type
        // formats price.type.label into the text.
        if (type == PriceType.NO_PRICE) {
            // Both branches look strings up by resource name through ResourceUtils, so the two
            // names must exist in the string resources.
            return new SpannableString(ResourceUtils.getStringByName("demo_head_buy_no_price"));
        } else {
            return new SpannableString(ResourceUtils.getFormattedStringByName("demo_head_buy", new Object[]{price.type.label}));
        }
    }

    @Override
    public int getRequestCode() {
        return 101;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View actionBar) {
        // Each call builds a new drawer helper bound to this activity and action bar.
        return new DictionaryDrawerItems(activity, actionBar);
    }

    @Override
    public boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public FavoritesImportListener createFavouritesLoader(Context c, Dictionary dictionary) {
        // The loader made here is what startFavouritesImport prepares and hands to the import
        // thread.
        return new FavoritesImporter(c, dictionary);
    }

    public final DefaultHandler createContentHandler(FavoritesImportListener loader, Dictionary dictionary) {
        return new FavouritesHandler(loader, dictionary);
    }

    @Override
    public String formatSize(long fileSizeInBytes) {
        // Sizes are always formatted in kilobytes by TextFormatter, whatever the magnitude.
        return TextFormatter.sizeUnitKb(fileSizeInBytes);
    }

    @Override
    public String getAcknowledgementsTitle(Context context) {
        return ResourceUtils.getStringByName("drawer_acknowledgements");
    }

    @Override
    public String getDrawerTitle() {
        return ResourceUtils.getStringByName("drawer_item_catalog");
    }

    @Override
    public String getProductSummary(Product product) {
        // Unlike getDictionaryName, this reads the id of the product passed in and catches
        // nothing, so product must be non-null. Unknown ids return "".
        final String productId = product.productId;
        if ("12962".equals(productId)) {
            return "Diccionario Oxford Pocket para estudiantes de inglés";
        }
        if ("12961".equals(productId)) {
            return "Dicionário Oxford Escolar para estudantes brasileiros de inglês";
        }
        if ("12969".equals(productId)) {
            return "Oxford Klausur-Wörterbuch";
        }
        if ("12990".equals(productId)) {
            return "Diccionario Oxford Pocket para estudiantes argentinos de inglés";
        }
        if ("12994".equals(productId)) {
            return "Diccionari Oxford Pocket Català per a estudiants d’anglès ";
        }
        if ("12996".equals(productId)) {
            return "Das große Oxford Wörterbuch";
        }
        if ("13144".equals(productId)) {
            return "Oxford Essential Dictionary untuk Orang Indonesia yang belajar bahasa Inggris";
        }
        if ("13164".equals(productId)) {
            return "Oxford studijní slovník";
        }
        return "";
    }

    @Override
    public String getDirectionName(Context fragmentActivity, Product product) {
        // The same shortcut name comes back for every product; context and product are not used.
        return ResourceUtils.getStringByName("oxf_shortcut_name");
    }

    @Override
    public boolean hasHistory() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public boolean isAutoTitle() {
        return false;
    }

    @Override
    public String getItemTitle(WordItem wordItem) {
        // The title is the word, label and note passed to ItemTable.join in that order; the join
        // rule, separators and null handling included, lies in ItemTable.
        return ItemTable.join(new String[]{wordItem.getWord(),
                wordItem.getLabel(), wordItem.getNote()});
    }

    @Override
    public boolean hasAudioItem(WordItem wordItem) {
        // An item counts as having audio only if it has at least one sound and its direction's
        // source language is English. Items with sounds but another source return false.
        return wordItem.getSounds() != null && !wordItem.getSounds().isEmpty() && Language.English.equals(wordItem.getDirection().source);
    }

    @Override
    public int getSearchLimit(WordsActivity activity, SearchMode mode) {
        // Fixed at 16 results whatever the activity and search mode.
        return 16;
    }

    @Override
    public int getLayoutMode() {
        return 4;
    }

    @Override
    public String getBorderColor(boolean isDark) {
        return "#808287";
    }

    @Override
    public AppSettings.PopupSize getPopupSize(final View rootView) {

        // Popup takes 84% of the root width and 60% of its height in portrait, or 70% in
        // landscape. Example: a 1000x2000 portrait root gives 840x1200; a 2000x1000 landscape root
        // gives 1680x700. The int casts drop any fraction.
        final int orientation = rootView.getContext().getResources().getConfiguration().orientation;
        final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // getWidth and getHeight are 0 before layout, which would give a 0x0 popup.
        final int width = (int) (rootView.getWidth() * .84);
        final int height = (int) (rootView.getHeight() * (isLandscape ? .7 : .6));

        return new AppSettings.PopupSize(false, width, height);
    }

    @Override
    public void onViewCreated(View view) {
        // The base setup runs first, then the title view is overwritten with the current product's
        // title.
        super.onViewCreated(view);
        final TextView catalogTitle = (TextView) view.findViewById(R.id.title);
        final Product product = LaunchApplication.getCurrentProduct();
        // Either the view may lack R.id.title or no product may be current; in both cases the
        // title is left as it was.
        if (product != null && catalogTitle != null) {
            final CharSequence titleText = product.getTitle(" ",
                    false);
            catalogTitle.setText(titleText);
        }
    }

    public final String getFavouritesFile(final Product product) {
        final String productId = product.productId;
        // A switch on a String throws NullPointerException for a null productId. Ids with no
        // bundled favourites asset, such as "12969" and "13164", reach the default and return "",
        // which makes startFavouritesImport return early.
        switch (productId) {
            // OXFORD ESCOLAR BRAZIL
            case "12961":
                return "favourites/TopicSearchBr.xml";
            // OXFORD POCKET
            case "12962":
                return "favourites/TopicSearchSp.xml";
            // OXFORD POCKET ARGENTINA
            case "12990":
                return "favourites/TopicSearchAr.xml";
            // OXFORD POCKET CATALAN
            case "12994":
                return "favourites/TopicSearchCa.xml";
            // DAS GROSSE OXFORD WÖRTERBUCH
            case "12996":
                return "favourites/TopicSearchWo.xml";
            // OXFORD ESSENTIAL INDONESIAN
            case "13144":
                return "favourites/TopicSearchId.xml";
            default:
                return "";
        }
    }

    @Override
    public WordItem fillMissingFields(Dictionary dictionary, WordItem paneContent) {
        // Only a located entry can fill gaps. Label and note are copied from the stored item only
        // where the incoming item has null, so values already set are never replaced.
        final JNIEngine.WordLocation address = DialogLauncher.locateEntry(dictionary, paneContent);
        if (address != null) {
            final WordItem tempAddress = dictionary.getWordItem(address.listIndex, address.wordIndex);
            if(paneContent.getLabel() == null) {
                paneContent.setLabel(tempAddress.getLabel());
            }
            if(paneContent.getNote() == null) {
                paneContent.setNote(tempAddress.getNote());
            }
            // The same object is returned whether or not the entry was found, so callers can use
            // the result either way.
            return paneContent;
        }
        return paneContent;
    }

    @Override
    public String formatLines(String title) {
        // Every space becomes a line break: "a b c" turns into "a\nb\nc".
        return title.replace(" ", "\n");
    }

    @Override
    public boolean isLocked() {
        // The lock state follows the demo state reported by LaunchApplication.
        return LaunchApplication.isDemo();
    }

    @Override
    public boolean supportsSorting() {
        return false;
    }

    @Override
    public boolean canAddFolder() {
        return false;
    }

    @Override
    public boolean isAutoSave() {
        return true;
    }

    @Override
    public LinkedHashMap<FolderMenu.Action, String> getFolderMenuItems() {
        // A LinkedHashMap keeps insertion order, so the menu lists saving at the current level
        // first and folder creation second; 2 is only the initial capacity.
        final LinkedHashMap<FolderMenu.Action, String> options = new LinkedHashMap<FolderMenu.Action, String>(2);
        options.put(FolderMenu.Action.SAVE_TO_CURRENT_LEVEL, ResourceUtils.getStringById(R.string.root_folder));
        options.put(FolderMenu.Action.CREATE_FOLDER, ResourceUtils.getStringById(R.string.add_folder));
        return options;
    }

    @Override
    public Drawable getBackgroundDrawable(ActionBarActivity activity) {
        return ResourceUtils.getDrawableById(R.drawable.transparent);
    }

    @Override
    public String getBackgroundColor() {
        return "#f0f0f2";
    }

    // Loads the predefined favourites of the current dictionary once, on a background thread
    @Override
    public void startFavouritesImport(Context context) {
        // No asset for this product means no import, and no preference or thread is touched.
        final String file = getFavouritesFile(LaunchApplication.getCurrentProduct());
        if (TextUtils.isEmpty(file)) {
            return;
        }
        final SharedPreferences pref = LaunchApplication.instance.getSharedPreferences("INIT_FAVS_PREFS", Context.MODE_PRIVATE);
        // Same flag as isFavoritesImported; the import starts only when that flag is unset and no
        // thread for this id is alive, so repeated calls do not start parallel imports.
        final boolean isInitialized = pref.getBoolean("ALREADY_INITIALIZED" + getCurrentDictionaryId(), false);

        if(!isInitialized && !isImportRunning()) {
            final String theme = getFavouritesFile(LaunchApplication.getCurrentProduct());
            Dictionary dictionary = null;
            if (!TextUtils.isEmpty(theme)) {
                final Product product = LaunchApplication.getCurrentProduct();
                LaunchApplication launchApplication = LaunchApplication.instance;
                // The import gets its own JNIEngine opened on the current product's base. A false
                // result from openBase and any exception during it both end as an
                // IllegalStateException naming LaunchApplication.baseFile, thrown on the calling
                // thread.
                JNIEngine engine = new JNIEngine();
                try {
                    if(!DictionaryLoader.openBase(launchApplication, LaunchApplication.getCurrentProduct(), true, null, engine)) {
                        throw new IllegalStateException();
                    }
                }catch(Exception e) {
                    throw new IllegalStateException("Cant open word base : " + LaunchApplication.baseFile, e);
                }
                DictionaryLookup lookup = null;
                // A lookup is built only when the product has an available base; it is created
                // disabled, and its root is passed to the Dictionary, or null when there is no
                // lookup.
                if(DictionaryLoader.hasAvailableBase(product)) {
                    lookup = new DictionaryLookup(launchApplication, product);
                    lookup.enabled = false;
                }
                // The "predefined_fav_" prefix plus the product id names this Dictionary apart
                // from others for the same product.
                dictionary = new Dictionary(launchApplication, engine, lookup != null ? lookup.root : null, null, "predefined_fav_" + product.productId);
            }

            final FavoritesImportListener loader = AppSettings.getInstance().createFavouritesLoader(context, dictionary);
            // prepare runs on the calling thread before the background thread starts, so the
            // loader is set up before the import uses it.
            loader.prepare();

            final Thread thread = new ProductOpenListener(this, loader, file);
            final String dictionaryId = getCurrentDictionaryId();
            // The thread is registered before start, so from here on isImportRunning sees it;
            // isAlive turns true once start returns.
            initThreads.put(dictionaryId, thread);
            thread.start();
        }
    }

    @Override
    public FavoritesActivity.SortOrder[] getSortOptions() {
        // Only two sort choices are offered, alphabetical ascending and newest first by date.
        return new FavoritesActivity.SortOrder[] { FavoritesActivity.SortOrder.ALPHABET_SORT_ASC, FavoritesActivity.SortOrder.DATE_SORT_DESC };
    }

    @Override
    public boolean isAutoSaveEnabled() {
        return true;
    }

    @Override
    public String getArticleSampleHtml(String callbackName, int fontSize) {
        final Resources resources = LaunchApplication.instance.getResources();
        // The page is built on the first call only. Later calls reuse it, so the callbackName and
        // the color and example strings from that first call stay in the cached text.
        if (previewHtml == null) {
            previewHtml = "<html><head>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                    "<style>html{-webkit-text-size-adjust:none;}body,div{margin:0;padding:0;offset:0;outline:0;}" +
                    "body{font-size:16px;}" +
                    "@font-face {font-family:'DejaVu Sans'; " +
                    "src:url('file:///android_asset/fonts/DejaVuSans.ttf'); font-weight:normal; font-style:normal; font-variant:normal;}" +
                    "body{font-size:16px;font-family:'DejaVu Sans';}" +
                    "</style>" +
                    "<script>window.onresize = function(e) { " + callbackName + ".onresize(document.getElementById('c').scrollHeight); };window.onload = window.onresize;</script>" +
                    "</head><body>" +
                    "<div id='c'>" +
                    "<div style='font-size:$fs%;color:" + resources.getString(R.string.colorP) + ";'>" + resources.getString(R.string.settings_example_text) + "</div>" +
                    "</div>" +
                    "</body></html>";
        }
        // The dollar sign is escaped because replaceAll takes a regex and an unescaped "$" would
        // be an anchor. Example: fontSize 120 gives "font-size:120%".
        return previewHtml.replaceAll("\\$fs", "" + fontSize);
    }

    @Override
    public String getStatusBarStyle() {
        // On tablets a CSS fragment is returned for the status bar style; on phones the string is
        // empty.
        return AppUtils.isTablet ? "transparent; margin-top:0px;" : "";
    }

    @Override
    public String getSoundIconUrl(String src, int textWidth, Context context) {
        String soundPath = null;
        // enUS picks the red icon and enUK the blue one; any other value, null included, uses the
        // generic sound.png.
        if (TextUtils.equals(src, "enUS")) {
            soundPath = "file:///android_asset/sound/sound_red";
        } else if (TextUtils.equals(src, "enUK")) {
            soundPath = "file:///android_asset/sound/sound_blue";
        }

        if (soundPath != null) {

            final Resources resources = context.getResources();
            // The icon size is density times textWidth. Example: density 2.0 and textWidth 10 give
            // 20.0, which is at most 20, so the red icon becomes "sound_red_small.png"; textWidth
            // 11 gives 22 and "sound_red.png".
            final float iconSize = resources.getDisplayMetrics().density * textWidth;
            final boolean size2x = iconSize <= 20.0F;

            if(size2x) {
                soundPath = soundPath + "_small";
            }

            soundPath = soundPath + ".png";
        }
        if(soundPath == null) {
            return "file:///android_asset/sound/sound.png";
        }
        return soundPath;
    }

    @Override
    public boolean showAds() {
        return false;
    }

    @Override
    public void stopImport() {
        // Nothing happens unless the current product's thread is alive, so a missing or finished
        // thread is never interrupted.
        if (isImportRunning()) {
            final String dictionaryId = getCurrentDictionaryId();
            // interrupt only asks the thread to stop; the entry is set to null right away, so
            // isImportRunning reports false even while the thread is still finishing.
            initThreads.get(dictionaryId).interrupt();
            initThreads.put(dictionaryId, null);
        }
    }

    @Override
    public boolean showsCatalog() {
        return true;
    }

    @Override
    public boolean isExternalStoreRequired() {
        return false;
    }

    @Override
    public boolean isOfflineOnly() {
        return false;
    }

    @Override
    public boolean isTabletMode() {
        return false;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public boolean hasPreviewText() {
        return true;
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(final WordsActivity activity, final DialogLauncher dialogLauncher, final WordFormInfo wordForm) {
        // A LinkedList keeps insertion order, so handlers come back as voice, pen reader, then
        // buffer input.
        final List<InputHandler> plugins = new LinkedList<InputHandler>();
        plugins.add(new VoiceInputHandler(activity, dialogLauncher));
        plugins.add(new PenReaderInputHandler(wordForm, activity, dialogLauncher));
        plugins.add(new BufferInputHandler(activity));
        return plugins;
    }

    @Override
    public int[] getTabIndexes() {
        return new int[] { 0, 3, 11 };
    }

    @Override
    public WordCache getWordCache() {
        // The current product must be set; getCurrentProduct is read on every branch and a null
        // product would throw here, since nothing is caught.
        if("12961".equals(LaunchApplication.getCurrentProduct().productId)) {
            return schoolCache;
        }else if("12962".equals(LaunchApplication.getCurrentProduct().productId)) {
            return pocketCache;
        }else if("12994".equals(LaunchApplication.getCurrentProduct().productId)) {
            return catalanCache;
        }else if("12996".equals(LaunchApplication.getCurrentProduct().productId)) {
            return germanCache;
        }else if("13144".equals(LaunchApplication.getCurrentProduct().productId)) {
            return indonesianCache;
        }
        // Ids without a cache of their own, such as "12969" or "12990", share the inherited
        // wordCache.
        return wordCache;
    }

    @Override
    public String getHighlightColor() {
        return "#fff37e";
    }

    @Override
    public void bindWordRow(final ItemViewHolder holder, final WordItem wordItem, final Context context,
                               final DialogLauncher dialogLauncher, final WordViewOptions options, final CharSequence paneContent, final CharSequence subtitlePaneContent) {
        // Title color comes from the search type of the item's translation pair: Headword gives
        // the label color, Undefined also gives the label color, and any other type gives the misc
        // color.
        final JNIEngine.FullTextSearchType headwordType = dialogLauncher.getDictionary().getTranslationPair(wordItem.getListIndex()).getSearchType();
        final int subtitleColorId = headwordType.equals(JNIEngine.FullTextSearchType.FullTextSearchHeadword)
                ? R.color.words_list_label_color : R.color.words_list_misc_color;
        final int headwordColorId = !headwordType.equals(JNIEngine.FullTextSearchType.FullTextSearchUndefined)
                ? subtitleColorId : R.color.words_list_label_color;
        holder.titleView.setTextColor(LaunchApplication.instance.getResources().getColor(headwordColorId));
        wordItem.getKey();
        wordItem.getDirection();
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setText(subtitlePaneContent);
        // The holder's dict-function flag and decorations are set before the text, so the options
        // below apply on top of them.
        holder.useDictFunction = wordItem.usesDictFunction();
        applyItemDecorations(wordItem, holder);
        // Per-item view options are applied only when the manager finds an index for the item's
        // direction; a null result skips applyOptions.
        final Object useAlign = dialogLauncher.manager.findIndex(wordItem.getDirection());
        if (useAlign != null) {
            holder.applyOptions(options, wordItem);
        }
        // With paneContent, the title shows it and the subtitle shows subtitlePaneContent. Without
        // it, the subtitle and the cursive view are hidden and the title uses subtitlePaneContent,
        // or the bare word if that is null too.
        if (paneContent != null) {
            holder.titleView.setText(paneContent);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            holder.useCursive.setVisibility(View.GONE);
            final TextView title = holder.titleView;
            if (subtitlePaneContent != null) {
                title.setText(subtitlePaneContent);
            } else {
                title.setText(wordItem.getWord());
            }
        }
    }

    @Override
    public void addLoginHeader(final ViewGroup root, final ActionBarActivity activity, final CatalogoFragment.ListMode listMode) {
        // The header is added only to an empty root in NORMAL list mode, with account login
        // enabled and no user logged in. The child-count check stops a second header when this
        // runs again on the same root.
        if (root.getChildCount() > 0 || !CatalogoFragment.ListMode.NORMAL.equals(listMode) || !NavHelper.isAccountLoginEnabled() || BaseLoginDialog.instance.isLoggedIn(activity)){
            return;
        }

        // inflate with root as parent attaches the header to root and returns root, so the button
        // is looked up through the attached tree.
        final View loginView = activity.getLayoutInflater().inflate(R.layout.catalog_list_header_account_login, root);
        final View.OnClickListener onClickListener = new LoginHeaderClickListener(this, activity);
        final View loginButton = loginView.findViewById(R.id.account_login_catalog_header_btn);
        loginButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setupBuyPanel(final DownloadPanel.BuyButtonsPanel buyButtonsPanel) {
        // Buy buttons are laid out vertically.
        buyButtonsPanel.setButtonOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void addAudioStyles(final HtmlContext context) {
        // These four class names must match those chosen in appendAudioButton; "am" classes use
        // the red images and "br" the blue ones, each with a regular and an active image.
        context.output.buffer.append("\n");
        context.output.buffer.append(".oxf_audio_br_regular { display: inline-block; margin: 3px; background-size: cover; transition: 1s; background-repeat: no-repeat; background-image: url('file:///android_asset/sound/sound_blue.png'); }\n");
        context.output.buffer.append(".oxf_audio_br_active { transition: 0.1s; background-repeat: no-repeat; background-image: url('file:///android_asset/sound/sound_blue_active.png'); }\n");
        context.output.buffer.append(".oxf_audio_am_regular { display: inline-block; margin: 3px; background-size: cover; transition: 1s; background-repeat: no-repeat; background-image: url('file:///android_asset/sound/sound_red.png'); }\n");
        context.output.buffer.append(".oxf_audio_am_active { transition: 0.1s; background-repeat: no-repeat; background-image: url('file:///android_asset/sound/sound_red_active.png'); }\n");
    }

    @Override
    public void appendAudioButton(HtmlContext context, SoundBlock soundBlock, String href, int textSize, int textWidth) {
        final String buttonStyle;
        final String flashStyle;
        // Only "enUS" gets the am classes; every other dialect, null included, gets the br
        // classes.
        if (TextUtils.equals(soundBlock.dialect, "enUS")) {
            buttonStyle = "oxf_audio_am_regular";
            flashStyle = "oxf_audio_am_active";
        } else {
            buttonStyle = "oxf_audio_br_regular";
            flashStyle = "oxf_audio_br_active";
        }
        // Height and width come straight from textSize and textWidth in pixels. The click stops
        // the event from bubbling, loads href, then calls animateSound with the active class name,
        // so the page must define animateSound.
        context.write("<div class=\"" + buttonStyle + "\" style=\" height: " + textSize + "px; width: " + textWidth + "px;\"");
        context.output.buffer.append(" onclick=\"arguments[0].stopPropagation(); window.location='");
        context.output.buffer.append(href);
        context.write("'; animateSound(this, '" + flashStyle + "', '" + href + "');\"></div>");
    }

    @Override
    public void confirmClearHistory(ActionBarActivity activity, HistoryManager history) {
        // The dialog gets a ClearHistoryRunnable bound to this history as its action; this cast
        // needs activity to be a FragmentActivity.
        AppUtils.showYesNoDialog((FragmentActivity) activity, ResourceUtils.getStringByName("history_clear_dialog_msg_header"), (CharSequence) ResourceUtils.getStringByName("history_clear_dialog_msg_all"), (Runnable) new ClearHistoryRunnable(this, history));
    }

    @Override
    public boolean hasFavorites() {
        return true;
    }

    @Override
    public WordItem onWordSelected(DialogLauncher dialogLauncher, WordItem wordItem) {
        // Only items from the additional-info and popup-article lists are read here: the item's
        // source list is selected first so readArticle works on that list. Other items and null
        // pass through unchanged.
        if (wordItem != null && (JNIEngine.eWordListType.ADDITIONAL_INFO.equals(wordItem.getListType())
                || JNIEngine.eWordListType.POPUP_ARTICLES.equals(wordItem.getListType()))) {
            final Dictionary dictionary = dialogLauncher.getDictionary();
            dictionary.selectWordList(wordItem.getSourceListIndex());
            DictionaryUtils.readArticle(dictionary, new app.navigation.NavigationTarget(wordItem, app.navigation.ContentType.ARTICLE));
        }
        return wordItem;
    }

    @Override
    public void showInfoForWord(ActionBarActivity activity, Dictionary dictionary, WordItem wordItem) {
        // Article screens keep their current title.
        if (activity instanceof ArticleActivity) {
            return;
        }
        // getClass().equals matches TranslationActivity exactly, not subclasses. A subtitle is
        // shown only on phones for lists other than the three info and popup types; every other
        // case clears the title.
        if (!AppUtils.isTablet && activity.getClass().equals(TranslationActivity.class) &&
                !EnumSet.of(JNIEngine.eWordListType.INTERACTIVE_INFO, JNIEngine.eWordListType.ADDITIONAL_INFO, JNIEngine.eWordListType.POPUP_ARTICLES).contains(dictionary.getTranslationPair().getListType())) {
            activity.getSupportActionBar().setTitle(getSubtitle(dictionary, activity, wordItem));
        } else {
            activity.getSupportActionBar().setTitle("");
        }
    }

    @Override
    public EnumSet<SettingsFragment.Option> getSettingsOptions() {
        // EnumSet.of returns a mutable set, so the two options can be added. HIGHLIGHT is always
        // present; the other two appear together only when the default display modes include
        // SHOW_SETTINGS.
        final EnumSet<SettingsFragment.Option> options = EnumSet.of(SettingsFragment.Option.HIGHLIGHT);
        if (ProductKey.defaultDisplayModes().contains(ProductKey.DisplayMode.SHOW_SETTINGS)) {
            options.add(SettingsFragment.Option.GA_ADJUSTMENT);
            options.add(SettingsFragment.Option.PRIVACY_POLICY_AFTER_GA_ADJUSTMENT);
        }
        return options;
    }

    @Override
    public void playAudio(ActionBarActivity activity, Runnable audioPlayer, String type) {
        final FirstUseTips firstUseTips;
        // American and British audio go through FirstUseTips, which receives the player; any other
        // type plays at once with no tip.
        if (TextUtils.equals(type, "enUS")) {
            firstUseTips = new FirstUseTips(AudioKind.ARTICLE_AUDIO_AME);
        } else if (TextUtils.equals(type, "enUK")) {
            firstUseTips = new FirstUseTips(AudioKind.ARTICLE_AUDIO_BRE);
        } else {
            audioPlayer.run();
            return;
        }
        firstUseTips.show(activity, audioPlayer);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAudioAvailable(AudioItem item, WordItem wordItem, DialogLauncher dialogLauncher) {
        // An empty reference is rejected before isValidRef is called.
        return !TextUtils.isEmpty(item.soundRef) && AudioItem.isValidRef(item.soundRef);
    }

    @Override
    public void shareWord(ShareActivity activity, Dictionary dictionary, TranslationFragment2 translationFragment) {
        // The title is always cleared; the dictionary panel is refreshed only on phones and only
        // when a fragment is passed.
        activity.getSupportActionBar().setTitle("");
        if (!AppUtils.isTablet && translationFragment != null) {
            translationFragment.updateDictionaryPanel(dictionary);
        }
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar actionBar, ActionBarActivity activity) {
        // Every screen that calls this gets an empty title; dictionary and activity are not used.
        actionBar.setTitle("");
    }

    @Override
    public FlagDrawableFactory getFlagDrawableFactory() {
        // A new factory is built on each call, bound to this config.
        return new OxfordFlagDrawableFactory(this);
    }

    @Override
    public boolean shouldShowBanner(ActionBarActivity fragmentActivity, boolean isFullscreenSheenkeFont) {
        return false;
    }

    @Override
    public Intent createMailIntent(Context context, String subject) {
        // The subject argument is not passed on; the email is built from the catalog's about
        // footer, product info built with a null product, and device info.
        return AppUtils.createFeedbackEmailIntent(
                ProductCatalog.getInstance().getAboutFooter(),
                AppUtils.buildProductInfoText(context, (Product) null),
                AppUtils.buildDeviceInfoText(context));
    }

    @Override
    public Boolean isDefaultChecked() {
        return true;
    }
}
