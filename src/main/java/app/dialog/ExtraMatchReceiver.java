/*
 * Runs a stored action when a broadcast carries the CommonDialog button-type extra equal to the
 * request code given at construction; other broadcasts are ignored.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ExtraMatchReceiver extends BroadcastReceiver {

    public final int requestCode;
    public final Runnable action;

    public ExtraMatchReceiver(int requestCode, Runnable action) {
        this.requestCode = requestCode;
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Because hasExtra is checked first, the fallback value of getIntExtra never decides a
        // match.
        if (intent.hasExtra(CommonDialog.EXTRA_BUTTON_TYPE) &&
                intent.getIntExtra(CommonDialog.EXTRA_BUTTON_TYPE, 100) == requestCode) {
            action.run();
        }
    }
}
