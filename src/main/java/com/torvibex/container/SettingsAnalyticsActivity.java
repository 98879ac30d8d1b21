/*
 * Builds the screen in code: a single checkbox row for the "ga_adjustment" key of the default
 * preferences becomes the whole content view, titled with the same string. The action bar's home
 * button closes it.
 */
package com.torvibex.container;

import android.os.Bundle;
import android.view.MenuItem;

import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * The usage statistics switch, as the privacy policy's link to it opens it.
 */
public class SettingsAnalyticsActivity extends ActionBarActivity {

    public SettingsFragment.CheckboxItem gaAdjustmentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_ga_adjustment);
        gaAdjustmentItem = new SettingsFragment.CheckboxItem("ga_adjustment", AppUtils.getDefaultPreferences(),
                getString(R.string.settings_ga_adjustment), getString(R.string.settings_ga_adjustment_summary), getLayoutInflater());
        // Set on the item after it is built and before bindCheckbox produces the row.
        gaAdjustmentItem.defaultChecked = true;
        setContentView(gaAdjustmentItem.bindCheckbox().rowView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home just finishes, returning to whatever opened this screen, and does not use the
        // default up navigation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
