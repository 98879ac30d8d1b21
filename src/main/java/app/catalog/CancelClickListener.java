/*
 * Progress-dialog cancel handler that stops the current serial check through the shared
 * SerialManager instance.
 */
package app.catalog;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnCancelListener {
    public CancelClickListener(SerialManager.SerialCheckDialog dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SerialManager.getInstance().cancelTask();
    }
}
