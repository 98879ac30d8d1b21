/*
 * Runnable posted to a TabsController's host view that delays onViewReady until the target view
 * has been measured. It captures the controller's show token at creation and does nothing once the
 * token has changed, so a runnable from an earlier show never fires.
 */
package app.testmode.actionbar;

import android.view.View;

import app.dictionary.ui.panels.toolbar.TabsController;

public class PostWhenLaidOutRunnable implements Runnable {
    public final TabsController panel;
    public final TabsController.ShowToken expectedToken;

    public PostWhenLaidOutRunnable(TabsController panel) {
        this.panel = panel;
        expectedToken = panel.token;
    }

    @Override
    public void run() {
        if (expectedToken != panel.token) {
            return;
        }
        // Wait until the visible target view has been measured
        if (panel.targetView.getVisibility() == View.VISIBLE && panel.targetView.getWidth() == 0) {
            // Visible with width 0 means not yet laid out, so the runnable is re-posted to try on
            // a later pass; a hidden target goes straight to onViewReady.
            panel.hostView.post(this);
        } else {
            TabsController.onViewReady(panel, panel.token);
        }
    }
}
