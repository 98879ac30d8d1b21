package app.search.mode;

/**
 * Where an input method delivers the text it got: the word list puts it in its search field and
 * searches it.
 */
public interface InputResult {

    void onInputResult(String text);
}
