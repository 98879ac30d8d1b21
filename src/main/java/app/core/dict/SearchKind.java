package app.core.dict;

/**
 * The kind of search whose results a word list adapter shows.
 */
public enum SearchKind {
    /** not the result of a search, or of a search of no particular kind */
    Undefined,
    /** spelling suggestions for a word the dictionary does not hold */
    SpellingSearch
}
