/*
 * Writes the checkbox's new state into its item's preferences under the item's key. apply() saves
 * in the background, so the UI thread does not wait for disk.
 */
package app.catalog;

import android.widget.CompoundButton;

import com.torvibex.container.SettingsFragment;

public class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment.CheckboxItem holder;

    public PreferenceToggleListener(SettingsFragment.CheckboxItem holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        holder.prefs.edit().putBoolean(holder.prefKey, isChecked).apply();
    }
}
