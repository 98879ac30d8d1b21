package app.dictionary.search;

/**
 * An entry of a word game's base: a group of words (this class) or a word (DetailedSearchResult).
 */
public class GameItem {

    public final String name;
    /** the entry's last field said "locked": only the full version plays it */
    public final boolean locked;
    public final int globalIndex;
    /** the entry's text as the game compares answers with it */
    public final String checked;
    /** the entry's text as the game shows it */
    public final String display;

    public GameItem(String name, boolean locked, int globalIndex, String checked, String display) {
        this.name = name;
        this.locked = locked;
        this.globalIndex = globalIndex;
        this.checked = checked;
        this.display = display;
    }

    public boolean isLocked() {
        return locked;
    }

    /** true for a word, false for a group of words */
    public boolean isWord() {
        return false;
    }
}
