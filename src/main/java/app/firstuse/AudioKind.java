package app.firstuse;

/**
 * The kinds of first-use tips. FirstUseTips stores each as "t_" plus its ordinal, so new kinds go
 * at the end.
 */
public enum AudioKind {
    SWITCH_LANGUAGE,
    SEARCH_FTS,
    SEARCH_INDEX,
    HISTORY,
    FAVOURITES,
    ARTICLE_GO_PART_SPEECH,
    ARTICLE_AUDIO_BRE,
    ARTICLE_AUDIO_AME,
    PRACTICE_PRONUNCIATION,
    ADD_FAVOURITES
}
