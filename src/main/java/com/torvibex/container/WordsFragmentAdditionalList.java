/*
 * Drives the list pane for one additional word list, reading the host activity's offset, word list
 * store and translation pane. initState opens the root of the list that the offset selects.
 * Opening a folder pushes the current item and scroll state onto the path history and rebuilds the
 * adapter for the deeper path, while back, the breadcrumb and the home menu item pop that history
 * one level at a time. Opening a leaf shows its article in the tablet pane or starts a translation
 * screen, with flags for the title and for no swipe. The breadcrumb text and the home item's
 * visibility follow whether a path is open.
 */
package com.torvibex.container;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.navigation.ContentType;
import app.navigation.NavigationTarget;
import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.ListClickListener;
import app.catalog.WissenwertesFragment;
import app.selection.NavHelper;
import app.dictionary.ui.WordsFragment;
import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

import org.torrinex.dictionaries.R;

public class WordsFragmentAdditionalList extends WissenwertesFragment
{
    public int homeMenuItemId;
    public MenuItem homeMenuItem;

    /**
     * Hides the tablet translation pane when there is one; on phones it does nothing.
     */
    public static void refreshTranslation(WordsFragmentAdditionalList wordsFragmentLp)
    {
        TranslationFragment fragment = wordsFragmentLp.activity.translationFragment;
        if (fragment != null)
        {
            fragment.hideContent();
        }
    }

    @Override
    public String getStateKey()
    {
        // State is saved per list, for example "state2" for offset 2, so lists never share saved
        // positions.
        return "state" + activity.additionalIndexOffset;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.words_frag_additional_list_view;

    }

    @Override
    public void initState()
    {
        // Starts fresh, with no saved state and the current item set to a folder at the list root
        // with an empty word.
        navigationState = new NavigationState();
        navigationState.savedState = null;
        List<Integer> additionalIds = activity.dictionaryHandle.manager.getAdditionalListIds();

        // Takes the list id at the activity's offset; without one it throws IllegalStateException.
        if (additionalIds != null && !additionalIds.isEmpty() && additionalIds.size() >= activity.additionalIndexOffset)
        {
            Integer listId = additionalIds.get(activity.additionalIndexOffset);
            navigationState.current =
                    new HistoryItem(new WordItem().setFolder(true).setListIndex(listId).setWord(""));
            adapter = createAdapter(activity, activity.wordListStore.getDictionary(listId)
                    .resetToRoot(), true);
            wordsList.setAdapter(adapter);
            openFirstItem(true);
        }
        else
        {
            throw new IllegalStateException("Additional list not found");
        }
    }

    @Override
    public void navigateBack()
    {
        // Acts only while a path is open: it drops the last path element and rebuilds the adapter
        // from the root with the shorter path.
        if (navigationState.current.path.hasPath())
        {
            Dictionary wordList = activity.wordListStore.getDictionary(adapter.dictionaryId)
                    .resetToRoot();

            final HistoryPath path = navigationState.current.path;
            path.path.remove(path.path.size() - 1);

            wordsList.setAdapter(adapter = createAdapter(activity, wordList.withPath(path.path), true));

            // The history head is popped; its saved scroll state is restored, or failing that the
            // popped item is selected by index.
            final Pair<WordItem, Parcelable> listParcelablePair = navigationState.current.path.history.removeFirst();

            if (listParcelablePair.second != null)
            {
                wordsList.restoreState(listParcelablePair.second);
            }
            else if (listParcelablePair.first != null)
            {
                wordsList.setSelection(listParcelablePair.first.getIndex());
            }

            // While still inside a path, the folder now at the history head is opened as an
            // article; back at the root, the saved state is cleared.
            if (navigationState.current.path.hasPath())
            {
                onLinkClicked(new NavigationTarget(navigationState.current.path.history.getFirst().first, ContentType.ARTICLE));
            }
            else
            {
                clearSavedState();
            }
        }

        // Runs in both cases, so the breadcrumb and home item also refresh at the root.
        updateBreadCrumbs();
    }

    @Override
    public boolean isStateSaving()
    {
        return true;
    }

    public final void updateHomeMenuVisibility()
    {
        // Nothing to update until the options menu has created the item.
        if (homeMenuItem == null)
            return;
        if (navigationState != null && navigationState.current != null && navigationState.current.path.hasPath())
        {
            homeMenuItem.setVisible(true);
        }
        else
        {
            homeMenuItem.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // The home menu and its item id are found by name at runtime; when the package has no
        // "home" menu, nothing is inflated and homeMenuItem stays null.
        final int resId = activity.getResources()
                .getIdentifier("home", "menu", activity.getPackageName());
        if (resId != 0)
        {
            inflater.inflate(resId, menu);
            homeMenuItemId = activity.getResources()
                    .getIdentifier("ab_home", "id", activity.getPackageName());
            homeMenuItem = menu.findItem(homeMenuItemId);
        }
        updateHomeMenuVisibility();
    }

    @Override
    public void navigateToItem(final WordItem wordItem)
    {
        onLinkClicked(new NavigationTarget(wordItem, ContentType.ARTICLE));

        // An entry already on the navigation stack becomes current again, with its list reset to
        // the root; otherwise the item and scroll state are pushed and the adapter follows the
        // path extended by the item.
        if (navigationState.stack.contains(NavigationState.findEntry(navigationState, wordItem)))
        {
            navigationState.current = NavigationState.findEntry(navigationState, wordItem);
            navigationState.savedState = wordsList.saveState();
            wordsList.setAdapter(adapter = createAdapter(activity, activity.wordListStore.getDictionary(wordItem.getListIndex())
                    .resetToRoot(), true));
        }
        else
        {
            navigationState.current.path.pushHistory(wordItem, wordsList.saveState());

            wordsList.setAdapter(adapter = createAdapter(
                    activity,
                    activity.wordListStore.getDictionary(adapter.dictionaryId)
                            .resetToRoot()
                            .withPath(navigationState.current.path.extendPath(wordItem.getPath(), wordItem.getIndex())),
                    true));
        }
        // Both branches replace the adapter, so fast scroll, the first item and the breadcrumb are
        // refreshed afterwards.
        updateFastScroll();
        openFirstItem(false);
        updateBreadCrumbs();
    }

    @Override
    public void openItem(WordItem item, boolean alternativeSearch)
    {
        if (item == null)
            return;

        if (item.isFolder())
        {
            navigateToItem(item);
        }
        else
        {
            // Support for additional items
            Bundle extras = new Bundle();
            Bundle flags = new Bundle();

            // Items without actions get a flag that suppresses them in the article view.
            if (!AppSettings.getInstance().hasActions(item))
            {
                flags.putBoolean("flag_no_actions", true);
            }

            String title =
                    AppSettings.getInstance().getAdditionalTitle(activity.additionalIndexOffset, null);
            flags.putString("flag_title", title);
            flags.putBoolean("flag_no_swipe_no_running_heads", true);

            extras.putBundle("flags", flags);

            // Tablets show the article in the embedded pane; phones start a separate translation
            // screen with the same bundle.
            if (AppUtils.isTablet)
            {
                activity.translationFragment.applyArgs(Utils.createItemBundle(item.getTarget(), extras));
            }
            else
            {
                Utils.startTranslation(activity, Utils.createItemBundle(item.getTarget(), extras));
            }

            onLinkClicked(new NavigationTarget(item, ContentType.ARTICLE));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only while a path is open: the pane is hidden and one level popped; at
        // the root, false lets the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && navigationState.current != null && navigationState.current.path.hasPath())
        {
            if (activity.translationFragment != null)
            {
                activity.translationFragment.hideContent();
            }
            navigateBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onWordClicked(final WordItem item, final String callBackData)
    {
        // On phones, and for items already handled, the click counts as done with no further work.
        if (!AppUtils.isTablet)
        {
            return true;
        }

        if (item.isHandled())
        {
            return true;
        }

        // If the pane declines the click, false is returned; an item with a negative index stops
        // here with true.
        if (!activity.translationFragment.onWordClicked(item, callBackData))
        {
            return false;
        }

        if (item.getIndex() < 0)
        {
            return true;
        }

        // Hand the cross reference over and close this screen
        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_CROSS_REF, new WordsFragment.Target(item, callBackData));
        activity.finish();

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (homeMenuItemId == item.getItemId())
        {
            // Pops every level until the root, then opens the first item there.
            while (navigationState.current != null && navigationState.current.path.hasPath())
            {
                navigateBack();
            }
            openFirstItem(true);
            return true;
        }
        return false;
    }

    @Override
    public void updateBreadCrumbs()
    {
        updateHomeMenuVisibility();
        // The breadcrumb shows the word at the history head and returns through a
        // ListClickListener on this fragment; at the root it is hidden.
        if (navigationState.current != null && navigationState.current.path.hasPath())
        {
            Pair<WordItem, Parcelable> item = navigationState.current.path.history.getFirst();
            TextView backButton = (TextView) breadCrumbsView.findViewById(R.id.bread_crumbs_text);
            backButton.setText(item.first.getWord());
            breadCrumbsView.findViewById(R.id.bread_crumbs_view_clickable)
                    .setOnClickListener(new ListClickListener(this));
            breadCrumbsView.setVisibility(View.VISIBLE);
        }
        else
        {
            breadCrumbsView.setVisibility(View.GONE);
        }
    }

}
