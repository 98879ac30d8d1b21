package app.dictionary.core;

import app.dictionary.Direction;
import app.dictionary.Language;

/**
 * A translation direction as a direction picker names it: by its source language (useSource) or
 * by its target language.
 */
public class DirectionInfo extends Direction {

    public final boolean useSource;

    public DirectionInfo(Language source, Language target, boolean useSource) {
        super(source, target);
        this.useSource = useSource;
    }
}
