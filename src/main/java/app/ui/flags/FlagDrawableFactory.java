/*
 * Builds the language-switch button drawable, a layer drawable whose flag_from and flag_to layers
 * are replaced with the flags of the dictionary's source and target languages. createDrawable
 * always uses the default FlagDrawableBuilder, while SwitchFlagDrawable puts the two flags in the
 * opposite layers. Subclasses report a FlagDrawableType through the abstract createLayerDrawable,
 * and usesRegularDrawable checks that type against the two regular kinds.
 */
package app.ui.flags;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.common.util.ResourceUtils;
import app.translation.TranslationPair;

import com.evrivo.core.Dictionary;

import java.util.EnumSet;

import org.torrinex.dictionaries.R;

/**
 * Factory giving flag drawable
 */
public abstract class FlagDrawableFactory {
    /**
     * Always uses the default, unflipped builder, whatever the subclass.
     */
    public Drawable createDrawable(Dictionary dictionary, Resources resources) {
        return new FlagDrawableBuilder(dictionary, resources).createLayerDrawable();
    }

    /**
     * Returns the kind of flag drawable a subclass uses, not a drawable; usesRegularDrawable calls
     * it on each check.
     */
    abstract public FlagDrawableType createLayerDrawable();

    public boolean usesRegularDrawable() {
        // True for REGULAR and REGULAR_CUSTOM_DRAWABLE, false for AB_CUSTOM_VIEW.
        return EnumSet.of(FlagDrawableType.REGULAR_CUSTOM_DRAWABLE, FlagDrawableType.REGULAR).contains(createLayerDrawable());
    }

    public enum FlagDrawableType {
        REGULAR,
        AB_CUSTOM_VIEW,
        REGULAR_CUSTOM_DRAWABLE;
    }

    /**
     * Default switch flag drawable builder
     */
    public static class FlagDrawableBuilder {
        public final Dictionary dictionary;
        public final Resources resources;

        public FlagDrawableBuilder(Dictionary dictionary, Resources resources) {
            this.dictionary = dictionary;
            this.resources = resources;
        }

        public Drawable createLayerDrawable() {
            LayerDrawable layerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.flags_switch_button);
            if (layerDrawable == null) {
                throw new IllegalStateException("There should be LayerDrawable object");
            }
            // mutate gives this drawable its own state, so replacing layers does not change other
            // drawables loaded from the same resource.
            LayerDrawable temp = (LayerDrawable) layerDrawable.mutate();
            temp.setDrawableByLayerId(R.id.flag_from, getFlagDrawable(resources, dictionary, true));
            temp.setDrawableByLayerId(R.id.flag_to, getFlagDrawable(resources, dictionary, false));

            return temp;
        }

        public Drawable getFlagDrawable(Resources resources, Dictionary dictionary, boolean isFlagFrom) {
            TranslationPair buf = dictionary.getTranslationPair();
            // isFlagFrom true picks the source language's flag, false the target's.
            return resources.getDrawable(ResourceUtils.getFlagDrawableId(resources,
                    isFlagFrom ? buf.getSourceLanguage() : buf.getTargetLanguage()));
        }
    }

    /**
     * flipped flag drawable builder
     */
    public static class SwitchFlagDrawable extends FlagDrawableBuilder {

        public SwitchFlagDrawable(Dictionary dictionary, Resources resources) {
            super(dictionary, resources);
        }

        @Override
        public Drawable createLayerDrawable() {
            LayerDrawable layerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.flags_switch_button);
            if (layerDrawable == null) {
                throw new IllegalStateException("There should be LayerDrawable object");
            }
            LayerDrawable temp = (LayerDrawable) layerDrawable.mutate();
            // Reversed from the base builder: the source flag goes into the flag_to layer and the
            // target flag into flag_from.
            temp.setDrawableByLayerId(R.id.flag_to, getFlagDrawable(resources, dictionary, true));
            temp.setDrawableByLayerId(R.id.flag_from, getFlagDrawable(resources, dictionary, false));

            return temp;
        }
    }
}
