package app.wordlist;

/**
 * A screen that follows a favourites import (see WordCache).
 */
public interface ProgressListener {

    /** progress items of total are imported */
    void updateProgress(int progress, int total);

    /** the import ended, with success or not */
    void setFinished(boolean success);
}
