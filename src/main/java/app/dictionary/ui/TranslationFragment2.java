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

import app.core.article.Loader;
import app.AppSettings;
import app.ui.flags.FlagDrawableFactory;
import app.storage.FavouritesManager;
import app.catalog.AppUtils;
import app.catalog.DeviceUtils;
import app.dictionary.ui.toolbar.controls.ArticleActionBar;
import app.dictionary.ui.toolbar.controls.SearchPanel;
import app.dictionary.ui.toolbar.controls.ToolbarButtons;
import app.ui.menu.MenuHelper;

/**
 * Translation screen variant: swiping is always off, and it always reports itself as the
 * translation activity.
 */
public class TranslationFragment2 extends TranslationFragment
{
    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    public boolean isTranslationActivity() {
        return true;
    }

    @Override
    public void setupViews()
    {
        // The loading view is replaced only when the host layout has R.id.loading; otherwise the
        // earlier one is kept. Whichever is used must contain R.id.progress.
        View loadingViewTv = getHostActivity().findViewById(R.id.loading);
        if (loadingViewTv != null)
        {
            loadingView = loadingViewTv;
        }
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
            loadingView.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        // Built from the application context rather than the activity, and loaded before any
        // listener below is registered.
        cacheManager = new FavouritesManager(getHostActivity().getApplicationContext());
        getCacheManager().load();
        // Only one of the two is registered: a favourites-change listener when favourites are
        // async, otherwise the theme receiver.
        if (AppSettings.getInstance().isFavouritesAsync())
        {
            AppSettings.getInstance().getFavouritesNotifier().addListener(new FavouritesChangeListener(this));
        }
        else
        {
            registerThemeReceiver();
        }
        // One receiver serves all five settings keys; a new key needs its own addSettingsListener
        // call.
        settingsReceiver = new HideSettingsReceiver(this);
        AppUtils.addSettingsListener(settingsReceiver, "settings_article_font_size");
        AppUtils.addSettingsListener(settingsReceiver, "hide_settings");
        AppUtils.addSettingsListener(settingsReceiver, "settings_my_view");
        AppUtils.addSettingsListener(settingsReceiver, "settings_highlight");
        AppUtils.addSettingsListener(settingsReceiver, "settings_speakers_visibility");

        final View contentView = S();
        final View.OnClickListener listener = clickListener;
        // The listener is stored on switcherHost first, because the buttons or panel built below
        // are wired with the same listener.
        switcherHost.clickListener = listener;
        // The custom title view is cleared and the host reset before new buttons or a panel are
        // attached.
        switcherHost.fragment.getHostActivity().getTitleBar().setCustomView((View) null);
        switcherHost.reset();
        // The translation screen gets bottom toolbar buttons, decorated only when a decorator is
        // configured. Other screens get a panel built from the content view.
        if (switcherHost.fragment.isTranslationScreen())
        {
            final View toolbarBottom = switcherHost.fragment.getHostActivity().findViewById(R.id.toolbar_handheld_bottom);
            if (AppSettings.getInstance().getToolbarDecorator() != null)
                AppSettings.getInstance().getToolbarDecorator().decorate(toolbarBottom);
            switcherHost.buttons = new ToolbarButtons(switcherHost.fragment.getHostActivity(), toolbarBottom, switcherHost.fragment.getWebView(), listener, switcherHost.getBottomInset());
        }
        else
        {
            switcherHost.setPanel(switcherHost.createPanel(contentView, switcherHost.fragment.getWebView(), listener));
        }

        // Order matters: the presenter is created, registered as a loader, started, and given its
        // load handler. Arguments are applied only after that.
        presenter = createPresenter();

        getDictionaryManager().addLoader(getPresenter());
        getPresenter().start();
        getPresenter().setLoadHandler(new ArticleLoadHandler(this));
        if (arguments != null)
            applyArgs(arguments);

        registerListeners();

        v().q();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's layout params from XML are not applied.
        rootView = inflater.inflate(R.layout.translation_view, null);
        webView = (WebView) rootView.findViewById(R.id.web);
        noMatchView = (TextView) rootView.findViewById(R.id.nomatch);
        popupView = rootView.findViewById(R.id.popup);
        v();
        insetsHelper.applyInsets(rootView);
        demoView = rootView.findViewById(R.id.demo);

        promoView = rootView.findViewById(R.id.promo);
        // The hidden open buttons are added only when device identification was attempted and this
        // is a test device.
        if (DeviceUtils.idAttempted && DeviceUtils.isTestDevice(v()))
            DeviceUtils.addHiddenOpenButtons(v(), webView);

        refreshToolbar();

        View _rootView = rootView;

        // On non-tablets the bottom toolbar and loading view are removed from this layout, so both
        // ids must exist in translation_view.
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

    /**
     * Builds the options menu. If the activity is gone or finishing, nothing is inflated. For an
     * empty share, the toolbar is reset and nothing is inflated.
     */
    @Override
    public void a(Menu menu, MenuInflater inflater)
    {
        if (v() == null || v().isFinishing())
            return;
        if (((ShareActivity)v()).isEmptyShare())
        {
            resetToolbar();
            return;
        }
        // The share menu is inflated only when a panel exists.
        if (switcherHost.panel != null)
            inflater.inflate(R.menu.share, menu);
        switcherHost.prepareMenu(menu);
        if (isTranslationScreen())
        {
            inflater.inflate(R.menu.translation, menu);
            // Preferred actions show as icons only if the callbacks ask for it and there is room.
            if ((getCallbacks() != null) && getCallbacks().showActionsAsIcons())
            {
                for (int i = 0; i < menu.size(); ++i)
                {
                    final MenuItem item = menu.getItem(i);
                    if (AppSettings.getInstance().isPreferredAction(item))
                    {
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        }
    }

    @Override
    public void b(Menu menu)
    {
        // Nothing is prepared until an index exists and the dictionary is open.
        if (v() == null || v().isFinishing() || lastIndex == null || !dictionaryManager.isOpen())
            return;

        // With no match shown, both the bottom buttons and the panel are hidden.
        if (isNoMatchVisible())
        {
            resetToolbar();
            if (switcherHost.buttons != null)
                switcherHost.buttons.setVisibility(View.GONE);
            if (switcherHost.panel != null)
                switcherHost.panel.setVisibility(View.GONE);
        }
        else
        {
            switcherHost.prepareMenu(menu);
            if (!finishing && getPresenter() != null && !getHostActivity().isFinishing() && getDictionaryManager().isOpen())
            {
                // Edit mode freezes the menu. Only items that were visible at the last normal pass
                // stay visible, every item is disabled, the panel is locked and the buttons stop
                // taking clicks.
                if (editMode && !menuRefreshPending)
                {
                    for (int i = 0, size = menu.size(); i < size; ++i)
                    {
                        final MenuItem menuItem = menu.getItem(i);
                        menuItem.setVisible(visibleMenuIds.contains(menuItem.getItemId()));
                        menuItem.setEnabled(false);
                    }
                    if (switcherHost.panel != null)
                    {
                        switcherHost.panel.setLocked(true);
                    }
                    if (switcherHost.buttons != null)
                    {
                        for (View button : switcherHost.buttons.getButtonViews())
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
                    // Cleared so the next edit-mode pass freezes the menu.
                    menuRefreshPending = false;

                    if (contentHidden)
                    {
                        promoView.setVisibility(View.GONE);
                        setDemoVisibility(View.GONE);
                    }
                    if (isTranslationScreen())
                    {
                        final boolean hasNoActions = hasFlag("flag_no_actions");
                        final boolean isActionEnabled = isActionEnabled();
                        final boolean isContentHidden = contentHidden;
                        final WordItem currentWord = switcherHost.fragment.getPresenter().word;
                        // The toolbar is updated only when actions are disabled or a word is
                        // loaded.
                        if (!isActionEnabled || currentWord != null)
                        {
                            // On a large layout the bottom buttons are hidden and actions move to
                            // menu items. They are suppressed by the no-actions flag or by an
                            // expanded action-bar search.
                            if (AppSettings.getInstance().isLargeLayout(switcherHost.fragment.getHostActivity().getResources().getConfiguration()))
                            {
                                switcherHost.buttons.view.setVisibility(View.GONE);

                                final ArticleActionBar actionBar = switcherHost.actionBar;
                                boolean isSearchViewShown = actionBar != null && actionBar.searchPanel.isExpanded() && AppSettings.getInstance().isSearchInActionBar();

                                switcherHost.menuController.updateMenuItems(menu, hasNoActions || isSearchViewShown, currentWord);
                            }
                            else
                            {
                                switcherHost.setupToolbarTranslationButtons(switcherHost.buttons, isActionEnabled, isContentHidden);
                                switcherHost.setupMenuSearch(switcherHost.buttons, hasNoActions, isActionEnabled, isContentHidden);
                            }

                            final SearchPanel searchPanel = switcherHost.actionBar.searchPanel;
                            final boolean lockActions;
                            // Actions unlock only when content is shown, the flag is absent, a
                            // word is loaded, and that word is neither restricted nor locked.
                            if (!isContentHidden && !hasNoActions && switcherHost.fragment.getPresenter().word != null)
                            {
                                final WordItem word = switcherHost.fragment.getPresenter().word;
                                lockActions = (word != null && word.isRestricted())
                                        || AppSettings.getInstance().isLockedWord(switcherHost.fragment.getPresenter().word);
                            }
                            else
                            {
                                lockActions = true;
                            }
                            searchPanel.setActionsLocked(lockActions);

                            final ArticleActionBar actionBar = switcherHost.actionBar;
                            // Navigation shows only without the no-actions flag and while search
                            // is collapsed.
                            actionBar.setNavVisibility(!hasNoActions && !actionBar.searchPanel.isExpanded() ? View.VISIBLE : View.GONE);
                        }
                    }
                    else
                    {
                        final boolean hasNoActions = hasFlag("flag_no_actions");
                        final boolean isActionEnabled = isActionEnabled();
                        final boolean isContentHidden = contentHidden;
                        switcherHost.setupToolbarTranslationButtons(switcherHost.panel, isActionEnabled, isContentHidden);
                        switcherHost.setupMenuSearch(switcherHost.panel, hasNoActions, isActionEnabled, isContentHidden);

                        if (!isContentHidden)
                        {
                            final Loader presenter = switcherHost.fragment.getPresenter();
                            final WordItem wordItem = presenter.word;
                            // The lock is set only once both a word and an article are loaded;
                            // until then the panel keeps its previous lock state.
                            if (wordItem != null && presenter.article != null)
                                switcherHost.panel.toggle.setActionsLocked(hasNoActions || wordItem.isRestricted() || AppSettings.getInstance().isLockedWord(presenter.word));
                        }
                    }
                    // Snapshot of the visible ids; the edit-mode branch restores visibility from
                    // it.
                    visibleMenuIds.clear();
                    for (int i = 0, size = menu.size(); i < size; ++i)
                    {
                        final MenuItem menuItem = menu.getItem(i);
                        if (menuItem.isVisible())
                            visibleMenuIds.add(menuItem.getItemId());
                    }
                }
            }
        }

        // This runs on every prepare that passes the first check, even after the no-match or
        // edit-mode branches. The flag shows only when the dictionary action is supported and the
        // factory is enabled.
        if (!AppSettings.getInstance().isLargeLayout(M().getConfiguration()) && !AppUtils.isTablet)
        {
            if(switcherHost.buttons != null)
            {
                switcherHost.buttons.view.setVisibility(View.VISIBLE);

                FlagDrawableFactory flagDrawableFactory = AppSettings.getInstance().getFlagDrawableFactory();
                final Dictionary dictionary = ShareActivity.getDictionary(switcherHost.fragment.getHostActivity());
                boolean isFlagSupported = MenuHelper.supportsDictionaryAction(switcherHost.fragment.getHostActivity(), dictionary, switcherHost.fragment.getDictionaryManager())
                                          & flagDrawableFactory.isEnabled();

                ImageView flag = (ImageView) switcherHost.buttons.icon;
                if(flag != null)
                {
                    // The drawable is replaced only for the REGULAR_CUSTOM_DRAWABLE type; other
                    // types keep the icon from the layout.
                    if (flagDrawableFactory.getType().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE))
                    {
                        flag.setImageDrawable(flagDrawableFactory.createDrawable(dictionary, switcherHost.fragment.getHostActivity().getResources()));
                    }
                    flag.setVisibility(isFlagSupported ? View.VISIBLE : View.GONE);
                }
                switcherHost.buttons.badge.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // On large layouts and tablets the bottom buttons are hidden. The flag moves to the
            // direction item, and the launch item is always enabled.
            if(switcherHost.buttons != null)
                switcherHost.buttons.view.setVisibility(View.GONE);

            MenuItem item = menu.findItem(R.id.direction);
            final Dictionary dictionary = ShareActivity.getDictionary(switcherHost.fragment.getHostActivity());
            FlagDrawableFactory flagDrawableFactory = AppSettings.getInstance().getFlagDrawableFactory();
            boolean isFlagSupported = MenuHelper.supportsDictionaryAction(switcherHost.fragment.getHostActivity(), dictionary, switcherHost.fragment.getDictionaryManager())
                                      & flagDrawableFactory.isEnabled();
            if(isFlagSupported)
            {
                if(flagDrawableFactory.getType().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE) && item != null)
                {
                    item.setIcon(flagDrawableFactory.createDrawable(dictionary, switcherHost.fragment.getHostActivity().getResources()));
                }
                switcherHost.setMenuItemState(item, true);
            }
            else
            {
                switcherHost.setMenuItemState(item, false);
            }

            item = menu.findItem(R.id.launch);
            switcherHost.setMenuItemState(item, true);
        }
    }
}
