/*
 * Binds to a license-information service in another package, sends it one request message and
 * reports the reply to a LicenseCallback as a LicenseResult. bind starts the Android bind;
 * onServiceConnected then creates a ResponseHandler that both receives the reply through a
 * Messenger and arms a timeout. Whichever comes first (a reply, a send failure or the timeout)
 * delivers a result and unbinds. The bound flag rejects a second bind until a delivery or reset
 * clears it.
 */
package app.license;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public class LicenseConnection implements ServiceConnection {

    /**
     * Milliseconds before a TIMEOUT error is delivered. It is read when a ResponseHandler is
     * built, so a change affects only later connections.
     */
    private long timeoutMillis = 15000;

    private final Context context;
    private final String servicePackage;
    LicenseCallback listener;
    /**
     * Set by an accepted bind call and cleared by reset or by any delivery, which lets the next
     * bind proceed.
     */
    private boolean bound;
    /**
     * Stays null until the service connects, so a reset before then only clears the flag.
     */
    private ResponseHandler responseHandler = null;

    public LicenseConnection(Context context, String servicePackage) {
        this.context = context;
        this.servicePackage = servicePackage;
        bound = false;
    }

    /**
     * cancel nulls the callback, removes the pending timeout and unbinds, so nothing reaches the
     * old listener after this returns.
     */
    public synchronized void reset() {
        if (responseHandler != null) {
            responseHandler.cancel();
            responseHandler = null;
        }
        bound = false;
    }

    /**
     * Returns false only while a request is pending. A failed bind still returns true, because
     * that failure is reported later through the callback.
     */
    public synchronized boolean bind(LicenseCallback callback) {
        if (bound) return false;
        bound = true;
        listener = callback;

        // The action is the service package plus a fixed suffix, and setPackage limits resolution
        // to that package.
        Intent intent = new Intent(servicePackage + ".ADrmInformerService")
                .putExtra("package", context.getPackageName())
                .setPackage(servicePackage);
        boolean success = false;
        try {
            // An IllegalArgumentException here is logged and handled the same as a false return.
            success = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }

        if (!success) {
            // Posting to a Handler on the calling thread's looper makes the error callback run
            // after bind has returned, not inside it.
            new Handler().post(new BindErrorTask(this, LicenseResult.ErrorCode.IPC_ERROR));
        }
        return true;
    }

    /**
     * unbindService throws when the connection is no longer registered. This can happen because
     * unbind may run several times per request: from deliver, cancel and onServiceDisconnected.
     */
    private void unbind() {
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The handler is created before sending, so the timeout is already running, and its
        // Messenger becomes the replyTo address.
        responseHandler = new ResponseHandler(listener, this);
        Message request = Message.obtain();
        Uri.Builder builder = new Uri.Builder();
        // handleMessage reads the reply back from the same extra_value key.
        request.getData().putParcelable("extra_value", builder.scheme("request").authority("drminfo").build());
        request.replyTo = new Messenger(responseHandler);
        try {
            Messenger messenger = new Messenger(iBinder);
            messenger.send(request);
        } catch (Exception e) {
            // deliverError unbinds again and clears bound, so a later bind is accepted.
            unbind();
            responseHandler.deliverError(LicenseResult.ErrorCode.IPC_ERROR);
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName componentName) {
        // This leaves bound set. A pending timeout or reply still delivers a result, and that
        // delivery clears the flag.
        unbind();
    }

    /**
     * Runs on the looper of the thread that created it. Once cancel nulls the callback, later
     * replies or timeouts still unbind but reach no listener.
     */
    private static class ResponseHandler extends Handler {
        private final LicenseConnection owner;
        private LicenseCallback callback;

        private final TimeoutTask timeoutTask;

        private ResponseHandler(LicenseCallback callback, LicenseConnection owner) {
            this.owner = owner;
            this.callback = callback;

            timeoutTask = new TimeoutTask(this);
            postDelayed(timeoutTask, owner.timeoutMillis);
        }

        private void deliverError(LicenseResult.ErrorCode errorCode) {
            deliver(LicenseResult.fromError(errorCode));
        }

        private void cancel() {
            callback = null;
            removeCallbacks(timeoutTask);
            owner.unbind();
        }

        private static void deliver(ResponseHandler handler, LicenseResult result) {
            handler.deliver(result);
        }

        /**
         * Removing the timeout before the callback keeps a reply and a timeout from both reaching
         * the listener. The finally block unbinds and clears bound even if the callback throws.
         */
        private void deliver(LicenseResult result) {
            try {
                if (callback != null) {
                    removeCallbacks(timeoutTask);
                    callback.onResult(result);
                }
            } finally {
                owner.unbind();
                owner.bound = false;
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle bundle = message.getData();
            String responseCode = bundle.getString("extra_response_code");
            Uri value = bundle.getParcelable("extra_value");
            LicenseResult result;
            // A missing response code counts as an error. Integer.valueOf throws when the error
            // parameter is absent or not numeric, so a reply like error=abc ends up as
            // STANDALONE_LIC_SERVICE_ERROR.
            if (responseCode == null || "result_error".equals(responseCode)) {
                String errorCode = value.getQueryParameter("error");
                LicenseResult.ErrorCode errorCodeValue;
                try {
                    errorCodeValue = LicenseResult.ErrorCode.fromValue(Integer.valueOf(errorCode));
                } catch (Exception e) {
                    errorCodeValue = LicenseResult.ErrorCode.STANDALONE_LIC_SERVICE_ERROR;
                }
                result = new LicenseResult(errorCodeValue, value, false);
            } else if ("result_ok".equals(responseCode)) {
                // Boolean.valueOf is true only for "true" in any letter case. A missing licensed
                // parameter therefore yields an unlicensed result.
                String booleanStr = value.getQueryParameter("licensed");
                result = new LicenseResult(null, value, Boolean.valueOf(booleanStr));
            } else {
                // Any other response code string is treated as a malformed reply.
                result = LicenseResult.fromError(LicenseResult.ErrorCode.INVALID_RESPONSE_FORMAT);
            }
            deliver(result);
        }

        private static class TimeoutTask implements Runnable {
            private final ResponseHandler handler;

            private TimeoutTask(ResponseHandler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                // deliver invokes the callback and unbinds; cancel then nulls the callback so a
                // late reply is ignored.
                synchronized (this.handler) {
                    ResponseHandler.deliver(this.handler, LicenseResult.fromError(LicenseResult.ErrorCode.TIMEOUT));
                    this.handler.cancel();
                }
            }
        }
    }

    public interface LicenseCallback  {
        void onResult(final LicenseResult result);
    }
}
