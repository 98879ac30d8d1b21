/*
 * Completes a purchase restore. It dismisses the request's dialog if one is shown, then adds
 * "standalones" and "updates" to the task's result map only when they are non-empty. Readers must
 * treat a missing key as empty. The whole map is then sent to the request as SUCCESS.
 */
package app.catalog;

import android.app.Dialog;
import android.util.Pair;

import app.catalog2.Product;

import java.util.HashMap;
import java.util.LinkedList;

public class RestoreResultCallback implements BillingHelper.DownloadTask.DownloadListener {
    public final RestorePurchasesTask task;
    public final HashMap result;

    public RestoreResultCallback(RestorePurchasesTask task, HashMap result) {
        this.task = task;
        this.result = result;
    }

    public void onRestoreResult(HashMap<Product, Boolean> standalone, LinkedList<String> ssl) {
        Dialog dialog = this.task.request.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (standalone.size() > 0) {
            this.result.put("standalones", standalone);
        }
        if (!ssl.isEmpty()) {
            this.result.put("updates", ssl);
        }
        this.task.request.onResult(new Pair<ResultType, Object>(ResultType.SUCCESS, this.result));
    }
}
