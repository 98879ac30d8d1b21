/*
 * On the UI thread, refreshes the activity's options menu after a dismiss, unless the menu has
 * since been locked or the activity is finishing.
 */
package app.dictionary.ui;

public class DismissDialogRunnable implements Runnable {
    public final ArticleWebCallback host;

    public DismissDialogRunnable(ArticleWebCallback owner) {
        this.host = owner;
    }

    @Override
    public void run() {
        if (!TranslationFragment.isMenuLockedOf(host.host) && !host.host.getActionBarActivity().isFinishing()) {
            host.host.getActionBarActivity().supportInvalidateOptionsMenu();
        }
    }
}
