/*
 * Background half of a serial check. After a short pause it sends the device id, device model and
 * serial to the server. Back on the UI thread it turns the response into a result pair for its
 * SerialCheckDialog owner. doInBackground returns either a FetchResult or the exception that ended
 * it. onPostExecute dismisses the owner's progress dialog, sorts that value into success with two
 * or three messages or an error message chosen by failure kind, and passes it to onResult.
 */
package app.catalog;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import app.AppSettings;
import app.net.fetch.BinaryDecoder;
import app.net.fetch.ContentFormat;
import app.net.fetch.Encoding;
import app.net.fetch.FetchRequest;
import app.net.fetch.FetchResult;
import app.net.fetch.HttpTasks;
import app.net.fetch.MarkupDecoder;
import app.net.fetch.RequestProvider;

import com.torvibex.ActionBarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.torrinex.dictionaries.R;

public class VerifySerialTask extends AsyncTask<Void, Void, Object> {

    public final SerialManager.SerialCheckDialog owner;

    public VerifySerialTask(SerialManager.SerialCheckDialog owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Void... voids) {

        try {

            // Pauses up to 789 ms on this task's monitor before sending. An interrupt from
            // cancel(true) ends the pause with an exception, which is returned instead of a
            // result.
            synchronized (this) {
                wait(789L);
            }

            RequestProvider request = owner.createRequest(owner.activity);
            String serial = owner.serial;

            ContentFormat format = ContentFormat.V5;

            FetchResult fetchResult;
            try {
                FetchRequest fetchRequest = new FetchRequest();
                fetchRequest.format = format;
                // The cast holds because createRequest always returns a ContextHolder.
                String deviceId = app.common.util.AppUtils.getDeviceUuid(((ContextHolder) request).context);
                int ordinal = format.ordinal();
                // protocol number follows the position of the format
                fetchRequest.addParam("protocol", String.valueOf(ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? -1 : 5 : 4 : 3), false);
                // Device id and serial go through Encoding.encode, while model and platform are
                // sent as plain values.
                fetchRequest.addParam("p1", Encoding.encode(deviceId), true);
                fetchRequest.addParam("p2", Build.MODEL, false);
                fetchRequest.addParam("p3", Encoding.encode(serial), true);
                fetchRequest.addParam("platform", "android", false);
                HttpTasks tasks = new HttpTasks();
                fetchResult = tasks.new Sender().execute(fetchRequest);
            } catch (Exception e) {
                // Failures while building or sending become a FetchResult with an UNKNOWN error,
                // which onPostExecute reports as a server error.
                fetchResult = new FetchResult();
                fetchResult.error = FetchResult.ErrorKind.UNKNOWN;
            }
            return fetchResult;
        } catch (Exception e) {
            // Catches failures outside the request, such as the interrupted pause. onPostExecute
            // treats any value that is not a FetchResult as a server error.
            return e;
        }
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        // Never reached for a cancelled task, since AsyncTask then runs onCancelled instead.
        owner.progressDialog.dismiss();

        FetchResult result = o instanceof FetchResult ? ((FetchResult) o) : null;
        // A decoder is used only for an error-free result whose payload is a BinaryDecoder.
        // Otherwise the failure kind below picks the message.
        BinaryDecoder binaryDecoder = result == null || result.error != FetchResult.ErrorKind.NO_ERROR || !(result.payload instanceof BinaryDecoder)
                ? null
                : (BinaryDecoder) result.payload;

        Pair<ResultType, String[]> pair;
        if (binaryDecoder != null) {
            if (binaryDecoder.hasError) {
                pair = new Pair<>(ResultType.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_server_error) });
            } else if (binaryDecoder.status == MarkupDecoder.Status.ACCEPTED) {
                // Without an expiry date the success pair has two messages. With one it has three,
                // the last being the raw date string that onResult saves.
                if (binaryDecoder.expiryDate == null) {
                    String[] messages = new String[2];
                    messages[0] = owner.activity.getString(R.string.enter_serial_congratulations);
                    messages[1] = AppSettings.getInstance().buildSerialMessage(owner.activity, null, owner.products);
                    pair = new Pair<>(ResultType.SUCCESS, messages);
                } else {
                    String[] messages = new String[3];
                    messages[0] = owner.activity.getString(R.string.enter_serial_congratulations);
                    AppSettings settings = AppSettings.getInstance();
                    ActionBarActivity activity = owner.activity;
                    Calendar expiry = Calendar.getInstance();
                    try {
                        // If the date does not parse as yyyy-MM-dd, expiry keeps the current time
                        // from Calendar.getInstance, while slot 2 still holds the raw string.
                        expiry.setTimeInMillis(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(binaryDecoder.expiryDate).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    messages[1] = settings.buildSerialMessage(activity, expiry, owner.products);
                    messages[2] = binaryDecoder.expiryDate;
                    pair = new Pair<>(ResultType.SUCCESS, messages);
                }
            } else {
                // Any other status yields error messages that AppSettings builds from the decoder.
                pair = new Pair<>(ResultType.ERROR, AppSettings.getInstance().buildErrorMessages(owner.activity, binaryDecoder));
            }
        } else if (result != null && result.error == FetchResult.ErrorKind.IO_ERROR) {
            // Only an IO error gets the no-network message. Every other failure, including a
            // returned exception, gets the generic server error.
            pair = new Pair<>(ResultType.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_no_network_connection) });
        } else {
            pair = new Pair<>(ResultType.ERROR, new String[] { owner.activity.getString(R.string.enter_serial_server_error) });
        }
        owner.onResult(pair);
    }
}
