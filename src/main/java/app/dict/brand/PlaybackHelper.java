package app.dict.brand;

import app.AppSettings;
import app.dict.brand.audio.BlockRenderer;

/**
 * The publisher's helper for the sound blocks of articles: it belongs to the config it was made
 * by.
 */
public class PlaybackHelper implements BlockRenderer {

    public final AppSettings settings;

    public PlaybackHelper(AppSettings settings) {
        this.settings = settings;
    }
}
