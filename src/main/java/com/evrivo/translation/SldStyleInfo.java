/*
 * Holds the raw integer and string codes of one text style, filled through setters, and turns them
 * into a CSS declaration block in toString. Colours become transparent, hex or rgba values. Sizes
 * and line heights come either from a textual value such as "12px" or from an integer preset
 * index. resolveSize, formatSize and the shared static tables (bold weights, size scales,
 * line-height percents, number format) drive both conversions. Font and superscript output is left
 * to FontManager and AppSettings.
 */
package com.evrivo.translation;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.catalog.FontManager;
import app.dictionary.DictionaryStore;
import app.AppSettings;

import com.torvibex.container.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Information about particular sld text style.
 */
@SuppressWarnings("unused")
public class SldStyleInfo {
    /**
     * Codes that isBold treats as bold: the keyword code 1 and numeric weights 600 to 900. The
     * codes 2 ("bolder") and 3, and weights such as 500, are not bold here even though
     * getFontWeight emits a weight for them.
     */
    public static final Set<Integer> boldWeights = new HashSet<>(
            Arrays.asList(1, 600, 700, 800, 900));

    /**
     * The whole string must be a number followed by a run of letters, with optional spaces, so "
     * 12.5 px " gives "12.5" and "px". A bare "12" or "120%" does not match, because the unit must
     * be letters.
     */
    public static final Pattern sizePattern = Pattern.compile("\\s*(\\d*\\.?\\d+)\\s*([a-zA-Z]+)\\s*");
    // decimal format used to format floating point numbers
    // this format corresponds to CSS format of numbers
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Size presets 0 to 4 map to multipliers. resolveSize multiplies the one found by
     * DictionaryStore.sizeScale and emits it with a percent unit. Any other index is taken as a
     * point size.
     */
    public static final SparseArray<Float> fontScales = new SparseArray<>();
    static {
        fontScales.put(1, 0.75f);
        fontScales.put(0, 1f);
        fontScales.put(4, 0.57f);
        fontScales.put(3, 0.9f);
        fontScales.put(2, 1.3f);
    }

    public static final float[] lineHeightPercents = new float[]{
            110, // below one-and-a-half spacing
            150, // a one-and-a-half line spacing
            200, // a double line spacing
    };

    public int styleUsage;
    public int language;
    public int backgroundColor;
    public int bold;

    public int italic;

    public int underline;

    public int strikethrough;

    public int fontName;

    public int textSizeInt;

    public String textSizeStr;

    public int lineHeightInt;

    public String lineHeightStr;

    /**
     * RGB value; only the low 24 bits are used when formatting, alpha is kept separately in
     * colorAlpha, and -1 means transparent in appendColor.
     */
    public int color;

    public int colorAlpha;

    public int backgroundColorAlpha;

    public int level;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The -1 check comes first, so -1 is transparent whatever the alpha. Full alpha gives hex,
     * e.g. 0x336699 with alpha 255 becomes "#336699". Partial alpha gives rgba with alpha scaled
     * to 0..1, e.g. alpha 128 becomes "rgba(51,102,153,0.5019608)".
     */
    public final StringBuilder appendColor(StringBuilder sb, int color, int alpha) {
        if (color == -1 || alpha == 0) {
            sb.append("transparent");
        } else if (alpha == 255) {
            sb.append('#');
            sb.append(String.format("%06X", color & 0x00FFFFFF));
        } else {
            sb.append("rgba(");
            sb.append((color>>16) & 0xFF);
            sb.append(',');
            sb.append((color>>8) & 0xFF);
            sb.append(',');
            sb.append(color & 0xFF);
            sb.append(',');
            sb.append((alpha & 0xFF)/255.0f);
            sb.append(')');
        }
        return sb;
    }
    
    public int getColor() {
        return color;
    }

    /**
     * Returns color with alpha channel
     * @return ARGB color
     */
    public int getColorWithAlpha() {
        // alpha shifted to MSB byte
        return getColor() | colorAlpha << 24;
    }

    public FontName getFontName() {
        // out-of-range values have no font
        return fontName >= 0 && fontName < FontName.values().length ? FontName.values()[fontName] : null;
    }

    /**
     * Codes 0 to 3 map to CSS keywords. Other codes pass through only as multiples of 100 from 100
     * to 900, so 700 gives "700", while 650 or 1000 fall back to "normal".
     */
    public String getFontWeight() {
        String result;
        switch (bold) {
            case 0:
                result = "normal";
                break;
            case 1:
                result = "bold";
                break;
            case 2:
                result = "bolder";
                break;
            case 3:
                result = "lighter";
                break;
            default:
                if (bold >= 100 && bold <= 900 && bold % 100 == 0)
                    result = String.valueOf(bold);
                else
                    result = "normal";
        }
        return result;
    }

    public int getLanguage() {
        return language;
    }

    public int getLevel() {
        return level;
    }

    public int getStyleUsage() {
        return styleUsage;
    }

    public int getTextSizeInt() {
        return textSizeInt;
    }

    public boolean isBold() {
        return boldWeights.contains(bold);
    }

    /**
     * Only the exact value 1 counts as set; any other non-zero value reads as off, and the same
     * holds for strikethrough and underline.
     */
    public boolean isItalic() {
        return italic == 1;
    }

    public boolean isStrikethrough() {
        return strikethrough == 1;
    }

    public boolean isUnderline() {
        return underline == 1;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorAlpha(int backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorAlpha(int colorAlpha) {
        this.colorAlpha = colorAlpha;
    }

    public void setFontFamely(int fontFamely) {
        // ignored
    }

    public void setFontName(int fontName) {
        this.fontName = fontName;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLineHeightInt(int lineHeightInt) {
        this.lineHeightInt = lineHeightInt;
    }

    public void setLineHeightStr(String lineHeightStr) {
        this.lineHeightStr = lineHeightStr;
    }

    public void setStrikethrough(int strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setStyleMetaType(int styleMetaType) {
        // ignored
    }

    public void setStyleUsage(int styleUsage) {
        this.styleUsage = styleUsage;
    }

    public void setTextSizeInt(int textSizeInt) {
        this.textSizeInt = textSizeInt;
    }

    public void setTextSizeStr(String textSizeStr) {
        this.textSizeStr = textSizeStr;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setVisible(boolean visible) {
        // ignore this value
    }

    /**
     * Direction of the text
     */
    public enum TextDirection {
        eTextDirection_LTR,
        eTextDirection_RTL,
        eTextDirection_Unknown
    }

    /**
     * Font type for this style
     */
    public enum FontName {
        /**
         * getFontName picks constants by position, so inserting or reordering them changes which
         * font a stored code selects.
         */
        eFontName_DejaVu_Sans,
        eFontName_Lucida_Sans,
        eFontName_Verdana,
        eFontName_Georgia,
        eFontName_HelveticaNeueLT_Std,
        eFontName_DejaVu_Serif,
        eFontName_Helvetica,
        eFontName_Source_Sans_Pro,
        eFontName_Gentium,
        eFontName_Merriweather,
        eFontName_Merriweather_Sans,
        eFontName_Noto_Sans,
        eFontName_Noto_Serif,
        eFontName_Trajectum,
        eFontName_Combi_Numerals,
        eFontName_Charis_SIL,
        eFontName_HelveticaNeue,
        eFontName_TimesNewRoman,
        eFontName_Lyon_Text,
        eFontName_Atlas_Grotesk,
        eFontName_1234_Sans,
        eFontName_Augean,
        eFontName_Courier_New,
        eFontName_Wittenberger,
        eFontName_Kruti_Dev,
        eFontName_Win_Innwa,
        eFontName_Myriad_Pro_Cond,
    }

    /**
     * A textual size takes precedence over the integer one and keeps its own unit. Without text,
     * negative indexes become 0; a preset gives a percent scaled by DictionaryStore.sizeScale, and
     * any other index is a point size. When usePtUnits is true, the textual and point values are
     * multiplied by Utils.getDefaultFontScale(); otherwise they stay unscaled. Returns null only
     * when the text does not match sizePattern.
     */
    public static Pair<Float, String> resolveSize(String stylePropSize, int styleIntSize, boolean usePtUnits) {
        float val = Float.NaN;
        // NaN marks "use the default font scale" at the multiplication below; 1f leaves the value
        // as parsed.
        float scale = usePtUnits ? Float.NaN : 1f;
        String unit = "";
        if (stylePropSize != null) {
            Matcher matcher = sizePattern.matcher(stylePropSize);
            if (matcher.matches()) {
                val = Float.parseFloat(matcher.group(1));
                unit = matcher.group(2);
            }
        } else {
            if (styleIntSize < 0) {
                styleIntSize = 0;
            }
            val = fontScales.get(styleIntSize, Float.NaN);
            if (!Float.isNaN(val)) {
                unit = "%";
                scale = DictionaryStore.sizeScale;
            } else {
                // E.g. index 14 is not a preset, so it becomes 14 pt, later multiplied by the
                // default font scale when usePtUnits is set.
                val = styleIntSize;
                unit = "pt";
            }
        }

        if (!Float.isNaN(val)) {
            val *= Float.isNaN(scale) ? Utils.getDefaultFontScale() : scale;
            // too small px size, fallback to one pixel
            if ("px".equals(unit) && val > 0 && val < 1)
                val = 1;
            return new Pair<>(val, unit);
        }

        // Reached for text such as "large" or "12" that sizePattern rejects, so callers must
        // handle a missing size.
        return null;
    }

    public static String formatSize(Pair<Float, String> dimension) {
        // Up to two decimals, trailing zeros dropped and always a dot separator whatever the
        // device locale: (13.456, "px") gives "13.46px" and (12.0, "pt") gives "12pt".
        return decimalFormat.format(dimension.first) + dimension.second;
    }

    @NonNull
    @Override
    public String toString() {
        // Declarations are written in a fixed order: colours, font, size, line height, vertical
        // alignment, decoration, then wrapping.
        StringBuilder sb = new StringBuilder()
                .append("{\n");
        sb.append("\tcolor: ");
        appendColor(sb, getColor(), this.colorAlpha)
                .append(";\n");
        sb.append("\tbackground-color: ");
        appendColor(sb, getBackgroundColor(), backgroundColorAlpha)
                .append(";\n");

        // When FontManager claims this style, its formatted text replaces the weight, italic and
        // family lines entirely.
        if (FontManager.matches(FontManager.TextRole.ARTICLE_STYLE_INFO, this))
            sb.append("\t")
              .append(FontManager.formatHtml(FontManager.TextRole.ARTICLE_STYLE_INFO, this));
        else {
            sb.append("\tfont-weight:").append(getFontWeight()).append(";\n");
            boolean fontStyleEntered = false;
            if (isItalic()) {
                sb.append("\tfont-style: italic;\n");
                fontStyleEntered = true;
            }
            FontName fontName = getFontName();
            // fontStyleEntered equals isItalic(); a null fontName is still passed, and the family
            // line appears only when an entry is found.
            app.common.util.FontManager.FontEntry fontEntry = AppSettings.getInstance().getFontEntry(fontName, fontStyleEntered, isBold(), true);
            if (fontEntry != null)
                sb.append("\tfont-family: \"ttf\";\n".replace("ttf", fontEntry.displayName));
        }

        // usePtUnits is true here, so even textual sizes are scaled; if the default font scale
        // were 1.5, "10px" would come out as "15px".
        Pair<Float, String> fontSize = resolveSize(textSizeStr, getTextSizeInt(), true);
        if (fontSize != null)
            sb.append("\tfont-size: ").append(formatSize(fontSize)).append(";\n");

        // line height: percents for the preset spacings, pixels otherwise
        float lineHeightValue = Float.NaN;
        float lineHeightScale;
        String lineHeightUnit;
        // Works on a local copy so clamping a negative index never changes the stored field.
        int lineHeightIndex = this.lineHeightInt;
        // Text takes precedence. An unmatched string leaves the value NaN, so no line-height line
        // is written, and a matched value is scaled by the default font scale.
        if (this.lineHeightStr != null) {
            Matcher matcher = sizePattern.matcher(this.lineHeightStr);
            if (matcher.matches()) {
                lineHeightValue = Float.parseFloat(matcher.group(1));
                lineHeightUnit = matcher.group(2);
            } else {
                lineHeightUnit = "";
            }
            lineHeightScale = Float.NaN;
        } else {
            if (lineHeightIndex < 0) {
                lineHeightIndex = 0;
            }
            // Index 0 (including clamped negatives) is the one-and-a-half default of 150%, index 1
            // gives 110% and index 2 gives 200%. Any other index, e.g. 18, is taken as 18 px times
            // the default font scale.
            if (lineHeightIndex == 1) {
                lineHeightValue = lineHeightPercents[0];
            } else if (lineHeightIndex == 0) {
                lineHeightValue = lineHeightPercents[1];
            } else if (lineHeightIndex == 2) {
                lineHeightValue = lineHeightPercents[2];
            }
            if (!Float.isNaN(lineHeightValue)) {
                lineHeightUnit = "%";
                lineHeightScale = 1f;
            } else {
                lineHeightValue = lineHeightIndex;
                lineHeightUnit = "px";
                lineHeightScale = Float.NaN;
            }
        }
        Pair<Float, String> lineHeight = null;
        if (!Float.isNaN(lineHeightValue)) {
            float factor = Float.isNaN(lineHeightScale) ? Utils.getDefaultFontScale() : lineHeightScale;
            // Percent values are never scaled; because sizePattern rejects "%", they can only come
            // from the presets.
            lineHeight = new Pair<>("%".equals(lineHeightUnit) ? lineHeightValue : lineHeightValue * factor, lineHeightUnit);
        }
        if (lineHeight != null)
            sb.append("\tline-height: ").append(formatSize(lineHeight)).append(";\n");

        // the level field selects the vertical alignment
        switch (getLevel())
        {
        case 0:
            sb.append("\tvertical-align: baseline;\n");
            break;
        case 1:
            sb.append("\tvertical-align: sub;\n");
            break;
        // Level 2 appends whatever declaration text AppSettings supplies. Other levels than 0 to 2
        // write no vertical-align at all.
        case 2:
            sb.append(AppSettings.getInstance().getSuperscriptStyle());
            break;
        }
        // Only one text-decoration is written, so strikethrough wins when both flags are set.
        if (isStrikethrough())
            sb.append("\ttext-decoration:line-through;\n");
        else if (isUnderline())
            sb.append("\ttext-decoration:underline;\n");

        // White space must be preserved but line must be wrapped when too long
        sb.append("\twhite-space: pre-wrap;\n")
          .append("\tword-wrap: break-word;\n")
          .append("}\n");
        

        return sb.toString();
    }
}
