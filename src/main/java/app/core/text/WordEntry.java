package app.core.text;

import com.evrivo.core.WordItem;

import java.util.LinkedList;

/**
 * A word of a shared text and the dictionary's entries for it, in the order they are shown; no
 * entries when the dictionary doesn't hold the word.
 */
public class WordEntry {
    public final String word;
    public final LinkedList<WordItem> items;

    public WordEntry(String word, LinkedList<WordItem> items) {
        this.word = word;
        this.items = items;
    }
}
