/*
 * Hosts the My View settings screen: it inflates its layout, applies the side spacer, shows an up
 * button, applies the app theme and sets the settings title with a My View subtitle. The home
 * button closes the screen, and a static helper logs the My View settings event.
 */
package com.torvibex.container;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import app.catalog.AppUtils;
import app.common.util.ResourceUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class SettingsMyViewActivity extends ActionBarActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the same spacer weight as onCreate after the configuration changes.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent and set as the whole content view.
        View contentView = inflater.inflate(R.layout.msettings_myview_activity, null);

        setContentView(contentView);

        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        // The theme is applied after the content view is set.
        AppSettings.getInstance().applyActivityTheme(this);

        getSupportActionBar().setTitle(app.selection.ActivityType.SETTINGS.titleRes);
        getSupportActionBar().setSubtitle(ResourceUtils.getStringByName("settings_myview_title"));
    }

    /**
     * Called by SettingsMyViewFragment.onPause when its settings changed; it logs the event under
     * the My View key.
     */
    public static void logMyViewOpened() {
        SettingsActivity.logSettingChanged("settings_my_view");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow finishes this activity and marks the item as handled.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
