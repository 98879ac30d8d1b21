/*
 * Shows a browsable hierarchy of the activity's additional entries: a list of groups, folders and
 * articles with bread crumbs above it and, when a translation fragment exists, article display
 * beside it. NavigationState holds the top-level adapter, a stack of group entries and the current
 * HistoryItem. That item's HistoryPath keeps the index path into the current dictionary and a
 * newest-first history of items and list states. navigateToItem pushes onto this history and
 * navigateBack pops from it; both replace the list adapter and refresh the bread crumbs. onResume
 * builds everything once through initState, then may open a pending link or a saved path through
 * onLinkClicked.
 */
package app.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.AppSettings;
import app.common.util.DictionaryUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.PathEncoder;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.ArticleSession;
import app.dictionary.adapter.ItemViewHolder;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.TranslationFragment;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.selection.NavHelper;
import androidx.fragment.app.Fragment;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.container.WissenwertesActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.torrinex.dictionaries.R;

public class WissenwertesFragment extends Fragment implements WordViewOptions, DialogLauncher.ItemListener {
    /**
     * Set in onAttach. Almost every method reaches the dictionaries and the translation fragment
     * through it.
     */
    public WissenwertesActivity activity;
    public View breadCrumbsView;
    public SelectionHelper wordsList;
    /**
     * The adapter currently on the list. navigationState.adapter keeps the top-level one so
     * navigateBack can return to it.
     */
    public ArticleSession adapter;
    public NavigationState navigationState;
    /**
     * Ensures initState and listener setup run on the first resume only.
     */
    public boolean initialized;
    /**
     * When true, back navigation also needs a non-empty path. It is set for the narrow layout and
     * when a single group is entered directly.
     */
    public boolean historyEnabled;
    public final Handler handler = new Handler();
    /**
     * Only setRestored changes it in this code. While it stays false, each resume checks for a
     * pending link or a saved path.
     */
    public boolean restored = false;
    /**
     * Registered in onCreate and removed in onDestroy, so it lives exactly as long as the
     * fragment.
     */
    public final PurchaseManager.PurchaseListener backStackListener = new ReloadListener(this);

    public static WordItem showItem(WissenwertesFragment fragment, WordItem item, int listIndex, boolean select, boolean scrollTo) {
        fragment.showItemAt(item, listIndex, select, scrollTo);
        return item;
    }

    /**
     * Checks the item against the dictionary currently held by the activity's dictionary handle.
     */
    public static boolean isFromCurrentDictionary(WissenwertesFragment fragment, WordItem item) {
        return DictionaryUtils.isValidWord(fragment.activity.dictionaryHandle.getDictionary(), item);
    }

    public static boolean setRestored(WissenwertesFragment fragment, boolean restored) {
        fragment.restored = restored;
        return restored;
    }

    /**
     * Example: in the narrow layout historyEnabled is true, so at the top of the current item
     * (empty path) back is not consumed here and the activity handles it.
     */
    public final boolean canNavigateBack() {
        HistoryItem current = this.navigationState.current;
        return current != null && (!this.historyEnabled || current.path.hasPath());
    }

    public String getStateKey() {
        return "state";
    }

    public int getLayoutId() {
        return R.layout.wissenwertes_view;
    }

    public final SharedPreferences getStatePrefs() {
        return this.activity.getSharedPreferences("AdditionalHierarchyState", Context.MODE_PRIVATE);
    }

    /**
     * Builds the entry list and the navigation state. It runs once per instance, guarded by
     * initialized in onResume, and needs the list view from onCreateView because it sets the list's
     * adapter.
     */
    public void initState() {
        this.navigationState = new NavigationState();
        // Narrow layout: the entry at additionalIndexOffset opens its dictionary root with an
        // empty path and becomes the current item. Wide layout: a top-level adapter with no
        // dictionary, sized to the number of entries.
        if (!AppSettings.getInstance().isWide()) {
            WissenwertesActivity.WissenwertesItem currentItem = this.activity.additionalItems.get(this.activity.additionalIndexOffset);
            Dictionary dictionary = this.activity.wordListStore.getDictionary(currentItem.listIndex).selectWordList(-1).withPath(new ArrayList());
            this.navigationState.adapter = this.adapter = new ArticleSession(this.activity, this, dictionary, dictionary.getId(), dictionary.getWordCount(), true, false);
            this.navigationState.current = new HistoryItem(new WordItem().setFolder(true).setDictionaryId(dictionary.getId()).setWord(currentItem.title));
            this.historyEnabled = true;
        } else {
            this.navigationState.adapter = this.adapter = new ArticleSession(this.activity, this, null, -1, this.activity.additionalItems.size(), false, false);
        }
        // Groups become navigable folders, other entries open their dictionary's root item.
        for (WissenwertesActivity.WissenwertesItem entry : this.activity.additionalItems) {
            WordItem item;
            if (entry.isFolder) {
                HistoryItem group = new HistoryItem(new WordItem().setFolder(true).setDictionaryId(entry.listIndex).setWord(entry.title));
                this.navigationState.stack.add(group);
                item = group.item;
            } else {
                // Non-group entries use their dictionary's root word item, renamed to the entry
                // title and made unselectable.
                item = this.activity.dictionaryHandle.getDictionary(entry.listIndex).getWordItem(null, 0, false, false).setSelectable(false).setWord(entry.title);
            }
            ArticleSession session = this.navigationState.adapter;
            // The adapter's item list is created on the first add.
            if (session.items == null) {
                session.items = new ArrayList<>();
            }
            session.items.add(item);
        }
        this.wordsList.setAdapter(this.navigationState.adapter);
        // A single entry whose adapter has one root row is entered at once, instead of showing a
        // one-line list. Only groups are pushed onto the stack, so a single entry that is not a
        // group is listed as usual.
        if (this.activity.additionalItems.size() == 1) {
            NavigationState state = this.navigationState;
            if (state.adapter.rootCount == 1 && !state.stack.isEmpty()) {
                this.historyEnabled = true;
                navigateToItem(state.stack.getFirst().item);
                return;
            }
        }
        openFirstItem(true);
    }

    public void navigateBack() {
        // current must be non-null here. onKeyDown checks canNavigateBack first and onLinkClicked
        // returns early without it. With an empty path the entry is left: the top-level adapter
        // and the list state saved by navigateToItem return, and current becomes null. Otherwise
        // the last index is dropped, e.g. path [3, 7] becomes [3], and that level is rebuilt.
        if (!this.navigationState.current.path.hasPath()) {
            ArticleSession levelList = this.navigationState.adapter;
            this.adapter = levelList;
            this.wordsList.setAdapter(levelList);
            this.wordsList.restoreState(this.navigationState.savedState);
            this.navigationState.current = null;
        } else {
            Dictionary dictionary = this.activity.wordListStore.getDictionary(this.adapter.dictionaryId).selectWordList(-1);
            HistoryPath path = this.navigationState.current.path;
            path.path.remove(path.path.size() - 1);
            ArticleSession adapterAdditional = createAdapter(this.activity, dictionary.withPath(path.path), true);
            this.adapter = adapterAdditional;
            this.wordsList.setAdapter(adapterAdditional);
            // pushHistory adds at the front, so removeFirst takes the pair pushed by the latest
            // navigateToItem. Its saved list state wins; without one, the item's index is
            // selected.
            Pair<WordItem, Parcelable> state = path.history.removeFirst();
            if (state.second != null) {
                this.wordsList.restoreState(state.second);
            } else if (state.first != null) {
                this.wordsList.setSelection(state.first.getIndex());
            }
        }
        updateFastScroll();
        updateBreadCrumbs();
    }

    public final void updateFastScroll() {
        ViewGroup container = this.wordsList.getContainer();
        if (container instanceof AbsListView) {
            ((AbsListView) container).setFastScrollEnabled(this.adapter.getCount() > 250);
        }
    }

    public void clearSavedState() {
        getStatePrefs().edit().remove(getStateKey()).apply();
    }

    /**
     * While this returns false, saveState writes nothing and onResume never reads a saved path.
     */
    public boolean isStateSaving() {
        return false;
    }

    public final void attachHighlighter() {
        ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
        // Without a theme selector nothing is styled. Both onCreateView and onStart call this.
        if (themeSelector == null) {
            return;
        }
        themeSelector.applyBackground(this.breadCrumbsView);
        themeSelector.applyBackgroundUnlessFixed(true, this.wordsList.view);
    }

    // Creates the fragment's view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        this.breadCrumbsView = view.findViewById(R.id.bread_crumbs_view);
        this.wordsList = SelectionHelper.forView(view.findViewById(R.id.list));
        attachHighlighter();
        return view;
    }

    public ArticleSession createAdapter(ActionBarActivity activity, Dictionary dictionary, boolean showItemAdapter) {
        return new ArticleSession(activity, this, dictionary, dictionary.getId(), dictionary.getWordCount(), showItemAdapter, false);
    }

    public final WordItem showItemAt(WordItem item, int listIndex, boolean select, boolean scrollTo) {
        // Folders are never checked. select only moves the list. scrollTo opens the item only when
        // a translation fragment exists, and clears the item's selected setting first.
        if (!item.isFolder()) {
            this.wordsList.setItemChecked(listIndex, true);
        }
        if (select) {
            this.wordsList.setSelection(listIndex);
        }
        if (scrollTo && this.activity.translationFragment != null) {
            item.getSettings().selected = false;
            openItem(item, false);
        }
        return item;
    }

    // Attaches the fragment to its activity.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (WissenwertesActivity) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClicked(ItemViewHolder holder, WordItem item) {
        // Deferred through the handler to a later turn of the message loop instead of running
        // inside the click.
        this.handler.post(new HideWordRunnable(this, item));
    }

    @Override
    public void onLinkClicked(NavigationTarget target) {
        // Links into a dictionary the manager knows stay on this screen. Any other link is
        // scheduled as a pending OPEN_PATH event and the activity finishes.
        if (this.activity.dictionaryHandle.manager.getDictionaryIds().contains(target.dictionaryId)) {
            NavigationState navigationState = this.navigationState;
            // Without a current entry the link is ignored.
            if (navigationState == null || navigationState.current == null) {
                return;
            }
            // Unwinds to the top of the current entry before saving the target and rebuilding the
            // path.
            while (this.navigationState.current.path.hasPath()) {
                navigateBack();
            }
            saveState(target);
            Dictionary dictionary = this.activity.dictionaryHandle.manager.dictionary;
            LinkedList<Integer> parentEntries = null;
            // Each word on the target's path is pushed into history without a list state.
            // extendPath replaces the path each time, so the last word's path plus its index is
            // the final one. With no path words, parentEntries stays null and is passed as is.
            Iterator<WordItem> it = dictionary.getPathWords(target.dictionaryId, target.position).iterator();
            while (it.hasNext()) {
                WordItem entry = it.next();
                this.navigationState.current.path.pushHistory(entry, null);
                parentEntries = this.navigationState.current.path.extendPath(entry.getPath(), entry.getIndex());
            }
            this.wordsList.setAdapter(this.adapter = createAdapter(this.activity, this.activity.wordListStore.getDictionary(this.adapter.dictionaryId).selectWordList(-1).withPath(parentEntries), true));
            WordItem foundItem = dictionary.getWordItem(target.dictionaryId, target.position);
            // A folder target shows the first row of its new level. An article carries the
            // target's highlight in its extras and is checked, selected and opened.
            if (foundItem.isFolder()) {
                openFirstItem(true);
            } else {
                foundItem.setExtras(target.highlight);
                int listIndex = foundItem.getIndex();
                if (!foundItem.isFolder()) {
                    showItemAt(foundItem, listIndex, true, true);
                } else {
                    TranslationFragment translationFragment = this.activity.translationFragment;
                    if (translationFragment != null) {
                        translationFragment.hideContent();
                    }
                }
            }
            updateBreadCrumbs();
            return;
        }
        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, target);
        this.activity.finish();
    }

    public void navigateToItem(WordItem item) {
        Dictionary dictionary;
        NavigationState navigationState = this.navigationState;
        // Stack groups are matched by identity and opened fresh: they become current, the
        // top-level list state is saved for navigateBack, and their dictionary opens at its root.
        // Any other folder goes one level deeper: the item and the current list state are pushed,
        // and the path becomes the item's path plus its index, e.g. [2] with index 5 gives [2, 5].
        if (navigationState.stack.contains(NavigationState.findEntry(navigationState, item))) {
            this.navigationState.current = NavigationState.findEntry(this.navigationState, item);
            this.navigationState.savedState = this.wordsList.saveState();
            dictionary = this.activity.wordListStore.getDictionary(item.getDictionaryId()).selectWordList(-1);
        } else {
            this.navigationState.current.path.pushHistory(item, this.wordsList.saveState());
            Dictionary dictionary2 = this.activity.wordListStore.getDictionary(this.adapter.dictionaryId).selectWordList(-1);
            HistoryPath path = this.navigationState.current.path;
            dictionary = dictionary2.withPath(path.extendPath(item.getPath(), item.getIndex()));
        }
        this.wordsList.setAdapter(this.adapter = createAdapter(this.activity, dictionary, true));
        updateFastScroll();
        // With force false, a new level that starts with a folder leaves the translation content
        // as it is.
        openFirstItem(false);
        updateBreadCrumbs();
    }

    public void openItem(WordItem item, boolean hideNoRoot) {
        if (item == null) {
            return;
        }
        // Folders are navigated into instead of opened as articles.
        if (item.isFolder()) {
            navigateToItem(item);
            return;
        }
        Bundle tab = new Bundle();
        Bundle flags = new Bundle();
        // The flags bundle marks items whose actions are not allowed. The title is the group's
        // word when the current entry is a stack group; when current is null or not a group, it is
        // the item's own word.
        if (!AppSettings.getInstance().isActionAllowed(item)) {
            flags.putBoolean("flag_no_actions", true);
        }
        HistoryItem current = this.navigationState.current;
        flags.putString("flag_title", !this.navigationState.stack.contains(current) ? item.getWord() : current.item.getWord());
        flags.putBoolean("flag_no_swipe_no_running_heads", true);
        tab.putBundle("flags", flags);
        // Tablets load the article into the side translation fragment, which must exist here.
        // Other devices start a separate translation screen.
        if (AppUtils.isTablet) {
            this.activity.translationFragment.applyArgs(Utils.createItemBundle(item.getTarget(), tab));
        } else {
            Utils.startTranslation(this.activity, Utils.createItemBundle(item.getTarget(), tab));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while canNavigateBack holds. Returning false lets the activity
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && canNavigateBack()) {
            navigateBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onWordClicked(WordItem item, String action) {
        // On tablets the result is whatever the translation fragment returns, and false without
        // one. Elsewhere it is always true.
        if (AppUtils.isTablet) {
            TranslationFragment translationFragment = this.activity.translationFragment;
            if (translationFragment == null || !translationFragment.onWordClicked(item, action)) {
                return false;
            }
        }
        return true;
    }

    public void saveState(NavigationTarget target) {
        if (!isStateSaving()) {
            return;
        }
        SharedPreferences prefs = getStatePrefs();
        // Encodes the target's article with PathEncoder and stores it under getStateKey in the
        // private preferences.
        String encoded = PathEncoder.encode(DictionaryUtils.readArticle(this.activity.dictionaryHandle.getDictionary(), target));
        prefs.edit().putString(getStateKey(), encoded).apply();
    }

    // Called when the fragment is created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the removal in onDestroy.
        PurchaseManager.getInstance().listeners.add(this.backStackListener);
    }

    @Override
    public void onItemLoaded(WordItem item) {
    }

    // Called when the fragment is destroyed.
    @Override
    public void onDestroy() {
        DialogLauncher dialogLauncher = this.activity.dictionaryHandle;
        // Clears the handle's listener only if it still points here, so a registration made by
        // another listener is kept.
        if (dialogLauncher != null && dialogLauncher.listener == this) {
            dialogLauncher.listener = null;
        }
        PurchaseManager.getInstance().listeners.remove(this.backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    public void openFirstItem(boolean force) {
        // Requires a non-empty adapter. An article in row 0 is shown and opened without moving the
        // selection. A folder in row 0 hides the translation content only when force is set.
        if (this.activity.translationFragment == null) {
            return;
        }
        if (!this.adapter.getItem(0).isFolder()) {
            showItemAt(this.adapter.getItem(0), 0, false, true);
        } else if (force) {
            this.activity.translationFragment.hideContent();
        }
    }

    // Called when the fragment resumes; builds the list once and restores a pending or saved path.
    @Override
    public void onResume() {
        super.onResume();
        if (!this.initialized) {
            // Listeners are attached before initState because initState may already open or
            // navigate to an item.
            this.wordsList.setChoiceMode(AppUtils.isTablet ? 1 : 0);
            TranslationFragment translationFragment = this.activity.translationFragment;
            if (translationFragment != null) {
                translationFragment.setCallbacks(new WordSelectListener(this));
            }
            this.wordsList.setOnItemClickListener(new ItemClickListener(this));
            initState();
            this.initialized = true;
        }
        // Once restored is set, later resumes skip restoring a path.
        if (!this.restored) {
            // A pending OPEN_PATH event takes priority over a saved path and is consumed here.
            if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_PATH)) {
                onLinkClicked((NavigationTarget) NavHelper.NavigationEvents.consume().second);
            } else {
                NavigationTarget theTarget = null;
                if (isStateSaving()) {
                    SharedPreferences prefs = getStatePrefs();
                    try {
                        // The saved path is looked up in the handle's dictionary. On a match the
                        // target is built, and the dictionary's word list, list and path are put
                        // back as they were before the lookup. Any exception is printed and the
                        // resume continues without a target.
                        byte[] pathToRestore = PathEncoder.decode(prefs.getString(getStateKey(), null));
                        Dictionary dictionary = this.activity.dictionaryHandle.getDictionary();
                        int dictionaryId = dictionary.getId();
                        LinkedList<Integer> dictionaryPreviousPath = dictionary.getPath();
                        int selection = dictionary.indexOfEntry(pathToRestore);
                        if (selection >= 0) {
                            NavigationTarget restoredTarget = new NavigationTarget(ContentType.ARTICLE, dictionary.getId(), selection, null);
                            dictionary.selectWordList(dictionaryId);
                            dictionary.resetList();
                            dictionary.restorePath(dictionaryPreviousPath);
                            theTarget = restoredTarget;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (theTarget != null) {
                    onLinkClicked(theTarget);
                }
            }
            // Registration with the dictionary handle happens only when a translation fragment
            // exists. onDestroy undoes it.
            if (this.activity.translationFragment != null) {
                this.activity.dictionaryHandle.listener = this;
            }
        }
    }

    // Called when the fragment starts.
    @Override
    public void onStart() {
        super.onStart();
        attachHighlighter();
    }

    public void updateBreadCrumbs() {
        boolean wide = AppSettings.getInstance().isWide();
        int visibility = 0;
        View view;
        // In the wide layout the bread crumbs are hidden when nothing is current. The text starts
        // with the current item's word. History is newest-first and each word is inserted at the
        // front, so the words read oldest to newest, e.g. "Root / a / b / c".
        if (wide) {
            if (this.navigationState.current == null) {
                this.breadCrumbsView.setVisibility(View.GONE);
                return;
            }
            StringBuilder builder = new StringBuilder();
            if (this.navigationState.current.path.hasPath()) {
                Iterator<Pair<WordItem, Parcelable>> it = this.navigationState.current.path.history.iterator();
                while (it.hasNext()) {
                    Pair<WordItem, Parcelable> entry = it.next();
                    builder.insert(0, new StringBuilder(" / ").append(entry.first.getWord()).toString());
                }
            }
            builder.insert(0, this.navigationState.current.item.getWord());
            ((TextView) this.breadCrumbsView.findViewById(R.id.bread_crumbs_text)).setText(builder);
            this.breadCrumbsView.setVisibility(View.VISIBLE);
            View clickable = this.breadCrumbsView.findViewById(R.id.bread_crumbs_view_clickable);
            // When back is impossible, the back arrow is made invisible and the row stops taking
            // clicks, while the text stays visible.
            if (!canNavigateBack()) {
                clickable.setClickable(false);
                this.breadCrumbsView.findViewById(R.id.bread_crumbs_back).setVisibility(View.INVISIBLE);
                return;
            }
            clickable.setClickable(true);
            clickable.setOnClickListener(new BreadCrumbBackListener(this));
            view = this.breadCrumbsView.findViewById(R.id.bread_crumbs_back);
        } else {
            // In the narrow layout only the most recent history word is shown. Without a path the
            // view is hidden, since 8 is View.GONE and 0 is View.VISIBLE.
            HistoryItem current = this.navigationState.current;
            if (current != null && current.path.hasPath()) {
                Pair<WordItem, Parcelable> entry = this.navigationState.current.path.history.getFirst();
                ((TextView) this.breadCrumbsView.findViewById(R.id.bread_crumbs_text)).setText(entry.first.getWord());
                this.breadCrumbsView.findViewById(R.id.bread_crumbs_view_clickable).setOnClickListener(new BreadCrumbBackListener(this));
                view = this.breadCrumbsView;
            } else {
                view = this.breadCrumbsView;
                visibility = 8;
            }
        }
        view.setVisibility(visibility);
    }

    /**
     * path is the index path from the dictionary root. history stacks (item, list state) pairs
     * newest-first. navigateToItem and navigateBack change both together.
     */
    public static class HistoryPath {
        public LinkedList<Integer> path;
        public LinkedList<Pair<WordItem, Parcelable>> history;

        private HistoryPath() {
        }

        /**
         * Copies the given path rather than appending to the stored one, e.g. ([1, 4], 2) gives
         * [1, 4, 2].
         */
        public LinkedList<Integer> extendPath(LinkedList<Integer> linkedList, int index) {
            this.path = new LinkedList<>(linkedList);
            this.path.add(Integer.valueOf(index));
            return this.path;
        }

        public void pushHistory(WordItem item, Parcelable state) {
            if (this.history == null) {
                this.history = new LinkedList<>();
            }
            this.history.addFirst(new Pair<>(item, state));
        }

        /**
         * A null path and an empty path both mean the top level of the current item.
         */
        public boolean hasPath() {
            LinkedList<Integer> linkedList = this.path;
            return linkedList != null && !linkedList.isEmpty();
        }
    }

    /**
     * Wraps a group entry or the current root item with its own initially empty HistoryPath.
     */
    public static class HistoryItem {
        public final WordItem item;
        public final HistoryPath path;

        public HistoryItem(WordItem item) {
            this.item = item;
            this.path = new HistoryPath();
        }
    }

    /**
     * current is null while the top-level list shows. savedState holds that list's state for
     * navigateBack. stack holds only group entries, in entry order.
     */
    public static class NavigationState {
        public HistoryItem current;
        public ArticleSession adapter;
        public Parcelable savedState;
        public final LinkedList<HistoryItem> stack = new LinkedList<>();

        // Finds the stack entry holding exactly this item instance.
        public static HistoryItem findEntry(NavigationState navigationState, WordItem needle) {
            Iterator<HistoryItem> it = navigationState.stack.iterator();
            while (it.hasNext()) {
                HistoryItem next = it.next();
                if (next.item == needle) {
                    return next;
                }
            }
            return null;
        }
    }
}
