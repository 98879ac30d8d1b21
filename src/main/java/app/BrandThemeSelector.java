package app;

import app.catalog.ThemeSelector;

/**
 * The action bar theme of DictionaryBranding: the themes' own choice, drawn in the colour of the
 * product open (see DictionaryBranding.getThemeSelector).
 */
public class BrandThemeSelector extends ThemeSelector {

    public final DictionaryBranding settings;
    public final int colorRes;

    public BrandThemeSelector(DictionaryBranding settings, int selected, Theme[] themes, int colorRes) {
        super(selected, themes);
        this.settings = settings;
        this.colorRes = colorRes;
    }

    @Override
    public int getColorRes() {
        return colorRes;
    }
}
