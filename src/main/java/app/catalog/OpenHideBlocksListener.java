/*
 * Click listener that opens the hide-blocks settings screen and passes the host activity's type as
 * extra "w". The host must be a SettingsActivity or the cast fails.
 */
package app.catalog;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.SettingsActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.dictionary.SettingsHideBlocksActivity;

public class OpenHideBlocksListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public OpenHideBlocksListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsHideBlocksActivity.class)
                .putExtra("w", ((SettingsActivity) fragment.getActivity()).getActivityType()));
    }
}
