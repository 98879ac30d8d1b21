package app.ivs.sync;

import java.util.List;

import shdd.android.components.zanichelli.usercore.classes.License;

/**
 * The outcome of a licence check: the error message (null when none) and its exception, the
 * account's licences (null when none were read) and the login it was made with.
 */
public class LoginResult {
    public final String error;
    public final List<License> licenses;
    public final String login;
    public Exception exception;

    public LoginResult(String error, List<License> licenses, String login) {
        this.error = error;
        this.licenses = licenses;
        this.login = login;
    }
}
