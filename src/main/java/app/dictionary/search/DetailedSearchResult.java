package app.dictionary.search;

import java.util.List;

/**
 * A word of a word game's base: the word (the correct answer), its note (part of speech), its
 * difficulty and the names of the groups that hold it.
 */
public class DetailedSearchResult extends GameItem {

    public final String note;
    public final List<String> hierarchyNames;
    public final String difficulty;

    public DetailedSearchResult(String partOfSpeech, boolean locked, List<String> meanings, String correct,
                                String difficulty, int globalIndex, String checked, String display) {
        super(correct, locked, globalIndex, checked, display);
        this.note = partOfSpeech;
        this.hierarchyNames = meanings;
        this.difficulty = difficulty;
    }

    @Override
    public boolean isWord() {
        return true;
    }
}
