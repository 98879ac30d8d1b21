/*
 * When run, shows a confirmation through AppUtils with the redownload-after-open-error message,
 * passing the wrapped runnable as the action to run if the user confirms.
 */
package app.catalog;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public final class RedownloadPromptRunnable implements Runnable {
    public final ActionBarActivity activity;
    public final Runnable runnable;

    public RedownloadPromptRunnable(final ActionBarActivity activity, final Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        AppUtils.showConfirmDialog(activity, activity.getString(R.string.base_open_error_try_redownload), runnable);
    }
}
