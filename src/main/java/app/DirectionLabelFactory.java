package app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.ui.flags.FlagDrawableFactory;

import com.evrivo.core.Dictionary;

/**
 * The direction button of AppUiSettings: the languages' short names as text (see
 * AppUiSettings.DirectionLabelBuilder) in place of flags.
 */
public class DirectionLabelFactory extends FlagDrawableFactory {

    public final AppUiSettings settings;

    public DirectionLabelFactory(AppUiSettings settings) {
        this.settings = settings;
    }

    @Override
    public Drawable createDrawable(Dictionary dictionary, Resources resources) {
        return settings.new DirectionLabelBuilder(dictionary, resources).createLayerDrawable();
    }

    @Override
    public FlagDrawableType createLayerDrawable() {
        return FlagDrawableType.REGULAR_CUSTOM_DRAWABLE;
    }
}
