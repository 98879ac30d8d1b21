/*
 * Handles a tap on the themes row by asking the ThemeSelector to prepare with the fragment's
 * activity. It passes a ThemesTitleRunnable built from this listener, and that runnable reads the
 * listener's fields to update the row's title and background.
 */
package app.catalog;

import android.view.View;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.SettingsFragment;

public class ThemesRowClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final ThemeSelector presenter;
    public final TextView titleView;
    public final View rowView;

    public ThemesRowClickListener(SettingsFragment fragment, ThemeSelector presenter, TextView titleView, View rowView) {
        this.fragment = fragment;
        this.presenter = presenter;
        this.titleView = titleView;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        presenter.prepare((ActionBarActivity)fragment.getActivity(), new ThemesTitleRunnable(this));
    }
}
