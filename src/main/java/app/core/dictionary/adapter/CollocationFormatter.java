package app.core.dictionary.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

/**
 * The text of a collocations list row: a field of the entry as the session's base styles it (see
 * WordItem.getPartText and getPartStyle), or a text in a given style.
 */
public class CollocationFormatter {

    /** the field's parts, each in its base style; empty when the entry has no such field */
    public SpannableStringBuilder format(WordItem item, int field) {
        final SpannableStringBuilder text = new SpannableStringBuilder();
        final com.evrivo.core.Dictionary dictionary = com.torvibex.dictionary.LaunchApplication.instance.getDialogLauncher().getDictionary();
        final java.util.List<?> styles = dictionary == null ? null : dictionary.getStyles();
        for (int part = 0, count = item.getPartCount(field); part < count; part++) {
            final String partText = item.getPartText(field, part);
            if (partText == null) {
                continue;
            }
            final int style = item.getPartStyle(field, part);
            if (styles != null && style >= 0 && style < styles.size()) {
                text.append(formatWithStyle((SldStyleInfo) styles.get(style), partText));
            } else {
                text.append(partText);
            }
        }
        return text;
    }

    /** the text in the style's weight, slant and colour */
    public SpannableStringBuilder formatWithStyle(SldStyleInfo style, String text) {
        final SpannableStringBuilder styled = new SpannableStringBuilder(text);
        final int typeface = (style.isBold() ? Typeface.BOLD : 0) | (style.isItalic() ? Typeface.ITALIC : 0);
        if (typeface != Typeface.NORMAL) {
            styled.setSpan(new StyleSpan(typeface), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        styled.setSpan(new ForegroundColorSpan(style.getColorWithAlpha()), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
