/*
 * Cancels the wrapped toast when run, so the dismissal can be posted or scheduled as a Runnable.
 */
package app.catalog;

import android.widget.Toast;

public final class ToastCancelRunnable implements Runnable {
    public final Toast toast;

    public ToastCancelRunnable(Toast toast) {
        this.toast = toast;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.toast.cancel();
    }
}
