/*
 * When run, it rewrites the themes row title as the localized themes title, " - " and the
 * selector's selected value, then reapplies the row background unless it is fixed.
 */
package app.catalog;

import org.torrinex.dictionaries.R;

public class ThemesTitleRunnable implements Runnable {
    public final ThemesRowClickListener owner;

    public ThemesTitleRunnable(ThemesRowClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.titleView.setText(owner.fragment.getString(R.string.settings_themes_title) + " - " + owner.presenter.selected);
        owner.presenter.applyBackgroundUnlessFixed(false, owner.rowView);
    }
}
