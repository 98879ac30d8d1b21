/*
 * Translation screen variant of TranslationFragment, with swiping turned off and
 * isTranslationActivity always true. setupViews wires the loading indicator, favourites storage,
 * change receivers, the bottom toolbar, the presenter and saved arguments, then invalidates the
 * menu. onCreateView inflates the layout and, on devices other than tablets, removes the bottom
 * toolbar and the loading view from it. onCreateOptionsMenu inflates the translation menu unless
 * the share is empty. onPrepareOptionsMenu brings menu items, bottom bar and search panel in line
 * with the presenter's word, edit mode and layout, and records the visible item ids for the next
 * edit-mode pass.
 */
package app.dictionary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.dictionary.ShareActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.widget.WebView;

import org.torrinex.dictionaries.R;

import app.engine.article.Loader;
import app.AppSettings;
import app.ui.flags.FlagDrawableFactory;
import app.storage.FavouritesManager;
import app.catalog.AppUtils;
import app.catalog.DeviceUtils;
import app.dictionary.ui.panels.toolbar.SearchPanel;
import app.dictionary.ui.panels.toolbar.ToolbarCallback;
import app.testmode.actionbar.ActionBarViews;
import app.testmode.actionbar.TranslationResult;
import app.ui.menu.MenuHelper;

public class TranslationFragment2 extends TranslationFragment
{
    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isTranslationActivity() {
        return true;
    }

    @Override
    public void setupViews()
    {
        // When the activity has its own loading view, it replaces mMainLoading; in either case the
        // indicator and its progress child start hidden.
        View loadingViewTv = getActionBarActivity().findViewById(R.id.loading);
        if (loadingViewTv != null)
        {
            mMainLoading = loadingViewTv;
        }
        if (mMainLoading != null)
        {
            mMainLoading.setVisibility(View.GONE);
            mMainLoading.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        // Favourites are loaded before any change source is attached. With synced favourites, a
        // FavouritesChangeListener joins the sync manager's listeners; otherwise the theme
        // receiver is registered instead.
        cacheManager = new FavouritesManager(getActionBarActivity().getApplicationContext());
        getCacheManager().load();
        if (AppSettings.getInstance().hasSyncedFavourites())
        {
            AppSettings.getInstance().getSyncManager().listeners.add(mSyncListener = new FavouritesChangeListener(this));
        }
        else
        {
            registerThemeReceiver();
        }
        // One receiver serves all five settings keys; a new key needs its own registerReceiver
        // call.
        settingsChangeReceiver = new HideSettingsReceiver(this);
        AppUtils.registerReceiver(settingsChangeReceiver, "settings_article_font_size");
        AppUtils.registerReceiver(settingsChangeReceiver, "hide_settings");
        AppUtils.registerReceiver(settingsChangeReceiver, "settings_my_view");
        AppUtils.registerReceiver(settingsChangeReceiver, "settings_highlight");
        AppUtils.registerReceiver(settingsChangeReceiver, "settings_speakers_visibility");

        // The content view is needed only in the search panel branch below.
        final View contentView = getView();
        final View.OnClickListener listener = mToolbarClickListener;
        // The listener is stored on the options controller first, because the buttons or panel built below
        // are wired with the same listener.
        mOptionsController.clickListener = listener;
        // Any custom action bar view is cleared before the controller is initialised.
        mOptionsController.fragment.getActionBarActivity().getSupportActionBar().setCustomView((View) null);
        mOptionsController.init();
        // The translation screen gets bottom toolbar buttons, themed only when a theme selector is
        // set. Other screens get a panel built from the content view.
        if (mOptionsController.fragment.isTranslationActivity())
        {
            final View toolbarBottom = mOptionsController.fragment.getActionBarActivity().findViewById(R.id.toolbar_handheld_bottom);
            if (AppSettings.getInstance().getThemeSelector() != null)
                AppSettings.getInstance().getThemeSelector().applyBackground(toolbarBottom);
            // The bottom bar receives the web view, the shared click listener and a
            // ToolbarCallback bound to the options controller.
            mOptionsController.bottomBar = new TranslationResult(mOptionsController.fragment.getActionBarActivity(), toolbarBottom, mOptionsController.fragment.getWebView(), listener, new ToolbarCallback(mOptionsController));
        }
        else
        {
            mOptionsController.searchPanel = mOptionsController.createSearchPanel(contentView, mOptionsController.fragment.getWebView(), listener);
        }

        // The order is create, hand to the manager, init, set the callback, then apply any stored
        // arguments.
        mPresenter = createPresenter();

        getManager().setPresenter(getPresenter());
        getPresenter().init();
        getPresenter().callback = new ArticleWebCallback(this);
        if (mArgs != null)
            applyArgs(mArgs);

        // Listeners are registered last, and the menu is then invalidated so the menu callbacks
        // run against the finished setup.
        registerListeners();

        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the web view, no-match text, popup, demo and promo views are
        // cached in fields here.
        mRoot = inflater.inflate(R.layout.translation_view, null);
        mWeb = (WebView) mRoot.findViewById(R.id.web);
        mEmptyText = (TextView) mRoot.findViewById(R.id.nomatch);
        mPopupView = mRoot.findViewById(R.id.popup);
        getActivity();
        ViewDecorator.decorate(mRoot);
        demoLayout = mRoot.findViewById(R.id.demo);

        mPromo = mRoot.findViewById(R.id.promo);
        // Hidden open buttons are added to the web view only after the device id check has been
        // attempted and the device counts as a test device.
        if (DeviceUtils.idAttempted && DeviceUtils.isTestDevice(getActivity()))
            DeviceUtils.addHiddenOpenButtons(getActivity(), mWeb);

        refreshToolbar();

        View _rootView = mRoot;

        // On devices other than tablets, the bottom toolbar and the loading view are detached from
        // this layout, so both views must exist in translation_view.
        if (!AppUtils.isTablet) {
            View toolbarHandheldBottom = _rootView.findViewById(R.id.toolbar_handheld_bottom);
            ((ViewGroup) toolbarHandheldBottom.getParent()).removeView(toolbarHandheldBottom);
        }

        if (!AppUtils.isTablet) {
            View loading = _rootView.findViewById(R.id.loading);
            ((ViewGroup) loading.getParent()).removeView(loading);
        }

        return _rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Nothing is inflated once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // An empty share resets the toolbar and leaves the menu empty; this cast requires the host
        // to be a ShareActivity.
        if (((ShareActivity)getActivity()).isEmptyShare())
        {
            resetToolbar();
            return;
        }
        // The share menu is added only when a search panel exists, and it goes ahead of the
        // translation menu.
        if (mOptionsController.searchPanel != null)
            inflater.inflate(R.menu.share, menu);
        mOptionsController.menu = menu;
        if (isTranslationActivity())
        {
            inflater.inflate(R.menu.translation, menu);
            // When the callbacks ask for icons, each primary action is shown in the action bar if
            // there is room; other items keep their declared setting.
            if ((getCallbacks() != null) && getCallbacks().showActionsAsIcons())
            {
                for (int i = 0; i < menu.size(); ++i)
                {
                    final MenuItem item = menu.getItem(i);
                    if (AppSettings.getInstance().isPrimaryAction(item))
                    {
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Nothing is done until a presenter exists and the manager reports ready.
        if (getActivity() == null || getActivity().isFinishing() || getPresenter() == null || !getManager().isReady())
            return;

        // While the no-match text is visible, the toolbar is reset and both bars are hidden; the
        // flag handling further down still runs.
        if (isNoMatchTextVisible())
        {
            resetToolbar();
            if (mOptionsController.bottomBar != null)
                mOptionsController.bottomBar.setVisibility(View.GONE);
            if (mOptionsController.searchPanel != null)
                mOptionsController.searchPanel.setVisibility(View.GONE);
        }
        else
        {
            mOptionsController.menu = menu;
            if (!mMenuLocked && getPresenter() != null && !getActionBarActivity().isFinishing() && getManager().isReady())
            {
                // In edit mode, unless a refresh is pending, only the items recorded as visible on
                // the last normal pass stay visible. Every item is disabled, the search panel is
                // locked and the bottom bar buttons stop taking clicks.
                if (editMode && !menuRefreshPending)
                {
                    for (int i = 0, size = menu.size(); i < size; ++i)
                    {
                        final MenuItem menuItem = menu.getItem(i);
                        menuItem.setVisible(mActionMenuIds.contains(menuItem.getItemId()));
                        menuItem.setEnabled(false);
                    }
                    if (mOptionsController.searchPanel != null)
                    {
                        mOptionsController.searchPanel.setLocked(true);
                    }
                    if (mOptionsController.bottomBar != null)
                    {
                        for (View button : mOptionsController.bottomBar.getButtons())
                        {
                            if (button != null)
                            {
                                button.setClickable(false);
                            }
                        }
                    }
                }
                else
                {
                    // A normal pass clears the pending flag, so the next edit-mode pass applies
                    // the lock again.
                    menuRefreshPending = false;

                    if (contentHidden)
                    {
                        mPromo.setVisibility(View.GONE);
                        setDemoVisibility(View.GONE);
                    }
                    if (isTranslationActivity())
                    {
                        final boolean hasNoActions = hasFlag("flag_no_actions");
                        final boolean isActionEnabled = actionEnabled();
                        final boolean isContentHidden = contentHidden;
                        final WordItem currentWord = mOptionsController.fragment.getPresenter().item;
                        // This block runs when actions are off or a word is loaded; with actions
                        // on and no word loaded, these items are left as they are.
                        if (!isActionEnabled || currentWord != null)
                        {
                            // Compact layouts hide the bottom bar and update the menu items
                            // instead; items are hidden when actions are flagged off or when an
                            // open search view must hide the menu by setting. Other layouts update
                            // the bottom bar's navigation and action buttons.
                            if (AppSettings.getInstance().isCompactLayout(mOptionsController.fragment.getActionBarActivity().getResources().getConfiguration()))
                            {
                                mOptionsController.bottomBar.root.setVisibility(View.GONE);

                                final ActionBarViews actionBar = mOptionsController.actionBarViews;
                                boolean isSearchViewShown = actionBar != null && actionBar.searchPanel.isShowing() && AppSettings.getInstance().hideMenuWhenExpanded();

                                mOptionsController.menuUpdater.updateMenuItems(menu, hasNoActions || isSearchViewShown, currentWord);
                            }
                            else
                            {
                                mOptionsController.updateNavigation(mOptionsController.bottomBar, isActionEnabled, isContentHidden);
                                mOptionsController.updateActions(mOptionsController.bottomBar, hasNoActions, isActionEnabled, isContentHidden);
                            }

                            final app.testmode.actionbar.SearchPanel searchPanel = mOptionsController.actionBarViews.searchPanel;
                            final boolean lockActions;
                            // The panel buttons are hidden when content is hidden, actions are
                            // flagged off, no word is loaded, the word is locked, or settings do
                            // not allow the panel for that word.
                            if (!isContentHidden && !hasNoActions && mOptionsController.fragment.getPresenter().item != null)
                            {
                                final WordItem word = mOptionsController.fragment.getPresenter().item;
                                lockActions = (word != null && word.isLocked())
                                        || !AppSettings.getInstance().allowsPanel(mOptionsController.fragment.getPresenter().item);
                            }
                            else
                            {
                                lockActions = true;
                            }
                            searchPanel.setButtonsHidden(lockActions);

                            final ActionBarViews actionBar = mOptionsController.actionBarViews;
                            // Navigation is shown only when actions are allowed and the search
                            // panel is closed.
                            actionBar.setNavVisibility(!hasNoActions && !actionBar.searchPanel.isShowing() ? View.VISIBLE : View.GONE);
                        }
                    }
                    else
                    {
                        // The same flags drive the search panel here; its buttons are hidden or
                        // shown only once both a word and its content are loaded.
                        final boolean hasNoActions = hasFlag("flag_no_actions");
                        final boolean isActionEnabled = actionEnabled();
                        final boolean isContentHidden = contentHidden;
                        mOptionsController.updateNavigation(mOptionsController.searchPanel, isActionEnabled, isContentHidden);
                        mOptionsController.updateActions(mOptionsController.searchPanel, hasNoActions, isActionEnabled, isContentHidden);

                        if (!isContentHidden)
                        {
                            final Loader presenter = mOptionsController.fragment.getPresenter();
                            final WordItem wordItem = presenter.item;
                            if (wordItem != null && presenter.content != null)
                                mOptionsController.searchPanel.bar.setButtonsHidden(hasNoActions || wordItem.isLocked() || !AppSettings.getInstance().allowsPanel(presenter.item));
                        }
                    }
                    // Records the ids that are visible after this pass; the next edit-mode pass
                    // shows exactly these items.
                    mActionMenuIds.clear();
                    for (int i = 0, size = menu.size(); i < size; ++i)
                    {
                        final MenuItem menuItem = menu.getItem(i);
                        if (menuItem.isVisible())
                            mActionMenuIds.add(menuItem.getItemId());
                    }
                }
            }
        }

        // Phones without a compact layout show the bottom bar with the dictionary flag, while
        // compact layouts and tablets hide the bar and put the flag on the direction menu item.
        if (!AppSettings.getInstance().isCompactLayout(getResources().getConfiguration()) && !AppUtils.isTablet)
        {
            if(mOptionsController.bottomBar != null)
            {
                mOptionsController.bottomBar.root.setVisibility(View.VISIBLE);

                FlagDrawableFactory flagDrawableFactory = AppSettings.getInstance().getFlagDrawableFactory();
                final Dictionary dictionary = ShareActivity.getDictionary(mOptionsController.fragment.getActionBarActivity());
                // The non-short-circuit & evaluates both calls: the flag is supported only when
                // the dictionary action is available and the factory uses regular drawables.
                boolean isFlagSupported = MenuHelper.isDictionaryActionAvailable(mOptionsController.fragment.getActionBarActivity(), dictionary, mOptionsController.fragment.getManager())
                                          & flagDrawableFactory.usesRegularDrawable();

                ImageView flag = mOptionsController.bottomBar.icon;
                if(flag != null)
                {
                    // A new drawable is created only when the factory reports
                    // REGULAR_CUSTOM_DRAWABLE; otherwise the current image stays.
                    if (flagDrawableFactory.createLayerDrawable().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE))
                    {
                        flag.setImageDrawable(flagDrawableFactory.createDrawable(dictionary, mOptionsController.fragment.getActionBarActivity().getResources()));
                    }
                    flag.setVisibility(isFlagSupported ? View.VISIBLE : View.GONE);
                }
                // The badge is made visible whether or not the flag is shown.
                mOptionsController.bottomBar.badge.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(mOptionsController.bottomBar != null)
                mOptionsController.bottomBar.root.setVisibility(View.GONE);

            // item may be null when the menu has no direction item; the icon is set only for a
            // non-null item, and setMenuItemState receives the item as it is.
            MenuItem item = menu.findItem(R.id.direction);
            final Dictionary dictionary = ShareActivity.getDictionary(mOptionsController.fragment.getActionBarActivity());
            FlagDrawableFactory flagDrawableFactory = AppSettings.getInstance().getFlagDrawableFactory();
            boolean isFlagSupported = MenuHelper.isDictionaryActionAvailable(mOptionsController.fragment.getActionBarActivity(), dictionary, mOptionsController.fragment.getManager())
                                      & flagDrawableFactory.usesRegularDrawable();
            if(isFlagSupported)
            {
                if(flagDrawableFactory.createLayerDrawable().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE) && item != null)
                {
                    item.setIcon(flagDrawableFactory.createDrawable(dictionary, mOptionsController.fragment.getActionBarActivity().getResources()));
                }
                mOptionsController.setMenuItemState(item, true);
            }
            else
            {
                mOptionsController.setMenuItemState(item, false);
            }

            // The launch item always gets state true here, whatever the flag result.
            item = menu.findItem(R.id.launch);
            mOptionsController.setMenuItemState(item, true);
        }
    }
}
