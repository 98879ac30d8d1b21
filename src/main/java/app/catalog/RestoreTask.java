/*
 * Restores earlier purchases of the given products on a background thread. It then hands the
 * outcome to the callback on the main thread, as an ERROR with a message or as a SUCCESS with a
 * map.
 */
package app.catalog;

import android.os.AsyncTask;
import android.util.Pair;

import app.catalog2.ProductCatalog;
import app.restore.PurchaseRestorer;
import app.restore.RestoreFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.torrinex.dictionaries.R;

public class RestoreTask extends AsyncTask<Void, Void, Object> {
  public final ArrayList products;
  public final RestoreCallback callback;

  public RestoreTask(RestoreCallback restoreCallback, ArrayList products) {
    this.callback = restoreCallback;
    this.products = products;
  }

  @Override public Object doInBackground(Void[] params) {
    PurchaseRestorer restorer = new PurchaseRestorer(this.callback.context);
    // The restorer returns an error and the restored list as a pair; they are wrapped together so
    // onPostExecute can tell them apart.
    Pair pair = restorer.restore(new RestoreFetcher(restorer, this.products));
    return new PurchaseRestorer.RestoreResult((PurchaseRestorer.RestoreError) pair.first, (ArrayList) pair.second);
  }

  @Override
  public void onPostExecute(Object obj) {
    super.onPostExecute(obj);
    // A result of any other type is ignored and the callback is not called.
    if (obj instanceof PurchaseRestorer.RestoreResult) {
      PurchaseRestorer.RestoreResult result = (PurchaseRestorer.RestoreResult) obj;
      // Any error, even with partial results, produces only the error message, which ends with the
      // catalog's about footer.
      if (result.error != null) {
        PurchaseFlow.ResultCallback resultCallback = this.callback;
        resultCallback.deliver(new Pair<ResultType, Object>(ResultType.ERROR, resultCallback.context.getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_in_app_error, R.string.restore_purchasing_in_app_error_standalone), ProductCatalog.getInstance().getAboutFooter())));
      } else {
        HashMap map = new HashMap();
        // Successful results are delivered under the "in_app" key.
        map.put("in_app", result);
        this.callback.deliver(new Pair<ResultType, Object>(ResultType.SUCCESS, map));
      }
    }
  }
}
