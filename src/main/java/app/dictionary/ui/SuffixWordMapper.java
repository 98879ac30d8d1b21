/*
 * Applies a fixed highlight string to a word item; openWordAt uses it when a top-level word is
 * opened with a highlight.
 */
package app.dictionary.ui;

import com.evrivo.core.WordItem;

public class SuffixWordMapper implements WordItem.Mapper {
    public final String suffix;

    public SuffixWordMapper(SearchWordsFragment owner, String suffix) {
        this.suffix = suffix;
    }

    @Override
    public WordItem mapItem(WordItem source) {
        return source.withHighlight(suffix);
    }
}
