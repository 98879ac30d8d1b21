package app;

import app.ui.flags.FlagDrawableFactory;

/**
 * The flags of NavigationMode: its action bar is set up by the config itself, so the direction
 * is shown as the action bar's own view.
 */
public class NavigationFlagFactory extends FlagDrawableFactory {

    public final NavigationMode settings;

    public NavigationFlagFactory(NavigationMode settings) {
        this.settings = settings;
    }

    @Override
    public FlagDrawableType createLayerDrawable() {
        return FlagDrawableType.AB_CUSTOM_VIEW;
    }
}
