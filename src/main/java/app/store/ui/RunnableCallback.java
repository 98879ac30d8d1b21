package app.store.ui;

import app.catalog.BillingHelper;

/**
 * Adapts a Runnable to a billing callback, running it when the restore completes.
 */
public class RunnableCallback implements BillingHelper.RestoreListener {
    public final Runnable callback;

    public RunnableCallback(DownloadPanel.BuyButtonsPanel buyButtonsPanel, Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onRestoreFinished(boolean restored) {
        callback.run();
    }
}
