package app.dictionary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog2.Product;
import app.dictionary.DictionaryLookup;
import app.dictionary.DictionaryStore;
import app.dictionary.SubwordState;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.HeadwordListAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.dictionary.adapter.SearchResultListAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.core.dict.SearchKind;
import app.navigation.NavigationTarget;
import app.search.LookupTerm;
import app.search.input.InputHandler;
import app.search.input.VoiceInputHandler;
import app.search.mode.InputResult;
import app.search.mode.SearchMode;
import app.selection.NavHelper;

import com.pons.bildwoerterbuch.view.ReorderGridLayout;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The word list of the dictionary screen: the search field with its mode button, input method
 * buttons and clear button above the list of the current dictionary's words. Typing searches in
 * the current search mode: headwords scroll the list to the nearest word, the other modes list
 * what they find. Choosing a word opens its article, in the pane beside the list on tablets.
 * The other word list fragments extend it.
 */
public class WordsFragment extends Fragment implements WordViewOptions, WordFormInfo, InputResult,
        VoiceInputHandler.LanguageCallback {

    /** the request code the speech recogniser is started with */
    public static final int REQUEST_VOICE = 1;

    /** how long typing must pause before a list-building search runs, in milliseconds */
    public static final int SEARCH_DELAY = 400;

    /** the most entries a list-building search lists */
    public static final int SEARCH_LIMIT = 200;

    /** the first focus of a word list waits longer, while the screen is still being set up */
    public static boolean firstFocusDelay = true;

    public WordsActivity activity;
    public View contentView;
    public SelectionHelper selectionHelper;
    public EditText inputField;
    public ImageView searchButton;
    public View clearButton;
    public View searchTypeView;
    public TextView searchTypeLabel;
    public ViewGroup methodContainer;
    public View emptyView;
    public View progressView;
    public View tabScroll;

    public SearchMode searchMode;
    public List<SearchMode> availableModes;
    public Collection<? extends InputHandler> inputHandlers;

    public final Handler handler = new Handler();
    public Runnable focusRunnable;
    public boolean suppressFocus;
    public boolean restoringScroll;
    /** the search waiting for the typing to pause, or null */
    public Runnable pendingRunnable;
    /** the list-building search posted last */
    public Runnable fullTextTask;
    public boolean showingSuggestion;
    public SearchTextWatcher searchTextWatcher;
    public boolean configChanged;
    /** set when the configuration changed while the list was away; the list is rebuilt on resume */
    public boolean invalidated;
    public boolean wordOfDayClosed;
    public TramPopup tramPopup;
    /** text put in the field by the list itself, which the text watcher lets pass */
    public String ignoredText;
    public boolean penReaderVisible;
    /** the handwriting pad, once shown */
    public com.application.PenReaderInApp.PenReaderView penReaderView;
    /** the list's scroll state, kept while the screen is away */
    public Parcelable listState;
    /** the listener this list added to the right drawer, or null */
    public androidx.drawerlayout.widget.DrawerLayout.DrawerListener drawerListener;

    /**
     * A cross reference handed to a word list: the item it leads to and the data of the link.
     */
    public static class Target implements Serializable {
        public static final long serialVersionUID = 1L;
        public final WordItem item;
        public final String data;

        public Target(WordItem item, String data) {
            this.item = item;
            this.data = data;
        }
    }

    // ---- the views

    /** the layout of the word list; it holds at least the list container, listc */
    public int getLayoutId() {
        return R.layout.words_view;
    }

    /**
     * The view that lists the words, put into the layout's list container.
     */
    public View createView(Context context, AttributeSet attrs) {
        final ListView listView = new ListView(context, attrs);
        listView.setFastScrollEnabled(true);
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (WordsActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        inputField = (EditText) contentView.findViewById(R.id.search_field);
        searchButton = (ImageView) contentView.findViewById(R.id.search_button);
        clearButton = contentView.findViewById(R.id.clear);
        searchTypeView = contentView.findViewById(R.id.search_type);
        searchTypeLabel = (TextView) contentView.findViewById(R.id.search_type_label);
        methodContainer = (ViewGroup) contentView.findViewById(R.id.input_methods);
        emptyView = contentView.findViewById(R.id.empty_view);
        progressView = contentView.findViewById(R.id.progress);
        tabScroll = contentView.findViewById(R.id.tab_scroll);

        final ViewGroup listContainer = (ViewGroup) contentView.findViewById(R.id.listc);
        final View listView = createView(activity, null);
        listView.setId(R.id.list);
        listContainer.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A grid that scrolls inside a scroll view is the list itself.
        selectionHelper = SelectionHelper.forView(listView instanceof ScrollView ? ((ViewGroup) listView).getChildAt(0) : listView);
        selectionHelper.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        applyColumnCount();
        hideStateViews();
        focusRunnable = new FocusRunnable(this);
        return contentView;
    }

    /**
     * The views are complete (the lists extending this one look up their own views after this
     * one's): the list is filled and the listeners attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupSearchViews();
        attachListeners();
    }

    /**
     * Restores the saved mode and query and fills the list. False when the screen has no
     * dictionary to show.
     */
    public boolean setupSearchViews() {
        final Dictionary dictionary = getDictionary();
        if (dictionary == null) {
            return false;
        }
        final Product product = LaunchApplication.getCurrentProduct();
        availableModes = new ArrayList<SearchMode>(AppSettings.getInstance().getSearchModes(activity));
        inputHandlers = AppSettings.getInstance().createInputHandlers(activity, activity.product, this);
        restoreSearchMode(product);
        setupSearchButton(product);
        setupInputMethods();

        if (dictionary.isDirectionEnabled(DictionaryStore.direction)) {
            dictionary.setDirection(DictionaryStore.direction);
        }
        // the contents' list, as the mode button selects it (the second of the mode ids)
        if (searchMode == SearchMode.CONTENTS) {
            dictionary.selectWordList(dictionary.getConfig().getModeIds().get(1));
        }
        selectionHelper.setAdapter(createListAdapter(activity, dictionary));
        final String query = DictionaryStore.getQuery(activity);
        if (inputField != null && !TextUtils.isEmpty(query)) {
            setQueryTextSilently(query);
        }
        onQueryChanged(query == null ? "" : query, false);
        return true;
    }

    /**
     * The mode button: a tap runs setupSearchMode, or it opens the right drawer where the screen
     * has one.
     */
    public void setupSearchButton(final Product product) {
        if (searchButton == null) {
            return;
        }
        if (availableModes.size() + inputHandlers.size() <= 1) {
            setupSearchButtonNormal();
            return;
        }
        final LinkedList<InputHandler> handlers = new LinkedList<InputHandler>(inputHandlers);
        final androidx.drawerlayout.widget.DrawerLayout drawer = activity.getDrawerLayout(1);
        final View drawerView = activity.getDrawerView(1);
        if (drawer != null && drawerView instanceof ExpandableListView) {
            if (drawerListener != null) {
                drawer.removeDrawerListener(drawerListener);
            }
            drawerListener = new SidebarDrawerListener(this, drawer, drawerView, new LinkedList<SearchMode>(availableModes), product, handlers);
            drawer.addDrawerListener(drawerListener);
            searchButton.setOnClickListener(new DrawerToggleClickListener(this, drawer, drawerView));
        } else {
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupSearchMode(product);
                }
            };
            searchButton.setOnClickListener(listener);
            if (searchTypeView != null) {
                searchTypeView.setOnClickListener(listener);
            }
        }
    }

    /** a tap on the mode button: the popup of the modes and input methods */
    public void setupSearchMode(Product product) {
        new ItemClickListener(this, availableModes.size() == 1, new LinkedList<InputHandler>(inputHandlers), product).onClick(searchButton);
    }

    /** the mode button of a list with a single mode shows the mode and does nothing */
    public void setupSearchButtonNormal() {
        searchButton.setClickable(false);
    }

    /**
     * The saved search mode when this list offers it, otherwise its first mode.
     */
    public void restoreSearchMode(Product product) {
        SearchMode mode = DictionaryStore.getSearchMode(activity);
        if (mode == null || !availableModes.contains(mode)) {
            mode = availableModes.isEmpty() ? SearchMode.HEADWORD : availableModes.get(0);
        }
        searchMode = mode;
        updateSearchHint();
    }

    /** a button for each enabled input method */
    public void setupInputMethods() {
        if (methodContainer == null) {
            return;
        }
        methodContainer.removeAllViews();
        for (final InputHandler inputHandler : inputHandlers) {
            if (!inputHandler.isEnabled()) {
                continue;
            }
            final ImageView button = new ImageView(activity);
            button.setImageResource(inputHandler.getType().iconRes);
            button.setContentDescription(getString(inputHandler.getType().titleRes));
            button.setTag(inputHandler.getType());
            button.setOnClickListener(new InputMethodClickListener(this, inputHandler));
            methodContainer.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        methodContainer.setVisibility(methodContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** called when the recogniser's languages are known: the voice button may come or go */
    public void refreshSearchLayout() {
        if (contentView != null && inputHandlers != null) {
            setupInputMethods();
        }
    }

    public void attachListeners() {
        selectionHelper.setOnItemClickListener(createListListener());
        selectionHelper.setOnScrollListener(createScrollListener());
        if (inputField != null) {
            searchTextWatcher = new SearchTextWatcher(this);
            inputField.addTextChangedListener(searchTextWatcher);
            inputField.setOnEditorActionListener(new SearchEditorActionListener(this));
            setupSearchFieldListeners();
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new ClearSearchClickListener(this));
        }
        updateClearButton(inputField != null ? inputField.getText() : "");
    }

    public void setupSearchFieldListeners() {
        inputField.setOnTouchListener(new FocusOnTouchListener(this));
    }

    public SelectionHelper.ItemClickListener createListListener() {
        return new AdapterItemClickListener(this);
    }

    public SelectionHelper.ScrollListener createScrollListener() {
        return new KeyboardDismissListener(this);
    }

    // ---- the host screen

    @Override
    public void onResume() {
        super.onResume();
        if (activity.translationFragment != null) {
            activity.translationFragment.setCallbacks(new WordEventRelay(this));
        }
        // the voice button depends on the languages the recogniser knows; they are asked anew
        VoiceInputHandler.languageListener = this;
        VoiceInputHandler.queryRecognizerLanguages(activity);
        if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_PATH)) {
            onNavigateEvent((NavigationTarget) NavHelper.NavigationEvents.consume().second);
        }
        if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_CROSS_REF)) {
            final Target target = (Target) NavHelper.NavigationEvents.consume().second;
            if (activity.translationFragment == null || !activity.translationFragment.onWordClicked(target.item, target.data)) {
                onItemOpened(target.item, false);
            }
        }
        if (invalidated) {
            invalidated = false;
            onConfigurationChanged(getResources().getConfiguration());
        }
        onResumeView();
        if (listState != null) {
            restoreScrollPosition();
        }
        restoreFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPending();
        if (tramPopup != null) {
            tramPopup.dismiss();
        }
        saveScrollPosition();
        DictionaryStore.save(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (VoiceInputHandler.languageListener == this) {
            VoiceInputHandler.languageListener = null;
        }
        if (drawerListener != null && activity != null) {
            final androidx.drawerlayout.widget.DrawerLayout drawer = activity.getDrawerLayout(1);
            if (drawer != null) {
                drawer.removeDrawerListener(drawerListener);
            }
            drawerListener = null;
        }
    }

    public void onResumeView() {
        updateSearchHint();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyColumnCount();
        if (selectionHelper != null && selectionHelper.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) selectionHelper.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Gives the search field the focus, unless the drawer is in use, and the keyboard where the
     * settings say so; the first time after a delay.
     */
    public void restoreFocus() {
        if (inputField != null && shouldRequestFocus()) {
            final NavHelper navHelper = activity.getNavHelper();
            if (navHelper == null || !navHelper.isActive()) {
                inputField.requestFocus();
                if (isFilterable() && !suppressFocus && com.torvibex.container.SettingsFragment.isKeyboardEnabled()) {
                    handler.postDelayed(focusRunnable, firstFocusDelay ? 1000 : 500);
                    firstFocusDelay = false;
                }
                suppressFocus = false;
            }
        }
    }

    public boolean shouldRequestFocus() {
        return inputField != null && inputField.getVisibility() == View.VISIBLE;
    }

    /** whether typing narrows the list; a list that can't be searched never takes the focus */
    public boolean isFilterable() {
        return true;
    }

    public void requestInputFocus() {
        if (inputField != null) {
            inputField.requestFocus();
        }
    }

    public View getInputView() {
        return inputField;
    }

    public boolean isInputActive() {
        return inputField != null && inputField.isEnabled() && inputField.getVisibility() == View.VISIBLE;
    }

    public void activateInput() {
        if (inputField != null) {
            inputField.setEnabled(true);
            inputField.setVisibility(View.VISIBLE);
            inputField.requestFocus();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tramPopup != null && tramPopup.isShowing()) {
            tramPopup.dismiss();
            return true;
        }
        return false;
    }

    public boolean canGoBack() {
        return true;
    }

    /** the list shows nothing: nothing to do in a plain word list */
    public void onEmptyState() {
    }

    public void releaseDictionary() {
        cancelPending();
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Results of screens the list started: the speech recogniser's text goes into the search
     * field. False for a result that isn't the list's.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_VOICE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            final ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                onInputResult(results.get(0));
            }
        }
        return true;
    }

    @Override
    public void onInputResult(String text) {
        if (text == null || inputField == null) {
            return;
        }
        // the text is newer than the list's state saved on leaving the screen: resuming keeps the
        // list the text gives
        listState = null;
        inputField.setText(text.trim());
        inputField.setSelection(inputField.getText().length());
    }

    // ---- the dictionary and its list

    public Dictionary getDictionary() {
        return activity != null && activity.dictionaryController != null ? activity.dictionaryController.getDictionary() : null;
    }

    public DictionaryItemAdapter getWordListAdapter() {
        final ListAdapter adapter = selectionHelper != null ? selectionHelper.getAdapter() : null;
        return adapter instanceof DictionaryItemAdapter ? (DictionaryItemAdapter) adapter : null;
    }

    /**
     * The list of the dictionary's current word list, at its current level.
     */
    public BaseWordListAdapter createListAdapter(ActionBarActivity activity, Dictionary dictionary) {
        return new HeadwordListAdapter(this, activity, dictionary, dictionary.getCurrentListIndex(), dictionary.getWordCount(),
                dictionary.hasSubwords());
    }

    /**
     * The list of what a search found: the dictionary's current list after the search.
     */
    public BaseWordListAdapter createWordAdapter(Dictionary dictionary) {
        return new SearchResultListAdapter(this, activity, dictionary, dictionary.getCurrentListIndex(), dictionary.getWordCount(), true,
                dictionary.hasSubwords());
    }

    /**
     * Shows the dictionary's word list again, unless the list shows it already. True when it was
     * put back.
     */
    public boolean handleSearchCommit() {
        if (selectionHelper.getAdapter() instanceof AbstractWordListAdapter) {
            return false;
        }
        final Dictionary dictionary = getDictionary();
        dictionary.resetList();
        selectionHelper.setAdapter(createListAdapter(activity, dictionary));
        return true;
    }

    /** a list in another dictionary was opened: the list shows its words */
    public void showOpenedDictionary(Dictionary dictionary) {
        if (activity != null) {
            activity.updateActionBarTitle();
        }
    }

    // ---- searching

    /**
     * The search text changed. An empty text shows the whole word list; otherwise the text is
     * searched in the current mode: headwords at once, the other modes once the typing pauses.
     */
    public void onQueryChanged(CharSequence text, boolean deleted) {
        cancelPending();
        final String query = text.toString().trim();
        DictionaryStore.saveQuery(activity, query);
        onQueryText(query);
        if (showingSuggestion) {
            showingSuggestion = false;
        }
        if (TextUtils.isEmpty(query)) {
            showListOnly();
            searchText(query, handleSearchCommit(), DictionaryStore.index, deleted);
            return;
        }
        if (searchMode == SearchMode.HEADWORD || searchMode == SearchMode.CONTENTS) {
            showListOnly();
            searchText(query, handleSearchCommit(), null, deleted);
        } else {
            searchWithCallback(searchMode, query, null);
        }
    }

    /** the text the search runs on changed; lists with levels go back to their top */
    public void onQueryText(String text) {
    }

    /**
     * Headword search: the list scrolls to the word nearest the text. An empty text goes to the
     * saved position, or to the top.
     */
    public void searchText(String query, boolean listReset, Integer index, boolean deleted) {
        final Dictionary dictionary = getDictionary();
        if (dictionary == null) {
            return;
        }
        final int position;
        if (TextUtils.isEmpty(query)) {
            position = index != null ? index : 0;
        } else {
            // a word form that is no headword goes to the headword of its base form
            final int base = dictionary.findWord(query, true) < 0 ? findBaseFormIndex(dictionary, query) : -1;
            position = base >= 0 ? base : AppSettings.getInstance().findWordIndex(dictionary, query);
        }
        if (position < 0 || position >= selectionHelper.getItemCount()) {
            if (!TextUtils.isEmpty(query)) {
                showNoResults(query);
            }
            return;
        }
        DictionaryStore.index = position;
        selectionHelper.clearChoices();
        selectionHelper.setItemChecked(position, !TextUtils.isEmpty(query));
        selectionHelper.setSelection(position);
    }

    /**
     * The index of the headword of a base form of the text, a word form the list holds no headword
     * of (e.g. "went": go), as the dictionary's morphology gives its base forms; -1 for none.
     */
    public static int findBaseFormIndex(Dictionary dictionary, String text) {
        final String[] pairs = dictionary.getBaseForms(text, true, false);
        final LookupTerm[] terms = new LookupTerm[pairs.length / 2];
        for (int i = 0; i < terms.length; i++) {
            terms[i] = new LookupTerm(pairs[2 * i], new String[]{pairs[2 * i + 1]});
        }
        final SubwordState state = DictionaryLookup.lookup(text, dictionary, terms, false);
        return state != null ? state.index : -1;
    }

    /**
     * A search that builds a list of what it finds; it runs once the typing pauses and then tells
     * the callback, if any.
     */
    public void searchWithCallback(SearchMode mode, String query, Runnable callback) {
        cancelPending();
        fullTextTask = new SearchTask(this, mode, query, callback);
        pendingRunnable = fullTextTask;
        progressView.setVisibility(View.VISIBLE);
        handler.postDelayed(fullTextTask, SEARCH_DELAY);
    }

    /**
     * Runs the search of the mode on the current dictionary and lists what it found.
     */
    public void runSearch(SearchMode mode, String query) {
        pendingRunnable = null;
        final Dictionary dictionary = getDictionary();
        final int limit = AppSettings.getInstance().getSearchLimit(activity, mode);
        final int list = dictionary.getCurrentListIndex();
        // the search lists what it found in a list of its own, which it selects; the rows are
        // read from it before the word list is selected again
        final int count;
        switch (mode) {
            case WILDCARD:
                count = dictionary.wildcardSearch(query, limit);
                break;
            case ANAGRAM:
                count = dictionary.anagramSearch(query, limit);
                break;
            case SIMILAR:
                count = dictionary.similarSearch(query, limit);
                break;
            default:
                count = dictionary.fullTextSearch(query, limit);
                break;
        }
        final BaseWordListAdapter adapter = count > 0 ? createWordAdapter(dictionary) : null;
        dictionary.selectWordList(list);
        if (adapter == null) {
            showNoResults(query);
            return;
        }
        adapter.mode = mode == SearchMode.FULLTEXT || mode == SearchMode.COLLOCATIONS_FTS
                ? DictionaryItemAdapter.ListMode.FTS : DictionaryItemAdapter.ListMode.WILDCARD_SIMILAR_ANAGRAM;
        selectionHelper.clearChoices();
        selectionHelper.setAdapter(adapter);
        showResultsPanel();
        updateResults(false, query);
    }



    /** the results of a search are shown; a list with a summary line updates it */
    public void updateResults(boolean empty, String query) {
        updateSearchState(query);
    }

    /** the search state of the text is shown; pictures lists colour themselves by it */
    public void updateSearchState(String query) {
    }

    public void cancelPending() {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        if (fullTextTask != null) {
            handler.removeCallbacks(fullTextTask);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** a text of the "?" and "*" wildcards */
    public boolean isWildcardQuery(String query) {
        return query != null && (query.indexOf('*') >= 0 || query.indexOf('?') >= 0);
    }

    /**
     * Nothing was found. A spelling suggestion is listed when there is one; otherwise the empty
     * view says so.
     */
    public void showNoResults(String query) {
        if (trySpellingSuggestion(query, getDictionary())) {
            showResultsPanel();
            return;
        }
        hideTabs();
        selectionHelper.view.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        final TextView text = (TextView) emptyView.findViewById(R.id.empty);
        text.setText(AppSettings.getInstance().getEmptySearchMessage(activity, searchMode, query));
        final View buy = emptyView.findViewById(R.id.buyc);
        if (buy != null) {
            buy.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        onEmptyState();
    }

    /**
     * A headword text the dictionary doesn't hold: the words spelt like it are listed as
     * suggestions. False when there are none, or in the other modes.
     */
    public boolean trySpellingSuggestion(String query, Dictionary dictionary) {
        if (dictionary == null || TextUtils.isEmpty(query) || searchMode != SearchMode.HEADWORD
                || !AppSettings.getInstance().isSpellingEnabled()) {
            return false;
        }
        final int list = dictionary.getCurrentListIndex();
        final BaseWordListAdapter adapter = dictionary.similarSearch(query, SEARCH_LIMIT) > 0 ? createWordAdapter(dictionary) : null;
        dictionary.selectWordList(list);
        if (adapter == null) {
            return false;
        }
        adapter.searchMode = SearchKind.SpellingSearch;
        selectionHelper.setAdapter(adapter);
        showingSuggestion = true;
        return true;
    }

    public void showResultsPanel() {
        selectionHelper.view.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    /** only the list shows: no empty view, no progress, no tabs */
    public void showListOnly() {
        pendingRunnable = null;
        selectionHelper.view.setVisibility(View.VISIBLE);
        hideStateViews();
        updateListVisibility();
    }

    public final void hideStateViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        hideTabs();
    }

    public void hideTabs() {
        if (tabScroll != null) {
            tabScroll.setVisibility(View.GONE);
        }
    }

    /** the list shows while it has rows */
    public void updateListVisibility() {
        selectionHelper.view.setVisibility(View.VISIBLE);
    }

    public void saveScrollPosition() {
        listState = selectionHelper.saveState();
    }

    public void restoreScrollPosition() {
        restoringScroll = true;
        selectionHelper.restoreState(listState);
        restoringScroll = false;
    }

    /**
     * The least and most columns of a grid list in each of the screen's states: [0] a tablet
     * across, [1] a phone upright, [2] a phone across or a tablet upright. A plain list has one.
     */
    public void fillStateRanges(int[][] ranges) {
        for (int[] range : ranges) {
            range[0] = 1;
            range[1] = 1;
        }
    }

    /**
     * The columns for the screen as it stands: as many 160dp columns as fit, kept within the
     * range of the screen's state.
     */
    public static int calculateColumnCount(Activity activity, int[][] ranges) {
        final Configuration configuration = activity.getResources().getConfiguration();
        final boolean across = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        final int state = AppUtils.isTablet ? (across ? 0 : 2) : (across ? 2 : 1);
        final int fit = Math.max(1, configuration.screenWidthDp / 160);
        return Math.max(ranges[state][0], Math.min(ranges[state][1], fit));
    }

    /** a grid list gets the columns of the screen's state */
    public final void applyColumnCount() {
        if (selectionHelper == null || activity == null) {
            return;
        }
        final int[][] ranges = new int[3][2];
        fillStateRanges(ranges);
        final int columns = calculateColumnCount(activity, ranges);
        if (selectionHelper.view instanceof GridView) {
            ((GridView) selectionHelper.view).setNumColumns(columns);
        } else if (selectionHelper.view instanceof ReorderGridLayout) {
            ((ReorderGridLayout) selectionHelper.view).setColumnCount(columns);
        }
    }

    /** true when the dictionary holds no headword spelt as the text */
    public boolean isNotInDictionary(String text) {
        return findExactItem(text) == null;
    }

    /** the list's row of the headword spelt as the text (case aside), or null */
    public WordItem findExactItem(String text) {
        final int index = text == null ? -1 : getDictionary().findWord(text.trim());
        final DictionaryItemAdapter adapter = getWordListAdapter();
        if (index < 0 || adapter == null || index >= adapter.getCount()) {
            return null;
        }
        final WordItem item = adapter.getWordItem(index);
        return item != null && text.trim().equalsIgnoreCase(item.getWord()) ? item : null;
    }

    /** the headword list follows the text: it scrolls to the nearest word */
    public void updateSuggestions(String query, Dictionary dictionary) {
        if (TextUtils.isEmpty(query) || dictionary == null) {
            return;
        }
        final int position = AppSettings.getInstance().findWordIndex(dictionary, query);
        if (position >= 0 && position < selectionHelper.getItemCount()) {
            selectionHelper.setSelection(position);
        }
    }

    /** the hints under the search field; a plain word list has none */
    public void showSearchHints() {
    }

    public void searchHeadword(String text) {
        if (searchMode != SearchMode.HEADWORD) {
            setSearchMode(SearchMode.HEADWORD);
        }
        setQueryText(this, text);
        openFirstMatch(this);
    }

    /**
     * A text handed over from outside (a shortcut, another app): searched, and an exact
     * headword opens at once.
     */
    public void searchFromExternal(String text) {
        if (text == null) {
            return;
        }
        setQueryText(this, text);
        final WordItem item = findExactItem(text);
        if (item != null) {
            onItemOpened(item, true);
        }
    }

    // ---- modes

    /**
     * Changes the search mode: it is saved, the field shows it, and the text is searched again in
     * it.
     */
    public void setSearchMode(SearchMode mode) {
        if (mode == null || mode == searchMode) {
            return;
        }
        searchMode = mode;
        DictionaryStore.setSearchMode(activity, mode);
        updateSearchHint();
        if (inputField != null) {
            onQueryChanged(inputField.getText(), false);
        }
    }

    /** the field's hint, icon and label tell the mode */
    public void updateSearchHint() {
        if (searchMode == null) {
            return;
        }
        if (searchButton != null && searchMode.iconRes > 0) {
            searchButton.setImageResource(searchMode.iconRes);
        }
        if (searchTypeLabel != null && searchMode.titleRes > 0) {
            searchTypeLabel.setText(searchMode.titleRes);
        }
        if (inputField != null) {
            inputField.setHint(searchMode.titleRes > 0 ? getString(searchMode.titleRes) : getString(R.string.search_hint));
        }
    }

    public void updateClearButton(CharSequence text) {
        if (clearButton != null) {
            clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** the field shows the text, after the list put it there */
    public void resetSearchField() {
        if (inputField != null) {
            inputField.setSelection(inputField.getText().length());
        }
    }

    /**
     * The direction menu item: the other dictionary of the pair is searched.
     */
    public void onDirectionSelected(MenuItem item) {
        final Dictionary dictionary = getDictionary();
        if (dictionary == null) {
            return;
        }
        dictionary.switchDirection();
        onDirectionChanged(this, dictionary.getDirectionIndex());
    }

    /**
     * The dictionary changed its direction (by the menu, or by the alphabet of the text): its list
     * is shown and the text searched in it.
     */
    public static void onDirectionChanged(WordsFragment fragment, int direction) {
        DictionaryStore.direction = direction;
        DictionaryStore.index = null;
        DictionaryStore.save(fragment.activity);
        fragment.cancelPending();
        final Dictionary dictionary = fragment.getDictionary();
        dictionary.resetList();
        fragment.selectionHelper.setAdapter(fragment.createListAdapter(fragment.activity, dictionary));
        fragment.activity.updateActionBarTitle();
        fragment.activity.supportInvalidateOptionsMenu();
        fragment.refreshSearchLayout();
        if (fragment.inputField != null) {
            fragment.onQueryChanged(fragment.inputField.getText(), false);
        }
    }

    /**
     * Selects the direction of the id; true when the list changed to it.
     */
    public static boolean switchDictionaryAt(WordsFragment fragment, int directionId) {
        if (directionId == DictionaryStore.direction) {
            return false;
        }
        onDirectionChanged(fragment, directionId);
        return true;
    }

    // ---- choosing words

    /**
     * A row was tapped.
     */
    public void onResultItemClicked(SelectionHelper helper, int position) {
        final Object row = helper.getItemAt(position);
        if (!(row instanceof WordItem)) {
            return;
        }
        final WordItem item = (WordItem) row;
        final DictionaryItemAdapter adapter = getWordListAdapter();
        if (adapter != null && SearchKind.SpellingSearch.equals(adapter.searchMode)) {
            // a suggestion is searched as if typed
            setQueryText(this, item.getWord());
            return;
        }
        helper.setItemChecked(position, true);
        onItemOpened(item, true);
    }

    /**
     * Opens the word's article: in the pane beside the list where the screen has one, otherwise on
     * the article screen.
     */
    public void onItemOpened(WordItem item, boolean fromList) {
        if (item == null) {
            return;
        }
        if (fromList) {
            app.common.util.AppUtils.hideKeyboard(inputField);
        }
        item = prepareItemFlags(getDictionary().resolveItem(item));
        if (!onWordLookup(item, getQuery())) {
            return;
        }
        if (activity.translationFragment == null) {
            Utils.startTranslation(activity, item);
        }
    }

    /**
     * False when the pane beside the list didn't take the word; a screen without a pane goes on to
     * the article screen.
     */
    public boolean onWordLookup(WordItem item, String query) {
        if (activity.translationFragment != null) {
            activity.translationFragment.applyArgs(Utils.createItemBundle(item));
        }
        return true;
    }

    /**
     * A word was chosen in the list without a tap (navigation, restoring); where there is a pane,
     * its article shows there.
     */
    public void onWordChosen(WordItem item, boolean pending) {
        if (item != null && activity.translationFragment != null) {
            onItemOpened(item, false);
        }
    }

    /** a word of a level below was chosen: the list shows it */
    public void onWordSelected(WordItem item) {
        selectWord(item.getIndex(), true, true, false);
    }

    /** the article moved off a word: the list no longer marks it */
    public void removeWord(WordItem word) {
        final int position = selectionHelper.getCheckedPosition();
        final Object row = selectionHelper.getItemAt(position);
        if (row instanceof WordItem && word != null && TextUtils.equals(((WordItem) row).getWord(), word.getWord())) {
            selectionHelper.setItemChecked(position, false);
        }
    }

    /**
     * Marks the row, scrolls to it, and with show opens its word where there is a pane.
     */
    public void selectWord(int position, boolean check, boolean scroll, boolean show) {
        selectWord(position, check, scroll, show, null);
    }

    public void selectWord(int position, boolean check, boolean scroll, boolean show, WordItem.Mapper mapper) {
        if (position < 0 || position >= selectionHelper.getItemCount()) {
            return;
        }
        if (check) {
            selectionHelper.setItemChecked(position, true);
        }
        if (scroll) {
            selectionHelper.setSelection(position);
        }
        if (show) {
            WordItem item = (WordItem) selectionHelper.getItemAt(position);
            if (item != null && mapper != null) {
                item = mapper.mapItem(item);
            }
            onWordChosen(item, false);
        }
    }

    public void clearSelection() {
        selectionHelper.clearChoices();
        final DictionaryItemAdapter adapter = getWordListAdapter();
        if (adapter instanceof AbstractWordListAdapter) {
            ((AbstractWordListAdapter) adapter).clearSelection();
        }
    }

    /**
     * The item as the article screen gets it: found words carry the text they were found by, so
     * that the article marks it.
     */
    public WordItem prepareItemFlags(WordItem item) {
        if (item != null && searchMode != null && searchMode != SearchMode.HEADWORD && inputField != null) {
            item.setQuery(getQuery());
        }
        return item;
    }

    /** the current search text, trimmed */
    public String getQuery() {
        return inputField != null ? inputField.getText().toString().trim() : "";
    }

    /** a navigation target reached the list: its dictionary and word are shown */
    public void onNavigateEvent(NavigationTarget target) {
        if (target != null && target.wordItem != null) {
            onItemOpened(target.wordItem, false);
        }
    }

    public void openWordItem(WordItem item) {
        onItemOpened(item, true);
    }

    public boolean allowsInlineCompletion() {
        return true;
    }

    public boolean allowsFullTextPreview() {
        return true;
    }

    // ---- WordViewOptions

    @Override
    public void onItemClicked(ItemViewHolder holder, WordItem item) {
        onItemOpened(item, true);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    // ---- helpers the listeners use

    /** text the list put in the field itself is not searched again */
    public static boolean isIgnoredText(WordsFragment fragment, String text) {
        if (fragment.ignoredText != null && fragment.ignoredText.equals(text)) {
            fragment.ignoredText = null;
            return true;
        }
        return fragment.getDictionary() == null;
    }

    /** puts the text in the field without searching it */
    public final void setQueryTextSilently(String text) {
        ignoredText = text;
        inputField.setText(text);
        ignoredText = null;
        resetSearchField();
    }

    /** puts the text in the field; the field's watcher searches it */
    public static void setQueryText(WordsFragment fragment, String text) {
        if (fragment.inputField != null) {
            fragment.inputField.setText(text);
            fragment.resetSearchField();
        }
    }

    public static void clearSearch(WordsFragment fragment) {
        fragment.cancelPending();
        fragment.clearSelection();
    }

    public static void searchFullText(WordsFragment fragment, String text) {
        fragment.setSearchMode(SearchMode.FULLTEXT);
        setQueryText(fragment, text);
    }

    /** the word of an expanded row was taken: it becomes the search text */
    public static void applyWord(WordsFragment fragment, String word) {
        DictionaryStore.saveQuery(fragment.activity, word);
    }

    /** a row of a custom list was chosen */
    public static void setFavourite(WordsFragment fragment, WordItem item, boolean value) {
        item.setSelected(value);
        fragment.onItemOpened(item, true);
    }

    public static EditText getInputField(WordsFragment fragment) {
        return fragment.inputField;
    }

    public static DictionaryItemAdapter getAdapter(WordsFragment fragment) {
        return fragment.getWordListAdapter();
    }

    public static void showPosition(WordsFragment fragment, int position, boolean check, boolean scroll, boolean show) {
        fragment.selectWord(position, check, scroll, show);
    }

    /**
     * On phones with "open the first match": the word the field's text reached opens at once.
     */
    public static void openFirstMatch(WordsFragment fragment) {
        final String query = fragment.getQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        final int position = fragment.selectionHelper.getCheckedPosition();
        final Object row = fragment.selectionHelper.getItemAt(position >= 0 ? position : 0);
        if (row instanceof WordItem) {
            fragment.onItemOpened((WordItem) row, true);
        }
    }

    public static void setInvalidated(WordsFragment fragment, boolean value) {
        fragment.invalidated = value;
    }

    public static boolean isWordOfDayClosed(WordsFragment fragment) {
        return fragment.wordOfDayClosed;
    }

    public static void setWordOfDayClosed(WordsFragment fragment, boolean value) {
        fragment.wordOfDayClosed = value;
    }

    public static void hideWordOfDay(WordsFragment fragment) {
        final View header = fragment.contentView != null ? fragment.contentView.findViewById(R.id.word_day_lay) : null;
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    public static View getWordsView(WordsFragment fragment) {
        return fragment.contentView;
    }

    public boolean isPenReaderVisible() {
        return penReaderVisible;
    }

    /**
     * The handwriting pad over the list, made on first use: it writes into the search field, and its
     * third button switches the direction.
     */
    public void showPenReader() {
        if (penReaderView == null) {
            penReaderView = new com.application.PenReaderInApp.PenReaderView(activity,
                    new app.dictionary.PenInputHandler(activity, new DictionarySource(this)), null,
                    ((com.cyrilor.PenNative.IParentApplication) activity.getApplication()).PenReaderDatFileInAssets(),
                    activity.getPackageResourcePath(),
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    R.drawable.bothlanguage, 0);
            penReaderView.thirdButton.setContentDescription(getString(R.string.penreader_direction));
            penReaderView.setExternalEditText(inputField);
            ((ViewGroup) contentView.findViewById(R.id.list_of_words)).addView(penReaderView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        penReaderView.CheckContext();
        penReaderView.setVisibility(View.VISIBLE);
        penReaderVisible = true;
    }

    public void hidePenReader() {
        if (penReaderView != null) {
            penReaderView.setVisibility(View.GONE);
        }
        penReaderVisible = false;
    }

    // ---- the mode popup

    /**
     * A mode of the popup or drawer was chosen: an input method starts, a search mode becomes the
     * list's mode.
     */
    public static void handleModeClick(WordsFragment fragment, SearchMode mode, TramPopup popup, Collection handlers) {
        if (popup != null) {
            popup.dismiss();
        }
        if (handlers != null) {
            for (Object o : handlers) {
                final InputHandler inputHandler = (InputHandler) o;
                if (inputHandler.getType() == mode) {
                    inputHandler.perform(fragment);
                    return;
                }
            }
        }
        fragment.setSearchMode(mode);
    }

    public static TramPopup createPopup(WordsFragment fragment, View anchor, LinkedList modes, Product product, Collection handlers) {
        final TramPopup popup = new TramPopup(fragment, anchor, modes, handlers);
        popup.show();
        return popup;
    }

    public static void setTramPopup(WordsFragment fragment, TramPopup popup) {
        if (fragment.tramPopup != null && fragment.tramPopup != popup) {
            fragment.tramPopup.dismiss();
        }
        fragment.tramPopup = popup;
    }

    /**
     * Fills the right drawer's list with the modes, under one group that stays open.
     */
    public static void populateExpandableList(WordsFragment fragment, ExpandableListView list, LinkedList modes, Product product,
                                              Collection handlers, TramPopup.ModeListAdapter.ModeListListener listener) {
        final TramPopup.TramItemAdapter items = new TramPopup.TramItemAdapter(fragment, allModes(modes, handlers), listener);
        list.setAdapter(new TramExpandableAdapter(fragment, items));
        list.setOnGroupClickListener(new GroupExpandClickListener(fragment));
        list.setOnChildClickListener(new ModeChildClickListener(fragment, items, handlers));
        list.expandGroup(0);
    }

    /** the search modes, then the input methods that can be used now */
    public static List<SearchMode> allModes(Collection modes, Collection handlers) {
        final List<SearchMode> all = new ArrayList<SearchMode>();
        for (Object mode : modes) {
            all.add((SearchMode) mode);
        }
        if (handlers != null) {
            for (Object o : handlers) {
                final InputHandler inputHandler = (InputHandler) o;
                if (inputHandler.isEnabled() && !all.contains(inputHandler.getType())) {
                    all.add(inputHandler.getType());
                }
            }
        }
        return all;
    }

    /**
     * The popup of the search modes and input methods under the mode button.
     */
    public static class TramPopup extends PopupWindow {
        public final WordsFragment fragment;
        public final View anchor;
        public final Collection handlers;
        public final TramItemAdapter adapter;
        public ModeInfoPopup infoPopup;

        /** told when a mode of the popup is chosen */
        public interface ModeClickListener {
        }

        public TramPopup(WordsFragment fragment, View anchor, Collection modes, Collection handlers) {
            super(fragment.activity);
            this.fragment = fragment;
            this.anchor = anchor;
            this.handlers = handlers;
            this.adapter = new TramItemAdapter(fragment, allModes(modes, handlers), new DialogCallbackAdapter(this));
            final ListView list = new ListView(fragment.activity);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleModeClick(TramPopup.this.fragment, TramPopup.this.adapter.getItem(position), TramPopup.this, TramPopup.this.handlers);
                }
            });
            list.setOnKeyListener(new EmptyKeyListener(this));
            setContentView(list);
            setWidth(fragment.getResources().getDimensionPixelSize(R.dimen.tram_popup_width));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(fragment.getResources().getColor(R.color.list_item_background)));
            setFocusable(true);
            setOutsideTouchable(true);
        }

        public void show() {
            showAsDropDown(anchor);
        }

        @Override
        public void dismiss() {
            if (infoPopup != null && infoPopup.isShowing()) {
                infoPopup.dismiss();
            }
            super.dismiss();
        }

        public static void setInfoPopup(TramPopup popup, ModeInfoPopup info) {
            if (popup.infoPopup != null && popup.infoPopup.isShowing()) {
                popup.infoPopup.dismiss();
            }
            popup.infoPopup = info;
            info.show(popup.anchor);
        }

        /**
         * The help text of a mode, in a popup of its own.
         */
        public static class ModeInfoPopup extends PopupWindow {
            public final SearchMode mode;

            public ModeInfoPopup(Context context, SearchMode mode) {
                super(context);
                this.mode = mode;
                final TextView text = new TextView(context);
                final int pad = context.getResources().getDimensionPixelSize(R.dimen.tram_popup_padding);
                text.setPadding(pad, pad, pad, pad);
                text.setText(mode.helpRes > 0 ? mode.getHelpText() : "");
                setContentView(text);
                setWidth(context.getResources().getDimensionPixelSize(R.dimen.tram_popup_width));
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.list_item_background)));
                setOutsideTouchable(true);
            }

            public void show(View anchor) {
                showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }

        /**
         * The rows of the modes: icon and title (a mode without a title shows its icon alone), the
         * current one marked, and an info button.
         */
        public static class TramItemAdapter extends BaseAdapter implements View.OnClickListener {
            public final WordsFragment fragment;
            public final Context context;
            public final Resources resources;
            public final LayoutInflater inflater;
            public final List<SearchMode> modes;
            public final ModeListAdapter.ModeListListener listener;
            public SearchMode selectedMode;

            public TramItemAdapter(WordsFragment fragment, List<SearchMode> modes, ModeListAdapter.ModeListListener listener) {
                this.fragment = fragment;
                this.context = fragment.activity;
                this.resources = context.getResources();
                this.inflater = LayoutInflater.from(context);
                this.modes = modes;
                this.listener = listener;
                this.selectedMode = fragment.searchMode;
            }

            @Override
            public int getCount() {
                return modes.size();
            }

            @Override
            public SearchMode getItem(int position) {
                return modes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SearchMode mode = getItem(position);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.tram_item, parent, false);
                }
                convertView.findViewById(R.id.check).setVisibility(mode == selectedMode ? View.VISIBLE : View.GONE);
                final ImageView type = (ImageView) convertView.findViewById(R.id.type);
                if (mode.iconRes > 0) {
                    type.setImageResource(mode.iconRes);
                    type.setVisibility(View.VISIBLE);
                } else {
                    type.setVisibility(View.GONE);
                }
                final TextView name = (TextView) convertView.findViewById(R.id.name);
                name.setText(mode.titleRes > 0 ? resources.getString(mode.titleRes) : "");
                final View info = convertView.findViewById(R.id.info);
                info.setTag(mode);
                info.setOnClickListener(this);
                info.setVisibility(mode.helpRes > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }

            /** the info button of a row: its help text is shown */
            @Override
            public void onClick(View v) {
                if (listener != null && v.getTag() instanceof SearchMode) {
                    listener.onInfoRequested(new ModeInfoPopup(context, (SearchMode) v.getTag()));
                }
            }
        }

        public static class ModeListAdapter {
            /** what a mode list tells its holder */
            public interface ModeListListener {
                void onDismissed();

                void onInfoRequested(ModeInfoPopup info);
            }
        }
    }
}
