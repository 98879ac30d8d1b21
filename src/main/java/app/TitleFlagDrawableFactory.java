package app;

import app.ui.flags.FlagDrawableFactory;

/**
 * The flags of ProductTitleSettings: the title names the product alone, so the direction is the
 * flag button's own drawable in the action bar, redrawn with the title.
 */
public class TitleFlagDrawableFactory extends FlagDrawableFactory {

    public final ProductTitleSettings settings;

    public TitleFlagDrawableFactory(ProductTitleSettings settings) {
        this.settings = settings;
    }

    @Override
    public FlagDrawableType createLayerDrawable() {
        return FlagDrawableType.REGULAR_CUSTOM_DRAWABLE;
    }
}
