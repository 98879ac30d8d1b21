package app.ivs.config;

import android.content.DialogInterface;

/**
 * The wait dialog of a login is cancelled: the login stops and its form comes back.
 */
public class CancelListener implements DialogInterface.OnCancelListener {

    public final BaseLoginTask task;

    public CancelListener(BaseLoginTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(false);
        task.showDialog();
    }
}
