/*
 * Text helpers for dictionary screens. They mark transcription accent and italic characters with
 * span markup, add a text-style variation selector to play symbols, convert bytes to hex or UTF-8,
 * build struck-out price text, swap text tokens for image spans, and load HTML resources with
 * inline images through DrawableImageGetter. They also format durations and byte sizes, and trim
 * spannable text. AppSettings supplies the SDK threshold for special spans, the size unit suffixes
 * and word marking. playSymbols and the size constants are shared static state.
 */
package app.common.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;

import app.catalog.DictionaryRef;
import app.engine.article.Transcription.Symbols;
import app.AppSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class TextFormatter {

    /* VARIATION SELECTOR-15  [VS15]
        Makes the previous character look like a text glyph.
    */
    private static final String vs15 = "\uFE0E";

    /**
     * Each character in this set is followed by VS15 wherever addVariationSelectors finds it.
     */
    public static final HashSet<Character> playSymbols = new HashSet<Character>();

    static {
        // symbols that get the text-style variation selector
        playSymbols.add('\u25B6');
    }

    /**
     * Replaces every ASCII apostrophe with U+2019; null is returned as is.
     */
    public static String escapeQuotes(String s) {
        return s != null ? s.replace('\'', '\u2019') : s;
    }

    /**
     * Emits two upper-case hex digits per byte, high digit first: byte 0xAB (-85 as a Java byte)
     * becomes "AB". An empty array gives "".
     */
    public static String toHex(byte[]bytes) {
        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        StringBuilder r = new StringBuilder();
        for (int i=0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            int right = (int)v/16;
            int left = (int)v%16;
            r.append(hexArray[right]);
            r.append(hexArray[left]);
        }
        return r.toString();
    }

    /**
     * Wraps the accent and italic transcription marks of the text in span markup.
     * @return the marked-up text, or the text unchanged if there is nothing to mark
     */
    public static String markSpecialSpans(String text, boolean markItalics) {
        // With markItalics true, markup is only added when the SDK is at most the configured
        // threshold. Otherwise the text is returned unchanged.
        if (!markItalics || Build.VERSION.SDK_INT <= AppSettings.getInstance().getMaxSdkForSpecialSpans()) {
            int number = 0;

            // Finds the first accent, or the first italic mark when italics are marked. The prefix
            // before it is copied as is.
            for (; number < text.length(); ++number) {
                final char v = text.charAt(number);
                if (Symbols.isAccent(v))
                    break;
                if (markItalics && Symbols.isItalicMark(v))
                    break;
            }

            // an 'i' right before an italic mark belongs to the marked part
            if (number > 0 && number < text.length() && markItalics) {
                char before = text.charAt(number - 1);
                char next = text.charAt(number);
                if (before == 'i' && Symbols.isItalicMark(next))
                    number--;
            }

            // No mark was found, so the text is returned untouched.
            if (number >= text.length())
                number = -1;

            if (number != -1) {
                StringBuilder buf = new StringBuilder(text.substring(0, number));
                while (number < text.length()) {
                    final char next = text.charAt(number);

                    // Create italics symbol with super alternate marking to be able to detect it.
                    if (next == 'i' && number < text.length() - 1 && markItalics) {
                        char after = text.charAt(number + 1);
                        if (Symbols.isItalicMark(after)) {
                            buf.append("<span shdd-spec class='pr ");
                            buf.append(Symbols.getItalicClass(after));
                            buf.append("'><font color='transparent'>i</font></span>");
                            number += 2;
                            continue;
                        }
                    }

                    // accent
                    if (Symbols.isAccent(next) == false) {
                        buf.append(next);
                        ++number;
                        continue;
                    }

                    // accents are dropped when italics are not marked
                    if (markItalics == false) {
                        ++number;
                        continue;
                    }

                    // Mark characters with abnormal superscript marking to be able to detect them.
                    // But if the accent is the first character or follows some other symbol, then skip marking.
                    if (buf.length() == 0 || Character.isLetter(buf.charAt(buf.length() - 1)) == false) {
                        buf.append(next);
                        ++number;
                        continue;
                    }

                    // The accent is dropped and the letter before it is wrapped: letter "b" with
                    // an accent becomes the span with class "pr" plus getAccentClass(accent, 'b'),
                    // containing "b".
                    buf.replace(buf.length() - 1, buf.length(), "<span shdd-spec class='pr " + Symbols.getAccentClass(next, text.charAt(number - 1)) + "'>" + text.charAt(number - 1) + "</span>");
                    ++number;
                }

                text = buf.toString();
            }
            return text;
        }
        return text;
    }

    /**
     * Repeated calls append another selector each time, since already-marked symbols still match.
     */
    public static String addVariationSelectors(String word) {
        for (Character c: playSymbols) {
            if (word.indexOf(c) >= 0)
                word = word.replace(c.toString(), String.valueOf(new char[]{c, vs15.charAt(0)}));
        }
        return word;
    }

    /**
     * Malformed byte sequences become replacement characters through the String constructor; "" is
     * returned only if the charset lookup fails.
     */
    public static String bytesToUtf8(byte[] utf8) {
        String word;
        try {
            word = new String(utf8, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            word = "";
        }
        return word;
    }

    /**
     * Produces old price, two spaces, new price. Only the old price is styled: opaque red, struck
     * through and sized by textSzPx, which AbsoluteSizeSpan reads as dp because its second
     * argument is true.
     */
    public static Spannable buildStrikethroughText(DictionaryRef.PriceInfo pi, int textSzPx) {
        String itemOldPrice = pi.oldPrice.label;
        String spaces = "  ";
        SpannableStringBuilder buf = new SpannableStringBuilder(itemOldPrice + spaces + pi.newPrice.label);
        buf.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, itemOldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buf.setSpan(new StrikethroughSpan(), 0, itemOldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buf.setSpan(new AbsoluteSizeSpan(textSzPx, true), 0, itemOldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buf;
    }

    public static SpannableStringBuilder replaceWithImages(Context context, String inputText, int textHeight, Pair<String, Integer> ...textImagePairs) {
        Collection<Pair<String, Integer> > listOfTextImagePairs = Arrays.asList(textImagePairs);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inputText);

        // Pairs are applied in order, each occurrence shrinking to one "$" char that carries the
        // image span. "Tap [play]" with key "[play]" becomes "Tap $", with the image over index 4.
        for (Pair<String, Integer> pair : listOfTextImagePairs) {
            while (spannableStringBuilder.toString().contains(pair.first)) {
                int startIndexOfWord = spannableStringBuilder.toString().indexOf(pair.first);
                spannableStringBuilder.replace(startIndexOfWord, startIndexOfWord + pair.first.length(), "$");
                spannableStringBuilder.setSpan(new ImageSpan(context, pair.second, textHeight), startIndexOfWord, startIndexOfWord + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public static Spanned fromHtmlWithImages(Context context, int resId, int maxImageWidth, Map<String, Pair<Integer, Integer> > imageMap) {
        DrawableImageGetter dig = new DrawableImageGetter(imageMap, context, maxImageWidth);

        String html = context.getString(resId);
        // Keys are replaced in the map's iteration order. URLEncoder turns spaces into '+' and
        // URLDecoder turns them back, so the key survives the round trip through the src
        // attribute.
        for (String buttonTextKey : imageMap.keySet()) {
            try {
                html = html.replace(buttonTextKey, String.format("<img src=\"%s\"/>", URLEncoder.encode(buttonTextKey, "UTF-8")));
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Html.fromHtml(html, dig, null);
    }

    //File size measurement units definitions.
    //They are required to use a human-readable form of size value (e.g 4Mb, 8Gb)
    public static final long KBYTE = 1024;
    /**
     * Binary multiples: MBYTE is 1,048,576 and GBYTE is 1,073,741,824.
     */
    public static final long MBYTE = KBYTE * 1024;
    public static final long GBYTE = MBYTE * 1024;

    /**
     * Accepts only the exact KBYTE, MBYTE or GBYTE values; any other size throws.
     */
    public static String sizeUnitKb(long size){
        if(size==KBYTE)
            return " KB";
        else if(size==MBYTE)
            return " MB";
        else if(size==GBYTE)
            return " GB";
        else
            throw new IllegalArgumentException("Undefined string for size ["+size+"]");
    }

    /**
     * Same mapping as sizeUnitKb but with binary-prefix suffixes; other values throw.
     */
    public static String sizeUnitKib(final long size) {
        if (size == KBYTE)
            return " KiB";
        if (size == MBYTE)
            return " MiB";
        if (size == GBYTE)
            return " GiB";
        throw new IllegalArgumentException("Undefined string for size [" + size + "]");
    }

    /**
     * @param source object list
     * @param delimiter delimiter string
     * @return objects converted to string and joined with delimiter
     */
    public static String joinWith(Iterable<?> source, String delimiter) {
        StringBuilder list = new StringBuilder();
        // The separator starts empty so that no delimiter comes before the first item: [1, 2, 3]
        // with ", " gives "1, 2, 3".
        String sep = "";
        for (Object t: source) {
            list.append(sep).append(t);
            sep = delimiter;
        }
        return list.toString();
    }

    public static String formatDuration(long ms) {
        // Picks the largest unit reached and rounds half up: 5,400,000 ms gives "2h", 3,580,000 ms
        // gives "60m" and 59,500 ms gives "60s". Negative input lands in the seconds branch.
        return (ms >= DateUtils.HOUR_IN_MILLIS)
            ? Integer.toString((int) ((ms + DateUtils.HOUR_IN_MILLIS / 2) / DateUtils.HOUR_IN_MILLIS)) + "h"
            : (ms >= DateUtils.MINUTE_IN_MILLIS)
                ? Integer.toString((int) ((ms + DateUtils.MINUTE_IN_MILLIS / 2) / DateUtils.MINUTE_IN_MILLIS)) + "m"
                : Integer.toString((int) ((ms + DateUtils.SECOND_IN_MILLIS / 2) / DateUtils.SECOND_IN_MILLIS)) + "s";
    }

    public static String formatFileSize(long bytes){
        String ret;
        // Negative sizes give "0" with no unit.
        if (bytes < 0)
            ret="0";
        else if (bytes < KBYTE) {
            ret=bytes+" B";
        } else if (bytes < MBYTE) {
            // Kilobytes are whole numbers rounded down: 1536 bytes gives "1" plus the unit.
            ret= (bytes/KBYTE)+AppSettings.getInstance().getSizeUnit(KBYTE);
        } else if (bytes < GBYTE) {
            // Locale.ENGLISH keeps '.' as the decimal separator: 1,572,864 bytes gives "1.5" plus
            // the unit.
            ret=String.format(Locale.ENGLISH,"%.1f", (double)bytes/MBYTE)+AppSettings.getInstance().getSizeUnit(MBYTE);
        } else{
            ret=String.format(Locale.ENGLISH,"%.1f", (double)bytes/GBYTE)+AppSettings.getInstance().getSizeUnit(GBYTE);
        }
        return ret;
    }

    public static void trimSpannable(SpannableStringBuilder buf) {
        String stringTranslation = buf.toString();
        int posTrim = 0;
        // Removes only ' ' at the front, one character at a time through buf, so existing spans
        // shift with the text.
        while (posTrim < stringTranslation.length() && stringTranslation.charAt(posTrim) == ' ') {
            buf.replace(0, 1, "");
            posTrim++;
        }
        String rightPrune = buf.toString();
        int rawLength = rightPrune.length();
        int end = rawLength;
        // The right side drops every char up to ' ', so tabs, newlines and control chars go too: "
        // a\n" ends as "a".
        while (end > 0 && rightPrune.charAt(end - 1) <= ' ')
            end--;
        rightPrune = rightPrune.substring(0, end);
        // The number of trailing chars dropped is cut from the end of buf.
        if (rawLength > rightPrune.length()) {
            buf.delete(buf.length() - (rawLength - rightPrune.length()), buf.length());
        }
    }

}
