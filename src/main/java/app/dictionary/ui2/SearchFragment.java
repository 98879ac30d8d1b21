/*
 * Runs the shared word-search screen in two switchable modes, HEADWORD and CONTENTS, each tied by
 * position to a dictionary id in the config's mode id list. restoreMode maps a dictionary id to
 * its mode. setSearchMode stores the mode, refreshes the controller, rebuilds the list adapter and
 * reruns the current query; CONTENTS then selects the first entry that has children. Headword
 * queries pick wildcard or grammar search, or show the plain list when empty. Navigation targets
 * in local dictionaries open articles or schedule phrasebook paths, while targets in other
 * dictionaries are replayed into the tab history.
 */
package app.dictionary.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog2.Product;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryStore;
import app.dictionary.ItemSettings;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.DictionaryTabsFragment;
import app.dictionary.ui.PathWordMapper;
import app.dictionary.ui.SearchWordsFragment;
import app.dictionary.ui.TranslationFragment;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.search.mode.SearchMode;
import app.selection.NavHelper;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class SearchFragment extends SearchWordsFragment {

    /**
     * Title view shown in place of the input field for the mode with ordinal 5; it stays null
     * until onCreateView looks it up.
     */
    public View modeTitleView;

    /**
     * Static accessors expose the list helper, query handling and input field to outside callers;
     * queryChanged always passes deleted as false.
     */
    public static SelectionHelper getWordList(SearchFragment fragment) {
        return fragment.selectionHelper;
    }

    public static void queryChanged(SearchFragment fragment, CharSequence text) {
        fragment.onQueryChanged(text, false);
    }

    public static EditText getInputField(SearchFragment fragment) {
        return fragment.inputField;
    }

    @Override
    public boolean setupSearchViews() {
        // When the parent finished setting up and the mode is CONTENTS, the first non-empty entry
        // is selected at once.
        boolean setup = super.setupSearchViews();
        if (setup && searchMode == SearchMode.CONTENTS) openFirstNonEmpty(getDictionary());
        return setup;
    }

    @Override
    public void setupSearchFieldListeners() {
        if (AppUtils.isTablet) {
            // Only tablets get the contents touch listener on the input field.
            inputField.setOnTouchListener(new ContentsTouchListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The id is resolved by name with getIdentifier, so a layout without a mode_title view
        // leaves this field null.
        modeTitleView = view.findViewById(getResources().getIdentifier("mode_title", "id", getActivity().getPackageName()));
        return view;
    }

    @Override
    public void onNavigateEvent(NavigationTarget target) {
        // The mode is switched first when the target's dictionary is one of the mode dictionaries;
        // restoreMode ignores any other id.
        restoreMode(target.dictionaryId);
        // For local dictionaries the keyboard is hidden, and only ARTICLE targets are opened on
        // this screen.
        if (activity.dictionaryController.getLocalIds().contains(target.dictionaryId)) {
            app.common.util.AppUtils.hideKeyboard(getView());
            if (target.type != ContentType.ARTICLE) {
                // A non-article target is acted on only in a phrasebook product for a phrasebook
                // dictionary. There it is scheduled as an OPEN_PATH event and the activity
                // finishes; in every other case it is ignored.
                if (DialogLauncher.ProductKind.current() == DialogLauncher.ProductKind.PHRASEBOOK) {
                    if (activity.dictionaryController.getPhrasebookIds().contains(target.dictionaryId)) {
                        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, target);
                        activity.finish();
                    }
                }
            } else {
                // The article opens only if its parent folders can be navigated, its index is
                // below the word count and it is not a folder.
                Dictionary dictionary = activity.dictionaryController.getDictionary(target.dictionaryId).selectWordList(-1);
                LinkedList<Integer> list = dictionary.parsePath(target.position);
                if (dictionary.navigate(list.subList(0, list.size() - 1))
                        && list.getLast() < dictionary.getWordCount()
                        && !dictionary.isFolder(list.getLast())) {

                    WordItem item = target.wordItem;
                    // The word item carried by the target is used when present; otherwise it is
                    // loaded from the dictionary at the last index.
                    if (item == null) item = dictionary.getWordItem(null, list.getLast(), false, true);

                    if (!TextUtils.isEmpty(target.highlight)) item.setHighlight(target.highlight);
                    // Without a translation fragment the item goes through onItemOpened; otherwise
                    // the fragment gets it as an argument bundle.
                    TranslationFragment selector = activity.translationFragment;
                    if (selector == null) {
                        onItemOpened(item, false);
                    } else selector.applyArgs(Utils.createItemBundle(item));
                }
            }
        } else {
            // Other dictionaries go through the same check as in FulltextSearchFragment: PATH
            // navigates through the whole list, and other types go through all but the last index
            // with a bounds check on the last.
            Dictionary dictionary = activity.dictionaryController.getDictionary(target.dictionaryId).selectWordList(-1);
            LinkedList<Integer> list = dictionary.parsePath(target.position);
            if (target.type == ContentType.PATH ? dictionary.navigate(list)
                    : (dictionary.navigate(list.subList(0, list.size() - 1))
                    && list.getLast() < dictionary.getWordCount())) {

                if (target.type == ContentType.PATH) {
                    dictionary.resetList();
                    historyState.reset();

                    // Each path level is replayed into history, storing the dictionary path after
                    // every step, before the last folder is opened.
                    for (int value : list) {
                        WordItem word = dictionary.getWordItem(null, value, false, false);
                        historyState.enqueue(word, null);
                        dictionary.selectWordList(value);
                        historyState.path = dictionary.getPath();
                    }
                    openDictionary(dictionary);
                    ensureFirstWordShown();
                } else if (target.type == ContentType.ARTICLE || target.type == ContentType.SCROLL) {

                    PathWordMapper remove = null;
                    // The last index is the article; the remaining indices are the folders above
                    // it.
                    Integer itemIndex = list.removeLast();
                    // A top-level article opens directly, and the dictionary is then navigated
                    // back to the saved history path.
                    if (list.isEmpty()) {
                        openWordAt(dictionary, itemIndex, target.highlight);
                        dictionary.navigate(historyState.path);
                    } else {
                        // buildStateFromPath replays the folder indices into a history state. Its
                        // first entry gets item flags and the query only in FULLTEXT, WILDCARD or
                        // ANAGRAM mode, or when wildcard search is enabled and the trimmed input
                        // is a wildcard query.
                        DictionaryTabsFragment.TabManager.TabHistoryState state = buildStateFromPath(dictionary, list);
                        WordItem first = state.queue.getFirst().first;

                        boolean hasWildcard = AppSettings.getInstance().isWildcardSearchEnabled()
                                && isWildcardQuery(inputField.getText().toString().trim());

                        boolean fullText = EnumSet.of(SearchMode.FULLTEXT, SearchMode.WILDCARD,
                                SearchMode.ANAGRAM).contains(searchMode);

                        if (fullText || hasWildcard) {
                            prepareItemFlags(first);
                            first.setQuery(getQuery());
                        }
                        updateHistoryViews(state);


                        // remove is always null, so highlight mapping is used only when the target
                        // carries highlight text; SCROLL targets and folders are selected without
                        // search features.
                        boolean searchFeature = target.type == ContentType.ARTICLE && !dictionary.isFolder(itemIndex);
                        boolean highlightWords = searchFeature;

                        selectWord(itemIndex, true, searchFeature, highlightWords,
                                TextUtils.isEmpty(target.highlight) ? remove : new PathWordMapper(this, target));
                    }
                } else openDictionary(dictionary);
            }
        }
    }

    @Override
    public void onQueryChanged(CharSequence text, boolean deleted) {
        // Only HEADWORD mode handles the query here; every other mode uses the parent.
        if (searchMode == SearchMode.HEADWORD) {
            // Pending work is cancelled, and the trimmed query is saved with the search state
            // cleared before the new search starts.
            cancelPending();
            String query = text.toString().trim();
            DictionaryStore.saveQuery(activity, query);
            DictionaryStore.clearSearchState(activity);
            // A spelling suggestion list that is on screen is dropped by resetting the dictionary
            // list.
            if (showingSuggestion) {
                getDictionary().resetList();
                showingSuggestion = false;
            }
            SearchMode mode;
            // Wildcard queries go to WILDCARD search and leave view visibility as it is. Any other
            // query first shows the list and hides the empty, progress and tab views, then uses
            // OXFORD_GRAMMAR search.
            if (isWildcardQuery(query)) {
                mode = SearchMode.WILDCARD;
            } else {
                selectionHelper.view.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                tabScroll.setVisibility(View.GONE);
                // For an empty query, searchText runs with the result of handleSearchCommit, which
                // may install a fresh adapter, and the method returns without a callback search.
                if (TextUtils.isEmpty(query)) {
                    searchText(query, handleSearchCommit(), DictionaryStore.index, deleted);
                    return;
                }
                mode = SearchMode.OXFORD_GRAMMAR;
            }
            // Wildcard and grammar searches both run through searchWithCallback, with null as its
            // last argument.
            searchWithCallback(mode, query, null);
        } else super.onQueryChanged(text, deleted);
    }

    @Override
    public WordItem prepareItemFlags(WordItem item) {
        // This method sets its own flags only in HEADWORD mode, for a non-empty trimmed input or a
        // wildcard query; it reads the input field directly rather than the query argument of any
        // search.
        String query = inputField.getText().toString().trim();
        boolean hasWildcard = searchMode == SearchMode.HEADWORD && isWildcardQuery(query);
        boolean searchFeature = searchMode == SearchMode.HEADWORD && !TextUtils.isEmpty(query);

        if (hasWildcard || searchFeature) {
            ItemSettings settings;
            ItemSettings.Kind kind;
            // With a history path the item is unmarked and its kind set to UNDEFINED. At top
            // level, folders stay marked, and wildcard queries set the kind to WILDCARD.
            if (historyState.hasPath()) {
                item.setMarked(false);
                settings = item.getSettings();
                kind = ItemSettings.Kind.UNDEFINED;

            } else {
                item.setMarked(item.isFolder());
                settings = item.getSettings();
                kind = hasWildcard ? ItemSettings.Kind.WILDCARD : ItemSettings.Kind.UNDEFINED;
            }
            settings.kind = kind;
            // Word highlighting and full-text highlighting both follow the single global highlight
            // setting.
            boolean highlightWords = AppSettings.getInstance().isHighlightEnabled();
            item.getSettings().highlight = highlightWords;
            item.getSettings().highlightFullText = highlightWords;
            return item;
        } else super.prepareItemFlags(item);
        return item;
    }

    @Override
    public void setSearchMode(SearchMode mode) {
        // Position 1 of the mode id list belongs to CONTENTS and position 0 to every other mode.
        // The controller's getDictionary is called with that id before the mode changes.
        Dictionary dictionary = getDictionary();

        boolean isLast = mode == SearchMode.CONTENTS;
        int tabId = dictionary.getConfig().getModeIds().get(isLast ? 1 : 0);
        activity.dictionaryController.getDictionary(tabId);

        // The body runs only when no mode was set or the mode differs, so repeating the same mode
        // skips the refresh and the rerun of the query.
        if (searchMode == null || mode != searchMode) {
            searchMode = mode;
            int ordinal = mode.ordinal();
            if (ordinal == 0 || ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4) {
                boolean debug = LaunchApplication.debug;
            }
            // The new mode is saved, the hint updated and the controller refreshed before the list
            // is rebuilt.
            DictionaryStore.setSearchMode(activity, searchMode);
            updateSearchHint();

            activity.dictionaryController.refresh();

            // Only HEADWORD and CONTENTS rebuild the adapter from a reset dictionary and show the
            // results panel.
            List<SearchMode> list = Arrays.asList(SearchMode.HEADWORD, SearchMode.CONTENTS);
            if (list.contains(searchMode)) {
                Dictionary current = getDictionary();
                current.resetList();
                selectionHelper.setAdapter(createListAdapter(activity, current));
                showResultsPanel();
            }
            // The current input is searched again under the new mode.
            onQueryChanged(inputField.getText(), false);
        }
        // In CONTENTS mode the first non-empty entry is selected on every call, even when the mode
        // did not change. The dictionary used is the one fetched at the start.
        if (isLast) openFirstNonEmpty(dictionary);
    }

    @Override
    public void setupSearchMode(Product product) {
        searchTypeLabel.setVisibility(View.GONE);
        // Toggles the mode: HEADWORD becomes CONTENTS, and any other mode becomes HEADWORD. For
        // example, from CONTENTS the next mode is HEADWORD. restoreSearchMode then runs for the
        // product.
        SearchMode mode = searchMode.equals(SearchMode.HEADWORD) ? SearchMode.CONTENTS : SearchMode.HEADWORD;
        setSearchMode(mode);
        restoreSearchMode(product);
    }

    @Override
    public void onWordSelected(WordItem item) {
        // The mode follows the selected item's dictionary.
        restoreMode(item.getDictionaryId());
        // If the first history entry is a search result, that entry and its path level are
        // dropped, and the state is marked pending.
        if (historyState.hasPath() && historyState.queue.getFirst().first.isSearchResult()) {
            historyState.dequeue();
            historyState.popPath();
            historyState.pending = true;
        }
        List<Integer> path = item.getPath();
        Dictionary dictionary = activity.dictionaryController.getDictionary();

        // An item with an empty path, while history has a path, pops one history level. Otherwise
        // the item's list is selected and the history views are rebuilt from its path.
        if (path.isEmpty() && historyState.hasPath()) {
            popHistoryItem();
        } else {
            dictionary.selectWordList(item.getListIndex());
            updateHistoryViews(buildStateFromPath(dictionary, path));
        }
        // The word at the item's index is selected with false as the last argument, and the item
        // then gets its flags.
        selectWord(item.getIndex(), true, true, false);
        prepareItemFlags(item);
    }

    /**
     * The position of the dictionary id in the mode id list gives the mode: 0 is HEADWORD and 1 is
     * CONTENTS. Ids missing from the list (index -1) or at later positions leave the mode
     * unchanged.
     */
    public final void restoreMode(int dic) {
        List<Integer> ids = getDictionary().getConfig().getModeIds();
        SearchMode mode;
        int index = ids.indexOf(dic);
        switch (index) {
            case 0:
                mode = SearchMode.HEADWORD;
                break;

            case 1:
                mode = SearchMode.CONTENTS;
                break;

            default:
                return;
        }
        setSearchMode(mode);
    }

    @Override
    public void openWordItem(WordItem item) {
        // In headword mode the item is first resolved through the current dictionary and flagged.
        if (searchMode == SearchMode.HEADWORD) {
            item = activity.dictionaryController.getDictionary().resolveItem(item);
            prepareItemFlags(item);
        }
        // Tablets hand a copy of the item to the translation fragment; phones start a translation
        // screen with a copy.
        if (AppUtils.isTablet) {
            activity.translationFragment.applyArgs(Utils.createItemBundle(item.copy()));
        } else Utils.startTranslation(activity, item.copy());
    }

    public final void openFirstNonEmpty(Dictionary dictionary) {
        // Scans from index 0 for the first entry with children, selects it and stops; if none has
        // children nothing is selected. For example, child counts [0, 0, 3] select index 2.
        for (int i = 0; i < dictionary.getWordCount(); i++) {
            if (dictionary.getChildCount(i) > 0) {
                selectWord(i, false, true, true);
                break;
            }
        }
    }

    @Override
    public void updateSearchHint() {
        searchButton.setImageResource(searchMode.iconRes);
        // Ordinal 5 hides the input and clear button and shows the mode title. Other modes show
        // the input, show the clear button only when there is text, and show the method container
        // only when some modes are available.
        if (searchMode.ordinal() != 5) {
            inputField.setVisibility(View.VISIBLE);
            clearButton.setVisibility(inputField.getText().length() > 0 ? View.VISIBLE : View.GONE);
            modeTitleView.setVisibility(View.GONE);
            if (availableModes != null && !availableModes.isEmpty()) methodContainer.setVisibility(View.VISIBLE);
            super.updateSearchHint();
        } else {
            inputField.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            modeTitleView.setVisibility(View.VISIBLE);
            if (availableModes != null) methodContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoResults(String query) {
        // A spelling suggestion takes the list's place when one is found; only without one is the
        // empty state built.
        if (!trySpellingSuggestion(query, getDictionary())) {
            hideTabs();
            selectionHelper.view.setVisibility(View.GONE);
            // The list is hidden and its adapter cleared before the empty view is filled.
            selectionHelper.setAdapter((DictionaryItemAdapter) null);
            progressView.setVisibility(View.GONE);
            // The buy button appears only for a non-empty query, in demo mode, with the buy button
            // enabled.
            if (!TextUtils.isEmpty(query) && LaunchApplication.isDemo() && AppSettings.getInstance().isBuyButtonEnabled()) {
                Product activeProduct = LaunchApplication.getCurrentProduct();
                DictionaryRef.PriceInfo info = DictionaryRef.getPriceInfo(activeProduct);
                // A discount, if any, adjusts the price info. The DEFAULT price type uses the
                // generic in-app buy label; other types use their own label.
                if (activeProduct.hasDiscount()) info = activeProduct.discount.apply(info);
                ((Button) emptyView.findViewById(R.id.buyc).findViewById(R.id.buy)).
                        setText(info.type == DictionaryRef.PriceType.DEFAULT
                        ? getString(R.string.in_app_buy) : info.type.label);
                emptyView.findViewById(R.id.buyc).setVisibility(View.VISIBLE);
            } else emptyView.findViewById(R.id.buyc).setVisibility(View.GONE);

            ((TextView) emptyView.findViewById(R.id.empty)).setText(
                    AppSettings.getInstance().getEmptySearchMessage(activity, searchMode, query));

            emptyView.setVisibility(View.VISIBLE);
            // The empty message depends on mode and query; the opened dictionary's state is then
            // shown.
            showOpenedDictionary(getDictionary());
        } else {
            // With a suggestion, the list is visible and the empty, progress and tab views are
            // hidden.
            selectionHelper.view.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            tabScroll.setVisibility(View.GONE);
        }
    }
}
