/*
 * Runnable that opens the My View settings screen from a settings fragment and passes the host
 * activity's type as extra "w". The host must be a SettingsActivity for the cast to hold.
 */
package app.catalog;

import android.content.Intent;

import com.torvibex.container.SettingsActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.SettingsMyViewActivity;

public class SettingsMyViewLauncher implements Runnable {
    public final SettingsFragment fragment;

    public SettingsMyViewLauncher(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsMyViewActivity.class)
                .putExtra("w", ((SettingsActivity) fragment.getActivity()).getActivityType()));
    }
}
