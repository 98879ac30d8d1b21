/*
 * Shows a product's dictionary lists in tabs, with folder navigation, a breadcrumb bar and Back
 * handling. TabManager owns the tab strip and the selected tab, and each Tab carries a
 * TabHistoryState holding its adapter, its saved list state, the index path from the root to the
 * open list, and a newest-first queue of opened folders. All tabs share one SelectionHelper list,
 * so switching tabs swaps adapters and saves or restores list state. onNavigateEvent does most of
 * the work: it validates a target path, may switch tab, resets the history and replays the path
 * from the root. Opening a folder and pressing Back each build a target from a longer or shorter
 * path, send it through onNavigateEvent, and then restore the saved list state.
 */
package app.dictionary.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import app.AppSettings;
import app.catalog.AppUtils;
import app.common.util.DictionaryUtils;
import app.dictionary.DictionaryStore;
import app.dictionary.adapter.ArticleSession;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DictionaryTabsFragment extends WordsFragment {

  /**
   * Owns the tab strip: the container inside the scroll view that holds the tab views and
   * separators, the tabs in display order, and the selected tab. tabs stays null until the first
   * addTab, so selectTab and selectCurrentTab need at least one tab added first.
   */
  public static class TabManager {
    public final Handler handler;
    public final TabSelectionListener listener;
    public final HorizontalScrollView scrollView;
    public final LinearLayout tabContainer;
    public final WordsActivity activity;
    public Tab selectedTab;
    public LinkedList<Tab> tabs;

    public TabManager(WordsActivity activity, HorizontalScrollView scrollView, TabSelectionListener listener) {
      this.activity = activity;
      handler = new Handler();
      this.scrollView = scrollView;
      this.tabContainer = (LinearLayout) scrollView.findViewById(R.id.tabc);
      this.listener = listener;
    }

    public interface TabSelectionListener {
    }

    /**
     * Per-tab navigation history. path holds the child indexes from the root down to the open
     * list, and queue holds one (item, saved list state) pair per opened folder, newest first.
     * savedState is the state of the whole list, captured when another tab is selected.
     */
    public static class TabHistoryState {
      public Parcelable savedState;
      public LinkedList<Integer> path;
      public BaseWordListAdapter resultView;
      public final SelectionHelper content;
      public final LinkedList<Pair<WordItem, Parcelable>> queue;
      public boolean pending;

      public TabHistoryState(SelectionHelper content, BaseWordListAdapter resultView) {
        this.content = content;
        this.resultView = resultView;
        this.path = new LinkedList<>();
        this.queue = new LinkedList<>();
      }

      /**
       * Replaces the stored path with a copy of the given one plus offset and returns the new
       * list; the caller's list is left as it was. E.g. [2, 5] with offset 3 gives [2, 5, 3].
       */
      public LinkedList<Integer> extendPath(List<Integer> path, int offset) {
        this.path = new LinkedList<>(path);
        this.path.add(offset);
        return this.path;
      }

      /**
       * Adds at the head, so queue is newest first and dequeue returns the last folder entered.
       */
      public void enqueue(WordItem item, Parcelable arg1) {
        queue.addFirst(new Pair<>(item, arg1));
      }

      public boolean hasPath() {
        return !path.isEmpty();
      }

      /**
       * Drops the deepest index in place and returns the same list; on an empty path remove(-1)
       * throws, so callers check hasPath first.
       */
      public LinkedList<Integer> popPath() {
        path.remove(path.size() - 1);
        return path;
      }

      public Pair<WordItem, Parcelable> dequeue() {
        return queue.removeFirst();
      }

      /**
       * Clears path and queue but keeps savedState and the adapter; onNavigateEvent calls it
       * before replaying a path.
       */
      public void reset() {
        path.clear();
        queue.clear();
      }

      @Override
      public String toString() {
        return new StringBuilder(super.toString())
            .append(" path:")
            .append(Arrays.toString(path.toArray()))
            .append(" queue.size: ")
            .append(queue.size())
            .append(" list: ")
            .append(content)
            .toString();
      }
    }

    public static class TabInfo {
      public final int dictionaryId;
      public final int iconRes;
      public final String title;

      public TabInfo(int dictionaryId, int iconRes, String title) {
        this.dictionaryId = dictionaryId;
        this.iconRes = iconRes;
        this.title = title;
      }
    }

    public static class Tab {
      public final TabInfo tabInfo;
      public final View view;
      public final TabHistoryState state;

      public Tab(TabInfo tabInfo, View view, TabHistoryState state) {
        this.tabInfo = tabInfo;
        this.view = view;
        this.state = state;
      }
    }

    /**
     * Appends a tab. A separator is attached before every tab except the first, and the tab view
     * is inflated unattached, given its icon and title, tagged with its Tab and then added to both
     * the container and tabs, so view order and list order match.
     */
    public static void addTab(TabManager manager, TabInfo tabInfo, TabHistoryState tabState) {
      if (manager.tabs == null) {
        manager.tabs = new LinkedList<>();
      }
      LayoutInflater inflater = LayoutInflater.from(manager.activity);
      if (!manager.tabs.isEmpty()) {
        inflater.inflate(R.layout.words_tab_sep, manager.tabContainer, true);
      }
      View tabView = inflater.inflate(R.layout.words_tab, manager.tabContainer, false);
      Tab tab = new Tab(tabInfo, tabView, tabState);
      tabView.setTag(tab);
      ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(tabInfo.iconRes);
      ((TextView) tabView.findViewById(R.id.text)).setText(tabInfo.title);
      tabView.setOnClickListener(new FavouriteRowClickListener(manager));
      manager.tabContainer.addView(tabView);
      manager.tabs.add(tab);
    }

    /**
     * Asks the scroll view for a smooth scroll that brings the tab into view. The rectangle is in
     * the tab's own coordinates and its width is capped at the container's width, e.g. a 300 px
     * tab in a 200 px container asks for 0 to 200.
     */
    public static void scrollToTab(TabManager tabManager, Tab tag) {
      tabManager.scrollView.requestChildRectangleOnScreen(
          tag.view,
          new Rect(0, 0, Math.min(tag.view.getWidth(), tabManager.tabContainer.getWidth()), 0),
          false);
    }

    /**
     * Marks only the given tab as selected and saves the list state of the tab being left so it
     * can be restored on return. It then stores the new tab's title in DictionaryStore, sends a
     * change notice, and posts WidthWaitRunnable so it runs later on the handler's thread, not
     * inside this call.
     */
    public final void selectTab(boolean feedback, Tab tab) {
      for (Tab tab_ : tabs) {
        tab_.view.setSelected(false);
      }
      if (selectedTab != null) {
        selectedTab.state.savedState = selectedTab.state.content.saveState();
      }
      selectedTab = tab;
      selectedTab.view.setSelected(true);

      String title = ((TextView) tab.view.findViewById(R.id.text)).getText().toString();
      DictionaryStore.setSelectedTab(activity, title);
      DictionaryStore.notifySelectionChanged(activity);

      handler.post(new WidthWaitRunnable(this));

      // With feedback false only the tab strip changes, and the caller must load the content
      // itself, as onNavigateEvent does.
      if (feedback) {
        // The listener is cast to SuggestionStateListener; setupSearchViews always passes one, and
        // its owner is the fragment to update.
        TabSelectionListener tabListener = listener;
        ((SuggestionStateListener) tabListener).owner.activity.dictionaryController.getDictionary(tab.state.resultView.dictionaryId);
        // Every tab's state holds the same selectionHelper, so showing a tab means putting its
        // adapter into that one list.
        tab.state.content.setAdapter(tab.state.resultView);
        if (tab.state.savedState != null) {
          tab.state.content.restoreState(tab.state.savedState);
          // -1 means no row is checked; when a row is checked and the translation fragment has an
          // item argument, the selection is moved to match that item.
          if (tab.state.content.getCheckedPosition() != -1 &&
              ((SuggestionStateListener) tabListener).owner.activity.translationFragment.getItemArg() != null) {
            tab.state.content.updateSelection(((SuggestionStateListener) tabListener).owner.activity.translationFragment.getItemArg());
          }
        } else {
          // A tab shown for the first time has no saved state, so item 0 is opened unless it is a
          // folder.
          selectFirstArticle(((SuggestionStateListener) tabListener).owner);
        }

        updateBreadCrumbs(((SuggestionStateListener) tabListener).owner);
      }
    }

    /**
     * Selects, with feedback so its content loads, the tab whose shown title equals the title last
     * stored by selectTab, or the first tab when none matches. With no tabs, getFirst throws.
     */
    public static void selectCurrentTab(TabManager tabManager) {
      Tab tab = null;
      for (Tab tab_ : tabManager.tabs) {
        if (((TextView) tab_.view.findViewById(R.id.text)).getText().toString().equals(DictionaryStore.getSelectedTab(tabManager.activity))) {
          tab = tab_;
          break;
        }
      }
      tabManager.selectTab(true, tab == null ? tabManager.tabs.getFirst() : tab);
    }
  }

  public TabManager tabManager;

  /**
   * Static bridges like this one and updateBreadCrumbs(fragment) let the static TabManager call
   * into its owning fragment.
   */
  public static void selectFirstArticle(DictionaryTabsFragment fragment) {
    fragment.selectFirstArticleIfNone();
  }

  @Override
  public int getLayoutId() {
    return R.layout.words_view_verbtabellen;
  }

  /**
   * With a stored last dictionary id there is one tab for that dictionary, with icon resource -1
   * and a null title, and its list is not reset to the root. Otherwise the product's first
   * dictionary gets a tab, and the first additional list gets a second tab when there is one. The
   * strip is visible only with two tabs. Every path ends in selectCurrentTab and returns true.
   */
  @Override
  public boolean setupSearchViews() {
    super.setupSearchViews();
    tabManager = new TabManager(activity, (HorizontalScrollView)
        contentView.findViewById(R.id.tabs), new SuggestionStateListener(this));

    Integer lastDictionaryId = AppSettings.getInstance().getLastDictionaryId(activity.product, LaunchApplication.getLaunchKey());

    if (lastDictionaryId != null) {
      Dictionary dictionary;
      // dictionary is assigned inside the TabInfo argument, which Java evaluates before the
      // TabHistoryState argument that reads it.
      TabManager.addTab(tabManager,
          new TabManager.TabInfo(
              (dictionary = activity.dictionaryController.getDictionary(lastDictionaryId)).getId(), -1,
              null),
          new TabManager.TabHistoryState(selectionHelper,
              createTabContent(activity, dictionary, true)));
    } else {
      Dictionary dictionary = activity.dictionaryController.getDictionary(activity.product.manager.getDictionaryIds().get(0));
      TabManager.addTab(tabManager,
          new TabManager.TabInfo(
              dictionary.getId(),
              R.drawable.words_tab_verben,
              AppSettings.getInstance().getTabTitle(dictionary, activity)
          ), new TabManager.TabHistoryState(
              selectionHelper, createTabContent(activity, dictionary.resetToRoot(), true)
          ));

      if (!activity.product.manager.getAdditionalListIds().isEmpty()) {
        dictionary = activity.dictionaryController.getDictionary(activity.product.manager.getAdditionalListIds().get(0));
        TabManager.addTab(tabManager,
            new TabManager.TabInfo(dictionary.getId(),
                R.drawable.words_tab_grammatik,
                AppSettings.getInstance().getTabTitle(dictionary, activity)),
            new TabManager.TabHistoryState(
                selectionHelper, createTabContent(activity, dictionary.resetToRoot(), true)
            ));

        TabManager.selectCurrentTab(tabManager);
        tabManager.scrollView.setVisibility(View.VISIBLE);
        return true;
      }
    }

    TabManager.selectCurrentTab(tabManager);
    tabManager.scrollView.setVisibility(View.GONE);

    return true;
  }

  @Override
  public void attachListeners() {
    super.attachListeners();

    // Set after super.attachListeners, so this is the last item click listener set on the list.
    selectionHelper.setOnItemClickListener(new SuggestionClickListener(this));
  }

  @Override
  public void releaseDictionary() {
    activity.dictionaryController.getDictionary(tabManager.selectedTab.state.resultView.dictionaryId);
    super.releaseDictionary();
  }

  /**
   * Shows the chain of opened folders above the list, or hides the bar at the root. queue is
   * newest first, and each word is inserted at the front, which puts the oldest first; the oldest
   * is reached last and gets no separator. E.g. queue [C, B, A] builds " / C", then " / B / C",
   * then "A / B / C".
   */
  public final void updateBreadCrumbs() {
    final View breadCrumbsView = getView().findViewById(R.id.bread_crumbs_view);
    if (tabManager.selectedTab.state.hasPath()) {
      StringBuilder sb = new StringBuilder();
      int position = 0;
      for (Pair<WordItem, Parcelable> pair : tabManager.selectedTab.state.queue) {
        sb.insert(0, (
            ++position == tabManager.selectedTab.state.queue.size() ? "" : " / ") + pair.first.getWord());
      }
      ((TextView) breadCrumbsView.findViewById(R.id.bread_crumbs_text)).setText(sb);
      breadCrumbsView.findViewById(R.id.bread_crumbs_view_clickable).setOnClickListener(new KeyClickListener(this));
      breadCrumbsView.setVisibility(View.VISIBLE);
    } else {
      breadCrumbsView.setVisibility(View.GONE);
    }
  }

  public static void updateBreadCrumbs(DictionaryTabsFragment fragment) {
    fragment.updateBreadCrumbs();
  }

  /**
   * Does nothing without a translation fragment. Otherwise it opens item 0 through selectWord
   * unless item 0 is a folder, so a list that starts with a folder opens nothing.
   */
  public final void selectFirstArticleIfNone() {
    if (activity.translationFragment == null) {
      return;
    }
    if (!tabManager.selectedTab.state.resultView.getWordItem(0).isFolder()) {
      selectWord(0, true, true, true);
    }
  }

  /**
   * Wraps the dictionary's current list in a new ArticleSession sized by its word count at call
   * time, so the dictionary must already be open at the wanted level.
   */
  public final ArticleSession createTabContent(ActionBarActivity activity, Dictionary dictionary, boolean arg1) {
    return new ArticleSession(activity, this, dictionary, dictionary.getId(), dictionary.getWordCount(), arg1, true);
  }

  /**
   * The target position is parsed into an index path. A PATH target must be valid as a whole; any
   * other target needs a valid parent path and a last index below the parent's word count. If
   * FavouriteLookupCallable returns false, only an ARTICLE target to a non-folder goes on,
   * straight to onItemOpened. Otherwise the right tab is selected, its history is reset and the
   * path is replayed from the root.
   */
  @Override
  public void onNavigateEvent(NavigationTarget navigationTarget) {
    Dictionary dictionary = activity.dictionaryController
        .getDictionary(navigationTarget.dictionaryId)
        .openList(-1);
    LinkedList<Integer> path = dictionary.parsePath(navigationTarget.position);
    ContentType type = navigationTarget.type;
    if (type == ContentType.PATH) {
      if (!dictionary.isValidPath(path)) {
        return;
      }
    } else if ( !dictionary.isValidPath(path.subList(0, path.size() - 1))
        || path.getLast() >= parentWordCount(dictionary, path))  {
      return;
    }
    if (!new FavouriteLookupCallable(this, navigationTarget).call()) {
      if (navigationTarget.type != ContentType.ARTICLE || dictionary.isFolder(path.getLast())) {
        return;
      }
      onItemOpened(dictionary.getWordItem(
          null, path.getLast(), false, false).withAnchor(navigationTarget.highlight), false);
      return;
    }

    int dictionaryIndex = navigationTarget.dictionaryId;
    TabManager manager = tabManager;
    if (dictionaryIndex != manager.selectedTab.tabInfo.dictionaryId) {
      manager.selectTab(false, new FavouriteFindCallable(this, navigationTarget).call());
    }
    // History is rebuilt from scratch, so every queue entry added below has a null saved state.
    tabManager.selectedTab.state.reset();
    dictionary.resetToRoot();
    if (type == ContentType.PATH) {
      for (Integer dictionaryIndex2 : path) {
        // The item is read before openList moves into it, because its index belongs to the list
        // open at that moment; path is then read back from the dictionary after each step.
        manager.selectedTab.state.enqueue(dictionary.getWordItem(null, dictionaryIndex2, false, false),
            null);
        dictionary.openList(dictionaryIndex2);
        manager.selectedTab.state.path = dictionary.getPath();
      }
      refreshTabContent(dictionary);
      selectFirstArticleIfNone();
    } else if (type == ContentType.ARTICLE || type == ContentType.SCROLL) {
      // The last index is the item to select, not a level to open, e.g. [2, 5, 3] opens 2 and 5
      // and then selects 3.
      Integer lastIndex = path.removeLast();
      for (Integer index : path) {
        manager.selectedTab.state.enqueue(dictionary.getWordItem(null, index, false, false), null);
        dictionary.openList(index);
        manager.selectedTab.state.path = dictionary.getPath();
      }
      refreshTabContent(dictionary);
      // scroll, passed twice to selectWord, is true only for an ARTICLE target to a non-folder
      // item; a FavouriteWordMapper is passed only when the highlight is non-empty.
      boolean scroll = (navigationTarget.type == ContentType.ARTICLE)
          && !dictionary.isFolder(lastIndex);
      selectWord(lastIndex, true, scroll,
          scroll, TextUtils.isEmpty(navigationTarget.highlight) ? null : new FavouriteWordMapper(this, navigationTarget));
    } else {
      // Any other target type shows the root list with an empty history.
      refreshTabContent(dictionary);
    }
  }

  /**
   * Opens each ancestor level in turn to read the word count of the list holding the last index,
   * then resets to the root. E.g. [2, 5, 3] opens 2 and 5 and returns that list's count, which 3
   * must be below.
   */
  private static int parentWordCount(Dictionary dictionary, List<Integer> path) {
    for (Integer index : path.subList(0, path.size() - 1)) {
      dictionary.openList(index);
    }
    int count = dictionary.getWordCount();
    dictionary.resetToRoot();
    return count;
  }

  /**
   * Call after the dictionary is opened at the wanted level, so the new adapter and the rebuilt
   * breadcrumbs match it.
   */
  public final void refreshTabContent(Dictionary dictionary) {
    tabManager.selectedTab.state.resultView =
        createTabContent(activity, dictionary, true);
    tabManager.selectedTab.state.content.setAdapter(tabManager.selectedTab.state.resultView);
    updateBreadCrumbs();
  }

  @Override
  public void onItemOpened(WordItem item, boolean param) {
    if (item == null) {
      return;
    }
    // Folders are entered through onNavigateEvent, so the tab history and breadcrumbs stay in step.
    // Articles that the product's word filter rejects are ignored.
    if (item.isFolder()) {
      TabManager.TabHistoryState state = tabManager.selectedTab.state;
      // Captured before navigation replaces the adapter, so this is the parent list's state that
      // Back later restores.
      Parcelable savedState = state.content.saveState();
      state.queue.addFirst(new Pair<>(item, savedState));
      // extendPath stores the child path, the item's path plus its index, in the state before the
      // target is built from it.
      onNavigateEvent(
          activity.dictionaryController.getDictionary(tabManager.selectedTab.state.resultView.dictionaryId)
              .openList(-1)
              .createTarget(tabManager.selectedTab.state.extendPath(item.getPath(), item.getIndex())));
      // onNavigateEvent resets the queue and enqueues with null states, so the parent's saved
      // state is written back into the head entry for onKeyDown to restore.
      state.queue.set(0, new Pair<>(state.queue.getFirst().first, savedState));
      selectFirstArticleIfNone();
    } else if (DictionaryUtils.shouldShowWord(item, activity.product.getDictionary())) {
      String word = item.getWord();
      // On tablets the word bundle goes to the translation fragment in this activity; otherwise
      // Utils.startTranslation gets the same bundle.
      if (AppUtils.isTablet) {
        activity.translationFragment.applyArgs(Utils.createWordBundle(word, 0, 0, null));
      } else {
        Utils.startTranslation(activity, Utils.createWordBundle(word, 0, 0, null));
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is taken only while a folder is open; at the root false is returned so the caller
    // handles it. E.g. path [2, 5] navigates to [2], and the list state saved when 5 was opened is
    // restored.
    if (keyCode == KeyEvent.KEYCODE_BACK && tabManager.selectedTab.state.hasPath()) {
      // Taken off before onNavigateEvent, which rebuilds the queue. Its saved state is restored only when
      // it is non-null.
      Pair<WordItem, Parcelable> popped = tabManager.selectedTab.state.dequeue();
      onNavigateEvent(
          activity.dictionaryController
              .getDictionary(tabManager.selectedTab.state.resultView.dictionaryId)
              .openList(-1)
              .createTarget(tabManager.selectedTab.state.popPath()));
      Parcelable restoreFrom;
      if ((restoreFrom = popped.second) != null) {
        tabManager.selectedTab.state.content.restoreState(restoreFrom);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean canGoBack() {
    return false;
  }

  @Override
  public void onEmptyState() {
    // Not used
  }

  public static TabManager getTabManager(DictionaryTabsFragment fragment) {
    return fragment.tabManager;
  }
}
