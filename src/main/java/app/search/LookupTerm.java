package app.search;

/**
 * A term a word is looked up by: a base form of it with the forms the word is of that base form;
 * found once the dictionary holds the term as a headword of its own.
 */
public class LookupTerm {
    public final String text;
    public final String[] forms;
    public boolean found;

    public LookupTerm(String text, String[] forms) {
        this.text = text;
        this.forms = forms != null ? forms : new String[0];
    }
}
