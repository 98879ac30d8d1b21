package app;

import app.ui.flags.FlagDrawableFactory;

/**
 * The flags of CatalogSettings' direction menu item: the regular flag button.
 */
public class CatalogFlagDrawableFactory extends FlagDrawableFactory {

    public final CatalogSettings settings;

    public CatalogFlagDrawableFactory(CatalogSettings settings) {
        this.settings = settings;
    }

    @Override
    public FlagDrawableType createLayerDrawable() {
        return FlagDrawableType.REGULAR;
    }
}
