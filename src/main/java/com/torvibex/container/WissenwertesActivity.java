/*
 * Hosts the screen that browses one additional word list, with a list fragment and, on tablets, a
 * translation pane beside it. Callers reach it through openWithPath, which queues an open-path
 * navigation event and then starts it, or through launchWithOffset, which passes the caller's
 * activity type and an optional index into the additional items. onCreate makes sure the
 * dictionary is loaded and builds the word list store and the item list, which the fragments read
 * from its public fields; the screen closes when either step fails. Key presses go to the
 * translation pane first, then to the list fragment, then to the default handling.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.navigation.NavigationTarget;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.WordListStore;
import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.WissenwertesFragment;
import app.selection.NavHelper;
import app.dictionary.ui.TranslationFragment;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

import org.torrinex.dictionaries.R;

public class WissenwertesActivity extends ActionBarActivity
{

    /**
     * Immutable entry of an additional list, holding a folder flag, list index, display title and
     * translation pair; toString leaves the pair out.
     */
    public static class WissenwertesItem
    {

        public final boolean isFolder;
        public final int listIndex;
        public final String title;
        public final app.translation.TranslationPair wordList;

        public WissenwertesItem(boolean isFolder, int listIndex, String title, app.translation.TranslationPair wordList)
        {
            this.isFolder = isFolder;
            this.listIndex = listIndex;
            this.title = title;
            this.wordList = wordList;
        }

        @Override
        public String toString()
        {
            return "WissenwertesItem{" +
                    "isFolder=" + isFolder +
                    ", listIndex=" + listIndex +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    public static void openWithPath(Activity caller, ActionBarActivity.ActivityType where,
                                    Integer additionalIndexOffset,
                                    NavigationTarget target)
    {
        // The target travels in the scheduled navigation event rather than in the intent, and is
        // queued before the activity is started.
        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, target);
        launchWithOffset(caller, additionalIndexOffset);
    }

    public static void launchWithOffset(Activity caller, Integer additionalIndexOffset)
    {
        // The caller must be an ActionBarActivity, or the cast throws; its activity type goes into
        // extra "w".
        Intent intent = new Intent(caller, WissenwertesActivity.class)
                .putExtra("w", ((ActionBarActivity) caller).getActivityType());
        // A null offset leaves the extra out; onCreate then reads 0 and treats the title as having
        // no specific item.
        if (additionalIndexOffset != null)
        {
            intent.putExtra("additional_index_offset", additionalIndexOffset);
        }

        caller.startActivity(intent);
    }

    public WissenwertesFragment wissenwertesFragment;
    public TranslationFragment translationFragment;
    /**
     * Application-wide launcher; its manager backs the word list store and the list ids the list
     * fragment reads.
     */
    public DialogLauncher dictionaryHandle;
    /**
     * Items from settings; additionalIndexOffset indexes into this list.
     */
    public List<WissenwertesItem> additionalItems;
    public WordListStore wordListStore;
    /**
     * Index passed by the caller, or 0 when absent; the list fragment uses it to choose its list
     * and its saved-state key.
     */
    public int additionalIndexOffset;

    @Override
    public void updateActionBar()
    {
        super.updateActionBar();
        // Decoration runs only when a decorator exists, decoration is enabled and the content view
        // is present.
        if (AppSettings.getInstance().getContentDecorator() != null)
        {
            if (AppSettings.getInstance().isContentDecorationEnabled() &&
                    findViewById(R.id.activity_content) != null)
            {
                AppSettings.getInstance().getContentDecorator().decorate(findViewById(R.id.activity_content));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the tablet layout forwards results to the embedded translation pane.
        if (AppUtils.isTablet && (translationFragment != null))
        {
            translationFragment.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Recomputes the side spacing and layout for the new configuration, using the same
        // dimensions as onCreate.
        AppUtils.applyLeftRightSpacer(this, AppUtils
                .isTablet ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);

        AppUtils.adjustLayout(getResources(), getContentView());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        dictionaryHandle = ((LaunchApplication) getApplication()).getDialogLauncher();

        // Loads synchronously when needed; any result other than ERROR_NO closes the screen before
        // a layout is set.
        if (!dictionaryHandle.isLoaded())
        {
            DictionaryLoader.LoadResult result = dictionaryHandle.load(false);
            if (result != DictionaryLoader.LoadResult.ERROR_NO)
            {
                finish();
                return;
            }
        }

        wordListStore = new WordListStore(dictionaryHandle.manager);
        additionalItems = AppSettings.getInstance().getAdditionalItems(dictionaryHandle);

        // A null item list from settings also closes the screen.
        if (additionalItems == null)
        {
            finish();
            return;
        }

        additionalIndexOffset = getIntent().getIntExtra("additional_index_offset", 0);

        setContentView(AppUtils.isTablet ? R.layout.wissenwertes_activity_twopanes : R.layout.wissenwertes_activity);

        wissenwertesFragment =
                (WissenwertesFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.wissenwertes_fragment);

        // May be null, which the result, key and click handlers check for.
        translationFragment =
                (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);

        AppUtils.applyLeftRightSpacer(this, AppUtils
                .isTablet ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        if (!AppSettings.getInstance().hasCustomActionBar(this))
        {
            getSupportActionBar().setIcon(getApplicationInfo().icon);
        }

        final ActionBar bar = getSupportActionBar();

        int dictIndex;

        // The offset names an item only when the extra was passed and lies in 0..size-1; with 2
        // items, offset 2 gives dictIndex -1 and a null item title.
        if (getIntent().hasExtra("additional_index_offset") &&
                (additionalIndexOffset >= 0) && (additionalIndexOffset < additionalItems.size()))
        {
            dictIndex = additionalIndexOffset;
        }
        else
        {
            dictIndex = -1;
        }

        bar.setTitle(AppSettings.getInstance().getAdditionalTitle(additionalIndexOffset, dictIndex != -1 ? additionalItems.get(additionalIndexOffset).title : null));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The handlers short-circuit, so the first one returning true consumes the key.
        return (translationFragment != null && translationFragment.onKeyDown(keyCode, event)) ||
                wissenwertesFragment.onKeyDown(keyCode, event) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up simply finishes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
