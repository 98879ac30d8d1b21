/*
 * Shows a dictionary article in a web view and wires the toolbar, search panel, bottom bar, pop-up
 * article view, demo and promo banners and article menu actions around it. onAttach records the
 * host activity, the shared DialogLauncher and whether the fragment runs standalone. The first
 * onResume calls setupViews, which builds the toolbar through the SwitcherHost, creates the Loader
 * presenter, registers receivers and listeners, and applies the args bundle. applyArgs then asks
 * the manager to open an item, a list of items, a word or a new word, chosen by the bundle's
 * "type". Edit mode locks the toolbar, bottom bar and web-view touches, and onPrepareOptionsMenu
 * remembers which menu items were visible so that edit mode can show them disabled. onDestroy
 * undoes each registration made during setup.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.BillingHelper;
import app.catalog.DownloadManager;
import app.catalog.FontManager;
import app.catalog.DictionaryRef;
import app.catalog.PromoManager;
import app.catalog.PurchaseManager;
import app.catalog.ThemeSelector;
import app.dictionary.common.WebViewTweaks;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.dictionary.common.download.DownloadEvent;
import downloader.DownloadInfo;
import downloader.DownloadListener;
import downloader.DownloadResult;
import app.dictionary.common.download.DownloadObserver;
import app.selection.NavHelper;
import app.flashcard.ui.AddCardsController;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.box.CardItem;
import app.common.util.TextFormatter;
import app.testmode.actionbar.ActionBarViews;
import app.dictionary.ui.panels.toolbar.ArticleHost;
import app.testmode.actionbar.BaseSearchPanel;
import app.dictionary.ui.panels.toolbar.SearchPanel;
import app.testmode.actionbar.SwitcherHost;
import app.dictionary.ui.panels.toolbar.TabsController;
import app.dictionary.ui.panels.toolbar.ToolbarCallback;
import app.testmode.actionbar.TranslationResult;
import app.engine.article.ArticleContent;
import app.engine.article.Loader;
import app.navigation.NavigationTarget;
import app.engine.article.Selection;
import app.dict.render.block.AudioItem;
import app.engine.article.model.CardBlock;
import app.dict.render.block.HideBlock;
import app.dictionary.DialogLauncher;
import app.engine.core.HideBlocks;
import app.dictionary.ItemSettings;
import app.engine.core.ResourceHolder;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;
import app.AppSettings;
import app.dictionary.AudioPlayer;
import app.dialogs.CrossRefDialog;
import app.engine.settings.sync.SyncManager;
import app.firstuse.FirstUseTips;
import app.firstuse.AudioKind;
import app.wordlist.WordListPrompt;
import ui.popup.ArrowPopupWindow;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.SettingsMyViewFragment;
import com.torvibex.container.Utils;
import com.torvibex.container.flashcard.ui.FCAddingCardsActivity;
import com.torvibex.container.notes.NoteActivityPhone;
import com.torvibex.container.notes.NoteActivityTablet;
import com.torvibex.dictionary.ArticleActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.HistoryActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.StartTranslateActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.TranslationMorphoFragment;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.widget.WebView;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.torrinex.dictionaries.R;

/**
 * Fragment that hosts one article and answers download, link, word-click and toolbar events for
 * it; its state sits in public fields that the static accessors below and the listener objects
 * built with this fragment as argument read and change.
 */
public class TranslationFragment extends androidx.fragment.app.Fragment implements DownloadListener, DialogLauncher.ItemListener, DownloadObserver, ArticleHost {
  /**
   * Key of a nested Bundle inside mArgs whose keys are the flag names below; hasFlag tests only
   * whether a key is present, and only the title and from flags are read for their string values.
   */
  private static final String TV_FLAGS = "flags";
  private static final String TV_FLAG_TITLE = "flag_title";
  private static final String TV_FLAG_FROM = "flag_from";
  private static final String TV_FLAG_NO_SWIPE_NO_RUNNING_HEADS = "flag_no_swipe_no_running_heads";
  private static final String TV_FLAG_NO_ACTIONS = "flag_no_actions";
  /**
   * Key under which an ITEMS bundle carries the LinkedList of WordItems shown as tabs.
   */
  private static final String TV_ITEMS = "items";
  /**
   * Command name passed to SwitcherHost.buildCommand when a switch block is collapsed or expanded
   * from the menu.
   */
  public static final String TV_DIRECT = "clicked";

  public View demoLayout;
  public View mPromo;
  public CrossRefDialog crossRefDialog;
  public GameDatabase mHelper;
  /**
   * Separate presenter bound to the pop-up web view, created only when pop-up audio is enabled;
   * stopPresenter prefers it over the main presenter.
   */
  public Loader mPopupPresenter;
  /**
   * Pending scroll position, consumed once by applyPendingPosition and then reset to zero.
   */
  public float mPendingY;
  public float mPendingX;
  /**
   * Set after the first onResume has run setupViews, so later resumes only refresh the menu.
   */
  public boolean mInitialied;
  public boolean mMenuLocked;
  public BroadcastReceiver settingsChangeReceiver;
  /**
   * Set through setEmpty and reported by isNoMatchShown.
   */
  public boolean mEmpty;
  public boolean mStandalone;
  public ActionBarActivity mActivity;
  public Handler mHandler;
  /**
   * Current args: "type" (a ContentType), "item", TV_ITEMS and the TV_FLAGS bundle.
   */
  public Bundle mArgs;
  /**
   * Ids of the menu items visible after the last full onPrepareOptionsMenu pass; in edit mode only
   * these stay visible, and all of them are disabled.
   */
  public LinkedList<Integer> mActionMenuIds;
  /**
   * When set, the next onResume applies mArgs once and clears the flag.
   */
  public boolean pendingArgs;
  public View mRoot;
  public TabsController mTabsController;
  public WebView mWeb;
  public TextView mEmptyText;
  public View mMainLoading;
  public View mPopupView;
  public TranslationCallbacks mCallbacks;
  public FavouritesManager cacheManager;
  public DialogLauncher mManager;
  public Loader mPresenter;
  public boolean editMode;
  /**
   * When true, the next onPrepareOptionsMenu does a full update even in edit mode, then clears the
   * flag.
   */
  public boolean menuRefreshPending;
  public Pair<Integer, Integer> mSelectionRange;
  public Pair<Integer, Integer> mHighlightRange;
  /**
   * Three-state value: null when there is no item or the item has no hide blocks, otherwise
   * whether the blocks are currently hidden.
   */
  public Boolean blocksHidden;
  public final View.OnClickListener mToolbarClickListener = new KeyEventClickListener(this);
  public BroadcastReceiver mListener = null;
  /**
   * Starts true; applyArgs clears it once a presenter exists, and hideContent sets it again.
   */
  public boolean contentHidden = true;
  public SwitcherHost mOptionsController = new SwitcherHost(this);
  public FavouritesChangeListener mSyncListener;

  /**
   * Looks up today's entry: the date is formatted as "dd.MM" and leading zeros are dropped, so 5
   * March becomes "5.3". The key is found in word list 2, and the resolved index is then read from
   * list 0. List 0 is selected again before the item is read, so the dictionary is left on list 0.
   */
  public static WordItem wordOfTheDay() {
    String dateString = DateFormat.format("dd.MM", new Date()).toString();

    Dictionary dict = LaunchApplication.instance.getDialogLauncher().getDictionary();
    dict.selectWordList(2);

    String[] parts = dateString.split("\\.");
    if (parts[0].startsWith("0")) {
      parts[0] = "" + parts[0].charAt(1);
    }

    if (parts[1].startsWith("0")) {
      parts[1] = "" + parts[1].charAt(1);
    }

    int index = dict.resolveIndex(dict.findWord(parts[0] + "." + parts[1]));

    dict.selectWordList(0);
    final WordItem item = dict.getWordItem(null, index, false, false);
    return item;
  }

  /**
   * Static setters and getters from here on give other classes access to fields and methods; each
   * setter returns the value it stored.
   */
  public static Pair setSelectionRange(final TranslationFragment f, Pair range) {
    f.mSelectionRange = range;
    return range;
  }

  public static void registerThemeReceiverOf(final TranslationFragment f) {
    f.registerThemeReceiver();
  }

  /**
   * Only in standalone mode: selecting the item's list yields the dictionary that onTabAction uses
   * for the title.
   */
  public static void updateTitleFor(final TranslationFragment f, WordItem item) {
    if (f.isStandalone()) {
      f.onTabAction(f.getActionBarActivity(), f.getManager().getDictionary().selectWordList(item.getListIndex()), item);
    }
  }

  public static void showPopupOf(final TranslationFragment f, WordItem item, String title, String html) {
    f.showPopup(item, title, html);
  }

  public static boolean setMenuRefreshPending(final TranslationFragment f, boolean value) {
    f.menuRefreshPending = value;
    return value;
  }

  public static Pair setHighlightRange(final TranslationFragment f, Pair range) {
    f.mHighlightRange = range;
    return range;
  }

  public static WordItem getCurrentWordOf(final TranslationFragment f) {
    return f.getCurrentWord();
  }

  /**
   * Picks the dictionary for the language panel: the entry's list in StartTranslateActivity, then
   * the words activity's dictionary, then the share activity's; when all three are null, the panel
   * is left as it is.
   */
  public static void updateDictionaryPanelFor(final TranslationFragment f, WordItem entry) {
    Dictionary dict;
    if (f.mActivity instanceof StartTranslateActivity && entry != null) {
      dict = f.getManager().getDictionary().selectWordList(entry.getListIndex());
    } else {
      dict = null;
    }

    if (dict == null) {
      dict = WordsActivity.getDictionary(f.mActivity);
    }

    if (dict == null) {
      dict = ShareActivity.getDictionary(f.mActivity);
    }

    if (dict != null) {
      f.updateDictionaryPanel(dict);
    }
  }

  public static boolean setPendingArgs(final TranslationFragment f, boolean value) {
    f.pendingArgs = value;
    return value;
  }

  public static TabsController tabsControllerOf(final TranslationFragment f) {
    return f.mTabsController;
  }

  public static boolean setEmpty(final TranslationFragment f, boolean value) {
    f.mEmpty = value;
    return value;
  }

  public static Handler handlerOf(final TranslationFragment f) {
    return f.mHandler;
  }

  public static void updateBlocksHiddenOf(final TranslationFragment f) {
    f.updateBlocksHidden();
  }

  public static void applyEditModeOf(final TranslationFragment f) {
    f.applyEditMode();
  }

  /**
   * A pending position is restored only when either coordinate is positive, so a pending (0, 0)
   * counts as nothing pending; zeroing it afterwards makes the restore happen once.
   */
  public static void applyPendingPosition(final TranslationFragment f) {
    float y = f.mPendingY;
    if (y > 0.0F || f.mPendingX > 0.0F) {
      f.mWeb.restorePosition(f.mPendingX, y);
      f.setPendingPosition(0.0F, 0.0F);
    }
  }

  public static Loader popupPresenterOf(final TranslationFragment f) {
    return f.mPopupPresenter;
  }

  public static FavouritesManager cacheManagerOf(final TranslationFragment f) {
    return f.cacheManager;
  }

  public static boolean isEditModeOf(final TranslationFragment f) {
    return f.editMode;
  }

  public static void refreshPromoOf(final TranslationFragment f) {
    f.refreshPromo();
  }

  public static void updateDemoLayoutOf(final TranslationFragment f) {
    f.updateDemoLayout();
  }

  public static boolean isContentHiddenOf(final TranslationFragment f) {
    return f.contentHidden;
  }

  public static void stopPresenterOf(final TranslationFragment f) {
    f.stopPresenter();
  }

  public static boolean isMenuLockedOf(final TranslationFragment f) {
    return f.mMenuLocked;
  }

  /**
   * Silences audio: the pop-up presenter's player wins when one exists, otherwise the main
   * presenter's player is used; with neither presenter it returns at once. The player is stopped,
   * released, its queue cleared and reset, in that order.
   */
  public final void stopPresenter() {
    Loader presenter = mPopupPresenter;
    if (presenter == null) {
      if (getPresenter() == null) {
        return;
      }
      presenter = getPresenter();
    }
    AudioPlayer player = presenter.player;
    if (player != null) {
      player.stop();
      player.release();
      player.clearQueue();
      player.reset();
    }
  }

  /**
   * Does nothing without a presenter or when content is already hidden. Otherwise it drops the
   * args, resets the tabs, cancels a running load task and clears the web view. editMode is forced
   * to true first so that setEditMode(false) sees a change and runs applyEditMode, which unlocks
   * the UI even when edit mode was already off.
   */
  public void hideContent() {
    if (getPresenter() != null && !contentHidden) {
      mArgs = null;
      contentHidden = true;
      TabsController tabs = mTabsController;
      if (tabs != null) {
        tabs.reset();
      }

      Loader presenter = getPresenter();
      Loader.Task task = presenter.task;
      if (task != null) {
        Loader.Task.cancel(task);
      }
      presenter.clear(presenter.webView);

      editMode = true;
      setEditMode(false);
      menuRefreshPending = false;
      mOptionsController.reset();
    }
  }

  /**
   * Any audio still playing is stopped before the new presenter for the main web view replaces the
   * old one.
   */
  public Loader createPresenter() {
    stopPresenter();
    return new Loader(this, getActionBarActivity(), getManager(), getWebView(), false);
  }

  /**
   * Uses the callbacks' morphology activity, falling back to TranslationMorphoActivity when there
   * are no callbacks or they return null; the "w" extra carries the host's activity type.
   */
  public final Intent createMorphoIntent() {
    Class<?> activityClass = (getCallbacks() != null) ? getCallbacks().getMorphoActivity() : null;
    if (activityClass == null) {
      activityClass = TranslationMorphoActivity.class;
    }
    return new Intent(getActionBarActivity(), activityClass).putExtra("w", getActionBarActivity().getActivityType());
  }

  /**
   * Needs a presenter; returns null when no item is loaded, otherwise the item as resolved by the
   * current dictionary.
   */
  public final WordItem getCurrentWord() {
    WordItem item = getPresenter().item;
    return item != null ? getManager().getDictionary().resolveItem(item) : null;
  }

  public final WordItem getSpellingWord() {
    return GameDatabase.toSpellingItem(getPresenter().item, mManager);
  }

  /**
   * Reads "item" from the args; null when there are no args or the key is absent.
   */
  public WordItem getItemArg() {
    if (mArgs != null && mArgs.containsKey("item")) {
      return (WordItem) mArgs.get("item");
    } else {
      return null;
    }
  }

  /**
   * Closes the search in both the action-bar views and the in-fragment search panel, shows their
   * buttons again, hides the action-bar layout and dismisses any toolbar popups.
   */
  public void resetToolbar() {
    final SwitcherHost opt = mOptionsController;

    ActionBarViews views = opt.actionBarViews;
    if (views != null) {
      views.searchPanel.setSearchOpen(false);
      opt.actionBarViews.searchPanel.setButtonsHidden(false);
    }

    SearchPanel search = opt.searchPanel;
    if (search != null) {
      search.bar.setSearchOpen(false);
      opt.searchPanel.bar.setButtonsHidden(false);
    }

    ActionBarViews currentViews = mOptionsController.actionBarViews;
    if (currentViews != null) {
      currentViews.layout.setVisibility(View.GONE);
    }
    mOptionsController.dismissPopups();
  }

  /**
   * onDestroy() removes the fragment from the downloader's listeners again.
   */
  public void registerListeners() {
    DownloadManager.getInstance().downloader.addListener(this);
    mMainLoading.setOnClickListener(new NoOpClickListener(this));

    mPopupView.setOnClickListener(new ClosePopupClickListener(this));

    getWebView().setOnScrollListener(new WebViewTouchListener(this));
  }

  public boolean isNoMatchTextVisible() {
    return mEmptyText.getVisibility() == View.VISIBLE;
  }

  /**
   * Reports the mEmpty flag, which can differ from whether the no-match text is actually visible
   * (see isNoMatchTextVisible).
   */
  public boolean isNoMatchShown() {
    return mEmpty;
  }

  /**
   * Actions are allowed when there are no callbacks or the callbacks allow them.
   */
  public final boolean actionEnabled() {
    return getCallbacks() == null || getCallbacks().areActionsAllowed();
  }

  /**
   * One-time setup run from the first onResume, after the view exists. A loading view found in the
   * activity replaces the fragment's own. The favourites cache is loaded, receivers are registered
   * and the toolbar is built. Then the presenter is created and registered with the manager. The
   * args are applied only after that, because applyArgs returns early without a presenter.
   * registerListeners runs last because it uses the loading and pop-up views.
   */
  public void setupViews() {
    View loading = getActionBarActivity().findViewById(R.id.loading);
    if (loading != null) {
      mMainLoading = loading;
    }

    View mainLoading = mMainLoading;
    if (mainLoading != null) {
      mainLoading.setVisibility(View.GONE);
      mMainLoading.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    cacheManager = new FavouritesManager(getActionBarActivity().getApplicationContext());
    getCacheManager().load();

    // With synced favourites, changes arrive through the sync manager. Otherwise the favourites
    // broadcast receiver is used. onDestroy() unregisters that receiver and the settings receiver.
    if (AppSettings.getInstance().hasSyncedFavourites()) {
      SyncManager sync = AppSettings.getInstance().getSyncManager();
      FavouritesChangeListener listener = new FavouritesChangeListener(this);
      sync.listeners.add(mSyncListener = listener);
    } else {
      registerThemeReceiver();
    }

    // One receiver instance serves all five settings actions, so onDestroy needs to unregister it
    // only once.
    AppUtils.registerReceiver(settingsChangeReceiver = new HideSettingsReceiver(this), "settings_article_font_size");
    AppUtils.registerReceiver(settingsChangeReceiver, "hide_settings");
    AppUtils.registerReceiver(settingsChangeReceiver, "settings_my_view");
    AppUtils.registerReceiver(settingsChangeReceiver, "settings_highlight");
    AppUtils.registerReceiver(settingsChangeReceiver, "settings_speakers_visibility");

    final SwitcherHost opt = mOptionsController;
    View root = getView();
    View.OnClickListener clickListener = mToolbarClickListener;
    opt.clickListener = clickListener;
    // The custom action-bar view is cleared before opt.init() sets up the toolbar views.
    opt.fragment.getActionBarActivity().getSupportActionBar().setCustomView((View) null);
    opt.init();

    // Standalone hosts get the bottom toolbar from the activity layout as opt.bottomBar; embedded
    // ones get a search panel inside the fragment root. Later code tests which of the two is
    // non-null.
    if (opt.fragment.isStandalone()) {
      View bottom = opt.fragment.getActionBarActivity().findViewById(R.id.toolbar_handheld_bottom);

      if (AppSettings.getInstance().getThemeSelector() != null) {
        AppSettings.getInstance().getThemeSelector().applyBackground(bottom);
      }

      opt.bottomBar = new TranslationResult(opt.fragment.getActionBarActivity(), bottom, opt.fragment.getWebView(), clickListener, new ToolbarCallback(opt));
    } else {
      opt.searchPanel = opt.createSearchPanel(root, opt.fragment.getWebView(), clickListener);
    }

    mPresenter = createPresenter();

    getManager().setPresenter(getPresenter());
    getPresenter().init();
    // The callback is set after init(), so any callback that init() installs is replaced by this
    // one.
    getPresenter().callback = new ArticleWebCallback(this);

    Bundle args = mArgs;
    if (args != null) {
      applyArgs(args);
    }

    registerListeners();
  }

  /**
   * Returns true on every path. In edit mode nothing changes; otherwise an open pop-up is closed
   * and each search panel present flips between open and closed.
   */
  public boolean toggleSearchPanels() {
    if (editMode) {
      return true;
    }

    if (mPopupView.getVisibility() == View.VISIBLE) {
      showPopup(null, null, null);
    }

    final SwitcherHost opt = mOptionsController;
    ActionBarViews views = opt.actionBarViews;
    if (views != null) {
      app.testmode.actionbar.SearchPanel panel = views.searchPanel;
      panel.setSearchOpen(!panel.isShowing());
    }

    SearchPanel search = opt.searchPanel;
    if (search != null) {
      app.testmode.actionbar.SearchPanel bar = search.bar;
      bar.setSearchOpen(!bar.isShowing());
    }
    return true;
  }

  /**
   * Registers an ArticleOpenListener for AppUtils.ACTION_LISTS_CHANGED and keeps it in mListener
   * so that onDestroy can unregister it.
   */
  public final void registerThemeReceiver() {
    AppUtils.registerReceiver(mListener = new ArticleOpenListener(this), AppUtils.ACTION_LISTS_CHANGED);
  }

  /**
   * Re-applies the args only when they carry a "type", which applyArgs switches on.
   */
  public void restoreArgs() {
    if (mArgs != null && mArgs.getSerializable("type") != null) {
      applyArgs(mArgs);
    }
  }

  /**
   * Skipped while content is hidden, in edit mode, without a loaded item, or when the manager is
   * not the application's shared DialogLauncher. Otherwise the dictionary's cached copy of the
   * item is invalidated and the args' "item" is shown again through the presenter.
   */
  public final void refreshCurrentItem() {
    if (contentHidden || editMode || getPresenter().item == null
        || getManager() != LaunchApplication.instance.getDialogLauncher()) {
      return;
    }

    getManager().getDictionary().invalidate(getPresenter().item);
    getManager().showItem((WordItem) mArgs.getSerializable("item"), getPresenter());
  }

  /**
   * Applies only when the args item marks a selection. When either end word of the article's
   * selection is no longer in the favourites cache, the args are applied again so the article is
   * rebuilt without the stale marking.
   */
  public void checkItemSelection() {
    if (!getItemArg().getSettings().selectionMarked) {
      return;
    }

    final Selection selection = getPresenter().content.selection;
    if (selection == null) {
      return;
    }

    Pair words = selection.words;
    if (words == null) {
      return;
    }

    boolean s = getCacheManager().contains((WordItem) words.first);
    boolean e = getCacheManager().contains((WordItem) words.second);

    if (!s || !e) {
      applyArgs(mArgs);
    }
  }

  /**
   * Runs from onCreateView, onStart and onConfigurationChanged; without a theme selector only
   * prepareView is applied.
   */
  public void refreshToolbar() {
    AppSettings.getInstance().prepareView(mRoot, false);
    ThemeSelector promo = AppSettings.getInstance().getThemeSelector();

    if (promo == null) {
      return;
    }

    promo.applyBackgroundUnlessFixed(true, mRoot);
    promo.applyBackgroundUnlessFixed(true, getWebView());
    promo.applyBackgroundUnlessFixed(true, mPopupView.findViewById(R.id.popup_web));

    TranslationResult panel = mOptionsController.bottomBar;
    if (panel != null) {
      promo.applyBackground(panel.root);
    }
  }

  /**
   * Brings the UI in line with editMode: an open pop-up is closed, and entering edit mode
   * collapses the options. The action-bar views, search panel and bottom-bar buttons are locked or
   * unlocked. The menu is invalidated only when leaving edit mode; while editing,
   * onPrepareOptionsMenu keeps the items disabled.
   */
  public final void applyEditMode() {
    int visibility = mPopupView.getVisibility();
    View.OnTouchListener listener = null;
    if (visibility == View.VISIBLE) {
      showPopup(null, null, null);
    }

    final SwitcherHost opt = mOptionsController;
    boolean locked = editMode;
    if (locked) {
      opt.collapse();
    }

    ActionBarViews views = opt.actionBarViews;
    if (views != null) {
      views.setUnclickable(locked);
    }

    SearchPanel search = opt.searchPanel;
    if (search != null) {
      search.setLocked(locked);
    }

    TranslationResult bottom = opt.bottomBar;
    if (bottom != null) {
      for (View view : bottom.getButtons()) {
        if (view != null) {
          view.setClickable(!locked);
        }
      }
    }

    if (!editMode) {
      getActionBarActivity().supportInvalidateOptionsMenu();
    }

    if (getPresenter() != null) {
      Loader presenter = getPresenter();
      boolean edit = editMode;
      // The touch locker swallows web-view touches while editing; leaving edit mode sets the
      // listener to null.
      presenter.webView.setOnTouchListener(edit ? presenter.touchLocker : listener);
    }

    View mainLoading = mMainLoading;
    if (mainLoading != null) {
      // While editing, the loading view is shown only if the setting asks for it; after editing,
      // both it and its progress indicator are hidden.
      mainLoading.setVisibility(editMode && AppSettings.getInstance().showLoadingInEditMode() ? View.VISIBLE : View.GONE);
      if (!editMode) {
        mMainLoading.findViewById(R.id.progress).setVisibility(View.GONE);
      }
    }

    if (getCallbacks() != null) {
      getCallbacks().onEditModeChanged(editMode);
    }
  }

  /**
   * Demo builds only. It needs a loaded presenter item: an unlocked item hides the banner. For a
   * locked item, the banner's icon, title, messages and buy button are filled from the current
   * product and the banner is shown.
   */
  public final void updateDemoLayout() {
    if (!LaunchApplication.isDemo()) {
      return;
    }

    final Product product = LaunchApplication.getCurrentProduct();
    final boolean visible = getPresenter().item.isLocked();

    if (!visible) {
      setDemoVisibility(View.GONE);
      return;
    }

    final ImageView icon = (ImageView) demoLayout.findViewById(R.id.icon);
    if (icon != null) {
      icon.setImageResource(product.getIconResId(getResources(), getActionBarActivity().getPackageName()));

      if (AppSettings.getInstance().isDemoIconClickable()) {
        icon.setOnClickListener(new ActionClickListener2(this, product));
      }
    }

    final TextView name = (TextView) demoLayout.findViewById(R.id.name);
    if (name != null) {
      name.setText(product.getTitle("<br/>", true));
    }

    Typeface typeface = app.common.util.FontManager.getDefaultTypeface(getActionBarActivity());

    final TextView message = (TextView) demoLayout.findViewById(R.id.message);
    FontManager.TypefaceApplier.applyTypeface(message, typeface);

    /* Subdemo text */
    final int demoMessageId = getResources().getIdentifier("message2", "id", getActionBarActivity().getPackageName());
    // message2 is looked up by name at run time; an id of 0 means the layout has no such view, and
    // the single message then takes the settings' demo text.
    TextView message2 = (demoMessageId != 0) ? (TextView) demoLayout.findViewById(demoMessageId) : null;

    if (message2 == null) {
      message.setText(AppSettings.getInstance().getDemoMessage(getActivity()));
    } else {
      message.setText(getString(R.string.demo_entry_buy_info_part1, new Object[] { getString(R.string.in_app_buy) }));
      message2.setText(getString(R.string.demo_entry_buy_info_part2));

      FontManager.TypefaceApplier.applyTypeface(message2, typeface);
    }

    AppSettings.getInstance().decorateDemo(demoLayout);

    final DictionaryRef.PriceInfo originalInfo = DictionaryRef.getPriceInfo(product);

    DictionaryRef.PriceInfo freeDaysPrice = originalInfo;
    if (product.hasDiscount()) {
      // The discount, when the product has one, turns the base price info into the price shown on
      // the buy button.
      freeDaysPrice = product.discount.apply(originalInfo);
    }

    /* Subdemo button */
    final Button demo = ((Button) demoLayout.findViewById(R.id.buy));
    demo.setText(AppSettings.getInstance().getBuyText(getActivity(), freeDaysPrice));
    demo.setOnClickListener(new ProductPurchaseClickListener(this, product));

    final Button button = ((Button) demoLayout.findViewById(R.id.restore));
    button.setOnClickListener(new ArticleMenuClickListener(this));

    setDemoVisibility(View.VISIBLE);
  }

  /**
   * Null without an item or when the item has no hide blocks; otherwise true only when the item's
   * blocks are not locked and the global hide-block state is Close.
   */
  public final void updateBlocksHidden() {
    WordItem item = getPresenter().item;
    if (item != null) {
      if (!item.hasHideBlocks()) {
        blocksHidden = null;
        return;
      }
      blocksHidden = !item.isBlocksLocked() && HideBlocks.getState() == HideBlock.State.Close;
    } else {
      blocksHidden = null;
    }
  }

  /**
   * Returns without touching the banner when promo is disabled or the product is owned. Otherwise
   * the banner is hidden if the promo is unavailable or the host is a ShareActivity, and filled
   * and shown if not.
   */
  public final void refreshPromo() {
    if (!LaunchApplication.isPromoEnabled() || LaunchApplication.getCurrentProduct().isOwned()) {
      return;
    }

    final Product product = LaunchApplication.getCurrentProduct();
    boolean visible = PromoManager.getInstance().isAvailableFor(product) && !(getActivity() instanceof ShareActivity);
    if (!visible) {
      mPromo.setVisibility(View.GONE);
      return;
    }

    /* Banner */
    final TextView renew = (TextView) mPromo.findViewById(R.id.message);
    final int daysLeft = PromoManager.getInstance().getDaysLeft();
    // A count from 0 to 7 days is shown as a number, so 3 gives the free-days-left string with 3.
    // Any other value, such as 8 or -1, falls back to the settings' promo text for the active or
    // inactive promo.
    if (daysLeft <= 7 && daysLeft >= 0) {
      renew.setText(getString(R.string.free_days_left, new Object[] { daysLeft }));
    } else {
      renew.setText(AppSettings.getInstance().getPromoText(getResources(), PromoManager.getInstance().isActive()));
    }

    FontManager.TypefaceApplier.applyTypeface(renew, app.common.util.FontManager.getDefaultTypeface(getActionBarActivity()));

    /* Banner button */
    DictionaryRef.PriceInfo freeDaysPrice = DictionaryRef.getPriceInfo(product);
    if (product.hasDiscount()) {
      freeDaysPrice = product.discount.apply(freeDaysPrice);
    }

    final TextView buy = (Button) mPromo.findViewById(R.id.buy);
    final DictionaryRef.PriceType buyPriceType = freeDaysPrice.type;

    // A DEFAULT price type shows the generic buy label; any other type shows its own label.
    if (buyPriceType == DictionaryRef.PriceType.DEFAULT) {
      buy.setText(getString(R.string.in_app_buy));
    } else {
      buy.setText(buyPriceType.label);
    }

    mPromo.findViewById(R.id.buy).setOnClickListener(new RateAppButtonListener(this));

    mPromo.setVisibility(View.VISIBLE);

    // The demo banner's buy button is also relabelled with the discounted price and given the same
    // listener as the promo button, which replaces the purchase listener that updateDemoLayout
    // set.
    final Button demo = ((Button) demoLayout.findViewById(R.id.buy));
    demo.setText(AppSettings.getInstance().getBuyText(getActivity(), freeDaysPrice));
    demo.setOnClickListener(new RateAppButtonListener(this));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; the web view, no-match text, pop-up, demo and promo views are
    // cached in fields for the later lifecycle methods.
    mWeb = (WebView) (mRoot = inflater.inflate(R.layout.translation_view, null)).findViewById(R.id.web);
    mEmptyText = (TextView) mRoot.findViewById(R.id.nomatch);
    mPopupView = mRoot.findViewById(R.id.popup);
    getActivity();
    ViewDecorator.decorate(mRoot);
    demoLayout = mRoot.findViewById(R.id.demo);
    mPromo = mRoot.findViewById(R.id.promo);
    // Web-view tweaks are applied only when enabled and supported on this device.
    if (WebViewTweaks.enabled && WebViewTweaks.isSupported(getActivity())) {
      WebViewTweaks.apply(getActivity(), getWebView());
    }
    refreshToolbar();
    return mRoot;
  }

  /**
   * Takes the word at the last index of the path in the dictionary's current list, so the caller
   * must have navigated there first; a non-empty highlight becomes the item's query.
   */
  public WordItem maybeCreateSeeAlsoItem(NavigationTarget target, Dictionary dict, LinkedList<Integer> path) {
    WordItem item = dict.getWordItem(null, path.getLast().intValue(), false, true);
    if (!TextUtils.isEmpty(target.highlight)) {
      item.setQuery(target.highlight);
    }
    return item;
  }

  @Override
  public void onDownloadsUpdated() {}

  public void setPendingPosition(float x, float y) {
    mPendingX = x;
    mPendingY = y;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // && binds tighter than ||, so the tablet check applies only to ShareActivity: article and
    // translation activities are standalone on any device, and the share activity only on phones.
    mStandalone = activity instanceof ArticleActivity || activity instanceof TranslationActivity
        || activity instanceof ShareActivity && !AppUtils.isTablet;
    mActivity = (ActionBarActivity) activity;
    mHandler = new Handler();
    mManager = LaunchApplication.instance.getDialogLauncher();
    mActionMenuIds = new LinkedList<>();
    setHasOptionsMenu(true);
    // Volume keys control the stream given by this constant while the host activity is in front.
    activity.setVolumeControlStream(3);
  }

  /**
   * The menu is kept in the options controller for later updates; only standalone hosts inflate
   * the translation menu. When callbacks ask for icons, primary actions get the show-as-action
   * flag.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    mOptionsController.menu = menu;
    if (isStandalone()) {
      inflater.inflate(R.menu.translation, menu);
      if (getCallbacks() != null && getCallbacks().showActionsAsIcons()) {
        for (int i = 0; i < menu.size(); i++) {
          MenuItem item = menu.getItem(i);
          if (AppSettings.getInstance().isPrimaryAction(item)) {
            item.setShowAsAction(1);
          }
        }
      }
    }
  }

  @Override
  public void onDownloadEvent(DownloadEvent event) {
    // Only successful state changes for sound or picture files count. The first listener to mark
    // the shared event handled clears the path cache and the manager's caches and reloads. Each
    // listener then refreshes its current item.
    if (event.type == DownloadListener.Event.STATE && event.status == DownloadResult.SUCCESSFULL) {
      ProductFile file = event.file;
      ProductFile.FileType[] kinds = new ProductFile.FileType[2];
      kinds[0] = ProductFile.FileType.SOUND;
      kinds[1] = ProductFile.FileType.PICT;
      boolean firstTime = false;
      if (file.isOfType(kinds)) {
        if (!event.handled) {
          event.handled = true;
          firstTime = true;
        }
        if (firstTime) {
          DownloadManager.clearPathCache();
          getManager().clearCache();
          getManager().reload();
        }
        refreshCurrentItem();
      }
    }
  }

  /**
   * Callbacks may be null; every caller here checks for that.
   */
  public void setCallbacks(TranslationCallbacks callbacks) {
    mCallbacks = callbacks;
  }

  /**
   * Opens a link target. The target's list is selected and its position is turned into a path of
   * indices. For a non-folder ARTICLE target, either a morphology screen or the article opens. For
   * other targets, the share activity opens the link itself; any other host schedules the
   * navigation event, sets a result and finishes.
   */
  @Override
  public void onLinkClicked(final NavigationTarget target) {
    app.common.util.AppUtils.hideKeyboard(getView());

    final Dictionary dict = getManager().getDictionary().selectWordList(target.dictionaryId);

    final LinkedList<Integer> path = dict.getPathIndices(target.dictionaryId, target.position);

    if (target.type == app.navigation.ContentType.PATH) {
      if (!dict.navigate(path)) {
        return;
      }
    } else {
      // A non-PATH target navigates to the parent folder and needs its last index in range: for
      // the path [3, 7, 12] it navigates to [3, 7] and requires 12 to be below that folder's word
      // count.
      if (!dict.navigate(path.subList(0, path.size() - 1)) || path.getLast() >= dict.getWordCount()) {
        return;
      }
    }

    // Needs a loaded presenter item, whose settings are copied into the new item.
    if (target.type == app.navigation.ContentType.ARTICLE && !dict.isFolder(path.getLast())) {
      final WordItem currentItem = getPresenter().item;
      final WordItem item = maybeCreateSeeAlsoItem(target, dict, path);
      item.setSettings(new ItemSettings(currentItem.getSettings()));
      final boolean mark = (target.wordItem != null) && target.wordItem.getSettings().selectionMarked;

      item.getSettings().selectionMarked = mark;
      // The target is a regular article unless its list is a pop-up-article or interactive-info
      // list; the single & evaluates both lookups, and the result is the same as with &&.
      item.getSettings().regularArticle = !getManager().lists.ofType(JNIEngine.eWordListType.POPUP_ARTICLES).contains(target.dictionaryId)
          & !getManager().lists.ofType(JNIEngine.eWordListType.INTERACTIVE_INFO).contains(target.dictionaryId);

      // Items from morphology lists open in the morphology screen in ARTICLE mode, keyed by the
      // current word, the target's list and its position.
      if (getManager().lists.morphoLists().contains(item.getListIndex())) {
        final Activity a = getActionBarActivity();
        final Intent intent = createMorphoIntent();
        intent.putExtra("as", TranslationMorphoFragment.Mode.ARTICLE);
        intent.putExtra("item",
            new WordItem().setWord(getPresenter().item.getWord()).setListIndex(target.dictionaryId).setIndex(target.position));
        if (getCallbacks() != null) {
          getCallbacks().prepareIntent(intent);
        }

        a.startActivity(intent);
      } else {
        AppSettings.getInstance().openArticle(getManager(), this, item, getPresenter().item);
      }
    } else {
      if (getActionBarActivity() instanceof ShareActivity) {
        ((ShareActivity) getActionBarActivity()).openLink(target);
      } else {
        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, target);
        getActionBarActivity().setResult(1100);
        getActionBarActivity().finish();
      }
    }
  }

  /**
   * Sets the action-bar title. When the args carry a title flag and the article came from History
   * or Favorites, or its list is not a DICTIONARY list, that title is used and the subtitle is
   * cleared. With no from flag, from is null and the history/favourites test fails. In all other
   * cases the settings build the title.
   */
  public void onTabAction(final ActionBarActivity activity, final Dictionary dict, final WordItem mItem) {
    if (hasFlag(TV_FLAG_TITLE)) {
      String title = mArgs.getBundle(TV_FLAGS).getString(TV_FLAG_TITLE);
      String from = hasFlag(TV_FLAG_FROM) ? mArgs.getBundle(TV_FLAGS).getString(TV_FLAG_FROM) : null;

      if (Arrays.asList(new String[] { HistoryActivity.class.getName(), FavoritesActivity.class.getName() })
          .contains(from) || dict.getTranslationPair().getListType() != JNIEngine.eWordListType.DICTIONARY) {
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setSubtitle((CharSequence) null);
        return;
      }
    }
    AppSettings.getInstance().setTitle(activity, dict, mItem);
  }

  /**
   * Does nothing without the action-bar views.
   */
  public void updateDictionaryPanel(Dictionary dict) {
    final ActionBarViews views = mOptionsController.actionBarViews;
    if (views == null) {
      return;
    }

    views.getLangSwitcher().updateLanguages(dict);
  }

  public void recordWordView(WordItem item) {
    getManager().recordView(item.getWord(), item.getListIndex(), item.getIndex(), item.getSourceType());
  }

  /**
   * A non-null html opens the pop-up with that content; a null html closes it. Closing a pop-up
   * that is already gone does nothing. The web view is cleared each time before new content is
   * loaded.
   */
  public final void showPopup(final WordItem item, final String title, final String html) {
    if (html != null || mPopupView.getVisibility() != View.GONE) {
      final android.webkit.WebView web = ((android.webkit.WebView) mPopupView.findViewById(R.id.popup_web));
      web.getContext();
      web.getSettings().setMinimumFontSize(1);
      Loader.configure(web.getContext(), web);
      web.loadDataWithBaseURL("shdd:/clear", "", "text/html", null, null);
      if (html != null) {
        // With pop-up audio, any playing sound is stopped, and a new presenter is bound to the
        // pop-up web view with the clicked item so that its audio can play.
        if (AppSettings.getInstance().hasPopupAudio()) {
          stopPresenter();
          mPopupPresenter = new Loader(this, getActionBarActivity(), getManager(), web, false);
          mPopupPresenter.init();
          mPopupPresenter.item = item;
        }

        // The view that had focus is stored in the pop-up's tag, so closing the pop-up can give
        // focus back to it.
        mPopupView.setTag(getActionBarActivity().getCurrentFocus());
        final TextView titleText = ((TextView) mPopupView.findViewById(R.id.title));

        if (AppSettings.getInstance().showPopupTitle()) {
          titleText.setVisibility(View.VISIBLE);
          titleText.setText(android.text.Html.fromHtml(TextFormatter.markSpecialSpans(AppSettings.getInstance().formatTitle(title), false)));
        } else {
          titleText.setVisibility(View.GONE);
        }

        web.loadDataWithBaseURL("shdd:/translation", html, "text/html", null, null);

        mOptionsController.collapse();
      } else if (mPopupView.getTag() instanceof View) {
        ((View) mPopupView.getTag()).requestFocus();
        mPopupView.setTag(null);
      }

      mPopupView.setVisibility(html != null ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onDownloadEvent(DownloadInfo task, DownloadListener.Event kind) {
    // The request's extras carry the product file under "base" and are shared by all listeners of
    // the same download.
    ProductFile file = (ProductFile) task.request.extras.get("base");
    if (kind == DownloadListener.Event.STATE && task.result == DownloadResult.SUCCESSFULL
        && file.isOfType(ProductFile.FileType.SOUND, ProductFile.FileType.PICT)) {
      // The cache clear and reload run only for the first listener that marks the download
      // handled. The current article is refreshed either way.
      if (task.request.extras.put("handled", Boolean.TRUE) == null) {
        getManager().clearCache();
        getManager().reload();
      }
      refreshCurrentItem();
    }
  }

  /**
   * Looks only at the product's first picture file. When the downloader reports it missing and its
   * resources are loaded, the loader is closed and removed and the article is refreshed, so
   * nothing keeps reading from the missing file.
   */
  @Override
  public void onDownloadsChecked(boolean value) {
    Product product = LaunchApplication.getCurrentProduct();
    List<ProductFile> files = product.getFiles(ProductFile.FileType.PICT);
    if (!files.isEmpty() && DownloadManager.DownloadStatus.MISSED == DownloadManager.getInstance().getStatus(product, files.get(0))) {
      String id = files.get(0).getFileName();
      Map<String, ResourceHolder> resources = getManager().lists.resources;
      if (resources.get(id) != null) {
        resources.get(id).loader.close();
        resources.remove(id);
        refreshCurrentItem();
      }
    }
  }

  /**
   * Returns false while content is hidden. For Back, the order is: close an open pop-up, then
   * close an open search panel, then step back through article history if the settings allow it.
   * Anything not consumed returns false so the activity can handle the key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (contentHidden) {
      return false;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      View popup = mPopupView;
      if (popup != null && popup.getVisibility() == View.VISIBLE) {
        stopPresenter();
        showPopup(null, null, null);
        return true;
      }

      final SwitcherHost opt = mOptionsController;
      ActionBarViews views = opt.actionBarViews;
      boolean collapsed;
      if (views != null && views.searchPanel.isShowing()) {
        opt.actionBarViews.searchPanel.setSearchOpen(false);
        collapsed = true;
      } else {
        SearchPanel search = opt.searchPanel;
        if (search == null || !search.bar.isShowing()) {
          collapsed = false;
        } else {
          opt.searchPanel.bar.setSearchOpen(false);
          collapsed = true;
        }
      }

      if (collapsed) {
        return true;
      }

      stopPresenter();
      if (getPresenter() != null && getPresenter().canGoBack() && AppSettings.getInstance().backNavigatesHistory()) {
        getPresenter().goBack();
        return true;
      }
    }
    return false;
  }

  /**
   * A pending billing request still in progress sees the result first; the return value is
   * whatever the purchase manager reports.
   */
  public boolean onActivityResult(ActionBarActivity activity, int requestCode, int resultCode, Intent data) {
    BillingHelper.Request request = BillingHelper.getInstance().pendingRequest;
    if (request != null && !request.finished) {
      request.onActivityResult(requestCode, resultCode, data);
    }
    return PurchaseManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data) | false;
  }

  /**
   * The settings handler goes first: when it returns a result, its handled flag is returned, and
   * edit mode is left when the click was not handled. Placeholders and, with cross-references,
   * items with a negative index are absorbed and return true. Without cross-references the click
   * is absorbed as well.
   */
  @Override
  public boolean onWordClicked(WordItem item, String text) {
    Utils.ClickResult result = AppSettings.getInstance().handleWordClick(this, item);
    if (result != null) {
      boolean handled = result.isHandled();
      if (!handled) {
        setEditMode(false);
      }
      return handled;
    }

    if (item.isPlaceholder()) {
      return true;
    }

    if (AppSettings.getInstance().hasCrossRefs()) {
      Dictionary dictionary = getManager().getDictionary();
      if (item.getIndex() < 0) {
        return true;
      }

      // Up to 100 references are fetched. With none, or with one that has no article, the word
      // opens directly through the manager's listener. With one reference that has an article, or
      // with more than one, a choice dialog is shown.
      List<WordItem> list = AppSettings.getInstance().findReferences(dictionary, item, 100);
      if (list.size() <= 1 && (list.isEmpty() || !list.get(0).hasArticle())) {
        getManager().listener.onLinkClicked(new NavigationTarget(app.navigation.ContentType.ARTICLE, item.getListIndex(), item.getGlobalIndex(), null));
        return false;
      }

      (crossRefDialog = new CrossRefDialog(getActivity(), dictionary, list, dictionary.getPath(), new CrossRefCallback(this))).show();
      setEditMode(false);
      return false;
    }
    return true;
  }

  /**
   * Skipped while the menu is locked, when there is no presenter, while the activity is finishing,
   * or before the manager is ready. A full pass sets up the bottom bar or search panel for the
   * current item. It then records the visible item ids for edit mode.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    mOptionsController.menu = menu;
    if (!mMenuLocked && getPresenter() != null && !getActionBarActivity().isFinishing() && getManager().isReady()) {
      boolean locked = editMode;
      boolean available = true;
      int index = 0;

      // While editing, keep only the previously visible items and disable them.
      if (locked && !menuRefreshPending) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
          MenuItem item = menu.getItem(i);
          item.setVisible(mActionMenuIds.contains(item.getItemId()));
          item.setEnabled(false);
        }

        final SwitcherHost opt = mOptionsController;
        SearchPanel search = opt.searchPanel;
        if (search != null) {
          search.setLocked(true);
        }

        TranslationResult bottom = opt.bottomBar;
        if (bottom != null) {
          for (View view : bottom.getButtons()) {
            if (view != null) {
              view.setClickable(false);
            }
          }
        }
        return;
      }

      menuRefreshPending = false;
      boolean hidden = contentHidden;
      int gone = View.GONE;
      // Hidden content also hides the promo and demo banners.
      if (hidden) {
        mPromo.setVisibility(View.GONE);
        setDemoVisibility(View.GONE);
      }

      if (isStandalone()) {
        final SwitcherHost opt = mOptionsController;
        boolean noActions = hasFlag(TV_FLAG_NO_ACTIONS);
        boolean enabled = actionEnabled();
        boolean isHidden = contentHidden;
        WordItem current = opt.fragment.getPresenter().item;

        // In standalone mode, the toolbar is updated only when actions are disabled or an item is
        // loaded. Compact layouts hide the bottom bar and move the actions into menu items. Other
        // layouts drive the bottom bar's navigation and actions.
        if (!enabled || current != null) {
          if (AppSettings.getInstance().isCompactLayout(opt.fragment.getActionBarActivity().getResources().getConfiguration())) {
            opt.bottomBar.root.setVisibility(View.GONE);
            ActionBarViews views = opt.actionBarViews;
            boolean expanded = views != null && views.searchPanel.isShowing() && AppSettings.getInstance().hideMenuWhenExpanded();
            opt.menuUpdater.updateMenuItems(menu, noActions || expanded, current);
          } else {
            opt.updateNavigation(opt.bottomBar, enabled, isHidden);
            opt.updateActions(opt.bottomBar, noActions, enabled, isHidden);
          }

          app.testmode.actionbar.SearchPanel panel = opt.actionBarViews.searchPanel;
          if (!isHidden && !noActions && opt.fragment.getPresenter().item != null) {
            WordItem word = opt.fragment.getPresenter().item;
            // Panel buttons are hidden when actions are shown for an unlocked item that the
            // settings do not allow a panel for.
            if (!(word != null && word.isLocked()) && !AppSettings.getInstance().allowsPanel(opt.fragment.getPresenter().item)) {
              available = false;
            }
          }
          panel.setButtonsHidden(!available);

          ActionBarViews views = opt.actionBarViews;
          // Navigation is shown unless actions are turned off or the search panel is open.
          int visibility = !noActions && !views.searchPanel.isShowing() ? View.VISIBLE : gone;
          views.setNavVisibility(visibility);
        }
      } else {
        final SwitcherHost opt = mOptionsController;
        boolean noActions = hasFlag(TV_FLAG_NO_ACTIONS);
        boolean enabled = actionEnabled();
        boolean isHidden = contentHidden;
        opt.updateNavigation(opt.searchPanel, enabled, isHidden);
        opt.updateActions(opt.searchPanel, noActions, enabled, isHidden);

        if (!isHidden) {
          Loader presenter = opt.fragment.getPresenter();
          WordItem current = presenter.item;
          if (current != null && presenter.content != null) {
            // available is still true here, so the buttons are hidden exactly when actions are
            // allowed, the item is unlocked and the settings deny it a panel; in every other case
            // they are shown.
            opt.searchPanel.bar.setButtonsHidden(!(!noActions && !current.isLocked() && !AppSettings.getInstance().allowsPanel(presenter.item) ? false : available));
          }
        }
      }

      mActionMenuIds.clear();
      int size = menu.size();
      for (; index < size; index++) {
        MenuItem item = menu.getItem(index);
        if (item.isVisible()) {
          mActionMenuIds.add(Integer.valueOf(item.getItemId()));
        }
      }
    }
  }

  /**
   * Only for standalone hosts with a loaded item.
   */
  public void updateTitle(Dictionary dictionary) {
    if (getPresenter() != null && getPresenter().item != null && isStandalone()) {
      onTabAction(getActionBarActivity(), dictionary, getPresenter().item);
    }
  }

  /**
   * An open pop-up is closed first. Home closes an open search panel and returns true; otherwise
   * it stops audio and returns false without passing the item on. Back, forward and direction act
   * here and are then passed to the activity too. Other actions run only with a loaded item; a
   * handled action returns true and anything else goes to the activity.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (mPopupView.getVisibility() == View.VISIBLE) {
      showPopup(null, null, null);
    }

    int itemId = item.getItemId();
    boolean collapsed = true;
    boolean handled = false;
    switch (itemId) {
      case android.R.id.home: {
        final SwitcherHost opt = mOptionsController;
        ActionBarViews views = opt.actionBarViews;
        if (views != null && views.searchPanel.isShowing()) {
          opt.actionBarViews.searchPanel.setSearchOpen(false);
        } else {
          collapsed = false;
        }
        if (!collapsed) {
          stopPresenter();
        }
        return collapsed;
      }
      case R.id.back:
        getPresenter().goBack();
        break;
      case R.id.direction:
        getActionBarActivity().supportInvalidateOptionsMenu();
        break;
      case R.id.forward:
        getPresenter().goForward();
        break;
      default: {
        int actionId = item.getItemId();
        if (getPresenter().item != null) {
          WordItem spellingItem;
          switch (actionId) {
            case R.id.favorites_add: {
              app.common.util.AppUtils.hideKeyboard(getView());
              FavouritesAddCallback callback = new FavouritesAddCallback(this);
              // With synced favourites the user picks a word list first; otherwise a first-use tip
              // is shown before the add callback runs.
              if (AppSettings.getInstance().hasSyncedFavourites()) {
                FragmentActivity activity = getActivity();
                AddFavouriteAction dialogCallback = new AddFavouriteAction(this, callback);
                new WordListPrompt(activity, dialogCallback).show();
                handled = true;
                break;
              }
              AudioKind tip = AudioKind.ADD_FAVOURITES;
              new FirstUseTips(tip).show(getActivity(), callback);
              handled = true;
              break;
            }
            case R.id.favorites_del:
              // Removes directly only in delete mode 0; other modes just mark the action handled
              // here.
              if (AppSettings.getInstance().getFavouritesDeleteMode() == 0) {
                getCacheManager().remove(getCurrentWord());
                getActionBarActivity().supportInvalidateOptionsMenu();
              }
              handled = true;
              break;
            case R.id.flashcards_add: {
              WordItem word = getCurrentWord();
              CardBox.CardBoxType mode = AppSettings.getInstance().getCardMode(getPresenter().content.getCardBlocks());
              CardBox.CardBoxType single = CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE;
              // In one-card mode an existing box is reactivated instead of adding a second box for
              // the same word.
              if (mode == single) {
                // A single new box holds one card built from an empty CardItem and the word's own
                // CardItem.
                CardBox existing = getManager().getFlashcards().findBoxForItem(word, mode);
                if (existing == null) {
                  CardItem side = CardItem.fromWordItem(word);
                  CardItem text = new CardItem();
                  ArrayList<CardEntry> cards = new ArrayList<>();
                  cards.add(new CardEntry(text, side));
                  CardBox set = new CardBox(single, side, cards);
                  getManager().getFlashcards().addBox(set);
                  getManager().getFlashcards().saveBoxes();
                  getActionBarActivity().supportInvalidateOptionsMenu();
                  handled = true;
                  break;
                }
                existing.setActive(true);
                getManager().getFlashcards().saveBoxes();
                getActionBarActivity().supportInvalidateOptionsMenu();
                handled = true;
                break;
              }

              List<CardBlock> blocks = getPresenter().content.getCardBlocks();
              CardBox.CardBoxType many = CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE;
              CardItem side = CardItem.fromWordItem(word);
              ArrayList<CardEntry> cards = new ArrayList<>();
              // Cards already collected are skipped, so that duplicate blocks yield one card each.
              for (int i = 0; i < blocks.size(); i++) {
                CardBlock block = blocks.get(i);
                CardItem front = CardItem.fromWordItem(word, block.frontFrom, block.frontTo);
                CardItem back = CardItem.fromWordItem(word, block.backFrom, block.backTo);
                CardEntry card = new CardEntry(front, back);
                card.toRepeat = true;
                if (!cards.contains(card)) {
                  cards.add(card);
                }
              }
              CardBox set = new CardBox(many, side, cards);
              CardBox existing = getManager().getFlashcards().findBoxForItem(word, mode);
              // New cards are merged into an existing box. Either way, the result is left as the
              // box for the adding screen or popup.
              if (existing != null) {
                for (CardEntry card : set.entries) {
                  if (existing.entries.contains(card)) {
                    continue;
                  }
                  existing.entries.add(card);
                }
                getManager().getFlashcards().currentBox = existing;
              } else {
                getManager().getFlashcards().currentBox = set;
              }

              // On tablets with an in-fragment search panel, the adding popup opens below or above
              // the panel's anchor view; elsewhere the adding activity starts.
              if (AppUtils.isTablet && mOptionsController.searchPanel != null) {
                app.common.util.AppUtils.hideKeyboard(getView());
                AddCardsController popup = new AddCardsController(this);
                View anchor = mOptionsController.searchPanel.anchorView;
                ArrowPopupWindow quickAction = popup.popup;
                if (quickAction.contentView == null) {
                  throw new IllegalStateException("setContentView was not called with a view to display.");
                }
                Drawable background = quickAction.background;
                if (background == null) {
                  quickAction.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                } else {
                  quickAction.popupWindow.setBackgroundDrawable(background);
                }
                quickAction.popupWindow.setWidth(-2);
                quickAction.popupWindow.setHeight(-2);
                quickAction.popupWindow.setTouchable(true);
                quickAction.popupWindow.setFocusable(true);
                quickAction.popupWindow.setOutsideTouchable(true);
                quickAction.popupWindow.setContentView(quickAction.contentView);
                quickAction.dismissed = false;

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int anchorLeft = location[0];
                int anchorTop = location[1];
                int anchorRight = anchor.getWidth() + anchorLeft;
                int anchorTop2 = location[1];
                int anchorBottom = anchor.getHeight() + anchorTop2;
                Rect rect = new Rect(anchorLeft, anchorTop, anchorRight, anchorBottom);

                quickAction.rootView.measure(-2, -2);
                int measuredHeight = quickAction.rootView.getMeasuredHeight();
                if (quickAction.width == 0) {
                  quickAction.width = quickAction.rootView.getMeasuredWidth();
                }
                int screenWidth = quickAction.windowManager.getDefaultDisplay().getWidth();
                int screenHeight = quickAction.windowManager.getDefaultDisplay().getHeight();

                // Horizontal position: keep the popup on screen, centered on the anchor when it fits.
                int left = rect.left;
                int popupWidth = quickAction.width;
                int x;
                // Example: screen width 800, anchor at x 700 with width 50 and popup width 200:
                // 700 + 200 exceeds 800, so x = 700 - (200 - 50) = 550, clamped to 0 if negative.
                if (left + popupWidth > screenWidth) {
                  x = left - (popupWidth - anchor.getWidth());
                  if (x < 0) {
                    x = 0;
                  }
                } else if (anchor.getWidth() > quickAction.width) {
                  x = rect.centerX() - quickAction.width / 2;
                } else {
                  x = rect.left;
                }
                // The arrow offset is measured from the popup's left edge to the anchor's centre.
                int arrowPos = rect.centerX() - x;

                // Vertical position: show above the anchor when there is more room there.
                int top = rect.top;
                int y = rect.bottom;
                int spaceBelow = screenHeight - y;
                boolean above = top > spaceBelow;
                // Example: screen height 1000, anchor from 600 to 650: 600 is more than the 350
                // below, so the popup goes above. With a measured height of 400, y = 600 - 400 =
                // 200. A popup taller than 600 instead has its scroller cut to 600 minus the
                // anchor height and is placed at y = 15.
                if (above) {
                  if (measuredHeight > top) {
                    quickAction.scroller.getLayoutParams().height = top - anchor.getHeight();
                    y = 15;
                  } else {
                    y = top - measuredHeight;
                  }
                } else if (measuredHeight > spaceBelow) {
                  quickAction.scroller.getLayoutParams().height = spaceBelow;
                }

                // A popup above the anchor points down with the down arrow, one below points up;
                // the shown arrow is centred on arrowPos using the up arrow's measured width.
                int arrowId = above ? R.id.arrow_down : R.id.arrow_up;
                ImageView shownArrow = arrowId == R.id.arrow_up ? quickAction.arrowUp : quickAction.arrowDown;
                ImageView hiddenArrow = arrowId == R.id.arrow_up ? quickAction.arrowDown : quickAction.arrowUp;
                int arrowWidth = quickAction.arrowUp.getMeasuredWidth();
                shownArrow.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) shownArrow.getLayoutParams()).leftMargin = arrowPos - arrowWidth / 2;
                hiddenArrow.setVisibility(View.INVISIBLE);
                quickAction.popupWindow.showAtLocation(anchor, 0, x, y);
                getActionBarActivity().supportInvalidateOptionsMenu();
                handled = true;
                break;
              }

              ActionBarActivity activity = getActionBarActivity();
              // Uses the callbacks' adding activity, or FCAddingCardsActivity without callbacks.
              Class cardsActivity = getCallbacks() != null ? getCallbacks().getAddingCardsActivity() : FCAddingCardsActivity.class;
              Intent intent = new Intent(activity, cardsActivity).putExtra("w", getActionBarActivity().getActivityType());
              if (getCallbacks() != null) {
                getCallbacks().prepareIntent(intent);
              }
              getActionBarActivity().startActivity(intent);
              getActionBarActivity().supportInvalidateOptionsMenu();
              handled = true;
              break;
            }
            case R.id.flashcards_del: {
              CardBox.CardBoxType mode = AppSettings.getInstance().getCardMode(getPresenter().content.getCardBlocks());
              // Only in one-card mode is an existing box deactivated; other modes just mark the
              // action handled.
              if (mode == CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE) {
                WordItem word = getCurrentWord();
                CardBox existing = getManager().getFlashcards().findBoxForItem(word, mode);
                if (existing != null) {
                  existing.setActive(false);
                  getManager().getFlashcards().saveBoxes();
                  getActionBarActivity().supportInvalidateOptionsMenu();
                }
              }
              handled = true;
              break;
            }
            case R.id.hideblock_collapse: {
              // The global collapsed state is set before setBlocksHidden re-renders the article
              // with it.
              HideBlocks.setCollapsed(true);
              setBlocksHidden(true);
              mOptionsController.collapse();
              getActionBarActivity().supportInvalidateOptionsMenu();
              handled = true;
              break;
            }
            case R.id.hideblock_expand: {
              HideBlocks.setCollapsed(false);
              setBlocksHidden(false);
              mOptionsController.collapse();
              getActionBarActivity().supportInvalidateOptionsMenu();
              handled = true;
              break;
            }
            case R.id.morpho: {
              Activity activity = getActionBarActivity();
              Intent intent = createMorphoIntent();
              WordItem ref;
              // A highlight range holds a list index and a position and opens that entry in
              // ARTICLE mode; without one, the current item opens in MORPHO mode.
              if (getHighlightRange() != null) {
                intent.putExtra("as", TranslationMorphoFragment.Mode.ARTICLE);
                ref = new WordItem().setWord(getPresenter().item.getWord()).setListIndex(getHighlightRange().first.intValue())
                    .setIndex(getHighlightRange().second.intValue());
              } else {
                intent.putExtra("as", TranslationMorphoFragment.Mode.MORPHO);
                ref = getPresenter().item;
              }
              intent.putExtra("item", ref);
              if (getCallbacks() != null) {
                getCallbacks().prepareIntent(intent);
              }
              activity.startActivity(intent);
              mOptionsController.collapse();
              handled = true;
              break;
            }
            case R.id.note_no:
            case R.id.note_yes: {
              Activity activity = getActivity();
              WordItem word = getPresenter().item;
              DialogLauncher manager = getManager();
              Class noteActivity = AppUtils.isTablet ? NoteActivityTablet.class : NoteActivityPhone.class;
              Intent intent = new Intent(activity, noteActivity);
              // The note is identified by the word's global index and list index, passed along
              // with its blob and the word.
              intent.putExtra("notes_gid", word.getGlobalIndex());
              intent.putExtra("notes_lid", word.getListIndex());
              app.navigation.ContentType linkType = app.navigation.ContentType.ARTICLE;
              int listIndex = word.getListIndex();
              int globalId = word.getGlobalIndex();
              word.getSourceType();
              // Read the note blob from the word's list, then restore the dictionary's list and path.
              Dictionary dictionary = manager.getDictionary();
              int currentList = dictionary.getCurrentListIndex();
              LinkedList<Integer> path = dictionary.getPath();
              dictionary.selectWordList(listIndex);
              dictionary.resetList();
              byte[] blob = dictionary.getNoteBlob(globalId);
              dictionary.selectWordList(currentList);
              dictionary.resetList();
              dictionary.navigate(path);
              intent.putExtra("notes_blob", blob);
              intent.putExtra("word", word.getWord());
              activity.startActivity(intent);
              handled = true;
              break;
            }
            case R.id.pract_pron: {
              List<Dictionary.Sound> sounds = getPresenter().item.getSounds();
              // Without sounds nothing opens, but the action still counts as handled.
              if (sounds != null && !sounds.isEmpty()) {
                PronunciationCallback callback = new PronunciationCallback(this, sounds);
                AudioKind tip = AudioKind.PRACTICE_PRONUNCIATION;
                new FirstUseTips(tip).show(getActionBarActivity(), callback);
              }
              handled = true;
              break;
            }
            case R.id.spelling_add: {
              spellingItem = getSpellingWord();
              // Toggles: an absent word is added to the spelling database and a present one
              // removed.
              if (!getDatabase().contains(spellingItem)) {
                getDatabase().add(spellingItem, false, true);
                getActionBarActivity().supportInvalidateOptionsMenu();
                handled = true;
                break;
              }
              getDatabase().remove(spellingItem);
              getActionBarActivity().supportInvalidateOptionsMenu();
              handled = true;
              break;
            }
            case R.id.spelling_del: {
              spellingItem = getSpellingWord();
              getDatabase().remove(spellingItem);
              getActionBarActivity().supportInvalidateOptionsMenu();
              handled = true;
              break;
            }
            case R.id.switchblock_collapse:
            case R.id.switchblock_expand:
              // The my-view dialog is optional; the direct command is sent to the presenter in
              // both cases.
              if (AppSettings.getInstance().isMyViewEnabled()) {
                SettingsMyViewFragment.showMyViewDialog(getActionBarActivity());
              }
              getPresenter().execute(SwitcherHost.buildCommand(TV_DIRECT, null, null));
              handled = true;
              break;
            case R.id.voice:
              // A selection range plays that sound span; without one, the whole item is spoken.
              if (getSelectionRange() != null) {
                getManager().playSound(getSelectionRange().first.intValue(), getSelectionRange().second.intValue());
                handled = true;
                break;
              }
              getManager().speak(getPresenter().item);
              handled = true;
              break;
            default:
              break;
          }
        }
        if (handled) {
          return true;
        }
        break;
      }
    }
    return getActivity().onOptionsItemSelected(item);
  }

  /**
   * The ORM database helper is set up before super.onCreate when the setting asks for it.
   */
  @Override
  public void onCreate(Bundle bundle) {
    if (AppSettings.getInstance().useOrmLite()) {
      AppUtils.initDatabaseHelper(getContext());
    }
    super.onCreate(bundle);
  }

  @Override
  public void onItemLoaded(WordItem item) {}

  public void setDemoVisibility(final int visibility) {
    demoLayout.setVisibility(visibility);
  }

  /**
   * True only when args exist, contain the flags bundle and that bundle has the key; the flag's
   * value is not read.
   */
  public final boolean hasFlag(String flag) {
    return mArgs != null && mArgs.containsKey(TV_FLAGS) && mArgs.getBundle(TV_FLAGS).containsKey(flag);
  }

  @Override
  public DialogLauncher getManager() {
    return mManager;
  }

  @Override
  public Boolean getBlocksHidden() {
    return blocksHidden;
  }

  /**
   * Teardown in reverse of setup. The manager's presenter and listener are cleared only while they
   * still point at this fragment, so another fragment that took them over is not detached.
   */
  @Override
  public void onDestroy() {
    if (getCacheManager() != null) {
      getCacheManager().close();
    }

    if (getManager() != null && getManager().presenter == getPresenter()) {
      getManager().setPresenter((Loader) null);
    }

    BroadcastReceiver listener = mListener;
    if (listener != null) {
      AppUtils.unregisterReceiver(listener);
      mListener = null;
    }

    BroadcastReceiver settingsReceiver = settingsChangeReceiver;
    if (settingsReceiver != null) {
      AppUtils.unregisterReceiver(settingsReceiver);
      settingsChangeReceiver = null;
    }

    if (mSyncListener != null) {
      AppSettings.getInstance().getSyncManager().listeners.remove(mSyncListener);
      mSyncListener = null;
    }

    DownloadManager.getInstance().downloader.removeListener(this);

    if (getManager() != null && getManager().listener == this) {
      getManager().listener = null;
    }

    // The ORM helper is released here, matching the initialisation done in onCreate() under the same
    // setting.
    if (AppSettings.getInstance().useOrmLite()) {
      OpenHelperManager.releaseHelper();
      AppUtils.databaseHelper = null;
    }
    super.onDestroy();
  }

  /**
   * When swiping is always allowed, the item's own swipe setting is ignored; otherwise a loaded
   * presenter item is required and must not disable swiping.
   */
  @Override
  public boolean isSwipeEnabled() {
    if (AppSettings.getInstance().allowSwipeAlways()) {
      return !contentHidden && !hasFlag(TV_FLAG_NO_SWIPE_NO_RUNNING_HEADS);
    }
    return !contentHidden && !hasFlag(TV_FLAG_NO_SWIPE_NO_RUNNING_HEADS) && !getPresenter().item.isSwipeDisabled();
  }

  @Override
  public Pair<Integer, Integer> getHighlightRange() {
    return mHighlightRange;
  }

  @Override
  public WebView getWebView() {
    return mWeb;
  }

  /**
   * The article's script hides or shows the blocks at once, then the presenter shows the item
   * again.
   */
  public final void setBlocksHidden(boolean hide) {
    blocksHidden = hide;

    if (hide) {
      getPresenter().webView.loadUrl("javascript:HideBlocks()");
    } else {
      getPresenter().webView.loadUrl("javascript:ShowBlocks()");
    }
    // the article leaves out or shows again the parts of the kinds the reader hides
    getPresenter().show(getPresenter().item);
  }

  @Override
  public FavouritesManager getCacheManager() {
    return cacheManager;
  }

  /**
   * Unchanged values return the current value without side effects; a change applies the new mode
   * and returns the previous one, so switching from false to true returns false.
   */
  public boolean setEditMode(boolean edit) {
    boolean current = editMode;
    if (edit == current) {
      return current;
    }
    editMode = edit;
    applyEditMode();
    return !editMode;
  }

  /**
   * Toolbar popups are dismissed so none outlives the paused screen.
   */
  @Override
  public void onPause() {
    super.onPause();
    mOptionsController.dismissPopups();
  }

  @Override
  public ActionBarActivity getActionBarActivity() {
    return mActivity;
  }

  /**
   * The web view and the no-match text are always in opposite visibility states.
   */
  public void showNoMatch(boolean show) {
    getWebView().setVisibility(show ? View.GONE : View.VISIBLE);
    mEmptyText.setVisibility(!show ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Views and the presenter are built only on the first pass; later passes only refresh the
    // menu. The presenter is re-bound to the manager on every pass because onDestroy() may have unbound
    // it. Pending args are cleared before they are applied, so they are applied once.
    if (!mInitialied) {
      setupViews();
      mInitialied = true;
    } else {
      getActionBarActivity().supportInvalidateOptionsMenu();
    }

    getManager().setPresenter(getPresenter());

    if (pendingArgs) {
      pendingArgs = false;
      applyArgs(mArgs);
    }

    // Only TranslationActivity makes this fragment the manager's link listener; onDestroy clears
    // it only if it is still this fragment.
    if (isTranslationActivity()) {
      getManager().listener = this;
    }
  }

  @Override
  public Pair<Integer, Integer> getSelectionRange() {
    return mSelectionRange;
  }

  /**
   * A new spelling database is opened on each start and closed in onStop. Hide-block state is
   * recomputed only when it was known before and the item's blocks are not locked.
   */
  @Override
  public void onStart() {
    super.onStart();

    refreshToolbar();

    mHelper = new GameDatabase(getActivity()).open();
    getDatabase();

    if (getPresenter() != null && getBlocksHidden() != null && getPresenter().item != null
        && !getPresenter().item.isBlocksLocked()) {
      updateBlocksHidden();
    }
  }

  @Override
  public GameDatabase getDatabase() {
    return mHelper;
  }

  /**
   * Args are stored even without a presenter, so setupViews can apply them later. Tabs are reset
   * before the bundle's "type" chooses an action. ITEMS shows tabs and opens the first item. ITEM
   * opens one item. WORD posts a lookup message to the manager's handler, so it runs after this
   * call returns. ADD adds the word to its list.
   */
  public void applyArgs(Bundle bundle) {
    mArgs = bundle;
    if (getPresenter() == null) {
      return;
    }

    contentHidden = false;

    TabsController tabs = mTabsController;
    if (tabs != null) {
      tabs.items = null;
      tabs.current = null;
    }

    if (bundle != null) {
      switch ((ContentType) bundle.getSerializable("type")) {
        case ITEMS:
          if (mTabsController == null) {
            // The tabs controller is created on first use and reused for later ITEMS bundles.
            mTabsController = new TabsController(getActionBarActivity(), (HorizontalScrollView) getView().findViewById(R.id.tabs), new TabsCallback(this));
          }

          // The serialized list is copied into a new list, so the controller does not hold the
          // bundle's instance.
          LinkedList<WordItem> items = new LinkedList<WordItem>((LinkedList<WordItem>) bundle.getSerializable(TV_ITEMS));
          mTabsController.items = items;
          mTabsController.current = items.getFirst();
          getManager().openItem(items.getFirst());
          break;
        case ITEM:
          WordItem item = (WordItem) bundle.getSerializable("item");
          getManager().openItem(item);
          break;
        case WORD:
          WordItem entry = (WordItem) bundle.getSerializable("item");
          DialogLauncher manager = getManager();
          Message message = manager.obtainWordMessage(entry.getWord(), entry.getListIndex(), entry.getIndex());
          manager.handler.sendMessage(message);
          break;
        case ADD:
          WordItem word = (WordItem) bundle.getSerializable("item");
          getManager().addWord(word.getListIndex(), word.getWord());
          break;
        default:
          break;
      }
    }
  }

  /**
   * The spelling database is closed first. On tablets, a visible pop-up whose presenter is playing
   * any audio item has its audio stopped and is closed; a silent pop-up stays open.
   */
  @Override
  public void onStop() {
    super.onStop();

    if (getDatabase() != null) {
      getDatabase().close();
    }

    if (!AppUtils.isTablet || mPopupView.getVisibility() != View.VISIBLE
        || mPopupPresenter == null || mPopupPresenter.content == null) {
      return;
    }

    ArticleContent content = mPopupPresenter.content;
    boolean speaking = false;
    for (AudioItem item : content.getAudioItems()) {
      if (AudioItem.isPlaying(item.state)) {
        speaking = true;
        break;
      }
    }

    if (speaking) {
      stopPresenter();
      showPopup(null, null, null);
    }
  }

  @Override
  public Loader getPresenter() {
    return mPresenter;
  }

  /**
   * Panels get the new configuration, and navigation buttons are set from the presenter's back and
   * forward state. An open cross-reference dialog re-reads its border size for the new
   * configuration. Then the menu is invalidated and the toolbar background reapplied.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    final SwitcherHost opt = mOptionsController;
    ActionBarViews views = opt.actionBarViews;
    if (views != null) {
      views.searchPanel.onConfigurationChanged(configuration);
      ActionBarViews currentViews = opt.actionBarViews;
      boolean canGoBack = opt.fragment.getPresenter().canGoBack();
      boolean canGoForward = opt.fragment.getPresenter().canGoForward();
      currentViews.navBar.setNavState(canGoBack, canGoForward);
    }

    SearchPanel search = opt.searchPanel;
    if (search != null) {
      app.testmode.actionbar.SearchPanel bar = search.bar;
      bar.onConfigurationChanged(configuration);
    }

    super.onConfigurationChanged(configuration);

    CrossRefDialog dialog = crossRefDialog;
    if (dialog != null) {
      int border = dialog.getContext().getResources()
          .getDimensionPixelSize(R.dimen.dummy_dlg_touch_outside_border_size);
      dialog.borderView.setPadding(border, border, border, border);
    }

    if (getActionBarActivity() != null) {
      getActionBarActivity().supportInvalidateOptionsMenu();
    }

    refreshToolbar();
  }

  @Override
  public TranslationCallbacks getCallbacks() {
    return mCallbacks;
  }

  /**
   * Returns the engine only when the holder and its lookup exist and the lookup's root is open;
   * otherwise null.
   */
  @Override
  public app.morphology.MorphologyLookup getMorphology() {
    final app.dictionary.DictionaryHolder holder = getManager().manager;
    return holder != null && holder.lookup != null && holder.lookup.root.opened ? holder.lookup.root.engine : null;
  }

  @Override
  public boolean isStandalone() {
    return mStandalone;
  }

  public boolean isTranslationActivity() {
    return getActionBarActivity() instanceof TranslationActivity;
  }

  /**
   * Defaults for most callbacks: no-op hooks, the standard adding-cards and morphology activities,
   * actions allowed and no icons; subclasses supply onItemShown and onItemOpened.
   */
  public static abstract class DefaultTranslationCallbacks implements TranslationCallbacks {

    @Override
    public void onAction(int action, String value) {}

    @Override
    public void prepareIntent(Intent intent) {}

    @Override
    public void onEditModeChanged(boolean value) {}

    @Override
    public boolean isEnabledBySettings() {
      return AppSettings.getInstance().isFeatureEnabledByDefault();
    }

    @Override
    public Class getAddingCardsActivity() {
      return FCAddingCardsActivity.class;
    }

    @Override
    public boolean areActionsAllowed() {
      return true;
    }

    @Override
    public Class getMorphoActivity() {
      return TranslationMorphoActivity.class;
    }

    @Override
    public boolean showActionsAsIcons() {
      return false;
    }

    @Override
    public void onArticleShown(String title) {}
  }

  /**
   * Hooks that a host screen supplies to adjust the fragment's intents, action availability,
   * edit-mode changes and target activities.
   */
  public interface TranslationCallbacks {
    void onAction(int action, String value);

    void prepareIntent(Intent intent);

    void onItemShown(WordItem item);

    void onEditModeChanged(boolean value);

    boolean isEnabledBySettings();

    Class getAddingCardsActivity();

    void onItemOpened(WordItem item);

    boolean areActionsAllowed();

    Class getMorphoActivity();

    boolean showActionsAsIcons();

    void onArticleShown(String title);
  }

  /**
   * Values stored under "type" in the args; applyArgs picks its action by them.
   */
  public enum ContentType {
    ITEMS,
    ITEM,
    WORD,
    ADD;
  }
}
