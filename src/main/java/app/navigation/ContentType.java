package app.navigation;

/**
 * What a link leads to.
 */
public enum ContentType {
    /** the article of a word */
    ARTICLE,
    /** a level of a word list: its words are listed */
    PATH,
    /** a word of a list: the list scrolls to it, no article opens */
    SCROLL,
    /** the article of a word, reached through its word list's levels */
    SMART_NAVIGATE_ARTICLE
}
