/*
 * Word-list fragment with drill-down history. Picking a word that has child entries records a
 * history level in historyStack. Each level holds the word, the saved list state and an extended
 * index path. The Dictionary is then moved to that sublist, the adapter is rebuilt and breadcrumbs
 * are shown. The back key, any query change and link navigation pop levels, and navigation events
 * rebuild the whole chain from the target's path words. historyStack.resultView,
 * historyStack.content and the Dictionary's selected list and path must stay in step, so every
 * change rebuilds the adapter through this class. On tablets, chosen words are also passed to the
 * translation fragment.
 */
package app.dictionary.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.DictionaryStore;
import app.core.data.WordCursor;
import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.search.mode.SearchMode;
import app.AppSettings;
import app.core.settings.action.ActionRequest;
import app.core.settings.action.ActionType;
import app.catalog.AppUtils;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.WissenwertesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class WordsResultFragment extends WordsFragment {

    public View breadCrumbsView;
    
    public View breadCrumbsClickable;

    public TextView breadCrumbsText;
    
    /**
     * Created by the first adapter build and only updated after that. It holds the queue of word
     * and saved-state pairs, the index path, the current resultView adapter and the content
     * selection helper.
     */
    public DictionaryTabsFragment.TabManager.TabHistoryState historyStack;

    @Override
    public int getLayoutId() {
        // Layouts are looked up by name at run time; getIdentifier returns 0 when no layout has
        // that name.
        if (AppUtils.isTablet) {
            return getResources().getIdentifier("cald_words_view_dictionary_tablet", "layout", getActivity().getPackageName());
        } else {
            return getResources().getIdentifier("cald_words_view_dictionary", "layout", getActivity().getPackageName());
        }
    }

    @Override
    public boolean setupSearchViews() {
        Dictionary dictionary = getDictionary();
        LinkedList<Integer> path = dictionary.getPath();
        WordItem word = null;
        int index = 0;
        if (path != null && path.size() > 0) {
            dictionary.resetToRoot();
            if (historyStack != null) {
                updateHistoryDictionary(getDictionary());
            }
            if(SearchMode.HEADWORD.equals(searchMode)) {
                word = dictionary.getWordItem(null, path.getFirst(), false, false);
                index = DictionaryStore.getStoredIndex();
                DictionaryStore.index = index;
            }
        }
        // The base setup runs between the reset and the push, so the search views are built on the
        // root list.
        boolean result = super.setupSearchViews();
        // word is non-null only in headword mode with a non-empty path, which is when a level must
        // be restored.
        if(word != null) {
            historyStack.reset();
            pushWordToHistory(word, index);
        }
        return result;
    }

    @Override
    public SelectionHelper.ItemClickListener createListListener() {
        return new WordsResultItemListener(this);
    }

    @Override
    public boolean allowsInlineCompletion() {
        return false;
    }

    @Override
    public boolean allowsFullTextPreview() {
        return false;
    }

    @Override
    public boolean shouldRequestFocus() {
        // In full-text mode, or with no open history level, focus follows the base rule; in
        // headword mode with an open sublist, input focus is never requested.
        return super.shouldRequestFocus() && (SearchMode.FULLTEXT.equals(searchMode) ||
                historyStack == null || !historyStack.hasPath());
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inf, container, savedInstanceState);
        rootView.findViewById(getResources().getIdentifier("search_view", "id", getActivity().getPackageName()));
        breadCrumbsView = rootView.findViewById(getResources().getIdentifier("bread_crumbs_view", "id", getActivity().getPackageName()));
        // Hidden at first; updateBreadCrumbs shows it once a history level exists.
        breadCrumbsView.setVisibility(View.GONE);

        breadCrumbsClickable = rootView.findViewById(getResources().getIdentifier("bread_crumbs_view_clickable", "id", getActivity().getPackageName()));
        breadCrumbsClickable.setOnClickListener(new BreadCrumbsClickListener(this));
        breadCrumbsText = (TextView) rootView.findViewById(getResources().getIdentifier("bread_crumbs_text", "id", getActivity().getPackageName()));

        FontManager.applyFontStyle(breadCrumbsText);

        return rootView;
    }

    @Override
    public BaseWordListAdapter createListAdapter(ActionBarActivity context, Dictionary dictionary) {
        dictionary.getCurrentListIndex();
        Arrays.toString(dictionary.getPath().toArray());

        if(historyStack == null) {
            historyStack = new DictionaryTabsFragment.TabManager.TabHistoryState(selectionHelper, super.createListAdapter(context, dictionary));
        } else {
            historyStack.resultView = super.createListAdapter(context, dictionary);
        }

        hashCode();
        new WordCursor(dictionary).toString();

        return historyStack.resultView;
    }

    /**
     * Takes the state as a parameter because onWordSelected may render a detached state and not
     * historyStack. For a queue iterated as C, B, A: C gives " / C", B gives " / B / C", and A is
     * last, so it gets no separator and ends first as "A / B / C".
     */
    public final void updateBreadCrumbs(DictionaryTabsFragment.TabManager.TabHistoryState historyStack) {
        breadCrumbsView.setVisibility(historyStack.hasPath() ? View.VISIBLE : View.GONE);
        if (historyStack.hasPath()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int index = 0;
            // Labels are prepended, so the oldest entry ends up first
            for (Pair<WordItem, Parcelable> pair : historyStack.queue) {
                CharSequence charSequence = AppSettings.getInstance().formatTitle(pair.first, getActivity(), null);
                index ++;
                if(index != historyStack.queue.size())
                    charSequence = TextUtils.concat(" / ", charSequence);
                ssb.insert(0, charSequence);
            }
            breadCrumbsText.setText(ssb);
        }
    }

    @Override
    public void onNavigateEvent(NavigationTarget nt) {

        // Targets in one of the product's additional lists open in a separate activity with this
        // fragment's mode, and nothing else happens here.
        if(activity.product.manager.getAdditionalListIds().contains(nt.dictionaryId)) {
            WordsActivity wordsActivity = activity;
            WissenwertesActivity.openWithPath(wordsActivity, wordsActivity.getActivityType(), Integer.valueOf(getMode()), nt);
            return;
        }

        Dictionary dictionary = getDictionary();
        // Used only when an article is opened outside headword mode.
        WordItem target = dictionary.getWordItem(nt.dictionaryId, nt.position);

        ContentType navType = nt.type;
        // A PATH target only rebuilds the history; it neither opens nor selects a word.
        if(navType == ContentType.PATH) {
            navigateToLink(nt, dictionary);
            updateBreadCrumbs(historyStack);
        } else if(ContentType.ARTICLE.equals(navType) || ContentType.SCROLL.equals(navType)) {

            if(SearchMode.HEADWORD.equals(searchMode)) {
                // The query is saved as empty and the field is cleared before the history is
                // rebuilt from the link.
                setSearchText("");

                navigateToLink(nt, dictionary);
                updateBreadCrumbs(historyStack);

                // The last path index is the target's position in the innermost list that
                // navigateToLink just attached. The earlier indices are the parent levels.
                LinkedList formsIndices = dictionary.getPathIndices(nt.dictionaryId, nt.position);
                int itemIndex = (Integer) formsIndices.removeLast();
                boolean isExpanded = AppUtils.isTablet;
                WordItem item = (WordItem)selectionHelper.getItemAt(itemIndex);
                if(item != null) {
                    if(!TextUtils.isEmpty(nt.highlight))
                        item.setExtras(nt.highlight);

                    // Only leaves are checked. Items with children are still scrolled to and given
                    // the child index.
                    if(!item.hasHierarchy()) {
                        selectionHelper.setItemChecked(itemIndex, true);
                    }
                }

                selectionHelper.setChildIndex(itemIndex);
                selectionHelper.setSelection(itemIndex);
                if(isExpanded) {
                    // item may be null here; onWordChosen ignores a null item.
                    onWordChosen(item, true);
                }
            } else {
                onItemOpened(target, false);
            }
        } else if(ContentType.SMART_NAVIGATE_ARTICLE.equals(navType)) {

            if(SearchMode.HEADWORD.equals(searchMode)) {
                navigateToLink(nt, dictionary);
                updateBreadCrumbs(historyStack);

                // Unlike the ARTICLE case, the query is kept and no highlight is applied. Other
                // content types reach no branch and are ignored.
                int index = dictionary.getPathIndices(nt.dictionaryId, nt.position).removeLast();
                selectWord(index, true, true, AppUtils.isTablet);
            }
        }
    }

    public final void navigateToLink(NavigationTarget nt, Dictionary dictionary) {
        // Every open level is undone first without restoring selection; otherwise the link's
        // levels would stack on top of the old ones.
        while(historyStack.hasPath()) {
            restorePreviousEntry(false);
        }

        LinkedList<Integer> path = null;
        // Each word on the target's path becomes one level. path ends as the last extended path
        // and stays null when the target has no path words.
        for (WordItem targetForm : dictionary.getPathWords(nt.dictionaryId, nt.position)) {
            historyStack.enqueue(targetForm, null);
            path = historyStack.extendPath(targetForm.getChildIndices(), targetForm.getIndex());
        }

        // Without a path, the dictionary stays at the root of the target's list.
        dictionary.selectWordList(nt.dictionaryId).resetToRoot();
        if(path != null)
            dictionary.restorePath(path);
        // The rebuilt adapter goes into both resultView and the content helper, keeping the two in
        // step.
        historyStack.content.setAdapter(historyStack.resultView = createListAdapter(activity, dictionary));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the drawer is open, Back is not consumed here and falls through to false.
            if (historyStack != null && historyStack.hasPath() && !activity.isDrawerOpen()) {
                restorePreviousEntry(true);
                // Once the last level is popped, focus returns to the search input.
                if(!historyStack.hasPath()) {
                    requestInputFocus();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onWordLookup(WordItem word, String wordListMode) {
        // On phones the lookup always succeeds. On tablets it needs a translation fragment that
        // accepts the word.
        if(AppUtils.isTablet) {
            TranslationFragment translationFragment = activity.translationFragment;
            if(translationFragment == null || !translationFragment.onWordClicked(word, wordListMode)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BaseWordListAdapter createWordAdapter(Dictionary dictionary) {
        // Same lazy creation as createListAdapter, so the history outlives adapter swaps.
        if(historyStack == null) {
            historyStack = new DictionaryTabsFragment.TabManager.TabHistoryState(selectionHelper, super.createWordAdapter(dictionary));
        } else {
            historyStack.resultView = super.createWordAdapter(dictionary);
        }

        hashCode();
        new WordCursor(dictionary).toString();

        return historyStack.resultView;
    }

    public final void pushWordToHistory(WordItem word, int index) {
        DictionaryTabsFragment.TabManager.TabHistoryState state = historyStack;
        // The list state is saved before updateHistoryDictionary replaces the adapter; otherwise
        // the state of the new sublist would be stored. The pair goes to the queue head.
        Parcelable parcelable = state.content.saveState();
        state.queue.addFirst(new Pair<>(word, parcelable));
        // Linked words open the list and position they point to, not their own.
        int wordIndex = word.isLinked() ? word.getLinkedIndex() : word.getIndex();
        int listIndex = word.isLinked() ? word.getLinkedListIndex() : word.getListIndex();
        // A current index of -1 with the extended path puts the dictionary inside the word's
        // sublist.
        updateHistoryDictionary(getDictionary().selectWordList(listIndex).setCurrentIndex(-1)
                .withPath(historyStack.extendPath(word.getChildIndices(), wordIndex)));
        // With a translation pane, the entry at index in the new list is selected only if it is a
        // leaf.
        if(activity.translationFragment != null && !historyStack.resultView.getWordItem(index).hasHierarchy()) {
            clearSelection();
            selectWord(index, true, true, true);
        }
        app.common.util.AppUtils.hideKeyboard(inputField);
    }

    @Override
    public void onWordChosen(WordItem item, boolean flag) {
        // Does nothing without a translation pane or with a null item. Items with children are
        // resolved before opening. Leaves have their highlight removed.
        if(item != null && activity.translationFragment != null) {
            if(item.hasHierarchy()) {
                item = getDictionary().resolveItem(item);
            } else if(item.getHighlight() != null) {
                item.setHighlight((String) null);
            }
            onItemOpened(item, false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The smart thesaurus item is found by resource name at run time and handled before the
        // switch. It returns true.
        int smartThesaurusId = ResourceUtils.getViewId("smart_thesaurus");
        if(id == smartThesaurusId) {
            WordsActivity wordsActivity = activity;
            wordsActivity.getActivityType();
            WissenwertesActivity.launchWithOffset(wordsActivity, Integer.valueOf(getMode()));
        } else {
            switch (item.getItemId()) {
                case R.id.direction:
                    SwitchLanguageListener listener = new SwitchLanguageListener(this);
                    new ActionRequest(ActionType.SWITCH_LANGUAGE).execute(activity, listener);
                    return true;
                case R.id.search_mode:
                    searchButton.performClick();
                    // The search button is clicked, yet the item is reported as not handled.
                    return false;
            }
            return false;
        }
        return true;
    }

    public int getMode() {
        // Fixed mode value passed to activities opened from this fragment.
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onWordSelected(WordItem word) {
        
        List<Integer> indices = word.getChildIndices();
        Dictionary dictionary = getDictionary();

        // A leaf picked inside a sublist pops one level and does not descend further.
        if(indices.isEmpty() && historyStack.hasPath()) {
            restorePreviousEntry(false);
        } else {
            dictionary.selectWordList(word.getLinkedListIndex());
            // Inside an open sublist, the levels are collected in a detached state without a
            // content helper. historyStack's queue then stays as it is, and only the breadcrumbs
            // show the new chain.
            DictionaryTabsFragment.TabManager.TabHistoryState tabState = ((!historyStack.hasPath()) ? historyStack : new DictionaryTabsFragment.TabManager.TabHistoryState(null, null));

            dictionary.resetToRoot();
            // Walks from the root through each child index. Each level stores the word found there
            // and the path reached so far, so the final path is the full chain.
            for (Integer childIndex : indices) {
                SelectionHelper selectionHelper = tabState.content;
                Parcelable parcelable = selectionHelper == null ? null : selectionHelper.saveState();
                tabState.enqueue(dictionary.getWordItem(null, childIndex, false, false), parcelable);
                dictionary.setCurrentIndex(childIndex);
                tabState.path = dictionary.getPath();
            }
            updateHistoryDictionary(dictionary);
            // Runs after updateHistoryDictionary has drawn historyStack's breadcrumbs, so the
            // chain from tabState is what stays on screen.
            updateBreadCrumbs(tabState);
        }
        // The word is always selected at its own index, whichever branch ran.
        selectWord(word.getIndex(), true, true, false);
    }

    public final void updateHistoryDictionary(Dictionary dictionary) {
        // The base-class factory is called directly, so this class's createListAdapter override,
        // which would touch historyStack again, is bypassed.
        BaseWordListAdapter adapter = super.createListAdapter(((ActionBarActivity) getActivity()), dictionary);
        historyStack.resultView = adapter;
        historyStack.content.setAdapter(historyStack.resultView);

        hashCode();
        new WordCursor(dictionary).toString();

        updateBreadCrumbs(historyStack);
        if(SearchMode.HEADWORD.equals(searchMode)) {
            // The current list and path are saved so the dictionary can be put back to them after
            // suggestions are refreshed.
            int wordIndex = dictionary.getCurrentListIndex();
            LinkedList<Integer> path = dictionary.getPath();

            // Suggestions for the trimmed query refresh only at the root level, with no open
            // sublist.
            if(!historyStack.hasPath())
                updateSuggestions(inputField.getText().toString().trim(), dictionary);

            dictionary.selectWordList(wordIndex);
            dictionary.resetToRoot();
            dictionary.restorePath(path);
        }
    }


    @Override
    public void searchFromExternal(String query) {
        Dictionary dictionary = getDictionary();
        WordItem item = null;
        // The lookup always starts from the root list.
        dictionary.resetToRoot();
        int index = dictionary.findWord(query);
        if(getWordListAdapter() != null && getWordListAdapter() instanceof AbstractWordListAdapter) {
            AbstractWordListAdapter adapter = ((AbstractWordListAdapter) getWordListAdapter());
            // With a selection active, a reference entry at the found index is replaced by its
            // target.
            if(adapter.hasSelection()) {
                WordItem selected = adapter.getWordItem(index);
                if(selected.isReference())
                    item = selected.getTarget();
            }
        }

        if(item == null) {
            int wordIndex = dictionary.getCurrentListIndex();
            item = dictionary.getWordItem(wordIndex, index);
        }

        // Valid words open only when no sublist is open. Words with children become a history
        // level at index 0, and leaves open directly. In every other case only the keyboard is
        // hidden.
        if(WordItem.isValid(item) && !historyStack.hasPath()) {
            if (item.hasHierarchy()) {
                app.common.util.AppUtils.hideKeyboard(inputField);
                pushWordToHistory(item, 0);
            } else {
                onItemOpened(item, true);
            }
        } else {
            app.common.util.AppUtils.hideKeyboard(inputField);
        }
    }

    @Override
    public void onQueryText(String text) {
        if(historyStack != null && historyStack.hasPath()) {
            // Only a sentinel; the loop runs at least once because hasPath was true, so the value
            // is always replaced.
            int wordIndex = Integer.MIN_VALUE;
            // Every level is dropped without rebuilding adapters one by one. The list index of the
            // last word dequeued is kept.
            while (historyStack.hasPath()) {
                historyStack.popPath();
                Pair dequeue = historyStack.dequeue();
                wordIndex = ((WordItem) dequeue.first).getListIndex();
            }
            Dictionary dictionary = getDictionary();
            dictionary.resetToRoot();
            updateBreadCrumbs(historyStack);

            // The adapter is rebuilt only when the dropped chain ended in one of the additional
            // lists.
            if(activity.product.manager.getAdditionalListIds().contains(wordIndex)) {
                updateHistoryDictionary(getDictionary());
            }
        }
    }

    public final void restorePreviousEntry(boolean restoreSelection) {
        // Takes one queue entry and one path level together, so the queue and the path shrink in
        // step.
        Pair parent = historyStack.dequeue();
        Parcelable parcelable = (Parcelable) parent.second;

        int wordIndex = ((WordItem) parent.first).getListIndex();
        Dictionary dictionary = getDictionary().selectWordList(wordIndex).setCurrentIndex(-1).withPath(historyStack.popPath());
        // Linked words rebuild from the manager's base dictionary list. Other words go through
        // updateHistoryDictionary with the popped path.
        if (((WordItem) parent.first).isLinked()) {
            Dictionary baseDictionary = activity.product.manager.getDictionary().selectWordList(wordIndex);
            historyStack.resultView = super.createWordAdapter(baseDictionary);
            historyStack.content.setAdapter(historyStack.resultView);

            hashCode();
            new WordCursor(baseDictionary).toString();

            updateBreadCrumbs(historyStack);
        } else {
            updateHistoryDictionary(dictionary);
        }
        // The saved state is restored after the new adapter is attached, so it applies to the
        // rebuilt list.
        if (parcelable != null) {
            historyStack.content.restoreState(parcelable);
        }
        // On tablets selection is always restored. A checked row is selected again. With no
        // checked row and no saved state, the list scrolls to the word that was left.
        if(restoreSelection || AppUtils.isTablet) {
            int selectedPosition = historyStack.content.getCheckedPosition();
            if(-1 != selectedPosition) {
                selectWord(selectedPosition, false, false, true);
            } else if(parcelable == null) {
                historyStack.content.setSelection(((WordItem) parent.first).getIndex());
            }
        }
    }

    /**
     * Static entry points let listener classes in this package reach the history and its private
     * steps.
     */
    public static void popHistory(WordsResultFragment owner, boolean isEmpty) {
        owner.restorePreviousEntry(isEmpty);
    }

    public static void pushWord(WordsResultFragment owner, WordItem childWord, int childIndex) {
        owner.pushWordToHistory(childWord, childIndex);
    }

    public static DictionaryTabsFragment.TabManager.TabHistoryState getHistory(WordsResultFragment owner) {
        return owner.historyStack;
    }

    /**
     * Requests input focus only when no history level remains.
     */
    public static void exitHistoryIfEmpty(WordsResultFragment owner) {
        if(!owner.historyStack.hasPath()) {
            owner.requestInputFocus();
        }
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        AppCompatActivity activity = (ActionBarActivity) getActivity();
        if(activity != null && activity.getSupportActionBar() != null) {
            // The title comes from a string resource looked up by name, and any subtitle is
            // cleared.
            activity.getSupportActionBar().setTitle(ResourceUtils.getStringByName("words_activity_title"));
            activity.getSupportActionBar().setSubtitle((CharSequence) null);
        }
    }

    public void setSearchText(String query) {
        // The query is saved and the stored search state is cleared before the field changes.
        DictionaryStore.saveQuery(activity, query);
        DictionaryStore.clearSearchState(activity);

        // The watcher is detached while the text is set, so setting it in code does not fire the
        // search watcher, and it is attached again afterwards.
        inputField.removeTextChangedListener(searchTextWatcher);
        inputField.setText(query);
        updateClearButton(query);
        inputField.addTextChangedListener(searchTextWatcher);
        resetSearchField();
    }
}
