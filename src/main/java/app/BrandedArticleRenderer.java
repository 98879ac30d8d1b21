package app;

import app.engine.EngineBase;

/**
 * The sound lookup of DictionaryBranding's bases: their sounds are keyed by the headword alone, so
 * a word's sound is found by its text whatever transcription or translation it is asked with.
 */
public class BrandedArticleRenderer implements EngineBase.Hook {

    public final DictionaryBranding settings;

    public BrandedArticleRenderer(DictionaryBranding settings) {
        this.settings = settings;
    }

    /** the sound index of the text in the engine's base, -1 when it has none */
    public int lookup(EngineBase base, String text, String transcription, String translation) {
        return base.engine.nativeEngine.getSoundIndexByText(base.engine.getHandle(), text);
    }
}
