/*
 * Configures the app for a collocations dictionary by overriding AppSettings hooks: feature flags,
 * text-scale limits, search modes, list row rendering, popup handling and favourites import. List
 * rows are built from WordItem fields through CollocationFormatter styles, with plain headwords
 * drawn taller than phrases and the "Headwords" and "More Collocations" rows drawn bold. HTML
 * strings carry %FONT_SIZE_..._PT% placeholders that scaleFontSizes turns into point sizes from
 * the fontSizeScale table. Favourites import opens its own engine and Dictionary and runs on
 * importThread, the state that isImportRunning, startFavouritesImport and stopImport share.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryLookup;
import app.dictionary.Language;
import app.core.dictionary.adapter.CollocationFormatter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.HistoryManager;
import app.dialogs.BuyDictionaryDialog;
import app.catalog.DictionaryDrawerItems;
import app.wordlist.FavouritesHandler;
import app.wordlist.FavoritesImporter;
import app.dict.render.HtmlContext;
import app.dict.render.StyleOutput;
import app.dict.render.block.Block;
import app.dict.render.block.TextBlock;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;
import app.search.input.PenReaderInputHandler;
import app.search.input.VoiceInputHandler;
import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductKey;
import app.catalog2.ProductFile;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.common.util.DictionaryUtils;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.WordFormInfo;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class CollocationsDictionary extends AppSettings {
    /**
     * Row background colours used by getItemBackground: light and mid for styled header rows at
     * rest and when pressed, dark for styled type-0 rows that are not replaced.
     */
    public static final int colorLight = Color.rgb(235, 235, 235);
    public static final int colorMid = Color.rgb(220, 220, 220);
    public static final int colorDark = Color.rgb(170, 170, 170);
    /**
     * Bold, fully opaque black style, filled in once by the static block and used for the
     * "Headwords" and "More Collocations" rows when the formatter yields no text for them.
     */
    public final static SldStyleInfo boldStyle;

    /**
     * Base point size for each placeholder token; scaleFontSizes multiplies each entry by a scale
     * factor and truncates the product to an integer.
     */
    public final HashMap<String, Integer> fontSizeScale = new HashMap<>();
    /**
     * A TreeSet, so getWordListTypes iterates 0, 1, 3, 9, 11 in ascending order whatever the
     * insertion order below, and a repeated id would be stored once.
     */
    public final Set<Integer> wordListTypes;

    /**
     * Pixel height of the theme's preferred list item, resolved once when the class loads;
     * setHeaderHeight applies it whole or halved.
     */
    public static final int listItemHeight;
    /**
     * Worker thread of the running favourites import, or null when none has started or stopImport
     * has cleared it.
     */
    public Thread importThread;

    static {
        // Runs when the class loads and reads LaunchApplication.instance, so that instance must
        // already exist before this class is first touched.
        boldStyle = new SldStyleInfo();
        boldStyle.setBold(1);
        boldStyle.setColor(Color.BLACK);
        boldStyle.setColorAlpha(255);
        TypedValue typedValue = new TypedValue();
        DisplayMetrics display = new DisplayMetrics();
        Context ctx = LaunchApplication.instance.getApplicationContext();
        ctx.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
        // getDimension converts the resolved dimension to pixels with the screen's display
        // metrics, and the int cast drops any fraction; for example 56dp at density 1.5 gives 84.
        listItemHeight = (int)typedValue.getDimension(display);
    }

    public CollocationsDictionary() {
        fontSizeScale.put("%FONT_SIZE_H1_PT%", 16);
        fontSizeScale.put("%FONT_SIZE_H2_PT%", 14);
        fontSizeScale.put("%FONT_SIZE_H3_PT%", 12);
        fontSizeScale.put("%FONT_SIZE_NORMAL_PT%", 10);
        fontSizeScale.put("%FONT_SIZE_MENU_PT%", 9);
        wordListTypes = new TreeSet<>();
        wordListTypes.add(0);
        wordListTypes.add(3);
        wordListTypes.add(11);
        wordListTypes.add(1);
        wordListTypes.add(9);
    }

    @Override
    public boolean usesFullTextSearch() {
        return true;
    }

    @Override
    public boolean isWordOfDayEnabled() {
        return false;
    }

    @Override
    public boolean hasFavoritesImport() {
        return true;
    }

    @Override
    public boolean hasFlashcards() {
        return false;
    }

    @Override
    public boolean hasMorphology() {
        return false;
    }

    @Override
    public boolean hasPronunciation() {
        return false;
    }

    @Override
    public boolean hasSoundBase() {
        return false;
    }

    @Override
    public boolean showsLanguageSwitch() {
        return false;
    }

    @Override
    public EnumSet<SettingsFragment.Option> getSettingsOptions() {
        // HIGHLIGHT is always offered, whatever the display modes.
        EnumSet<SettingsFragment.Option> options = EnumSet.of(SettingsFragment.Option.HIGHLIGHT);
        // The two GA options are added only when the default display modes include SHOW_SETTINGS.
        if(ProductKey.defaultDisplayModes().contains(ProductKey.DisplayMode.SHOW_SETTINGS)) {
            options.add(SettingsFragment.Option.GA_ADJUSTMENT);
            options.add(SettingsFragment.Option.PRIVACY_POLICY_AFTER_GA_ADJUSTMENT);
        }
        return options;
    }

    @Override
    public String getArticleSampleHtml(String referenceType, int referencePart) {
        Resources res = LaunchApplication.instance.getResources();
        // The built page is also stored in the inherited previewHtml field. referenceType is
        // spliced in as the name of a script object whose onresize receives the content div's
        // scroll height, both on load and on every resize.
        previewHtml = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><style>html{-webkit-text-size-adjust:none;} body,div,p{margin:0;padding:0;offset:0;outline:0;}@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');\tfont-weight: normal;\tfont-style: normal;\tfont-variant: normal;}\n\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');\tfont-weight: normal;\tfont-style: italic;\tfont-variant: normal;}\n\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');\tfont-weight: bold;\tfont-style: normal;\tfont-variant: normal;}\n\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');\tfont-weight: bold;\tfont-style: italic;\tfont-variant: normal;}body {font-size: 8pt;font-family: 'Source Sans Pro',Droid, sanserif, sans;}</style><script>window.onresize = function(e) { "
                + referenceType + ".onresize(document.getElementById('c').scrollHeight); };window.onload = window.onresize;</script></head><body><div id='c'><p style='font-size:%FONT_SIZE_NORMAL_PT%pt;color:"
                + res.getString(R.string.colorP) + ";'>"
                + res.getString(R.string.settings_example_text) + "</p></div></body></html>";
        // Placeholders are filled from the text scale for referencePart; for example a scale of
        // 1.5 turns %FONT_SIZE_NORMAL_PT% into 15.
        Map<String,String> scalar = scaleFontSizes(AppSettings.getInstance().getTextScale(false, referencePart));
        for (String k : scalar.keySet()) {
            // replaceAll treats each key as a regular expression; the keys hold only letters,
            // underscores and percent signs, so they match literally, and every occurrence is
            // replaced.
            previewHtml = previewHtml.replaceAll(k , scalar.get(k));
        }
        return previewHtml;
    }

    @Override
    public String applyFontSizes(String item) {
        // Same substitution as the article sample, but sized by the default font scale instead of
        // a per-part text scale.
        Map<String,String> scalar = scaleFontSizes(Utils.getDefaultFontScale());
        for (String k : scalar.keySet()) {
            item = item.replaceAll(k, scalar.get(k));
        }
        return item;
    }

    @Override
    public float getTextScale(boolean isWordListSection, int wordListTextScale) {
        // Converts a percentage to a factor, so 150 gives 1.5f; isWordListSection plays no part in
        // the result.
        return wordListTextScale / 100.0f;
    }

    @Override
    public FontManager.FontEntry getFontEntry(SldStyleInfo.FontName baseFont, boolean bold, boolean italic, boolean fixedFonts) {
        // Only the Augean base font maps to its own family; every other base font resolves to
        // Source Sans Pro, with FontManager choosing a fallback entry when the exact bold or
        // italic face is missing.
        boolean isAugean = baseFont == SldStyleInfo.FontName.eFontName_Augean;
        return FontManager.findFontEntryWithFallback((isAugean ? FontManager.FontFamily.AUGEAN : FontManager.FontFamily.SOURCE_SANS_PRO).familyName, bold, italic, fixedFonts);
    }

    @Override
    public CharSequence getPreviewText(WordItem wordItem, Dictionary dict) {
        return null;
    }

    @Override
    public String buildHeaderHtml(WordItem itemAfra, WordItem itemEng, Boolean itemAfraPrecised, String align) {
        // The colour flag is true only when both itemEng and itemAfraPrecised are non-null;
        // itemAfra does not affect the output.
        String color = AppSettings.getInstance().getTextColor(itemEng != null && itemAfraPrecised != null);
        StringBuilder ret = new StringBuilder("<span style='color:");
        ret.append(color);
        ret.append("; font-style:normal; line-height: 105%; font-size: ");
        ret.append(AppSettings.getInstance().getFontSize());
        ret.append("; -webkit-text-size-adjust: 100%;' align='");
        ret.append(align);
        ret.append("' valign='center' >");
        // Three spans follow in order: the word in normal style, the part of speech after a space
        // in italics, and the label after a space only when it is non-empty. itemEng is
        // dereferenced here, so callers must pass a non-null item.
        ret.append(itemEng.getWord());
        ret.append("</span>");
        ret.append("<span style='color:");
        ret.append(color);
        ret.append("; font-style:italic; line-height: 105%; font-size: ");
        ret.append(AppSettings.getInstance().getFontSize());
        ret.append("; -webkit-text-size-adjust: 100%;' align='");
        ret.append(align);
        ret.append("' valign='center' >");
        ret.append(" ");
        ret.append(itemEng.getPartOfSpeech());
        ret.append("</span>");
        ret.append("<span style='color:");
        ret.append(color);
        ret.append("; font-style:normal; line-height: 105%; font-size: ");
        ret.append(AppSettings.getInstance().getFontSize());
        ret.append("; -webkit-text-size-adjust: 100%;' align='");
        ret.append(align);
        ret.append("' valign='center' >");
        if (!TextUtils.isEmpty(itemEng.getLabel())) {
            ret.append(" ");
            ret.append(itemEng.getLabel());
        }
        ret.append("</span>");
        return ret.toString();
    }

    @Override
    public Dictionary createFavouritesDictionary() {
        // An auto-start product is required; without one the method fails at once with
        // IllegalStateException.
        if(getAutoStartProduct() == null) {
            throw new IllegalStateException("Cant init dictionary for favourites import if ProductForEveryAutoStart unavailable ");
        }
        Product product = LaunchApplication.getCurrentProduct();
        LaunchApplication ctx = LaunchApplication.instance;
        JNIEngine engine = new JNIEngine();
        // A false return from openBase and any exception it throws both surface as
        // IllegalStateException naming the base file.
        try {
            if(!DictionaryLoader.openBase(ctx, LaunchApplication.getCurrentProduct(), true, null, engine)) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cant open word base : " + LaunchApplication.baseFile, e);
        }
        DictionaryLookup.EngineNode wfNode = null;
        // The word-form lookup root is attached only when the product has an available base, and
        // the lookup itself is switched off; otherwise the Dictionary gets a null node.
        if(DictionaryLoader.hasAvailableBase(product)) {
            DictionaryLookup dictionaryLookup = new DictionaryLookup(ctx,product);
            dictionaryLookup.enabled = false;
            wfNode = dictionaryLookup.root;
        }
        return new Dictionary(ctx, engine, wfNode, null, "collocations fav");
    }

    @Override
    public WordItem findPopupItem(Dictionary dict, String translation, int updateType, int updateIndex) {
        // A non-negative type together with an index inside the dictionary's list range selects
        // that list directly.
        if (updateType>=0 && updateIndex>=0 && updateIndex < dict.getWordListCount()) {
            dict.selectWordList(updateIndex);
        } else {
            // Fall back to the base's only popup-articles list
            List<Integer> lists = LaunchApplication.instance.getDialogLauncher().lists.ofType(JNIEngine.eWordListType.POPUP_ARTICLES);
            // Any other count of popup-article lists, zero or several, ends in
            // IllegalStateException.
            if (lists.size()==1) {
                dict.getCurrentListIndex();
                dict.getWordCount();
                dict.selectWordList(lists.get(0));
                // Once the popup list is chosen, -1 is passed on to findWord as the type.
                updateType = -1;
            } else {
                throw new IllegalStateException("Collocations base must contains ONE list with popups");
            }
        }
        return dict.findWord(translation, updateType, true, false);
    }

    @Override
    public int findWordIndex(Dictionary dict, String prefix) {
        // Indexed lists ask the native engine for a scroll index within the current list; other
        // lists use the engine's own prefix search.
        if(dict.isIndexedList(dict.getCurrentListIndex())) {
            return dict.getEngine().nativeEngine.getScrollIndex(dict.getEngine().getHandle(),dict.getCurrentListIndex(),prefix);
        } else {
            return dict.getEngine().findScrollIndex(prefix, false);
        }
    }

    @Override
    public CharSequence getWordDisplayText(WordItem wordItem, Context context, Dictionary dictionary) {
        try {
            CollocationFormatter collocationFormatter = new CollocationFormatter();
            SpannableStringBuilder itemFormattedTitle;
            // Phrase rows are formatted with style 9 and can have unknown words highlighted.
            if (!TextUtils.isEmpty(wordItem.getPhrase())) {
                itemFormattedTitle = collocationFormatter.format(wordItem, 9);
                // The highlight preference defaults to true when it has never been set.
                boolean highlightEnabled = AppUtils.getBooleanPreference("key_highlight", true);
                HashSet<String> unknownWords = wordItem.getHighlightWords();
                // Marking needs a dictionary, a non-empty highlight set and the preference on; the
                // result is wrapped back into a builder so the part-of-speech append below still
                // works.
                if(dictionary != null && unknownWords != null && !unknownWords.isEmpty() && highlightEnabled) {
                    itemFormattedTitle = SpannableStringBuilder.valueOf(DictionaryUtils.markUnknownWords(SpannableString.valueOf(itemFormattedTitle), unknownWords, dictionary));
                }
            } else {
                // Headword rows use style 0; when that yields nothing, the two section labels get
                // the bold style and any other word is shown plain.
                itemFormattedTitle = collocationFormatter.format(wordItem, 0);
                if(TextUtils.isEmpty(itemFormattedTitle)) {
                    if (wordItem.getWord().equals("Headwords") || wordItem.getWord().equals("More Collocations")) {
                        itemFormattedTitle = collocationFormatter.formatWithStyle(boldStyle, wordItem.getWord());
                    } else {
                        itemFormattedTitle = new SpannableStringBuilder().append(wordItem.getWord());
                    }
                }
            }
            // A non-empty part of speech is appended after four spaces in style 3, for phrase and
            // headword rows alike.
            if (!TextUtils.isEmpty(wordItem.getPartOfSpeech())) {
                itemFormattedTitle.append("    ").append(collocationFormatter.format(wordItem, 3));
            }
            return itemFormattedTitle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setHeaderHeight(ItemViewHolder holder, WordItem wordItem) {
        // Only plain headwords get the full height; phrase rows and the two section-label rows get
        // half, so a 126-pixel item height gives 63.
        if(TextUtils.isEmpty(wordItem.getPhrase()) && !wordItem.getWord().equals("Headwords") && !wordItem.getWord().equals("More Collocations")) {
            holder.container.setMinimumHeight(listItemHeight);
        } else {
            holder.container.setMinimumHeight(listItemHeight / 2);
        }
    }

    @Override
    public void setSubtitleText(ItemViewHolder holder, WordItem wordItem, Context context) {
        // An empty subtitle hides the view entirely instead of leaving blank space.
        if (TextUtils.isEmpty(wordItem.getSubtitle())) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            CollocationFormatter collocationFormatter = new CollocationFormatter();
            SpannableStringBuilder itemFormattedTitle = collocationFormatter.format(wordItem, 1);
            // With a label, the view shows the label in style 11, a space, then the subtitle in
            // style 1; otherwise only the subtitle.
            if(!TextUtils.isEmpty(wordItem.getLabel())) {
                SpannableStringBuilder labelText = collocationFormatter.format(wordItem, 11);
                holder.subtitleView.setText(labelText.append(" ").append(itemFormattedTitle));
            } else {
                holder.subtitleView.setText(itemFormattedTitle);
            }
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Drawable getItemBackground(WordItem item, Context context, Dictionary dict, int position, DictionaryItemAdapter adapter) {
        // The item type and the replaced flag for this position decide which background the row
        // gets.
        int type = dict.getItemType(position);
        boolean isReplacedWord = dict.isReplaced(position);
        // Styled header rows show the light colour at rest and the mid colour when pressed.
        if (AppUtils.isStyledType(type) && AppUtils.isHeaderType(type)) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorMid));
            drawable.addState(StateSet.WILD_CARD, new ColorDrawable(colorLight));
            return drawable;
        } else if (AppUtils.isStyledType(type) && type == 0 && !isReplacedWord) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorDark));
            drawable.addState(StateSet.WILD_CARD, new ColorDrawable(colorDark));
            return drawable;
        }
        // Every other row keeps the inherited background.
        return super.getItemBackground(item, context, dict, position, adapter);
    }

    @Override
    public boolean canShowTranslation(String selectedText, String translationText, WordItem parentItem) {
        // Only the translation text decides; the selected text and parent item are not consulted.
        return !TextUtils.isEmpty(translationText);
    }

    /**
     * Returns a new map from each placeholder to its scaled size as an integer string, truncated
     * toward zero; at scale 1.25, %FONT_SIZE_MENU_PT% gives 9 × 1.25 = 11.25, written as "11".
     */
    private Map<String,String> scaleFontSizes(float defaultFontScale) {
        Map<String,String> writeScaledFontSizesTo = new HashMap<>();
        for (String key: fontSizeScale.keySet()) {
            writeScaledFontSizesTo.put(key, String.valueOf((int)(defaultFontScale*fontSizeScale.get(key))));
        }
        return writeScaledFontSizesTo;
    }

    @Override
    public String getDictionaryName() {
        return "Sample Collocations Dictionary";
    }

    @Override
    public int getMenuWidth() {
        // Tablets get a wider menu, 122 against 114.
        return AppUtils.isTablet ? 122 : 114;
    }

    @Override
    public int getTitleFontSize() {
        return AppUtils.isTablet ? 16 : 15;
    }

    @Override
    public float getMaxListTextSize() {
        // 200 / 110 × 14 gives about 25.45.
        return 200 / 110.0f * 14;
    }

    @Override
    public float getMinListTextSize() {
        // 50 / 100 × 14 gives 7.0.
        return 50 / 100.0f * 14;
    }

    @Override
    public int getMaxTextScale() {
        // Together with getMinTextScale and getTextScaleStep this bounds the text scale to 50–200
        // percent in steps of 2.
        return 200;
    }

    @Override
    public int getMinTextScale() {
        return 50;
    }

    @Override
    public int getTextScaleStep() {
        return 2;
    }

    @Override
    public int getDefaultFontSize() {
        return 14;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity navidrawer, View content) {
        return new DictionaryDrawerItems(navidrawer, content);
    }

    @Override
    public String getBackgroundColor() {
        return "#f2f7fb";
    }

    @Override
    public JSONObject getHowToUseJson() {
        // Maps the English ISO code to the how-to-use page file name.
        JSONObject result = new JSONObject();
        try {
            result.put(Language.English.isoCode, "Collocations.how_to_use.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity wordsActivity, Dictionary dictionary) {
        return new WordsFragment();
    }

    @Override
    public String getDefinitionTitle(String word) {
        return ResourceUtils.getStringByName("demo_dictionary_definition_title");
    }

    @Override
    public void onPopupClick(DialogLauncher dialogLauncher, TranslationFragment tl, WordItem currentTranslation, WordItem popup) {
        // Free popups open at once; others open only when the popup condition allows it.
        if(popup.isFree()) {
            dialogLauncher.openItem(popup);
        } else {
            // The condition is built from this settings object, the current translation and the
            // fragment, and the popup opens only when check returns true.
            drawPath collocationPopupCondition = new drawPath(this, currentTranslation, tl);
            if (collocationPopupCondition.check()) {
                dialogLauncher.openItem(popup);
            }
        }
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity wordsActivity, DialogLauncher dialogLauncher, WordFormInfo wordFormInfo) {
        List<InputHandler> inputHandlers = new LinkedList<>();
        // Voice input is added first, then pen input, and the returned list keeps that order.
        inputHandlers.add(new VoiceInputHandler(wordsActivity, dialogLauncher));
        inputHandlers.add(new PenReaderInputHandler(wordFormInfo, wordsActivity, dialogLauncher));
        return inputHandlers;
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity wordsActivity) {
        // Headword search comes first, full-text collocation search second.
        List<SearchMode> result = new ArrayList<>(2);
        result.add(SearchMode.HEADWORD);
        result.add(SearchMode.COLLOCATIONS_FTS);
        return result;
    }

    @Override
    public List<ProductFile.FileType> getSearchFields() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove fields.
        return Arrays.asList(new ProductFile.FileType[]{ProductFile.FileType.WORDFORM});
    }

    @Override
    public Set<Integer> getWordListTypes() {
        // Returns the field itself, so any caller sees and can change the same set.
        return wordListTypes;
    }

    @Override
    public boolean isImportRunning() {
        // True only while a thread is stored and still alive; a finished thread left in the field
        // counts as not running.
        return importThread!= null && importThread.isAlive();
    }

    @Override
    public void startFavouritesImport(Context context) {
        // Calling again while an import runs, or after favourites are imported, does nothing.
        if(isFavoritesImported() || isImportRunning()) {
            return;
        }
        // Builds the engine and Dictionary the same way as createFavouritesDictionary, with the
        // same IllegalStateException cases.
        if(getAutoStartProduct() == null) {
            throw new IllegalStateException("Cant init dictionary for favourites import if ProductForEveryAutoStart unavailable ");
        }
        Product product = LaunchApplication.getCurrentProduct();
        LaunchApplication ctx = LaunchApplication.instance;
        JNIEngine engine = new JNIEngine();
        try {
            if(!DictionaryLoader.openBase(ctx, LaunchApplication.getCurrentProduct(), true, null, engine)) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cant open word base : " + LaunchApplication.baseFile, e);
        }
        DictionaryLookup.EngineNode wfNode = null;
        if(DictionaryLoader.hasAvailableBase(product)) {
            DictionaryLookup dictionaryLookup = new DictionaryLookup(ctx,product);
            dictionaryLookup.enabled = false;
            wfNode = dictionaryLookup.root;
        }
        Dictionary dictionary = new Dictionary(ctx, engine, wfNode, null, "collocations fav");
        AppSettings.FavoritesImportListener importer = AppSettings.getInstance().createFavouritesLoader(context, dictionary);
        // prepare runs on the calling thread before the worker starts.
        importer.prepare();
        // The TopicSearchLoader becomes importThread, so isImportRunning and stopImport track it.
        importThread = new TopicSearchLoader(this, importer);
        importThread.start();
    }

    @Override
    public AppSettings.FavoritesImportListener createFavouritesLoader(Context context, Dictionary dictionary) {
        return new FavoritesImporter(context, dictionary);
    }

    @Override
    public DefaultHandler createContentHandler(AppSettings.FavoritesImportListener importer, Dictionary dictionary) {
        return new FavouritesHandler(importer, dictionary);
    }

    @Override
    public String getItemTitle(WordItem item) {
        return item.getWord();
    }

    @Override
    public boolean isLimitReached(Dictionary dictionary, Context ctx, String limitType) {
        return false;
    }

    @Override
    public Utils.Condition createPopupCondition(TranslationFragment translationFragment, WordItem currentItem) {
        // Returns the same condition type that onPopupClick checks for non-free popups.
        return new drawPath(this, currentItem, translationFragment);
    }

    @Override
    public void onItemClick(DialogLauncher dialogLauncher, WordItem item, boolean swipe) {
        dialogLauncher.openItem(item);
    }

    @Override
    public AppSettings.LaunchMode getLaunchMode(ActivityType typeToLaunch, Activity target, boolean killIfRunning, Class<?> declaringActivity) {
        // Settings open as a child activity; every other activity type uses the inherited launch
        // mode.
        if(ActivityType.SETTINGS == typeToLaunch) {
            return AppSettings.LaunchMode.AS_CHILD_ACTIVITY;
        }
        return super.getLaunchMode(typeToLaunch, target, killIfRunning, declaringActivity);
    }

    @Override
    public void stopImport() {
        if(isImportRunning()) {
            // interrupt only requests a stop. Clearing the field makes isImportRunning false at once,
            // so a new import can start while the old thread is still finishing.
            importThread.interrupt();
            importThread = null;
        }
    }

    @Override
    public int[] getDefaultWordListIds() {
        // A new array is made on each call, holding only list id 0.
        return new int[]{0};
    }

    @Override
    public void confirmClearHistory(ActionBarActivity actionBarActivity, HistoryManager historyStorage) {
        // Shows a yes/no dialog with the history-clear header and message, handing it a
        // ClearHistoryRunnable bound to this settings object and the history storage.
        AppUtils.showYesNoDialog(actionBarActivity,
                ResourceUtils.getStringByName("history_clear_dialog_msg_header"),
                ResourceUtils.getStringByName("history_clear_dialog_msg_all"),
                new ClearHistoryRunnable(this, historyStorage));
    }

    @Override
    public int getFolderEditTextColor() {
        return ResourceUtils.getColorByName("new_folder_edit_text_color");
    }

    public final void showDemoDefinition(TranslationFragment tl) {
        // Opens the buy-dictionary dialog titled with the demo definition string, using the
        // activity that hosts the translation fragment.
        CommonDialog.DialogArgs dialogArgs = new CommonDialog.DialogArgs();
        dialogArgs.setTitle(ResourceUtils.getStringByName("demo_dictionary_definition_title"));
        BuyDictionaryDialog buyDictionaryDialog = new BuyDictionaryDialog();
        buyDictionaryDialog.showOfType(tl.getActionBarActivity(), dialogArgs, DialogTags.UNKNOWN, null);
    }

    @Override
    public void postProcessBlock(Block block, HtmlContext context2) {
        // Turn the last cross-reference span marker into a plain span
        if(block instanceof TextBlock && ((TextBlock) block).spanKind == 1) {
            StyleOutput styleOutput = context2.output;
            // lastIndexOf finds only the final marker in the whole output buffer; earlier markers
            // stay as they are, and -1 leaves the buffer untouched.
            int indexOf = styleOutput.buffer.lastIndexOf("<span shdd-cref>");
            if(indexOf != -1) {
                styleOutput.buffer.replace(indexOf, indexOf + "<span shdd-cref>".length(), "<span>");
            }
        }
    }
}
