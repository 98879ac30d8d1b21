/*
 * Coordinates serial-number checks and expiry notices for dictionary products. SerialCheckTask
 * waits for phone-state permission and then replaces any running check with a SerialCheckDialog.
 * That check shows a cancellable progress dialog and runs VerifySerialTask in the background. The
 * outcome returns through onResult, which stores serials, tells listeners, and either shows the
 * result or posts it to the activity as a pending result. The lazily created SerialManager holds
 * the listeners and at most one current check. checkExpired separately scans stored serials and
 * shows one dialog for products needing attention that have not yet been marked as notified.
 */
package app.catalog;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;
import app.net.fetch.RequestProvider;
import permission.PermissionCallback;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.torrinex.dictionaries.R;

public class SerialManager {

    /**
     * Lazily created shared instance. Every static helper in this file reaches shared state
     * through getInstance.
     */
    public static SerialManager instance;

    /**
     * Listeners told about each successful check. Because this is a set, adding the same listener
     * twice keeps one entry.
     */
    public final HashSet<SerialListener> listeners = new HashSet<>(2);
    /**
     * The check in progress, or null. SerialCheckTask.onGranted sets it, and cancelTask or that
     * same check's onResult clears it.
     */
    public SerialCheckBase currentTask;

    public static SerialManager getInstance() {
        if (instance == null) {
            instance = new SerialManager();
        }
        return instance;
    }

    public void addListener(SerialListener serialListener) {
        listeners.add(serialListener);
    }

    /**
     * Does nothing when no check is tracked. Otherwise it marks the check finished first, so a
     * late onResult from it is ignored. It then cancels the AsyncTask if still running, in which
     * case AsyncTask calls onCancelled instead of onPostExecute, and it closes the progress
     * dialog.
     */
    public void cancelTask() {
        if (currentTask == null) return;
        currentTask.finished = true;
        SerialCheckDialog checkDialog = (SerialCheckDialog) currentTask;
        if (checkDialog.task.getStatus() != AsyncTask.Status.FINISHED) {
            checkDialog.task.cancel(true);
        }
        if (checkDialog.progressDialog.isShowing()) {
            checkDialog.progressDialog.dismiss();
        }
        currentTask = null;
    }

    /**
     * Returns true when an expiry dialog was shown and false when nothing needed announcing.
     */
    public boolean checkExpired(ExpiryNotifier notifier) {
        final List<ProductSerial> shouldRegister = new ArrayList<>();
        final List<ProductSerial> shouldAsk = new ArrayList<>();
        final SharedPreferences prefs = DictionaryRef.prefs;
        // With no stored id set the default is empty, so nothing is collected and the method
        // returns false.
        final Set<String> products = prefs.getStringSet(DictionaryRef.serialsKey, new HashSet<String>());
        final List<ProductSerial> collection = new ArrayList<>(products.size());

        for (String id : products) {
            // Each product's serial sits under serialPrefix + "_" + id. Ids with an empty value or
            // without a catalog product are skipped.
            String key = DictionaryRef.serialPrefix + "_" + id;

            String regValue = prefs.getString(key, "");

            if (!TextUtils.isEmpty(regValue)) {
                Product product = ProductCatalog.getInstance().findProduct(id);
                if (product != null) {
                    collection.add(new ProductSerial(product, regValue));
                }
            }
        }

        for (ProductSerial productSerial : collection) {

            // DictionaryRef.forProduct classifies each product. UNKNOWN goes to the ask list,
            // SERIAL goes to the register list, and any other value is left out of both.
            DictionaryRef dictionaryRef = DictionaryRef.forProduct(productSerial.product);

            if (dictionaryRef == DictionaryRef.UNKNOWN) {
                shouldAsk.add(productSerial);
            } else if (dictionaryRef == DictionaryRef.SERIAL) {
                shouldRegister.add(productSerial);
            }
        }

        // Products in the SERIAL state lose their notified marker, so if they later come back as
        // UNKNOWN they are announced again.
        notifier.clearNotified(shouldRegister);

        List<ProductSerial> notifyList = new ArrayList<>(shouldAsk);

        // Drops products already announced, recognised by an "exp-" + serial key in the notifier's
        // own preferences. For example, two ask entries where one key exists leave one entry to
        // show.
        Iterator<ProductSerial> it = notifyList.iterator();
        while (it.hasNext()) {
            ProductSerial productSerial = it.next();
            String string = notifier.keyFor(productSerial);
            if (notifier.prefs.contains(string)) {
                it.remove();
            }
        }

        if (!notifyList.isEmpty()) {

            String message = notifier.buildMessage(notifyList).toString();
            String result = ResourceUtils.getFormattedStringByName("enter_serial_expired_dialog", message);
            Spanned msg = Html.fromHtml(result);

            // German text with more than one product switches to a plural resource, with the
            // product list rebuilt from the same entries.
            if (notifyList.size() > 1 && LaunchApplication.instance.getResources().getString(R.string.locale).equals("de")) {

                String message2 = notifier.buildMessage(notifyList).toString();
                String result2 = ResourceUtils.getFormattedStringByName("enter_serial_expired_dialog_plural", message2);
                msg = Html.fromHtml(result2);
            }

            String ok = ResourceUtils.getStringById(R.string.ok);
            // ExpiryDialogListener receives the notifier and exactly the list that was shown.
            AppUtils.showMessageDialog(notifier.activity, null, msg, false, ok, new ExpiryDialogListener(notifier, notifyList));

            return true;
        }

        return false;
    }

    public interface SerialListener {
        void onProductsChanged(LinkedList<Product> products);
    }

    public static class ProductSerial {

        public final Product product;
        public final String serial;

        public ProductSerial(Product product, String serial) {
            this.product = product;
            this.serial = serial;
        }
    }

    /**
     * Asks for READ_PHONE_STATE through PermissionCallback and starts the actual check only once
     * the permission is granted.
     */
    public static class SerialCheckTask extends PermissionCallback {

        public final Dialog dialog;
        public final LinkedList<Product> products;
        public final String serial;

        @Override
        public void onGranted(ResultState resultState) {
            SerialManager mgr = getInstance();
            // Any earlier check is cancelled before the new one becomes currentTask, so the
            // earlier check's result is dropped.
            mgr.cancelTask();
            mgr.currentTask = new SerialCheckDialog(getActivity(), dialog, products, serial);
            mgr.currentTask.start();
        }

        public SerialCheckTask(ActionBarActivity activity, Dialog dialog, LinkedList<Product> products, String serial) {
            super(activity, "android.permission.READ_PHONE_STATE");

            this.dialog = dialog;
            this.products = products;
            this.serial = serial;
        }

        @Override
        public SenderType getSenderType() {
            return SenderType.SERIAL;
        }
    }

    public static class SerialCheckDialog extends SerialCheckBase {

        public ProgressDialog progressDialog;
        public AsyncTask<Void, Void, Object> task;

        /**
         * Wraps this check and the context into the request provider that VerifySerialTask casts
         * back to read the device id.
         */
        public final RequestProvider createRequest(Context context) {
            return new ContextHolder(this, context);
        }

        public SerialCheckDialog(ActionBarActivity activity, Dialog dialog, LinkedList<Product> products, String serial) {
            super(activity, dialog, products, serial);
        }

        @Override
        public void start() {

            // The progress dialog can be cancelled by the back key but not by an outside touch.
            // Cancelling it reaches cancelTask through CancelClickListener.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.enter_serial_progress_text));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new CancelClickListener(this));
            progressDialog.show();

            // Runs on the thread pool. VerifySerialTask dismisses the progress dialog and reports
            // back through onResult.
            task = new VerifySerialTask(this);
            Utils.executeOnThreadPool(task, new Void[0]);
        }
    }

    public static abstract class SerialCheckBase {

        public final ActionBarActivity activity;
        public final Dialog dialog;

        /**
         * Set by cancelTask. Once true, onResult drops the outcome.
         */
        public boolean finished;

        public final LinkedList<Product> products;
        public final String serial;

        public SerialCheckBase(ActionBarActivity activity, Dialog dialog, LinkedList<Product> products, String serial) {
            this.activity = activity;
            this.dialog = dialog;
            this.products = products;
            this.serial = serial;
        }

        public abstract void start();

        // 5555: error result, 6666: success result with product ids
        public final void sendResult(int requestCode, Pair<ResultType, String[]> result, LinkedList<Product> products) {

            long now = System.currentTimeMillis();
            // The timestamp in the action keeps each result intent distinct from earlier ones.
            String action = "PENDING_SERIAL_" + now;
            Intent data = new Intent(action);

            Bundle extras = new Bundle();

            switch (requestCode) {
                case 5555:
                    extras.putSerializable("RESULT_SERIAL", result.second);
                    break;
                case 6666:
                    ArrayList<String> ids = new ArrayList<>();
                    for (Product product : products) {
                        ids.add(product.productId);
                    }
                    extras.putSerializable("RESULT_SERIAL", result.second);
                    extras.putSerializable("PRODUCT_IDS", ids);
                    break;
            }

            data.putExtras(extras);
            // The pending result carries data and the request code back to the activity later. A
            // failed send is swallowed, and that result is then lost.
            PendingIntent pendingResult = activity.createPendingResult(requestCode, data, 0);

            try {
                pendingResult.send();
            } catch (Exception e) {
                //Nothing to do
            }
        }

        public final void onResult(Pair<ResultType, String[]> result) {
            SerialManager manager = getInstance();
            //noinspection ObjectEquality
            if (manager.currentTask == this) manager.currentTask = null;
            if (finished) return;

            switch (result.first) {
                case SUCCESS:
                    for (Product product : products) {
                        // A three-element result carries the expiry date in slot 2, as
                        // VerifySerialTask builds it for dated serials. Two elements mean no
                        // expiry, and null is saved.
                        DictionaryRef.saveSerial(product, serial, result.second.length == 3 ? result.second[2] : null);
                    }

                    SerialManager serialManager = getInstance();
                    LinkedList<Product> list = this.products;
                    for (SerialListener listener : serialManager.listeners) {
                        listener.onProductsChanged(list);
                    }

                    // A resumed activity shows slot 0 as the title and slot 1 as the message right
                    // away. Otherwise the result is posted with code 6666.
                    if (activity.isResumedState()) {
                        LinkedList<Product> list1 = this.products;
                        AppUtils.showPurchaseResult(activity, result.second[0], result.second[1], list1.toArray(new Product[list1.size()]));
                    } else {
                        sendResult(6666, result, this.products);
                    }

                    Dialog inputDialog = dialog;

                    // The serial entry dialog closes only on success. On error it stays open for
                    // another try.
                    inputDialog.dismiss();
                    break;
                case ERROR:
                    if (activity.isResumedState()) {
                        AppUtils.showErrorDialog(activity, result.second[0]);
                    } else {
                        sendResult(5555, result, this.products);
                    }

                    break;
                default:
                    // Any result type other than SUCCESS or ERROR is rejected.
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Keeps per-serial notified markers in its own preferences file and builds the HTML product
     * list for the expiry dialog shown on its activity.
     */
    public static class ExpiryNotifier {

        public final FragmentActivity activity;
        public final SharedPreferences prefs;
        public final Runnable onDone;

        public ExpiryNotifier(FragmentActivity activity, Runnable onDone) {
            this.activity = activity;
            this.onDone = onDone;
            prefs = PrefStore.open(LaunchApplication.instance, PrefStore.SerialExpNotifier);
        }

        /**
         * One marker per serial, so products sharing a serial share a marker.
         */
        public final String keyFor(ProductSerial productSerial){
            return "exp-" + productSerial.serial;
        }

        public void clearNotified(List<ProductSerial> shouldRegister) {
            for (ProductSerial productSerial : shouldRegister) {
                if (prefs.contains(keyFor(productSerial))) {
                    prefs.edit().remove(keyFor(productSerial)).apply();
                }
            }
        }

        /**
         * Titles are bold and joined by <br/>, followed by two line breaks. For products A and B
         * the result is "<b>A</b><br/><b>B</b><br/><br/>".
         */
        public final StringBuilder buildMessage(List<ProductSerial> notifyList) {

            StringBuilder builder = new StringBuilder();
            String sep = "";

            for (ProductSerial productSerial : notifyList) {
                builder.append(sep);
                builder.append("<b>");
                builder.append(productSerial.product.getTitle(" ", false));
                builder.append("</b>");

                if (sep.isEmpty()) sep = "<br/>";
            }

            builder.append("<br/><br/>");
            return builder;
        }

        /**
         * Stores the current time under each serial's key. checkExpired then skips those serials
         * until clearNotified removes the key.
         */
        public final void markNotified(List<ProductSerial> notifyList) {
            long now = System.currentTimeMillis();
            for (ProductSerial productSerial : notifyList) {
                prefs.edit().putLong(keyFor(productSerial), now).apply();
            }
        }
    }
}
