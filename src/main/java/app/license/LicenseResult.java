package app.license;

import android.net.Uri;

/**
 * The answer of an older stand-alone app to "was it bought?" (LicenseConnection): purchased, or
 * why there is no answer (error). Without an answer the purchase does not count.
 */
public class LicenseResult {

    /**
     * Why an app gave no answer; the app's own errors come as their number (fromValue), in the
     * order of this list.
     */
    public enum ErrorCode {
        IPC_ERROR,
        TIMEOUT,
        INVALID_RESPONSE_FORMAT,
        STANDALONE_LIC_SERVICE_ERROR;

        /** the error of the number the app sent; an unknown number throws */
        public static ErrorCode fromValue(int value) {
            return values()[value];
        }
    }

    public final ErrorCode error;
    /** the app's answer as it came, or null */
    public final Uri value;
    public final boolean purchased;

    public LicenseResult(ErrorCode error, Uri value, boolean purchased) {
        this.error = error;
        this.value = value;
        this.purchased = purchased;
    }

    public static LicenseResult fromError(ErrorCode error) {
        return new LicenseResult(error, null, false);
    }
}
