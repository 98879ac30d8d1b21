package app.ivs.dialog;

import app.login.dialog.MessageDialog;

/**
 * Closes the error message of the login form: the form shows again for another try.
 */
public class RetryListener implements MessageDialog.Listener {

    public final LoginDialog dialog;

    public RetryListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClosed(MessageDialog message) {
        dialog.show();
    }
}
