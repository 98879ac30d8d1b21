/*
 * Opens the font settings screen from the settings fragment and passes the hosting
 * SettingsActivity's activity type as the "w" extra. The cast requires the fragment to sit inside
 * a SettingsActivity; anywhere else it throws ClassCastException.
 */
package app.catalog;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.SettingsActivity;
import com.torvibex.container.SettingsFontActivity;
import com.torvibex.container.SettingsFragment;

public class SettingsFontClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public SettingsFontClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsFontActivity.class)
                .putExtra("w", ((SettingsActivity) fragment.getActivity()).getActivityType()));
    }
}
