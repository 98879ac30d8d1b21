package app.wordlist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The screens that follow a favourites import (see AppSettings.getWordCache): the import tells
 * them its progress and its end. A listener that leaves while they are being told is taken off
 * afterwards, through pending.
 */
public class WordCache {

    public final List<ProgressListener> listeners = new ArrayList<ProgressListener>();
    public final Set<ProgressListener> pending = new HashSet<ProgressListener>();
    /** true unless the listeners are being told right now */
    public boolean dispatching = true;

    public void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
