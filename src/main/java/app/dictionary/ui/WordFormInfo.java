package app.dictionary.ui;

/**
 * The word list as an input method sees it; the word list fragment implements it.
 */
public interface WordFormInfo {
}
