package app.license;

/**
 * Posted when the app to ask can't be bound: the connection ends and its listener hears the error.
 */
public class BindErrorTask implements Runnable {

    public final LicenseConnection connection;
    public final LicenseResult.ErrorCode error;

    public BindErrorTask(LicenseConnection connection, LicenseResult.ErrorCode error) {
        this.connection = connection;
        this.error = error;
    }

    @Override
    public void run() {
        final LicenseConnection.LicenseCallback listener = connection.listener;
        connection.reset();
        if (listener != null) {
            listener.onResult(LicenseResult.fromError(error));
        }
    }
}
