/*
 * Selects view background colours for a theme: the view with id wvd gets a colour looked up by
 * resource name, and every other view gets the current theme's colour from getColorRes.
 */
package app;

import android.view.View;

import app.catalog.ThemeSelector;
import app.common.util.ResourceUtils;

import org.torrinex.dictionaries.R;

public class ViewBackgroundStyle extends ThemeSelector {
    public ViewBackgroundStyle(PhrasebookUiConfig config, int defaultValue, Theme... themeConfig) {
        super(defaultValue, themeConfig);
    }

    @Override
    public ThemeSelector applyBackground(View a) {
        if (R.id.wvd == a.getId()) {
            a.setBackgroundColor(a.getContext().getResources().getColor(ResourceUtils.getColorId("insight_new_color")));
        } else {
            a.setBackgroundColor(a.getContext().getResources().getColor(getColorRes()));
        }
        return this;
    }
}
