package app.testmode.actionbar;

/**
 * What the article screen's action bar calls back; the article's own (TranslationCallbackAdapter)
 * holds only its translation fragment.
 */
public interface ActionBarCallback {
}
