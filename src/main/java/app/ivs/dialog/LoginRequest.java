package app.ivs.dialog;

import app.auth.model.Credentials;

import com.torvibex.ActionBarActivity;

/**
 * A login the form asks for: the credentials entered and the form, shown again when the login
 * fails or is cancelled.
 */
public class LoginRequest {

    public final ActionBarActivity activity;
    public final Credentials credentials;
    public final LoginDialog dialog;

    public LoginRequest(ActionBarActivity activity, Credentials credentials, LoginDialog dialog) {
        this.activity = activity;
        this.credentials = credentials;
        this.dialog = dialog;
    }
}
