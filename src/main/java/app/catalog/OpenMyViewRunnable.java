/*
 * Runnable that starts the My View settings screen from the given action-bar activity and passes
 * that activity's type as the "w" extra.
 */
package app.catalog;

import android.content.Intent;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.SettingsMyViewActivity;

public final class OpenMyViewRunnable implements Runnable {
    public final ActionBarActivity activity;

    public OpenMyViewRunnable(ActionBarActivity setActivityRunnable) {
        activity = setActivityRunnable;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, SettingsMyViewActivity.class).putExtra("w", activity.getActivityType()));
    }
}
