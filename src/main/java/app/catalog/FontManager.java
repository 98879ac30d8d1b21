/*
 * Static front over a FontManager implementation that AppSettings supplies: each static method
 * looks that instance up again on every call and forwards to the matching abstract method.
 * isEnabled, isReady and matches answer false when no implementation is present. The nested types
 * serve that front. TextRole names the kinds of text to style. FontFace describes one font file in
 * the fonts asset folder and loads its typeface on demand, and fontFaceCss turns faces into CSS
 * rules. TypefaceApplier sets typefaces on views only when the manager was not enabled at class
 * load.
 */
package app.catalog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

public abstract class FontManager {

    public static final FontFace DEJAVU_SANS = new FontFace("DejaVuSans", "DejaVuSans.ttf");
    public static final FontFace AUGEAN = new FontFace("Augean", "Augean.ttf");

    public static String format(TextRole role, Object... transform) {
        return AppSettings.getInstance().getFontManager().formatImpl(role, transform);
    }

    public static String fontFaceCss(FontFace... faces) {

        String css = "";

        for (FontFace face : faces) {

            css += "\n@font-face{";
            css += "font-family:'" + face.family + "';";
            // Weight and style are left out when null, as with faces made by the two-argument
            // constructor.
            css += face.weight == null ? "" : "font-weight:" + face.weight + ";";
            css += face.style == null ? "" : "font-style:" + face.style + ";";
            css += "src:url('file:///android_asset/fonts/" + face.file + "');}";
        }

        // The result always ends with a newline, so calling with no faces returns just "\n".
        return css + "\n";
    }

    public static void init(Context c) {
        AppSettings.getInstance().getFontManager().initImpl(c);
    }

    public static void apply(final TextRole role, final TextView view, final Object... transform) {
        AppSettings.getInstance().getFontManager().applyImpl(role,  view, transform);
    }

    public static boolean isEnabled() {

        // No implementation means fonts count as not enabled.
        FontManager manager = AppSettings.getInstance().getFontManager();

        return manager != null && manager.isEnabledImpl();
    }

    public static boolean isReady() {

        FontManager manager = AppSettings.getInstance().getFontManager();
        return manager != null && manager.isReadyImpl();
    }

    public static String formatHtml(TextRole role, Object... vars) {

        final FontManager manager = AppSettings.getInstance().getFontManager();

        return manager.formatRaw(role, vars);
    }

    public static boolean matches(TextRole role, Object... params) {

        // A null role never matches, and neither does any role when no implementation is set.
        if (role == null) return false;

        FontManager manager = AppSettings.getInstance().getFontManager();

        if (manager != null) {
            return manager.hasStyle(role, params);
        }

        return false;
    }

    public abstract String formatImpl(TextRole role, Object... transform);

    public abstract void initImpl(Context c);

    public abstract void applyImpl(TextRole role, TextView view, Object... transform);

    public abstract boolean isReadyImpl();

    public abstract String formatRaw(TextRole role, Object... vars);

    public abstract boolean isEnabledImpl();

    public abstract boolean hasStyle(TextRole role, Object... params);

    public enum TextRole {

        ABOUT_BODY,
        NEWS_ITEM,
        NEWS_BODY,
        ARTICLE_BODY,
        ARTICLE_STYLE_INFO,
        ARTICLE_SETTING_PREVIEW,
        FLASHCARDS_FRONT_BODY,
        RESTORE_PURCHASES_FAQ_BODY,
        MANAGE_HOWTO,
        PRODUCT_DESCRIPTION,
        SEARCH_AND_INPUT_DESCRIPTION,
        WORDS_INPUT,
        WORD_ITEM,
        NO_MATCH,
        PEU_TAB_ACTIVE,
        PEU_TAB_REGULAR,
        WORD_ITEM_SUBWORDS_STATE_UNCOVERED;

        /**
         * @param roles list of roles to match against
         * @return whether this matched any from the list
         */
        public boolean matchesAny(TextRole... roles) {
            // The check compares by identity, as enum constants allow. An empty argument list
            // returns false.
            for (TextRole role : roles) {
                if (role == this) {
                    return true;
                }
            }

            return false;
        }
    }

    public static class TypefaceApplier {

        /**
         * Evaluated once, when this class is first loaded, from isEnabled at that moment. When the
         * manager was enabled then, both methods below leave views untouched, and later changes to
         * the setting are not seen.
         */
        public static final boolean useCustomFonts = !FontManager.isEnabled();

        public static void applyTypeface(TextView view, Typeface latinTypeface) {
            if (useCustomFonts) {
                view.setTypeface(latinTypeface);
            }
        }

        public static void applyTypefaceStyle(TextView view, Typeface typeface, int style) {
            if (useCustomFonts) {
                view.setTypeface(typeface, style);
            }
        }
    }

    public static class FontFace {
        public final String family;
        public final String style;
        public final String weight;
        public final String file;

        /**
         * Cache filled by getTypeface on first use.
         */
        public Typeface typeface;

        public FontFace(String family, String label, String weight, String style, String file) {
            this.family = family;
            this.style = style;
            this.weight = weight;
            this.file = file;
        }

        public FontFace(String family, String file) {
            this.family = family;
            this.style = null;
            this.weight = null;
            this.file = file;
        }

        /**
         * Loads from the same fonts/ asset folder that fontFaceCss points CSS at, and reuses the
         * cached typeface on later calls.
         */
        public Typeface getTypeface() {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(LaunchApplication.instance.getAssets(), "fonts/" + file);
            }
            return typeface;
        }
    }
}
