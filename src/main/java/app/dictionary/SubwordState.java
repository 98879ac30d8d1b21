package app.dictionary;

import app.search.LookupTerm;

import com.evrivo.core.WordItem;

/**
 * A word looked up with its forms, and the row of a word list it stands for when the row is
 * expanded: index is its position in the list (-1 while none is found), words the words of a
 * phrase, shown below it as subwords; hasHeader tells that the list has a header row above the
 * words.
 */
public class SubwordState {
    public final String word;
    public int index;
    public final String transcription;
    /** every term looked up is the word itself */
    public boolean exact;
    /** the terms differ among themselves */
    public boolean differs;
    public LookupTerm[] terms;
    public WordItem[] words = new WordItem[0];
    public boolean hasHeader;

    public SubwordState(String word, int index, String transcription) {
        this.word = word;
        this.index = index;
        this.transcription = transcription;
    }
}
