/*
 * Supplies display and behaviour settings for one dictionary product by overriding AppSettings
 * hooks: fixed sizes and colours, search and launch modes, title text, and the rendering of
 * word-list rows, headlines, subtitles, previews and history items as styled spans or HTML. The
 * rendering methods first call ensureSectionIds or ensureStyleInfos, and both of those go through
 * checkDictionaryChanged. That method clears the cached list indexes and style table whenever the
 * current product id or product kind differs from the last one seen, so the next call fetches them
 * again from the dialog launcher. firstIndex, secondIndex and styleInfos are therefore shared
 * state that is valid only for the product recorded in lastDictionaryKey and lastDictionaryType.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.StateSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import app.article.headline.HeadlineInfo;
import app.catalog.AppUtils;
import app.login.BaseLoginDialog;
import app.login.eac.EacLoginManager;
import app.catalog2.ProductFile;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.store.ui.DownloadPanel;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.HistoryManager;
import app.catalog.DictionaryDrawerItems;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;
import app.util.ActionNames;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.WordFormInfo;
import app.dictionary.ui2.SearchFragment;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.ArticleActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

public class WordListStyle extends AppSettings {

    /**
     * Paired by position with COLOR_VALUES in getTextColors. An activated row takes the first
     * colour, and the empty set, which matches any state, gives black. ColorStateList uses the
     * first set that matches, so the empty set must stay last.
     */
    public final int[][] COLOR_STATE_SETS = {new int[]{android.R.attr.state_activated}, new int[0] };
    public final int[] COLOR_VALUES = new int[]{Color.rgb(0x30, 0x38, 0x80), Color.BLACK};
    /**
     * Created lazily by applyFontSizes and shared by all instances. English symbols keep the
     * decimal separator a dot whatever the device locale, so the CSS sizes it produces parse
     * correctly.
     */
    public static DecimalFormat fontSizeFormat;
    /**
     * getExpandedIds returns this set as is, and the constructor seeds it with 0 and 20. As a
     * TreeSet it iterates in ascending order and ignores duplicates.
     */
    public final Set<Integer> sortedIndexes = new TreeSet<Integer>();
    /**
     * -1 means not loaded. ensureSectionIds fills this and secondIndex, and checkDictionaryChanged
     * sets both back to -1.
     */
    public int firstIndex = -1;
    public int secondIndex = -1;
    /**
     * Table of styles indexed by the part style numbers of word items. It stays null until
     * ensureStyleInfos loads it and is reset on a product change.
     */
    public List<SldStyleInfo> styleInfos = null;
    public String lastDictionaryKey = null;
    public DialogLauncher.ProductKind lastDictionaryType = null;
    public String titleText;
    public HashMap<String, String> productIds;

    public WordListStyle() {
        sortedIndexes.add(0);
        sortedIndexes.add(20);
        // Read once from the "action_bar_title" string resource. getDictionaryTitle, setTitle,
        // applyTitle and getHeader all reuse it, so this object does not pick up later changes to
        // that resource.
        titleText = ResourceUtils.getStringByName("action_bar_title");
        AppUtils.checkNotNull(titleText);
    }

    /**
     * Example: ("a<b", true, "#303880") gives <font face='F'
     * color='#303880'><b><i>a&lt;b</i></b></font>, where F is the display name of the matched
     * font. The text is HTML-encoded; the colour is inserted as given, and its attribute is left
     * out when it is empty.
     */
    public static String buildStyledHtml(String text, boolean italic, String color) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("<font face='");
        // Bold is always requested because the text is always wrapped in <b>. Only the italic flag
        // follows the argument.
        FontManager.FontEntry fontEntry = FontManager.findFontEntryWithFallback(FontManager.FontFamily.SOURCE_SANS_PRO.familyName, italic, true, true);
        sb.append(fontEntry.displayName);
        if (!TextUtils.isEmpty(color)) {
            sb.append("' color='");
            sb.append(color);
        }
        // The opening quote here closes whichever attribute was written last: face when no colour
        // was given, color otherwise.
        sb.append("'><b>");
        if (italic) {
            sb.append("<i>");
        }
        sb.append(TextUtils.htmlEncode(text));
        if (italic) {
            sb.append("</i>");
        }
        sb.append("</b></font>");
        return sb.toString();
    }

    @Override
    public boolean isAnimated() {
        return false;
    }
    
    @Override
    public boolean showSearchBar() {
        return false;
    }

    @Override
    public BaseLoginDialog createLoginManager() {
        return new EacLoginManager();
    }

    @Override
    public Map<String, String> getProductIds() {
        // Built lazily on first call with a single entry, and the same map is returned on every
        // later call.
        if (productIds == null) {
            productIds = new HashMap<>();
            productIds.put("d315bcd0-cd6c-11e9-8aaf-bb271c1b18b1", "12178");
        }
        return productIds;
    }

    @Override
    public int getMaxWidth() {
        return 200;
    }

    @Override
    public boolean hasPreviewText() {
        return false;
    }

    @Override
    public float getMaxTextSize() {
        // 200 / 100 * 21 gives 42.0, which is twice the base text size of 21 returned by
        // getBaseTextSize.
        return 200 / 100.0F * 21;
    }

    /**
     * Calls checkDictionaryChanged first so that indexes from a previous product are cleared
     * before the -1 test. If either index is negative, both are reloaded from the first two
     * dictionary ids. The id list must therefore hold at least two entries, or get throws
     * IndexOutOfBoundsException.
     */
    public final void ensureSectionIds() {
        checkDictionaryChanged();
        if (firstIndex < 0 || secondIndex < 0) {
            List<Integer> listIds = LaunchApplication.instance.getDialogLauncher().manager.getDictionaryIds();
            firstIndex = listIds.get(0);
            secondIndex = listIds.get(1);
        }
    }

    @Override
    public int getLineHeight() {
        // 100 / 100 * 21 gives 21, the same as getBaseTextSize.
        return (int) (100 / 100.0F * 21);
    }

    @Override
    public int getSpacing() {
        return 45;
    }

    public final void checkDictionaryChanged() {
        // With no current product, str is null. TextUtils.equals treats null as equal to null, so
        // repeated calls without a product do not reset the cache each time.
        String str = LaunchApplication.getCurrentProduct() == null ? null : LaunchApplication.getCurrentProduct().productId;
        DialogLauncher.ProductKind type = DialogLauncher.ProductKind.current();
        // Example: switching from product id "A" to "B", or changing ProductKind while on the same
        // product, sets both indexes to -1 and styleInfos to null. The ensure methods then refetch
        // them.
        if (!TextUtils.equals(lastDictionaryKey, str) || this.lastDictionaryType != type) {
            firstIndex = -1;
            secondIndex = -1;
            styleInfos = null;
            lastDictionaryKey = str;
            lastDictionaryType = type;
        }
    }

    @Override
    public int getBaseTextSize() {
        return 21;
    }

    @Override
    public float getTitleSize() {
        // 45 / 100 * 21 gives 9.45.
        return 45 / 100.0F * 21;
    }

    public final void ensureStyleInfos() {
        checkDictionaryChanged();
        // The style list is fetched once per product and kept by reference until
        // checkDictionaryChanged clears it.
        if (styleInfos == null) {
            styleInfos = LaunchApplication.instance.getDialogLauncher().getDictionary().getStyles();
        }
    }

    @Override
    public List<ProductFile.FileType> getSearchFields() {
        return Arrays.asList(new ProductFile.FileType[]{ProductFile.FileType.WORDFORM});
    }

    @Override
    public int getDefaultWeight() {
        return 100;
    }

    public String[] getOxfordPackages() {
        return new String[]{"com.oup.elt.oald9", "com.oxford.oald.common.gp", "com.oxford.oald.common.ac", "com.evrivo.oald", "jp.ne.biglobe.oald8.az", "jp.ne.biglobe.oald8.gp", "com.evrivo.reg.oald"};
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isWrapped() {
        return true;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    public String getBackgroundColor() {
        return "#e4e4dd";
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public float scaleSize(boolean z, int i) {
        // Example: with z true and i 50, the result is 1.2 * 50 / 100 = 0.6; with z false it is
        // 0.5.
        float f = 1.2f;
        if (!z) {
            f = 1.0f;
        }
        return f * i / 100;
    }

    @Override
    public int getSearchLimit(WordsActivity wordsActivity, SearchMode searchMode) {
        // Tablets get a fixed limit of 1000. Other devices use the base class limit.
        if (AppUtils.isTablet) {
            return 1000;
        }
        return super.getSearchLimit(wordsActivity, searchMode);
    }

    @Override
    public int findWordIndex(Dictionary dictionary, String str) {
        return dictionary.findWord(str);
    }

    @Override
    public Drawable getItemBackground(WordItem wordItem, Context context, Dictionary dictionary, int i, DictionaryItemAdapter dictionaryItemAdapter) {
        Drawable drawable;
        // Must run before the comparison below so that secondIndex holds the current product's
        // second list id rather than -1.
        ensureSectionIds();
        // Only unlabelled rows from the second list get the flat fill. That fill is the same
        // colour as getBackgroundColor.
        if (wordItem.getSourceListIndex() != secondIndex || !TextUtils.isEmpty(wordItem.getLabel())) {
            // The pressed state is added before WILD_CARD because StateListDrawable uses the first
            // matching entry. WILD_CARD matches every state and gives a transparent fill.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.list_item_interactive));
            stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(0));
            drawable = stateListDrawable;
        } else {
            drawable = new ColorDrawable(Color.rgb(0xe4, 0xe4, 0xdd));
        }
        return drawable;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View view) {
        return new DictionaryDrawerItems(activity, view);
    }

    @Override
    public FontManager.FontEntry getFontEntry(SldStyleInfo.FontName fontName, boolean italic, boolean bold, boolean fallback) {
        FontManager.FontFamily sp;
        // the first and the sixteenth font names are drawn with Charis SIL
        switch (fontName.ordinal()) {
            case 0:
            case 15:
                sp = FontManager.FontFamily.CHARIS_SIL;
                break;
            default:
                sp = FontManager.FontFamily.SOURCE_SANS_PRO;
                break;
        }
        // italic, bold and fallback are passed through unchanged, whereas buildStyledHtml always
        // forces bold.
        return FontManager.findFontEntryWithFallback(sp.familyName, italic, bold, fallback);
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity wordsActivity, Dictionary dictionary) {
        return new SearchFragment();
    }

    @Override
    public AppSettings.LaunchMode getLaunchMode(ActivityType type, Activity activity, boolean z, Class<?> cls) {
        // SETTINGS and CATALOGUE always open as child activities. Every other type uses the base
        // class choice.
        return ActivityType.SETTINGS != type && ActivityType.CATALOGUE != type ? super.getLaunchMode(type, activity, z, cls) : AppSettings.LaunchMode.AS_CHILD_ACTIVITY;
    }

    @Override
    public HeadlineInfo getHeadline(WordItem wordItem, WordItem wordItem2, Boolean bool) {
        String headlineHtml;
        // A null flag makes the headline describe the first item itself. If that item, or the
        // second item when the flag is set, is null, the headline is an empty bold font element.
        if (bool == null)
            wordItem2 = wordItem;

        if (wordItem2 == null) {
            headlineHtml = buildStyledHtml("", false, null);
            return new HeadlineInfo(headlineHtml, null);
        }

        String spannableStringBuilder = "";
        ensureSectionIds();
        // Items from the first list show field 4 only when the flag is null and are blank
        // otherwise. Items from other lists show their label unless the first item's settings
        // suppress labels and the flag is non-null. Example: with flag TRUE and suppressLabel set,
        // the headline text is empty.
        if (wordItem2.getListIndex() == firstIndex) {
            if (bool == null)
                spannableStringBuilder = wordItem2.getField(4);
        } else {
            boolean z = wordItem != null && wordItem.getSettings().suppressLabel;
            if (!z || bool == null)
                spannableStringBuilder = wordItem2.getLabel();
        }
        headlineHtml = buildStyledHtml(spannableStringBuilder, false, null);
        return new HeadlineInfo(headlineHtml, null);
    }

    @Override
    public CharSequence getSubtitle(WordItem wordItem, Context context) {
        // Field 3 is read only when the item reports extra info. With neither text present the
        // method returns null, and bindHistoryItem then hides the subtitle view.
        String text = wordItem.getField(2);
        String extraText = wordItem.hasExtraInfo() ? wordItem.getField(3) : null;
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(extraText)) {
            return null;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            spannableStringBuilder.append(DictionaryItemAdapter.createStyledText(text, context, false, true));
            // The span covers the whole builder, which at this point holds only the first text.
            // This orange matches "#E66000" from getTextColor(true). Flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xe6, 0x60, 0)), 0, spannableStringBuilder.length(), 33);
        }

        // The separating space is added only when both texts are present.
        if (!(TextUtils.isEmpty(text) || TextUtils.isEmpty(extraText))) {
            spannableStringBuilder.append(DictionaryItemAdapter.createStyledText(" ", context, false, true));
        }

        if (!TextUtils.isEmpty(extraText)) {
            int length = spannableStringBuilder.length();
            spannableStringBuilder.append(extraText);
            // length is taken before the append so that the brown span covers only the extra text.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff9f521a), length, spannableStringBuilder.length(), 33);
        }
        return spannableStringBuilder;
    }

    @Override
    public CharSequence getWordDisplayText(WordItem wordItem, Context context, Dictionary dictionary) {
        ensureStyleInfos();
        ensureSectionIds();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Only part set 0 is read here. getPreviewHtml chooses between sets 0 and 20.
        int count = wordItem.getPartCount(0);
        int i = 0;
        while (i < count) {
            String part = wordItem.getPartText(0, i);
            if (part != null) {
                // Each part's style number indexes styleInfos, so it must lie within the loaded
                // style list.
                SldStyleInfo sldStyleInfo = styleInfos.get(wordItem.getPartStyle(0, i));
                SpannableString spannableString = new SpannableString(part);
                DictionaryItemAdapter.applyStyle(spannableString, context, sldStyleInfo.isItalic(), sldStyleInfo.isBold());
                // ORing with -16777216 (0xFF000000) forces full opacity, so a style colour stored
                // without alpha is not drawn transparent.
                spannableString.setSpan(new ForegroundColorSpan(sldStyleInfo.getColor() | -16777216), 0, spannableString.length(), 33);
                spannableStringBuilder.append(spannableString);
            }
            i++;
        }
        // Items from the second list get their label, with a trailing space, inserted in grey bold
        // at the start of the text, ahead of all parts.
        if (wordItem.getSourceListIndex() == secondIndex) {
            String s = wordItem.getLabel();
            if (!TextUtils.isEmpty(s)) {
                SpannableString spannableString2 = new SpannableString(ActionNames.concat(s, " "));
                DictionaryItemAdapter.applyStyle(spannableString2, context, false, true);
                spannableString2.setSpan(new ForegroundColorSpan(Color.rgb(0xa5, 0xa5, 0xa5)), 0, spannableString2.length(), 33);
                spannableStringBuilder.insert(0, spannableString2);
            }
        }
        return spannableStringBuilder;
    }

    @Override
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity titleText) {
        return this.titleText;
    }

    @Override
    public String applyFontSizes(String html) {
        // Each placeholder becomes its base point size times the device font scale, with at most
        // two decimals. Example: a scale of 1.15 gives normal 18.4, H1 29.9, H2 20.7, H3 18.4 and
        // menu 16.1.
        double scale = Utils.getDefaultFontScale();
        if (fontSizeFormat == null) {
            fontSizeFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
        }
        String replace = html.replace("%FONT_SIZE_NORMAL_PT%", fontSizeFormat.format(16.0d * scale));
        html = replace.replace("%FONT_SIZE_H1_PT%", fontSizeFormat.format(26.0d * scale));
        replace = html.replace("%FONT_SIZE_H2_PT%", fontSizeFormat.format(18.0d * scale));
        html = replace.replace("%FONT_SIZE_H3_PT%", fontSizeFormat.format(16.0d * scale));
        return html.replace("%FONT_SIZE_MENU_PT%", fontSizeFormat.format(scale * 14.0d));
    }

    @Override
    public String getArticleSampleHtml(String str, int i) {
        // str names a script object whose onresize receives the content height of div 'c' on load
        // and on every resize. i is the sample paragraph's font size in percent. The result is
        // also stored in previewHtml.
        Resources resources = LaunchApplication.instance.getResources();
        String header = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><style>html{-webkit-text-size-adjust:none;} body,div{margin:0;padding:0;offset:0;outline:0;}" +
                "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');\tfont-weight: normal;\tfont-style: normal;\tfont-variant: normal;}\n" +
                "\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');\tfont-weight: normal;\tfont-style: italic;\tfont-variant: normal;}\n" +
                "\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');\tfont-weight: bold;\tfont-style: normal;\tfont-variant: normal;}\n" +
                "\t  @font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');\tfont-weight: bold;\tfont-style: italic;\tfont-variant: normal;}" +
                "body {font-size: 21px;font-family: 'Source Sans Pro',Droid, sanserif, sans;}";
        StringBuilder append = new StringBuilder().append(header).append("</style><script>window.onresize = function(e) { ");
        append.append(str);
        append.append(".onresize(document.getElementById('c').scrollHeight); };window.onload = window.onresize;</script></head><body><div id='c'><p style='font-size:");
        append.append(Integer.toString(i));
        append.append("%;color:");
        append.append(resources.getString(R.string.colorP));
        append.append(";'>");
        append.append(resources.getString(R.string.settings_example_text));
        append.append("</p></div></body></html>");
        return previewHtml = append.toString();
    }

    @Override
    public String getTextColor(boolean z) {
        return z ? "#E66000" : "black";
    }

    @Override
    public Collection<InputHandler> createInputHandlers(WordsActivity wordsActivity, DialogLauncher p, WordFormInfo crossRef) {
        // Copies the base handlers in their original order, dropping every handler whose type is
        // BUFFER. An empty base collection gives an empty list.
        Collection<? extends InputHandler> all = super.createInputHandlers(wordsActivity, p, crossRef);
        ArrayList arrayList = new ArrayList(all.size());
        Iterator it = all.iterator();
        while (it.hasNext()) {
            InputHandler handler = (InputHandler) it.next();
            if (handler.getType() != SearchMode.BUFFER) {
                arrayList.add(handler);
            }
        }
        return arrayList;
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity wordsActivity) {
        return Arrays.asList(new SearchMode[]{SearchMode.HEADWORD, SearchMode.CONTENTS});
    }

    @Override
    public void addLoginHeader(ViewGroup viewGroup, ActionBarActivity activity, CatalogoFragment.ListMode mode) {
        // The header is inflated only into an empty container, so repeated calls do not stack
        // headers. It also requires NORMAL list mode, enabled account login and no logged-in user.
        // inflate with a root attaches to viewGroup and returns it, so findViewById searches the
        // whole group.
        if (viewGroup.getChildCount() <= 0 && CatalogoFragment.ListMode.NORMAL.equals(mode) && NavHelper.isAccountLoginEnabled() && !BaseLoginDialog.instance.isLoggedIn((Context) activity)) {
            View inflate = activity.getLayoutInflater().inflate(R.layout.catalog_list_header_account_login, viewGroup);
            inflate.findViewById(R.id.account_login_catalog_header_btn).setOnClickListener(new LoginHeaderClickListener(this, activity));
        }
    }

    @Override
    public void setupBuyPanel(DownloadPanel.BuyButtonsPanel buyButtonsPanel) {
        buyButtonsPanel.setButtonOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindHistoryItem(ItemViewHolder itemViewHolder, WordItem wordItem, HistoryCursorAdapter historyCursorAdapter) {
        View[] viewArr;
        boolean z = wordItem instanceof WordItem.FolderItem;

        // folders hide the word views, words hide the folder views
        viewArr = (z) ? new View[]{itemViewHolder.titleView, itemViewHolder.infoView, itemViewHolder.subtitleView, itemViewHolder.detailsView, itemViewHolder.statusIcon} : new View[]{itemViewHolder.folderNameView, itemViewHolder.infoView, itemViewHolder.statusIcon, itemViewHolder.folderIcon};
        // Views are hidden first and then the relevant ones are shown below. infoView and
        // statusIcon stay hidden in both cases.
        int length = viewArr.length;
        int i = 0;
        while (i < length) {
            viewArr[i].setVisibility(View.GONE);
            i++;
        }

        if (z) {
            itemViewHolder.folderNameView.setText(wordItem.getWord());
            itemViewHolder.folderNameView.setVisibility(View.VISIBLE);
            itemViewHolder.folderIcon.setImageResource(R.drawable.icn_gray_folder);
            itemViewHolder.folderIcon.setVisibility(View.VISIBLE);
            return;
        }

        // Word rows show the display text as the title, show a subtitle only when getSubtitle
        // returns non-empty text, and always hide the details view.
        ActionBarActivity activity = historyCursorAdapter.activity;
        // getWordDisplayText never reads its dictionary argument, so null is passed here.
        CharSequence c = getWordDisplayText(wordItem, activity, null);
        itemViewHolder.titleView.setText(c);
        itemViewHolder.titleView.setVisibility(View.VISIBLE);

        c = getSubtitle(wordItem, activity);
        if (TextUtils.isEmpty(c)) {
            itemViewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            itemViewHolder.subtitleView.setText(c);
            itemViewHolder.subtitleView.setVisibility(View.VISIBLE);
        }
        itemViewHolder.detailsView.setVisibility(View.GONE);
    }

    @Override
    public void confirmClearHistory(ActionBarActivity fragmentActivity, HistoryManager historyStore) {
        // The activity must be a FragmentActivity for this cast to succeed. The runnable receives
        // this object and the history store.
        AppUtils.showConfirmDialog((FragmentActivity) fragmentActivity, ResourceUtils.getStringByName("history_clear_dialog_msg_header"), ResourceUtils.getStringByName("history_clear_dialog_msg_all"), new ClearHistoryRunnable(this, historyStore));
    }

    @Override
    public void setTitle(ActionBarActivity actionBarActivity, Dictionary dictionary, WordItem wordItem) {
        // ArticleActivity titles are left alone. Any other activity with an action bar gets the
        // fixed title and no subtitle.
        if (!(actionBarActivity instanceof ArticleActivity)) {
            ActionBar s = actionBarActivity.getSupportActionBar();
            if (s != null) {
                s.setTitle(titleText);
                s.setSubtitle((CharSequence) null);
            }
        }
    }

    @Override
    public void createOptionsMenu(WordsActivity wordsActivity, Menu menu, DialogLauncher launcher, WordListStore store) {
        super.createOptionsMenu(wordsActivity, menu, launcher, store);
        // Runs after the base menu is built, so the menu must contain R.id.direction, or findItem
        // returns null and setVisible throws.
        menu.findItem(R.id.direction).setVisible(false);
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar bar, ActionBarActivity actionBarActivity) {
        bar.setTitle(titleText);
        bar.setSubtitle((CharSequence) null);
    }

    @Override
    public void prepare(Context context) {
    }

    @Override
    public boolean supportsConfiguration(Configuration configuration) {
        return true;
    }

    @Override
    public boolean isHighlighted(WordItem wordItem) {
        return true;
    }

    @Override
    public boolean isVisible(WordItem wordItem, Pair<WordItem, WordItem> pair, DialogLauncher launcher) {
        DialogLauncher.DialogState dialogState = launcher.state;
        // An item is visible when the launcher has no dialog state or an active one, the item's
        // list belongs to the launcher, and the item is neither hidden nor filtered.
        return (dialogState == null || dialogState.isActive()) &&
                launcher.containsList(wordItem.getListIndex()) && !wordItem.isHidden() &&
                !wordItem.filtered;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public ColorStateList getTextColors(WordItem wordItem, Context context) {
        // Builds a new ColorStateList on each call from the shared state and colour arrays.
        return new ColorStateList(COLOR_STATE_SETS, COLOR_VALUES);
    }

    @Override
    public String getPreviewHtml(WordItem wordItem) {
        ensureSectionIds();
        ensureStyleInfos();
        // Items from the first list read part set 20; all others read part set 0.
        int i = (wordItem.getListIndex() != firstIndex) ? 0 : 20;
        int count = wordItem.getPartCount(i);
        StringBuilder stringBuilder = new StringBuilder(100);
        for (int i2 = 0; i2 < count; i2++) {
            String part = wordItem.getPartText(i, i2);
            if (part == null) continue;
            boolean italic = styleInfos.get(wordItem.getPartStyle(i, i2)).isItalic();
            // Italic parts get #303880, the same colour as the first entry of COLOR_VALUES. Each
            // part becomes its own font element, and the elements are concatenated.
            stringBuilder.append(buildStyledHtml(part, italic, italic ? "#303880" : null));
        }
        return stringBuilder.toString();
    }

    @Override
    public String getItemTitle(WordItem wordItem) {
        return wordItem.getWord();
    }

    @Override
    public Map<String, Integer> getIconMap(Context context) {
        // A TreeMap keeps the icon keys in sorted order.
        TreeMap treeMap = new TreeMap();
        treeMap.put("[icon_abc]", R.drawable.icn_search_headword);
        treeMap.put("[icon_contents]", R.drawable.contents);
        treeMap.put("[icon_history]", R.drawable.drawer_history);
        return treeMap;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public String getHeader(ActionBarActivity actionBarActivity) {
        return titleText;
    }

    @Override
    public FavoritesActivity.SortOrder defaultSortOrder() {
        return FavoritesActivity.SortOrder.ALPHABET_SORT_ASC;
    }

    @Override
    public Set<Integer> getExpandedIds() {
        return sortedIndexes;
    }

    @Override
    public int getDefaultPosition() {
        return 1;
    }

    @Override
    public JSONObject getHowToUseJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // Only an English entry is added. If put throws, the exception is printed and the
            // object is returned without that entry.
            jSONObject.put(Language.English.isoCode, "OLQRG.how_to_use.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    public int[] getDefaultWordListIds() {
        return new int[]{0};
    }

    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean showAds() {
        // Ads are shown only on non-tablet devices.
        return !AppUtils.isTablet;
    }

}
