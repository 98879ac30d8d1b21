/*
 * Click listener that flips the fragment's news checkbox. setChecked then fires that checkbox's
 * change listener, if one is set, as a direct tap would.
 */
package app.catalog;

import android.view.View;

import com.torvibex.container.SettingsFragment;

public class ToggleClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public ToggleClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        SettingsFragment.getNewsCheckBox(fragment).setChecked(!SettingsFragment.getNewsCheckBox(fragment).isChecked());
    }
}
