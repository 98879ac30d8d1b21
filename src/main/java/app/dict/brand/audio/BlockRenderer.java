package app.dict.brand.audio;

/**
 * A brand's helper for the sound blocks of articles, made by AppSettings.createPlaybackHelper
 * (like EngineBase.Hook, a mark the brand's object carries); null where the brand has none.
 */
public interface BlockRenderer {
}
