package app.dict.core.adapter;

import android.text.Spannable;
import android.text.SpannableString;

import com.evrivo.core.WordItem;

/**
 * The text of a word list row's headword, as a Spannable that a brand can add to: the variant 0
 * is the headword itself, any other the entry's variant.
 */
public class HeadwordSpanBuilder {

    public Spannable build(WordItem item, int variant) {
        final String text = variant == 0 ? item.getWord() : item.getVariant();
        return new SpannableString(text == null ? "" : text);
    }
}
