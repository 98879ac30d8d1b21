/*
 * Extends the word list fragment with hierarchical navigation. Entries with sub-lists are pushed
 * onto a TabHistoryState queue along with the list's saved position. The dictionary is then
 * reopened at the extended path, and a breadcrumb bar replaces the search field while a path is
 * open. Back presses call popHistoryItem to undo one level, restoring the saved position and, on
 * tablets, reselecting a word. Navigation targets are resolved either inside a local dictionary or
 * by rebuilding the path level by level. Both adapter factories store their adapter in
 * historyState.resultView, which the other methods read.
 */
package app.dictionary.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.AppSettings;
import app.dictionary.DialogLauncher;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.adapter.BaseWordListAdapter;
import app.search.mode.SearchMode;
import app.catalog.AppUtils;
import app.selection.NavHelper;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import app.dictionary.ui.DictionaryTabsFragment.TabManager.TabHistoryState;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class SearchWordsFragment extends WordsFragment {
    public View searchView;
    public View breadCrumbsView;
    public View breadCrumbsClickable;
    public TextView breadCrumbsText;
    /**
     * This holds the history queue, the current path, the result adapter and the list; it is
     * created by the first adapter factory call and stays null until then.
     */
    public TabHistoryState historyState;

    public static void popHistoryOf(SearchWordsFragment fragment) {
        fragment.popHistoryItem();
    }

    /**
     * Input focus is requested only at the root, when no path is open.
     */
    public static void requestFocusIfRoot(SearchWordsFragment fragment) {
        if (!fragment.historyState.hasPath()) {
            fragment.requestInputFocus();
        }
    }

    @Override
    public int getLayoutId() {
        return AppUtils.isTablet ? R.layout.words_view_olt_tablet : R.layout.words_view_olt;
    }

    @Override
    public SelectionHelper.ItemClickListener createListListener() {
        return new SearchResultClickListener(this);
    }

    @Override
    public boolean shouldRequestFocus() {
        // No focus is requested while a path is open. A null state, before any adapter exists,
        // counts as the root.
        return super.shouldRequestFocus() && (historyState == null || !historyState.hasPath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        searchView = view.findViewById(R.id.search_view);
        breadCrumbsView = view.findViewById(R.id.bread_crumbs_view);
        // The crumbs start INVISIBLE, which keeps their layout space, and updateHistoryViews shows
        // them once a path opens.
        breadCrumbsView.setVisibility(View.INVISIBLE);
        breadCrumbsClickable = view.findViewById(R.id.bread_crumbs_view_clickable);
        breadCrumbsClickable.setOnClickListener(new BreadCrumbsClickListener(this));
        breadCrumbsText = (TextView) view.findViewById(R.id.bread_crumbs_text);
        FontManager.applyFontStyle(breadCrumbsText);
        return view;
    }

    @Override
    public BaseWordListAdapter createListAdapter(ActionBarActivity activity, Dictionary d) {
        if (null == historyState) {
            // The first call wraps the selection helper in a new state. Later calls only replace
            // the result adapter, keeping the queue and path.
            historyState = new TabHistoryState(selectionHelper, super.createListAdapter(activity, d));
        } else {
            historyState.resultView = super.createListAdapter(activity, d);
        }
        return historyState.resultView;
    }

    public final void updateHistoryViews(final TabHistoryState state) {
        // The search view is removed from layout (GONE) while a path is open, whereas the crumbs
        // are only hidden (INVISIBLE) at the root.
        searchView.setVisibility(state.hasPath() ? View.GONE : View.VISIBLE);
        breadCrumbsView.setVisibility(state.hasPath() ? View.VISIBLE : View.INVISIBLE);
        if (state.hasPath()) {
            // The newest entry is first in the queue, so each title is prepended to get the oldest first
            SpannableStringBuilder crumbs = new SpannableStringBuilder();
            int index = 0;
            // Each title is prefixed with " / " except the last one read. For example, queue [C,
            // B, A] builds " / C", then " / B / C", then "A / B / C".
            for (Pair<WordItem, Parcelable> entry : state.queue) {
                CharSequence title = AppSettings.getInstance().formatTitle(entry.first, getActivity(), null);
                index++;
                if (index != state.queue.size()) {
                    title = TextUtils.concat(" / ", title);
                }
                crumbs.insert(0, title);
            }
            breadCrumbsText.setText(crumbs);
        } else {
            breadCrumbsText.setText("");
        }
    }

    @Override
    public void onNavigateEvent(final NavigationTarget pathItem) {
        // For a target in a local dictionary, only ARTICLE targets open a word. In the phrasebook
        // product, a non-article target in a phrasebook dictionary is scheduled as an OPEN_PATH
        // event and the activity finishes; other non-article targets are ignored.
        if (activity.dictionaryController.getLocalIds().contains(pathItem.dictionaryId)) {
            app.common.util.AppUtils.hideKeyboard(contentView);
            if (ContentType.ARTICLE != pathItem.type) {
                if (DialogLauncher.ProductKind.current() == DialogLauncher.ProductKind.PHRASEBOOK && activity.dictionaryController.getPhrasebookIds().contains(pathItem.dictionaryId)) {
                    NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, pathItem);
                    activity.finish();
                }
                return;
            }
            // All but the last parsed index are folders to enter. The last index is the word,
            // which must be below the word count and not a folder.
            final Dictionary d = activity.dictionaryController.getDictionary(pathItem.dictionaryId).openList(-1);
            final LinkedList<Integer> path = d.parsePath(pathItem.position);
            if (!d.navigate(path.subList(0, path.size() - 1))) {
                return;
            }
            if (path.getLast() >= d.getWordCount()) {
                return;
            }
            if (d.isFolder(path.getLast())) {
                return;
            }
            WordItem item = pathItem.wordItem;
            // The target's own item is preferred; otherwise one is built from the dictionary at
            // the word index.
            if (item == null) {
                item = d.getWordItem(null, path.getLast(), false, true);
            }
            if (!TextUtils.isEmpty(pathItem.highlight)) {
                item.withHighlight(pathItem.highlight);
            }
            // Without a translation fragment the word opens through onItemOpened; otherwise it is
            // handed to that fragment as an item bundle.
            if (null == activity.translationFragment) {
                onItemOpened(item, false);
            } else {
                activity.translationFragment.applyArgs(Utils.createItemBundle(item));
            }
            return;
        }
        Dictionary d = activity.dictionaryController.getDictionary(pathItem.dictionaryId).openList(-1);
        final LinkedList<Integer> rawPath = d.parsePath(pathItem.position);
        // A PATH target treats every index as a level to open, while other types treat the last
        // index as a word. For example, [3, 7, 2] navigates [3, 7, 2] for PATH, but only [3, 7]
        // for ARTICLE, then requires 2 to be below the word count.
        List<Integer> path = pathItem.type == ContentType.PATH ? rawPath : rawPath.subList(0, rawPath.size() - 1);
        if (!d.navigate(path)) {
            return;
        }
        if (pathItem.type != ContentType.PATH && rawPath.getLast() >= d.getWordCount()) {
            return;
        }
        if (pathItem.type == ContentType.PATH) {
            // The history is rebuilt from the root. Each level is enqueued with no saved position,
            // then opened, and the path is recorded after every step.
            d.resetToRoot();
            historyState.reset();
            for (int wordId : rawPath) {
                historyState.enqueue(d.getWordItem(null, wordId, false, false), null);
                d.openList(wordId);
                historyState.path = d.getPath();
            }
            openDictionary(d);
            ensureFirstWordShown();
        } else if (pathItem.type == ContentType.ARTICLE || pathItem.type == ContentType.SCROLL) {
            // The word index is removed, leaving only the folder levels in rawPath.
            final Integer wordId = rawPath.removeLast();
            if (rawPath.isEmpty()) {
                // A top-level word resets history and is selected directly; the dictionary is then
                // navigated to the path held in historyState.
                openWordAt(d, wordId, pathItem.highlight);
                d.navigate(historyState.path);
                return;
            }
            // For nested words, the levels are rebuilt, and the first queue entry gets search
            // flags when needed.
            TabHistoryState state = buildStateFromPath(d, rawPath);
            WordItem headItem = state.queue.getFirst().first;

            // Flags and the current query are applied in full-text, wildcard or anagram mode, or
            // when wildcard search is enabled and the trimmed input is a wildcard query.
            boolean isTradeEnabled = AppSettings.getInstance().isWildcardSearchEnabled() && isWildcardQuery(inputField.getText().toString().trim());
            if (EnumSet.of(SearchMode.FULLTEXT, SearchMode.WILDCARD, SearchMode.ANAGRAM).contains(searchMode) || isTradeEnabled) {
                prepareItemFlags(headItem);
                headItem.setQuery(getQuery());
            }

            updateHistoryViews(state);
            // Selection is animated only for ARTICLE targets whose word is not a folder.
            boolean animated = pathItem.type == ContentType.ARTICLE && !d.isFolder(wordId);
            WordItem.Mapper mapper = null;
            if (!TextUtils.isEmpty(pathItem.highlight)) {
                mapper = new PathWordMapper(SearchWordsFragment.this, pathItem);
            }
            selectWord(wordId, true, animated, animated, mapper);

        } else {
            openDictionary(d);
        }
    }

    /**
     * Resets the history, opens the dictionary and selects the word; a non-empty suffix is applied
     * as a highlight through SuffixWordMapper.
     */
    public void openWordAt(Dictionary d, int wordId, String suffix) {
        d.getWordItem(null, wordId, false, false);
        historyState.reset();
        openDictionary(d);
        boolean animated = !d.isFolder(wordId);
        WordItem.Mapper mapper = null;
        if (!TextUtils.isEmpty(suffix)) {
            mapper = new SuffixWordMapper(this, suffix);
        }
        selectWord(wordId, true, animated, animated, mapper);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one level only while the drawer is closed and a path is open. It returns true
        // to consume the key and focuses the input once the root is reached; otherwise false lets
        // others handle it.
        if (KeyEvent.KEYCODE_BACK == keyCode && !activity.isDrawerOpen() && historyState != null && historyState.hasPath()) {
            popHistoryItem();
            if (!historyState.hasPath()) {
                requestInputFocus();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onWordLookup(WordItem item, String query) {
        // Phones always report success. Tablets succeed only when a translation fragment exists
        // and accepts the click.
        if (AppUtils.isTablet) {
            if (activity.translationFragment == null || !activity.translationFragment.onWordClicked(item, query)) {
                return false;
            }
        }
        return true;
    }

    public final TabHistoryState buildStateFromPath(Dictionary d, List<Integer> path) {
        // With a path already open, the levels go into a fresh detached state with no list, so its
        // saved positions are null and historyState's queue is left as it is. At the root,
        // historyState itself is filled.
        TabHistoryState dest = historyState.hasPath() ? new TabHistoryState(null, null) : historyState;
        d.resetToRoot();
        for (int wordId : path) {
            SelectionHelper list = dest.content;
            Parcelable position = list == null ? null : list.saveState();
            dest.enqueue(d.getWordItem(null, wordId, false, false), position);
            d.openList(wordId);
            dest.path = d.getPath();
        }
        openDictionary(d);
        return dest;
    }

    @Override
    public BaseWordListAdapter createWordAdapter(Dictionary d) {
        if (null == historyState) {
            // This uses the same lazy pattern as createListAdapter, so either factory can create
            // the state first.
            historyState = new TabHistoryState(selectionHelper, super.createWordAdapter(d));
        } else {
            historyState.resultView = super.createWordAdapter(d);
        }
        return historyState.resultView;
    }

    @Override
    public void onWordChosen(WordItem item, boolean result) {
        if (null != item && null != activity.translationFragment) {
            // Items with hierarchy are resolved through the current dictionary before opening.
            // Nothing happens without a translation fragment.
            onItemOpened(item.hasHierarchy() ? activity.dictionaryController.getDictionary().resolveItem(item) : item, false);
        }
    }

    @Override
    public void onWordSelected(WordItem item) {
        List<Integer> path = item.getPath();
        Dictionary d = activity.dictionaryController.getDictionary();
        // An item with an empty path while a path is open pops one level. Otherwise the linked
        // dictionary's list is selected and the item's path rebuilt. Either way, the item's index
        // is selected afterwards.
        if (path.isEmpty() && historyState.hasPath()) {
            popHistoryItem();
        } else {
            d.selectWordList(item.getLinkedDictionaryId());
            TabHistoryState state = buildStateFromPath(d, path);
            updateHistoryViews(state);
        }
        selectWord(item.getIndex(), true, true, false);
    }

    public void openDictionary(Dictionary d) {
        // Calling super's factory avoids this class's override, so the adapter is replaced without
        // touching the rest of historyState.
        historyState.resultView = super.createListAdapter((ActionBarActivity) getActivity(), d);
        historyState.content.setAdapter(historyState.resultView);
        updateHistoryViews(historyState);
    }

    public void showDictionaryState(Dictionary currentDictionary) {
        // This is the word-adapter counterpart of openDictionary, used when returning to a linked
        // item.
        historyState.resultView = super.createWordAdapter(currentDictionary);
        historyState.content.setAdapter(historyState.resultView);
        updateHistoryViews(historyState);
    }

    public void pushHistoryItem(WordItem item) {
        TabHistoryState state = historyState;
        // The current list position is saved with the item before the new level opens, so
        // popHistoryItem can restore it.
        state.queue.addFirst(new Pair<WordItem, Parcelable>(item, state.content.saveState()));
        // Linked items open in their linked dictionary at the linked index. Others use their own
        // dictionary and index, and extendPath appends that index to the item's path.
        int dictIndex = item.isLinked() ? item.getLinkedIndex() : item.getIndex();
        int dict = item.isLinked() ? item.getLinkedDictionaryId() : item.getDictionaryId();
        Dictionary newDict = activity.dictionaryController.getDictionary(dict).openList(-1);
        openDictionary(newDict.withPath(state.extendPath(item.getPath(), dictIndex)));
        ensureFirstWordShown();
        app.common.util.AppUtils.hideKeyboard(inputField);
    }

    @Override
    public void searchFromExternal(String text) {
        WordItem result = null;
        // With external lookup enabled, text absent from the dictionary becomes a new word item
        // with index -1. Otherwise the found word is kept only if it equals the trimmed text
        // ignoring case. For example, "Apple " matches "apple" but not "applet".
        if (AppSettings.getInstance().isExternalLookupEnabled() && isNotInDictionary(text)) {
            result = getDictionary().createWordItem(text, -1, false);
        } else if (null != text) {
            int pos = getDictionary().findWord(text.trim());
            result = getWordListAdapter().getWordItem(pos);
            if (null != result && !text.trim().equalsIgnoreCase(result.getWord())) {
                result = null;
            }
        }
        if (WordItem.isValid(result)) {
            // A result with hierarchy is checked in the list and pushed as a new level; a plain
            // word is opened.
            if (result.hasHierarchy()) {
                app.common.util.AppUtils.hideKeyboard(inputField);
                selectionHelper.setItemChecked(result.getIndex(), true);
                pushHistoryItem(result);
            } else {
                onItemOpened(result, true);
            }
        }
    }

    public Drawable getBackgroundDrawable() {
        // The drawable is resolved by name at runtime.
        return getResources().getDrawable(ResourceUtils.getDrawableId("ab_background_down"));
    }

    public final void popHistoryItem() {
        TabHistoryState state = historyState;
        // The popped entry's saved list position is restored after the dictionary is reopened at
        // the popped path.
        Pair<WordItem, Parcelable> top = state.dequeue();
        Parcelable position = top.second;
        int wrongDictId = top.first.getDictionaryId();
        Dictionary wrongDict = activity.dictionaryController.getDictionary(wrongDictId).openList(-1);
        LinkedList<Integer> path = state.popPath();
        Dictionary d = wrongDict.withPath(path);
        // A linked entry reopens its dictionary through the word adapter, without the popped path.
        if (top.first.isLinked()) {
            d = activity.dictionaryController.getDictionary(wrongDictId);
            showDictionaryState(d);
        } else {
            openDictionary(d);
        }
        if (position != null) {
            state.content.restoreState(position);
        }
        // On tablets a pending state reselects the popped item's index; otherwise the list's
        // checked row is used. A value of -1 selects nothing, and pending is cleared either way.
        if (AppUtils.isTablet) {
            int headPosition;
            if (state.pending) {
                headPosition = top.first.getIndex();
            } else {
                headPosition = state.content.getCheckedPosition();
            }
            if (-1 != headPosition) {
                selectWord(headPosition, state.pending, false, true);
            }
            state.pending = false;
        }
    }

    public void ensureFirstWordShown() {
        // The first row is auto-selected only when a translation fragment exists and the row has
        // no hierarchy.
        if (null == activity.translationFragment) {
            return;
        }
        WordItem item = historyState.resultView.getWordItem(0);
        if (!item.hasHierarchy()) {
            selectWord(0, true, true, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The flag is set, and the refresh is posted to the current thread's looper so it runs
        // after this call returns.
        configChanged = true;
        new Handler().post(new ConfigurationRefreshRunnable(this));
        if (null != contentView) {
            // The search frame is found by the resource name "frame_search_view", and its
            // background is reapplied; layouts without it are skipped.
            int searchViewFrameID = getResources().getIdentifier("frame_search_view", "id", getActivity().getPackageName());
            View frameSearchView = contentView.findViewById(searchViewFrameID);
            if (frameSearchView == null) {
                return;
            }
            frameSearchView.setBackground(getBackgroundDrawable());
        }
    }
}
