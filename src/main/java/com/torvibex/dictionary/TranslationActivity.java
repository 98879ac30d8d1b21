/*
 * Shows one dictionary article in a swipeable translation fragment hosted inside the
 * navigation-drawer activity. Callers launch it with startTranslation, which packs a word item
 * into the intent extras. onCreate makes sure the dictionaries are loaded, reuses or adds the
 * fragment by tag, merges any saved item back into the intent, and hands the extras to the
 * fragment before asking it to show the item. Key presses, the search key, activity results and
 * the home button are offered to the fragment first, and onSaveInstanceState stores the shown item
 * and flags so a recreated activity reopens the same article.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import app.catalog.AppUtils;
import app.dictionary.ui.TranslationFragment;
import app.AppSettings;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryStore;
import app.selection.NavHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.Utils;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class TranslationActivity extends MainNavDrawerActivity {

    public TranslationFragment translationFragment;

    @Override
    public String getClassName() {
        return "Article";
    }

    @Override
    public ActionBarActivity.ActivityType getActivityType() {
        return ActionBarActivity.ActivityType.PRODUCT;
    }

    /**
     * resId is passed as the request code, so the caller's own onActivityResult receives it when
     * this screen returns.
     */
    public static void startTranslation(ActionBarActivity activity, WordItem item, int resId) {
        Bundle extras = Utils.createItemBundle(item);

        Intent articleActivityIntent = new Intent(activity, TranslationActivity.class);
        articleActivityIntent.putExtras(extras);
        activity.startActivityForResult(articleActivityIntent, resId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets first chance at every key, and only keys it does not consume reach the
        // base class; translationFragment is assigned in onCreate.
        if (translationFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        // The search key toggles the fragment's search panels instead of starting system search,
        // and the fragment's answer is returned as is.
        return translationFragment.toggleSearchPanels();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so an article brought back from the back
        // stack also closes while an OPEN_MANAGE event is pending.
        if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_MANAGE)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate may already have finished the activity; returning here avoids building
        // views and fragments for a closing screen.
        if (isFinishing()) {
            return;
        }

        DialogLauncher appSession = ((LaunchApplication) getApplication()).getDialogLauncher();

        // Loads the dictionaries synchronously if the shared launcher has none yet; any result
        // other than ERROR_NO closes the screen, because the code below needs a dictionary.
        if (! appSession.isLoaded()) {
            DictionaryLoader.LoadResult loadResult = appSession.load(false);
            if (loadResult != DictionaryLoader.LoadResult.ERROR_NO) {
                finish();
                return;
            }
        }

        // ボリュームキーでメディアボリュームを操作する
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(createContentView());

        if (AppSettings.getInstance().isSpacerEnabled()) {
            AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        }

        // Looked up by tag so that after recreation the fragment restored by the fragment manager
        // is reused instead of a second copy being added on top.
        translationFragment = (TranslationFragment) getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        if (translationFragment == null) {
            translationFragment = new TranslationSwipeFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.translation_fragment, translationFragment, "SHDD_TRANSLATION_FRAGMENT").commit();
        }

        // A saved item wins over the launch item: it is written back into the intent as ITEM
        // content, with any saved flags, so the extras path below serves fresh starts and restores
        // alike.
        if (savedInstanceState != null && savedInstanceState.containsKey("item"))  {
            getIntent().putExtra("type", TranslationFragment.ContentType.ITEM);
            getIntent().putExtra("item", savedInstanceState.getSerializable("item"));
            if (savedInstanceState.containsKey("flags")) {
                getIntent().putExtra("flags", savedInstanceState.getBundle("flags"));
            }
        }
        // The fragment reads its input through the public mArgs field, which is set again on every
        // create, including for a reused fragment.
        translationFragment.mArgs = getIntent().getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        setupActionBar();

        // With an item, the dictionary is picked from the item's own key; without one, the default
        // dictionary is opened with no item.
        if (translationFragment.mArgs.containsKey("item")) {
            WordItem item = (WordItem)translationFragment.mArgs.getSerializable("item");
            translationFragment.onTabAction(this, appSession.getDictionary(appSession.getDictionaryKey(item)), item);
        } else {
            translationFragment.onTabAction(this, appSession.getDictionary(DictionaryStore.defaultKey), null);
        }
    }

    /**
     * With a themed bar, activities that have a custom bar keep it untouched and the rest get the
     * themed colour as icon; otherwise a fixed back arrow and a transparent icon are used.
     */
    public void setupActionBar() {
        if (AppSettings.getInstance().useThemedActionBar()) {
            if (AppSettings.getInstance().hasCustomActionBar(this)) {
                return;
            }
            getSupportActionBar().setIcon(AppSettings.getInstance().getActionBarColor());
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.appbar_back);
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If the fragment, its presenter or mArgs is null, the NullPointerException is caught and
        // printed, and whatever was not yet stored is left out of the saved state.
        try {
            outState.putSerializable("item", translationFragment.getPresenter().item);
            if (translationFragment.mArgs.containsKey("flags")) {
                outState.putBundle("flags", translationFragment.mArgs.getBundle("flags"));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Null-checked because a result can arrive when onCreate returned before any fragment was
		// attached.
		if (translationFragment != null) {
			translationFragment.onActivityResult(this, requestCode, resultCode, data);
		}
	}

    public View createContentView() {
        View loViewComplete;

        // Inflated without a parent; setContentView supplies the container.
        loViewComplete = getLayoutInflater().inflate(R.layout.translation_activity, null);
        return loViewComplete;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side spacer weight is read from a resource, so it is applied again after rotation or
        // other configuration changes.
        if (AppSettings.getInstance().isSpacerEnabled()) {
            AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        }
    }

    @Override
    public boolean handleMenuItem(MenuItem menuItem) {
        // Home is offered to the fragment first: if it consumes it the activity stays open,
        // otherwise the activity finishes; any other item returns false so the caller handles it.
        boolean bHandled = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (translationFragment.onOptionsItemSelected(menuItem)) {
                    break;
                }
                finish();
                bHandled = true;
                break;
            default:
                bHandled = false;
                break;
        }
        return bHandled;
    }

}
