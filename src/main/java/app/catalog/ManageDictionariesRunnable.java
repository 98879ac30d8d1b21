/*
 * When run, opens the manage-my-dictionaries screen from the activity hosting the updater's
 * product fragment; ProductViewUpdater attaches it to the manage banner it builds on the product
 * screen.
 */
package app.catalog;

import app.selection.ActivityType;

import com.torvibex.container.ProductFragment;

public class ManageDictionariesRunnable implements Runnable {
    public final ProductViewUpdater updater;

    public ManageDictionariesRunnable(ProductViewUpdater productViewUpdater) {
        this.updater = productViewUpdater;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppUtils.openScreen(null, ProductFragment.getHostActivity(this.updater.fragment), ActivityType.MY_DICTIONARIES_MANAGE, null);
    }
}
