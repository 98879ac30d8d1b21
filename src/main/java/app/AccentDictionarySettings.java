/*
 * Adjusts the base app settings for an accented-headword dictionary: it overlays CSS rules that
 * redraw combining grave and acute accents, builds headword text with optional prefix and suffix,
 * and fixes the search modes, sizes and labels. getWordDisplayText and bindWordRow assemble the
 * headword the same way; bindWordRow lets the base class bind the row first and then overwrites
 * its title text. visibleIndexes is one mutable set that every getVisibleIndexes caller shares.
 */
package app;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.login.BaseLoginDialog;
import app.ivs.sync.LoginManager;
import app.selection.NavHelper;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.catalog.DictionaryDrawerItems;
import app.dictionary.DialogLauncher;
import app.dictionary.WordViewOptions;
import app.dict.core.adapter.HeadwordSpanBuilder;
import app.dictionary.adapter.ItemViewHolder;
import app.storage.HistoryManager;
import app.search.mode.SearchMode;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AccentDictionarySettings extends AppSettings {

    /**
     * Sorted set that starts as {0}; it is returned by reference, so anything a caller adds or
     * removes changes what later callers see.
     */
    public final Set<Integer> visibleIndexes = new TreeSet<Integer>();

    {
        visibleIndexes.add(0);
    }

    @Override
    public HashMap<Character, AccentStyle> getAccentStyles() {
        // Starts from the base map and adds entries, so base accents stay in place and any base
        // rule for these two characters is replaced by put.
        HashMap<Character, AccentStyle> rules = super.getAccentStyles();
        // U+0300 is the combining grave accent. The lowercase and uppercase rules differ only in
        // top offset (-20% against -35%), which lifts the mark higher over capitals.
        rules.put('\u0300', new AccentStyle(
                new Pair<String, String>("accent_0300_replace_lc", ".accent_0300_replace_lc:before {content:'`';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}"),
                new Pair<String, String>("accent_0300_replace_uc", ".accent_0300_replace_uc:before {content:'`';position:absolute;text-indent:0;left:0;right:0;top:-35%;text-align:center;}")));
        // U+0301, the combining acute accent, is drawn with an :after pseudo-element, while the
        // grave uses :before. The offsets are the same as for the grave.
        rules.put('\u0301', new AccentStyle(
                new Pair<String, String>("accent_0301_replace_lc", ".accent_0301_replace_lc:after {content:'´';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}"),
                new Pair<String, String>("accent_0301_replace_uc", ".accent_0301_replace_uc:after {content:'´';position:absolute;text-indent:0;left:0;right:0;top:-35%;text-align:center;}")));
        return rules;
    }

    @Override
    public String getTopOffset() {
        return "-15%";
    }

    @Override
    public boolean isOfflineOnly() {
        return false;
    }

    @Override
    public boolean isAutoPlay() {
        return true;
    }

    @Override
    public boolean isSpeechEnabled() {
        return false;
    }

    @Override
    public BaseLoginDialog createLoginManager() {
        return new LoginManager();
    }

    @Override
    public NavHelper createNavHelper(final MainNavDrawerActivity activity, View rootView) {
        return new DictionaryDrawerItems(activity, rootView);
    }

    @Override
    public CharSequence getWordDisplayText(WordItem word, Context context, Dictionary dictionary) {
        // Plain-text items return this span as is. For other items the suffix is appended first
        // and the prefix is then prepended, so the prefix always ends up in front.
        Spannable spannable = new HeadwordSpanBuilder().build(word, 0);
        if (word.isPlainText()) {
            return spannable;
        } else {
            if (!TextUtils.isEmpty(word.getSuffix())) {
                spannable = appendSuffix(context, spannable, word.getSuffix());
            }
            // The added space keeps the prefix apart from the headword: prefix "to" and headword
            // "go" give "to go", where without it they would read "togo".
            return !TextUtils.isEmpty(word.getPrefix()) ? prependPrefix(context, spannable, word.getPrefix() + " ") : spannable;
        }
    }

    @Override
    public boolean hasHistory() {
        return false;
    }

    @Override
    public String formatSize(long fileSizeInBytes) {
        return TextFormatter.sizeUnitKb(fileSizeInBytes);
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity activity) {
        // The fixed order of this list is the order in which the modes are offered; other modes
        // the base class may support are left out.
        return Arrays.asList(SearchMode.HEADWORD, SearchMode.FULLTEXT, SearchMode.WILDCARD);
    }

    @Override
    public Set<Integer> getVisibleIndexes() {
        return visibleIndexes;
    }

    @Override
    public void bindWordRow(ItemViewHolder viewHolder, WordItem word, Context context, DialogLauncher dialogLauncher, WordViewOptions wordViewOptions, CharSequence query, CharSequence queryHighlight) {
        // The base class binds the row first, so the title text set below replaces whatever it
        // wrote into titleView.
        super.bindWordRow(viewHolder, word, context, dialogLauncher, wordViewOptions, query, queryHighlight);
        TextView headword = viewHolder.titleView;
        // The converted item, not the one passed in, supplies both the spans and the prefix and
        // suffix checks.
        WordItem renderWord = convertCustomItem(word);
        Spannable spannable = new HeadwordSpanBuilder().build(renderWord, 0);
        // In the plain-text case the bare span from the builder is set without any prefix or
        // suffix.
        if (renderWord.isPlainText()) {

        } else {
            if (!TextUtils.isEmpty(renderWord.getSuffix())) {
                spannable = appendSuffix(context, spannable, renderWord.getSuffix());
            }
            if (!TextUtils.isEmpty(renderWord.getPrefix())) {
                spannable = prependPrefix(context, spannable, renderWord.getPrefix() + " ");
            }
        }
        // Non-plain items get the same suffix-then-prefix result as getWordDisplayText, prefix
        // spacing included.
        headword.setText(spannable);
    }

    @Override
    public void confirmClearHistory(final ActionBarActivity activity, final HistoryManager listener) {
        // The activity is cast to FragmentActivity, so passing any other ActionBarActivity throws
        // ClassCastException. The confirming button runs a ClearHistoryRunnable bound to these
        // settings and the listener.
        AppUtils.showYesNoDialog((FragmentActivity) activity, ResourceUtils.getStringByName("history_clear_dialog_msg_header"),
                (CharSequence) ResourceUtils.getStringByName("history_clear_dialog_msg_all"), (Runnable) new ClearHistoryRunnable(this, listener));
    }

    @Override
    public String getFooterText(Context context, Dictionary dictionary) {
        // Context and dictionary are ignored; the footer always comes from the current product's
        // title.
        return LaunchApplication.getCurrentProduct().getTitle(" ", true);
    }

    @Override
    public String getAppLabel(Context context) {
        return "MyPublisher";
    }

    @Override
    public float getHeaderSize() {
        return 14.0F;
    }

    @Override
    public float getTitleSize() {
        return 26.0F;
    }

    @Override
    public String getIsbn() {
        return "9788808268921";
    }

    @Override
    public Boolean isPinned () {
        return true;
    }
}
