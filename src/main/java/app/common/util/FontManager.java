/*
 * Keeps a static registry of bundled font files keyed by family, italic and bold, filled once in a
 * static initializer. It turns those entries into Android typefaces and into @font-face CSS for
 * web content. getTypeface picks the font file for a style from AppSettings and caches the result
 * in a four-slot array. loadTypeface caches typefaces by asset file name, so repeat requests for a
 * file reuse one object. When a style is missing, findFontEntryWithFallback steps toward simpler
 * styles and finally to DejaVu Sans, and TypefaceSpan fakes any bold or italic its typeface lacks.
 */
package app.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.FontManager.TypefaceApplier;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.translation.SldStyleInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FontManager {

    /**
     * familyName is the string stored in FontKey and FontEntry.key, so lookups must pass it
     * exactly, spaces included.
     */
    public static enum FontFamily {
        DEJA_VU_SANS("DejaVuSans"),
        AUGEAN("Augean"),
        ATLAS_GROTESK_APP("AtlasGroteskApp"),
        LYON_TEXT_APP("LyonTextApp"),
        SOURCE_SANS_PRO("SourceSansPro"),
        FONT_1234_SANS_REGULAR("1234SansRegular"),
        GENTIUM("Gentium"),
        TRAJECTUM("Trajectum"),
        CHARIS_SIL("Charis SIL"),
        MERRIWEATHER("Merriweather"),
        MERRIWEATHER_SANS("Merriweather Sans"),
        COMBINUMERALS_LTD("CombiNumerals Ltd"),
        NOTO_SANS("Noto Sans"),
        SCHEHERAZADE("Scheherazade"),
        WITTENBERGER("Wittenberger");

        public final String familyName;

        private FontFamily(String familyName) {
            this.familyName = familyName;
        }
    }

    /**
     * Registry key. Because compareTo defines equality in TreeMap and TreeSet, two keys with the
     * same family and flags count as the same key.
     */
    public static class FontKey implements Comparable {

        public final String family;
        public final boolean italic;
        public final boolean bold;

        public FontKey(String family, boolean italic, boolean bold) {
            this.family = family;
            this.italic = italic;
            this.bold = bold;
        }

        @Override
        public int compareTo(Object o) {
            FontKey other = (FontKey) o;
            if (italic == other.italic) {
                if (bold == other.bold) {
                    return family.compareTo(other.family);
                } else if (!bold) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (!italic) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public static class FontEntry {

        /**
         * Holds the family name, not the file, so every style of one family shares the same key.
         */
        public final String key;
        public final String fileName; // file name with extension
        public final String displayName;

        public FontEntry(String key, String fileName, String displayName) {
            this.key = key;
            this.fileName = fileName;
            this.displayName = displayName;
        }
    }

    /**
     * Indexed by (bold ? 2 : 0) + (italic ? 1 : 0), giving 0 regular, 1 italic, 2 bold and 3 bold
     * italic. Nothing in this class resets a slot once it is filled.
     */
    public static final Typeface[] cachedTypefaces = new Typeface[4];

    /**
     * Ordered by FontKey.compareTo and filled by the static block below. Registering the same
     * family and style twice keeps only the last entry, since put replaces it.
     */
    public static final Map<FontKey, FontEntry> fontEntries = new TreeMap<FontKey, FontEntry>();
    public static final Map<String, Typeface> typefaceCache = new TreeMap<String, Typeface>();

    public static void registerFont(FontFamily fontFamily, boolean italic, boolean bold,
                                    String fontFile, String displayName) {

        fontEntries.put(new FontKey(fontFamily.familyName, italic, bold),
                new FontEntry(fontFamily.familyName, fontFile, displayName));
    }

    static {
        // Coverage differs by family. Several families have only a regular face, Noto Sans has
        // only bold, and Atlas Grotesk App and Scheherazade have no italics, so styled lookups on
        // them depend on findFontEntryWithFallback.
        registerFont(FontFamily.DEJA_VU_SANS, false, false, "DejaVuSans.ttf", "DejaVu Sans");
        registerFont(FontFamily.AUGEAN, false, false, "Augean.ttf", "Augean");
        registerFont(FontFamily.FONT_1234_SANS_REGULAR, false, false, "1234 Sans_regular.ttf", "1234 Sans");
        registerFont(FontFamily.GENTIUM, false, false, "GenR102.ttf", "Gentium");
        registerFont(FontFamily.TRAJECTUM, false, false, "Trajectum.ttf", "Trajectum");

        registerFont(FontFamily.ATLAS_GROTESK_APP, false, false, "AtlasGroteskApp-Regular.ttf", "Atlas Grotesk App Regular");
        registerFont(FontFamily.ATLAS_GROTESK_APP, false, true, "AtlasGroteskApp-Medium.ttf", "Atlas Grotesk App Medium");
        registerFont(FontFamily.LYON_TEXT_APP, false, false, "LyonTextApp-Regular.ttf", "Lyon Text App Regular");
        registerFont(FontFamily.LYON_TEXT_APP, true, false, "LyonTextApp-RegularItalic.ttf", "Lyon Text App Regular");
        registerFont(FontFamily.LYON_TEXT_APP, false, true, "LyonTextApp-Semibold.ttf", "Lyon Text App Semibold");

        registerFont(FontFamily.SOURCE_SANS_PRO, false, false, "SourceSansPro.ttf", "Source Sans Pro");
        registerFont(FontFamily.SOURCE_SANS_PRO, false, true, "SourceSansPro-Bold.ttf", "Source Sans Pro");
        registerFont(FontFamily.SOURCE_SANS_PRO, true, false, "SourceSansPro-It.ttf", "Source Sans Pro");
        registerFont(FontFamily.SOURCE_SANS_PRO, true, true, "SourceSansPro-BoldIt.ttf", "Source Sans Pro");

        registerFont(FontFamily.CHARIS_SIL, false, false, "CharisSILR.ttf", "Charis SIL");
        registerFont(FontFamily.CHARIS_SIL, false, true, "CharisSILB.ttf", "Charis SIL");
        registerFont(FontFamily.CHARIS_SIL, true, false, "CharisSILI.ttf", "Charis SIL");
        registerFont(FontFamily.CHARIS_SIL, true, true, "CharisSILBI.ttf", "Charis SIL");

        registerFont(FontFamily.COMBINUMERALS_LTD, false, false, "Combiedited.otf", "CombiNumerals Ltd");

        registerFont(FontFamily.MERRIWEATHER, false, false, "Merriweather-Regular.ttf", "Merriweather");
        registerFont(FontFamily.MERRIWEATHER, true, false, "Merriweather-Italic.ttf", "Merriweather");
        registerFont(FontFamily.MERRIWEATHER, false, true, "Merriweather-Bold.ttf", "Merriweather");
        registerFont(FontFamily.MERRIWEATHER, true, true, "Merriweather-BoldIt.ttf", "Merriweather");

        registerFont(FontFamily.MERRIWEATHER_SANS, false, false, "MerriweatherSans-Regular.ttf", "Merriweather Sans");
        registerFont(FontFamily.MERRIWEATHER_SANS, true, false, "MerriweatherSans-Italic.ttf", "Merriweather Sans");
        registerFont(FontFamily.MERRIWEATHER_SANS, false, true, "MerriweatherSans-Bold.ttf", "Merriweather Sans");
        registerFont(FontFamily.MERRIWEATHER_SANS, true, true, "MerriweatherSans-BoldItalic.ttf", "Merriweather Sans");

        registerFont(FontFamily.NOTO_SANS, false, true, "NotoSans-Bold.ttf", "Noto Sans");

        registerFont(FontFamily.SCHEHERAZADE, false, false, "Scheherazade-Regular.ttf", "Scheherazade");
        registerFont(FontFamily.SCHEHERAZADE, false, true, "Scheherazade-Bold.ttf", "Scheherazade");

        registerFont(FontFamily.WITTENBERGER, false, false, "Wittenberger.ttf", "Wittenberger");
    }

    public static Typeface getDefaultTypeface(Context context) {
        return getTypeface(context, false, false);
    }

    /**
     * The parameter order here is bold, italic, but it is italic, bold for
     * AppSettings.getFontFileName and the find methods. Example: bold only gives index 2. With no
     * file name set, a bold or italic request reuses the regular typeface and caches it in its own
     * slot. A regular request stores null instead, so that slot is retried on the next call.
     */
    public static Typeface getTypeface(Context context, boolean bold, boolean italic) {
        int typefaceIndex = (bold ? 2 : 0) + (italic ? 1 : 0);
        Typeface typeface = cachedTypefaces[typefaceIndex];
        if (typeface == null) {
            String fontFileName = AppSettings.getInstance().getFontFileName(italic, bold);

            if (fontFileName != null) {
                typeface = loadTypeface(context.getApplicationContext().getAssets(), fontFileName);
            } else if (bold || italic) {
                typeface = getDefaultTypeface(context);
            }

            cachedTypefaces[typefaceIndex] = typeface;
        }
        return typeface;
    }

    /**
     * Caches by file name alone, ignoring which AssetManager was passed, and loads from the fonts/
     * asset folder. A null result isn't cached, so it would be tried again.
     */
    public static Typeface loadTypeface(AssetManager assets, String fileName) {
        Typeface typeface = typefaceCache.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, "fonts/" + fileName);
            if (typeface != null) {
                typefaceCache.put(fileName, typeface);
            }
        }
        return typeface;
    }

    /**
     * Maps the view's current typeface style to bold and italic flags, with no typeface treated as
     * NORMAL. It fetches the app's matching typeface and passes it, with the original style, to
     * TypefaceApplier.
     */
    public static void applyFontStyle(TextView textView) {
        Typeface typeface = textView.getTypeface();
        int currentStyle = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
        boolean bold = currentStyle == Typeface.BOLD || currentStyle == Typeface.BOLD_ITALIC;
        boolean italic = currentStyle == Typeface.ITALIC || currentStyle == Typeface.BOLD_ITALIC;

        Context context = LaunchApplication.instance.getApplicationContext();
        Typeface tf = getTypeface(context, bold, italic);

        TypefaceApplier.applyTypefaceStyle(textView, tf, currentStyle);
    }

    public static FontEntry findFontEntry(String fontName, boolean italic, boolean bold) {
        return fontEntries.get(new FontKey(fontName, italic, bold));
    }

    /**
     * Tries the exact style first. With fallback on, bold italic then tries italic, then bold, and
     * every style tries regular. If the family still has nothing, the same search repeats on
     * DejaVu Sans, and the family-name check stops the recursion there. Example: bold italic Noto
     * Sans finds no italic face and uses the bold-only NotoSans-Bold.ttf, while regular Noto Sans
     * finds nothing and ends at DejaVuSans.ttf.
     */
    public static FontEntry findFontEntryWithFallback(String fontName, boolean italic,
            boolean bold, boolean fallbackEnabled) {

        FontEntry res = findFontEntry(fontName, italic, bold);
        if (res == null && fallbackEnabled) {
            if (bold && italic) {
                res = findFontEntry(fontName, true, false);
                if (res == null) {
                    res = findFontEntry(fontName, false, true);
                }
            }
            if (res == null) {
                res = findFontEntry(fontName, false, false);
            }
            // last resort: the same style of the default font family
            if (res == null && !fontName.equals(FontFamily.DEJA_VU_SANS.familyName)) {
                res = findFontEntryWithFallback(FontFamily.DEJA_VU_SANS.familyName, italic, bold, true);
            }
        }
        return res;
    }

    public static String buildFontFaceCss(SldStyleInfo.FontName[] fontNames) {
        StringBuilder css = new StringBuilder();
        Set<FontKey> usedFonts = new TreeSet<FontKey>();

        if (fontNames == null) {
            fontNames = new SldStyleInfo.FontName[] { null };
        }

        for (SldStyleInfo.FontName name : fontNames) {
            // Bit 0 of i sets italic and bit 1 sets bold, so i = 3 is bold italic.
            for (int i = 0; i < 4; i++) {
                boolean italic = (i & 1) != 0;
                boolean bold = (i & 2) != 0;

                FontEntry entry = AppSettings.getInstance().getFontEntry(name, italic, bold, false);
                if (entry == null) continue;

                FontKey fontKey = new FontKey(entry.key, italic, bold);

                if (!usedFonts.contains(fontKey)) {
                    usedFonts.add(fontKey);

                    String fontName = entry.displayName;
                    String fontFile = entry.fileName;

                    css
                        .append("@font-face {")
                        .append(String.format("\tfont-family: '%s';", fontName))
                        .append(String.format("\tsrc: url('file:///android_asset/fonts/%s');", fontFile))
                        .append(bold ? "\tfont-weight: bold;" : "\tfont-weight: normal;")
                        .append(italic ? "\tfont-style: italic;" : "\tfont-style: normal;")
                        .append("\tfont-variant: normal;")
                        .append("}\n");
                }
            }
        }

        return css.toString();
    }

    /**
     * Loads the asset and writes it into the named static field of Typeface by reflection, which
     * changes it for the whole process. A missing field or any other exception is ignored without
     * logging.
     */
    public static void setSystemTypeface(Context context, String fieldName, String fontFileName) {
        try {
            AssetManager assets = context.getAssets();
            Typeface typeface = loadTypeface(assets, fontFileName);
            final Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
        }
    }

    public static class TypefaceSpan extends MetricAffectingSpan {
        public final Typeface typeface;

        public TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        public final void applyTypeface(Paint paint) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            // Styles the old paint had but the new typeface lacks are simulated. Example: old
            // style BOLD_ITALIC (3) with a regular typeface (0) gives 3 & ~0 = 3, so both fake
            // bold and skew are applied. With a bold typeface, 3 & ~1 = 2, so only italic is
            // faked.
            int fakeStyle = oldStyle & ~typeface.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            applyTypeface(p);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            applyTypeface(paint);
        }

    }
}
