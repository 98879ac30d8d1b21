/*
 * Keeps the shared word-search screen in full-text mode: restoreSearchMode sets
 * SearchMode.FULLTEXT, and the search button is disabled. An empty query rebuilds the plain word
 * list and selects its first row instead of searching. Any other text goes to the parent search.
 * Navigation events replay a parsed path into the tab history state, then open the folder it
 * names, open a top-level word directly, or select an article inside nested folders. Items from
 * dictionaries in the config's full-text id list are unmarked and take the full-text highlight
 * setting.
 */
package app.dictionary.ui2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.ThemeSelector;
import app.catalog2.Product;
import app.common.util.ResourceUtils;
import app.dictionary.DictionaryStore;
import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.DictionaryTabsFragment;
import app.dictionary.ui.PathWordMapper;
import app.dictionary.ui.SearchWordsFragment;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.search.mode.SearchMode;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.LinkedList;

public class FulltextSearchFragment extends SearchWordsFragment {

    /**
     * Static accessors expose the list helper, query handling and input field to callers outside
     * the fragment; queryChanged always passes deleted as false.
     */
    public static SelectionHelper getWordList(FulltextSearchFragment fragment) {
        return fragment.selectionHelper;
    }

    public static void queryChanged(FulltextSearchFragment fragment, CharSequence text) {
        fragment.onQueryChanged(text, false);
    }

    public static EditText getInputField(FulltextSearchFragment fragment) {
        return fragment.inputField;
    }

    @Override
    public void setupSearchFieldListeners() {
        // Only tablets get the touch listener; on phones the input field keeps its default touch
        // handling.
        if (AppUtils.isTablet) {
            inputField.setOnTouchListener(new FulltextTouchListener(this));
        }
    }

    @Override
    public void setupSearchButtonNormal() {
        // The search-type label is hidden and the button disabled; restoreSearchMode here ignores
        // the product it is given.
        Product selected = LaunchApplication.getCurrentProduct();
        searchTypeLabel.setVisibility(View.GONE);
        searchButton.setEnabled(false);
        restoreSearchMode(selected);
    }

    @Override
    public boolean handleSearchCommit() {
        // Returns false, changing nothing, when the list already uses an AbstractWordListAdapter;
        // otherwise it resets the dictionary list, installs a fresh adapter and returns true.
        ListAdapter adapter = selectionHelper.getAdapter();
        if (adapter instanceof AbstractWordListAdapter) return false;
        getDictionary().resetList();
        selectionHelper.setAdapter(createListAdapter(activity, getDictionary()));
        return true;
    }

    @Override
    public void onNavigateEvent(NavigationTarget target) {
        // The adapter in use before navigation is kept so the end of the method can tell whether
        // navigation replaced it.
        ListAdapter adapter = selectionHelper.getAdapter();
        // The history state is created on the first navigation and bound to the current adapter
        // only when that adapter is a BaseWordListAdapter.
        if (historyState == null) historyState = new DictionaryTabsFragment.TabManager.TabHistoryState(
                selectionHelper, adapter instanceof BaseWordListAdapter ? (BaseWordListAdapter) adapter : null);
        // The dictionary is taken with selectWordList(-1), and the target position is parsed into
        // a list of indices.
        Dictionary dictionary = activity.dictionaryController.getDictionary(target.dictionaryId).selectWordList(-1);
        LinkedList<Integer> list = dictionary.parsePath(target.position);
        // A PATH target must navigate through every index. Other types navigate through all but
        // the last index and also need that last index to be below getWordCount. For example, an
        // ARTICLE with path [2, 5, 7] navigates [2, 5] and then checks 7 < word count; if any
        // check fails nothing is opened.
        if (target.type == ContentType.PATH? dictionary.navigate(list)
                : (dictionary.navigate(list.subList(0, list.size() - 1))
                && list.getLast() < dictionary.getWordCount())) {

            if (target.type == ContentType.PATH) {
                // List and history are cleared, then the path is replayed one level at a time.
                // Each level's word becomes a history entry, and historyState.path records the
                // dictionary path after that step.
                dictionary.resetList();
                historyState.reset();

                for (int value : list) {
                    WordItem word = dictionary.getWordItem(null, value, false, false);
                    historyState.enqueue(word, null);
                    dictionary.selectWordList(value);
                    historyState.path = dictionary.getPath();
                }
                // The dictionary is shown at the last folder of the path, and its first word is
                // made visible.
                openDictionary(dictionary);
                ensureFirstWordShown();
            } else if (target.type == ContentType.ARTICLE || target.type == ContentType.SCROLL) {
                // The last index is the article itself; the indices left in the list are the
                // folders that contain it.
                Integer itemIndex = list.removeLast();

                // For a top-level article the word is opened directly, then the dictionary is
                // navigated back to the path saved in the history state.
                if (list.isEmpty()) {
                    openWordAt(dictionary, itemIndex, target.highlight);
                    dictionary.navigate(historyState.path);

                } else {
                    // For a nested article the folder levels are replayed into history, in the
                    // same way as for a PATH target.
                    dictionary.resetList();
                    historyState.reset();

                    for (Integer pathIndex : list) {
                        WordItem item = dictionary.getWordItem(null, pathIndex, false, false);
                        historyState.enqueue(item, null);
                        dictionary.selectWordList(pathIndex);
                        historyState.path = dictionary.getPath();
                    }
                    openDictionary(dictionary);
                    // The first history entry gets full-text item flags and the current query
                    // before the history views are redrawn.
                    WordItem first = historyState.queue.getFirst().first;
                    prepareItemFlags(first);
                    first.setQuery(getQuery());
                    updateHistoryViews(historyState);


                    // Search features and word highlighting apply only to ARTICLE targets that are
                    // not folders, so SCROLL targets are only selected. A PathWordMapper is passed
                    // only when the target carries highlight text.
                    boolean searchFeature = target.type == ContentType.ARTICLE && !dictionary.isFolder(itemIndex);
                    boolean highlightWords = searchFeature;

                    selectWord(itemIndex, true, searchFeature, highlightWords,
                            TextUtils.isEmpty(target.highlight) ? null : new PathWordMapper(this, target));
                }
            } else openDictionary(dictionary);
        }

        // Tabs are hidden whenever navigation swapped the list adapter; the check compares by
        // reference with the adapter captured at the start.
        if (adapter != selectionHelper.getAdapter()) {
            hideTabs();
        }
    }

    @Override
    public int getLayoutId() {
        // Tablets use their own layout.
        return AppUtils.isTablet
                ? R.layout.words_view_grammar_tablet
                : R.layout.words_view_grammar;
    }

    @Override
    public void onQueryChanged(CharSequence text, boolean deleted) {
        // The query is trimmed, so input made only of spaces is handled as an empty query.
        String query = text.toString().trim();

        if (TextUtils.isEmpty(query)) {

            // For an empty query, any pending full-text task is cancelled, the empty query is
            // stored and the saved search state is cleared.
            handler.removeCallbacks(fullTextTask);

            DictionaryStore.saveQuery(activity, query);
            DictionaryStore.clearSearchState(activity);

            // The plain word list is rebuilt only when the current adapter is not already an
            // AbstractWordListAdapter.
            if (!(selectionHelper.getAdapter() instanceof AbstractWordListAdapter)) {
                getDictionary().resetList();
                selectionHelper.setAdapter(createListAdapter(activity, getDictionary()));
            }
            // The list is shown, and the empty, progress and tab views are hidden.
            selectionHelper.view.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            tabScroll.setVisibility(View.GONE);

            // The last selectWord argument is true only when the list has rows and row 0 is not a
            // folder; an empty list gives false.
            boolean first = selectionHelper.getItemCount() > 0 &&
                    !((WordItem)selectionHelper.getItemAt(0)).isFolder();

            selectWord(0, true, true, first);
        } else super.onQueryChanged(text, deleted);
    }

    @Override
    public WordItem prepareItemFlags(WordItem item) {
        // Parent flags are applied first. Then, if the item's dictionary id is in the current
        // dictionary config's full-text id list, the mark is cleared and the global full-text
        // highlight setting is copied in.
        super.prepareItemFlags(item);
        if (activity.dictionaryController.getDictionary().getConfig().getFulltextIds().contains(item.getDictionaryId())) {
            item.setMarked(false);
            item.getSettings().highlightFullText = AppSettings.getInstance().isFullTextHighlightEnabled();
        }
        return item;
    }

    @Override
    public void onWordChosen(WordItem item, boolean pending) {
        // Only real words open, never folders, and only while a translation fragment exists; the
        // pending flag is not used.
        if (activity.translationFragment != null && item != null && !item.isFolder()) onItemOpened(item, false);
    }

    @Override
    public void restoreSearchMode(Product selected) {
        // The mode is set to FULLTEXT whatever product is passed.
        searchMode = SearchMode.FULLTEXT;
        updateSearchHint();
    }

    @Override
    public void showDictionaryState(Dictionary dic) {
        int id = dic.getId();
        // A dictionary whose own config lists its id among the full-text ids is opened directly;
        // any other uses the parent's state display.
        if (dic.getConfig().getFulltextIds().contains(id)) {
            openDictionary(dic);
        } else super.showDictionaryState(dic);
    }

    @Override
    public void updateSearchHint() {
        // The button shows the HEADWORD icon with the generic hint, even though the mode is
        // FULLTEXT.
        searchButton.setImageResource(SearchMode.HEADWORD.iconRes);
        inputField.setHint(R.string.search_hint);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // A theme colour takes priority; without a theme selector, a drawable resource looked up
        // by name is used.
        ThemeSelector theme = AppSettings.getInstance().getThemeSelector();
        if (theme != null) return new ColorDrawable(getResources().getColor(theme.getColorRes()));

        return getResources().getDrawable(ResourceUtils.getDrawableId("ab_background_down"));
    }

}
