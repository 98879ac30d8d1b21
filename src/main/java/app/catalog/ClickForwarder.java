/*
 * Turns clicks on a view into calls to a settings item's own onClick, passing the clicked view
 * along.
 */
package app.catalog;

import android.view.View;

import com.torvibex.container.SettingsFragment;

public class ClickForwarder implements View.OnClickListener {
    public final SettingsFragment.SettingItem listener;

    public ClickForwarder(SettingsFragment.SettingItem listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        listener.onClick(v);
    }
}
