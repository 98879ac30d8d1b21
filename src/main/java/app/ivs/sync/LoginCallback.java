package app.ivs.sync;

/**
 * Told how a licence check of the account (LicenseFetchTask) ended.
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}
