/*
 * AsyncTask behind BackgroundLoader. It collects the ids of every catalog, bundle and extra
 * product, waits briefly, and asks a PurchaseRestorer to restore them. On the main thread it
 * passes the result to the loader's onTaskFinished, which clears the task from ContentTaskHolder
 * and may notify its listeners.
 */
package app.catalog;

import android.os.AsyncTask;
import android.util.Pair;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.restore.PurchaseRestorer;
import app.restore.RestoreRequest;

import java.util.ArrayList;

public class ProductLoadTask extends AsyncTask<Void, Void, PurchaseRestorer.RestoreResult> {
    public final BackgroundLoader owner;

    public ProductLoadTask(BackgroundLoader backgroundLoader) {
        owner = backgroundLoader;
    }

    public PurchaseRestorer.RestoreResult doInBackground(Void... params) {
        final ArrayList<String> codes = new ArrayList<>();
        for (final Product p: ProductCatalog.getInstance().getProductList()) {
            codes.add(p.productId);
        }
        for (final Product p: ProductCatalog.getInstance().getBundleProducts()) {
            codes.add(p.productId);
        }
        for (final Product p: ProductCatalog.getInstance().getExtraProducts()) {
            codes.add(p.productId);
        }
        // Waits on its own monitor for up to 345 ms before restoring; an interrupt just ends the
        // wait early.
        synchronized (this) {
            try{
                this.wait(345);
            }catch(final InterruptedException ignored){
            }
        }
        final PurchaseRestorer restorer = new PurchaseRestorer(owner.context);
        final Pair pair = restorer.restore(new RestoreRequest(restorer, codes));
        // The restorer's Pair is unpacked into the history (first) and the restored list (second),
        // the two fields onTaskFinished checks.
        return new PurchaseRestorer.RestoreResult((PurchaseRestorer.PurchaseHistory) pair.first, (ArrayList) pair.second);
    }

    @Override
    public void onPostExecute(PurchaseRestorer.RestoreResult restoreResult) {
        owner.onTaskFinished(restoreResult);
    }
}
