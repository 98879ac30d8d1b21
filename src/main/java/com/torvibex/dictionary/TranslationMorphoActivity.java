/*
 * Hosts the morphology fragment declared in the translation_morpho_activity layout. onCreate makes
 * sure the dictionaries are loaded, hands the intent extras to the fragment through mArgs, styles
 * the action bar from AppSettings and registers the activity with AppSettings; the home button
 * closes the screen.
 */
package com.torvibex.dictionary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import app.catalog.AppUtils;
import app.AppSettings;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class TranslationMorphoActivity extends ActionBarActivity {

    public TranslationMorphoFragment morphoFragment;

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Unlike the article screen, the spacer is applied regardless of settings, both here and
        // in onCreate.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DialogLauncher appSession = ((LaunchApplication) getApplication()).getDialogLauncher();

        // Same rule as the article screen: load synchronously if needed, and close on any result
        // other than ERROR_NO.
        if (! appSession.isLoaded()) {
            DictionaryLoader.LoadResult loadResult = appSession.load(false);
            if (loadResult != DictionaryLoader.LoadResult.ERROR_NO) {
                finish();
                return;
            }
        }

        setContentView(R.layout.translation_morpho_activity);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        // The fragment comes from the layout by id, not added in code, so it already exists once
        // setContentView has run.
        morphoFragment = (TranslationMorphoFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
        morphoFragment.mArgs = getIntent().getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        // Unless the activity has a custom bar, the configured action bar background resource is
        // set as the bar's icon.
        if (!AppSettings.getInstance().hasCustomActionBar(this)) {
            int currentBackgroundBar = AppSettings.getInstance().getActionBarBackground(getResources(), getPackageName());
            getSupportActionBar().setIcon(currentBackgroundBar);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(AppSettings.getInstance().isActionBarTitleShown());

        AppSettings.getInstance().registerActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; all other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
