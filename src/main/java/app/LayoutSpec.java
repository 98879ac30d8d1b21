/*
 * Extends the theme selector with a fixed column count: width and themes go to the parent
 * constructor, and getColorRes reports the stored column count.
 */
package app;

import app.catalog.ThemeSelector;

public class LayoutSpec extends ThemeSelector {

    public final int columnCount;

    public LayoutSpec(DictionaryBranding brand, int widthPx, ThemeSelector.Theme[] themes, int columnCount) {
        super(widthPx, themes);
        this.columnCount = columnCount;
    }

    @Override
    public int getColorRes() {
        return this.columnCount;
    }
}
