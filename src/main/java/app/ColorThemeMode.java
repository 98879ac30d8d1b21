/*
 * Theme selector that sets a view's background color from a color resource. The view whose id is
 * wvd gets the insight_new_color resource. Every other view gets the selector's own color
 * resource.
 */
package app;

import android.view.View;

import app.catalog.ThemeSelector;
import app.common.util.ResourceUtils;

import org.torrinex.dictionaries.R;

public class ColorThemeMode extends ThemeSelector {
    public ColorThemeMode(DictionaryMode dictionaryMode, int themeColor, ThemeSelector.Theme... themeColorEntryArr) {
        super(themeColor, themeColorEntryArr);
    }

    @Override // app.catalog.ThemeSelector
    public ThemeSelector applyBackground(View view) {
        view.setBackgroundColor(R.id.wvd == view.getId() ? view.getContext().getResources().getColor(ResourceUtils.getColorId("insight_new_color")) : view.getContext().getResources().getColor(getColorRes()));
        return this;
    }
}
