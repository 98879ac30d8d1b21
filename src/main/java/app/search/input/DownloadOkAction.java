/*
 * Runs from the OK button of the download-success dialog and opens the pen reader on the host,
 * which must be a WordsFragment.
 */
package app.search.input;

import app.dictionary.ui.WordsFragment;

public class DownloadOkAction implements Runnable {
    public final PenReaderDownloadReceiver receiver;

    public DownloadOkAction(PenReaderDownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ((WordsFragment) receiver.owner.host).showPenReader();
    }
}
