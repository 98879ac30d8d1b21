package app.ivs.sync;

import app.ivs.sync.ui.SyncProgressDialog;
import app.login.dialog.MessageDialog;

/**
 * Closes the error message of a failed login: the login form comes back for another try.
 */
public class LoginErrorListener implements MessageDialog.Listener {

    public final LoginResultListener listener;

    public LoginErrorListener(LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClosed(MessageDialog dialog) {
        final SyncProgressDialog form = LoginManager.getDialog(listener.owner);
        if (form != null && !listener.activity.isFinishing()) {
            listener.owner.beginSync();
            form.show();
        }
    }
}
