package app;

import app.ui.flags.FlagDrawableFactory;

/**
 * The direction button of OxfordConfig: no flag drawable; the article screens put their language
 * switcher into the action bar as a custom view (ActionBarViews.shouldUseCustomView), while the
 * phone's translation screen shows the entry's title (OxfordConfig.showInfoForWord).
 */
public class OxfordFlagDrawableFactory extends FlagDrawableFactory {

    public final OxfordConfig settings;

    public OxfordFlagDrawableFactory(OxfordConfig settings) {
        this.settings = settings;
    }

    @Override
    public FlagDrawableType createLayerDrawable() {
        return FlagDrawableType.AB_CUSTOM_VIEW;
    }
}
