package app.engine.settings.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.torrinex.dictionaries.R;

/**
 * Asks before a favourite is added while favourites are synced between devices.
 */
public class SyncDialog {

    /** Told when the question is answered with yes. */
    public interface Callback {
        void onConfirmed();
    }

    public final Activity activity;
    public final Callback callback;

    public SyncDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sync_favourites_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
