/*
 * When the checkbox changes, saves the new state through SettingsActivity.saveSetting and then
 * re-registers with NewsRegistration. This order means registration runs with the setting already
 * stored.
 */
package app.catalog;

import android.content.Context;
import android.widget.CompoundButton;

import app.news.NewsRegistration;
import com.torvibex.container.SettingsActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.dictionary.LaunchApplication;

public class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;

    public SettingsCheckListener(SettingsFragment fragment, Context context) {
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsActivity.saveSetting(isChecked);
        boolean debug = LaunchApplication.debug;
        NewsRegistration.getInstance().reRegister(context);
    }
}
