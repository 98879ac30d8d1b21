/*
 * Restores purchases off the main thread. doInBackground collects three things into one map: the
 * in-app purchase history under "in_app", products matched from each package's purchases under
 * "migration", and an IvsSpb serial under "ivs-serial" when that is available. onPostExecute
 * either reports an error through the request or hands the in-app result and the migration set to
 * a restorer created by AppSettings. That restorer's RestoreResultCallback completes the request.
 */
package app.catalog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import app.AppSettings;
import app.restore.PurchaseRestorer;
import app.restore.RestoreRequest;
import app.catalog.serial.IvsSpb;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductKey;
import app.net.purchase.Purchase;
import app.net.purchase.PurchaseService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.torrinex.dictionaries.R;

public class RestorePurchasesTask extends AsyncTask<Void, Void, Object> {
    public final BillingHelper request;

    public RestorePurchasesTask(BillingHelper request) {
        this.request = request;
    }

    @Override
    public Object doInBackground(Void[] params) {
        HashMap<String, Object> result = new HashMap<>();
        PurchaseRestorer restorer = new PurchaseRestorer(this.request.context);
        // The restorer returns a pair with the history in first and a list in second. Both are
        // wrapped into one RestoreResult.
        Pair history = restorer.restore(new RestoreRequest(restorer));
        result.put("in_app", new PurchaseRestorer.RestoreResult((PurchaseRestorer.PurchaseHistory) history.first, (ArrayList) history.second));
        // Because migration is a set, a product matched by several purchases or packages is added
        // once.
        HashSet<Product> migration = new HashSet<>();
        for (int i = 0; i < this.request.packages.length; i++) {
            Collection purchases;
            // A package whose purchase fetch throws is skipped, so the remaining packages are
            // still checked.
            try {
                purchases = new PurchaseService().fetchPurchases(this.request.packages[i].name).purchases;
            } catch (Exception e) {
                continue;
            }
            ProductCatalog catalog = ProductCatalog.getInstance();
            for (Purchase p : (Collection<Purchase>) purchases) {
                // A purchase is matched first by its product id. Only when that fails is its
                // package name looked up among the products' standalone package names.
                Product product = catalog.findProduct(String.valueOf(p.productId));
                if (product == null) {
                    String standaloneName = p.packageName;
                    // A purchase with no package name cannot be matched this way and contributes
                    // nothing.
                    if (TextUtils.isEmpty(standaloneName)) {
                        product = null;
                    } else {
                        List<Product> productList = catalog.getProductList();
                        // Lazily index products by their standalone package name.
                        if (ProductCatalog.productIndex == null) {
                            // The index is static and built once from the whole product list.
                            // Products without a standalone package name are left out. A later
                            // product with the same name overwrites an earlier one.
                            ProductCatalog.productIndex = new HashMap<>(productList.size());
                            for (Product p2 : productList) {
                                String hostName = ProductKey.getStandalonePackageName(p2);
                                if (!TextUtils.isEmpty(hostName)) {
                                    ProductCatalog.productIndex.put(hostName, p2);
                                }
                            }
                        }
                        product = ProductCatalog.productIndex.get(standaloneName);
                    }
                }
                if (product != null) {
                    migration.add(product);
                }
            }
        }
        result.put("migration", migration);
        IvsSpb ivs = IvsSpb.instance;
        if (ivs.isAvailable(this.request.context)) {
            result.put("ivs-serial", ivs.getSerial(this.request.context));
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An Exception result dismisses the dialog if one is shown. It reports ERROR with a
        // message chosen by app variant, followed by the catalog's about footer.
        if (result instanceof Exception) {
            Dialog dialog = this.request.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.request.onResult(new Pair<ResultType, Object>(ResultType.ERROR, this.request.context.getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_in_app_error, R.string.restore_purchasing_in_app_error_standalone), ProductCatalog.getInstance().getAboutFooter())));
            return;
        }
        HashMap restoreResult = (HashMap) result;
        PurchaseRestorer.RestoreResult restore = (PurchaseRestorer.RestoreResult) restoreResult.get("in_app");
        // A non-null history on the in-app result is treated as a failure and gets the same ERROR
        // reply.
        if (restore.history != null) {
            Dialog dialog = this.request.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.request.onResult(new Pair<ResultType, Object>(ResultType.ERROR, this.request.context.getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_in_app_error, R.string.restore_purchasing_in_app_error_standalone), ProductCatalog.getInstance().getAboutFooter())));
            return;
        }
        // The restorer is stored on the request before restore is called. The callback receives
        // the same map, so its additions sit beside "in_app", "migration" and any serial.
        this.request.restorer = AppSettings.getInstance().createRestorer(this.request.context, new RestoreResultCallback(this, restoreResult));
        this.request.restorer.restore((PurchaseRestorer.RestoreResult) restoreResult.get("in_app"), (HashSet) restoreResult.get("migration"));
    }
}
