package app.store.ui;

import app.catalog.BillingHelper;

/**
 * Adapts a Runnable to a billing callback, running it when the operation completes.
 */
public class RunnableCallback extends BillingHelper.Callback {
    public final Runnable callback;

    public RunnableCallback(DownloadPanel.BuyButtonsPanel buyButtonsPanel, Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.run();
    }
}
