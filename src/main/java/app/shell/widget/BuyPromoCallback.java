package app.shell.widget;

import app.store.ui.DownloadPanel;

/**
 * Run when the user confirmed the message that pictures and sounds come with the purchase: the
 * purchase starts as from the panel's buy button.
 */
public class BuyPromoCallback implements Runnable {
    public final DownloadPanel panel;

    public BuyPromoCallback(DownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.buyPanel.onClick(panel.buyPanel.buyButton);
    }
}
