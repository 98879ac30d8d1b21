/*
 * Shows the confirmation dialog from AppSettings, which asks the user to download the latest base
 * first. The wrapped runnable is passed to the dialog as its action, and this class only builds
 * that prompt.
 */
package app.catalog;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

import app.AppSettings;

// Concrete runnable for prompt confirmation
public final class DownloadPromptRunnable implements Runnable {
    public final ActionBarActivity activity;
    public final Runnable runnable;

    public DownloadPromptRunnable(final ActionBarActivity activity, final Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        final AppSettings s = AppSettings.getInstance();

        // The message is looked up from the activity each time run is called.
        s.showConfirmDialog(activity, activity.getString(R.string.need_download_last_base_before_continue), runnable);
    }
}
