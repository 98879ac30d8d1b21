/*
 * Loads the catalog for CatalogoActivity. It first refreshes the license. When
 * ProductCatalog.hasOnlyInAppProducts() is true, it reports completion with null straight to the
 * activity's handler. Otherwise it builds one CatalogLoadCallback, may connect Play billing and
 * start that callback, and in every case schedules a CatalogLoadTimer for the same callback 500 ms
 * later.
 */
package app.catalog;

import android.accounts.Account;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.AppUtils;
import app.dictionary.StoreType;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.Timer;

import app.main.license.core.LicenseManager;

public class CatalogLoadTask implements Runnable {
  
  public final CatalogoActivity activity;
  
  public CatalogLoadTask(CatalogoActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    LicenseManager.instance.refresh();
    if (!ProductCatalog.hasOnlyInAppProducts()) {
      CatalogLoadCallback callback = new CatalogLoadCallback(CatalogoActivity.getHandler(activity));
      // Billing is queried only in the Google store build, when it is not connected yet.
      boolean canCheckPlayBilling = true;
      if (StoreType.current.equals(StoreType.GOOGLE) && !BillingHelper.getInstance().isConnected()) {
        Product product = LaunchApplication.getCurrentProduct();
        if (product == null || !product.isOwned()) {
          // Starts as an empty account array without permission, so the connect call below gets an
          // empty array when account lookup is disabled.
          AppUtils.AccountsResult accountInfo =
              new AppUtils.AccountsResult(new Account[0], false);
          // The accounts are read only when lookup is enabled. Billing is skipped when permission
          // is granted but the device has no accounts.
          if (AppSettings.getInstance().isAccountsLookupEnabled()
              && (accountInfo = AppUtils.getAccounts(activity)).hasPermission
              && accountInfo.accounts.length == 0) {
            canCheckPlayBilling = false;
          }
          else if (AppSettings.getInstance().isFeatureEnabled(103)
              || AppUtils.isNetworkConnected(activity)) {
            // The callback is added to the billing listeners before connect is called.
            BillingHelper.getInstance().listeners.add(callback);
            BillingHelper.getInstance().connect(activity, accountInfo.accounts);
          }
          else {
            canCheckPlayBilling = false;
          }
        }
        else {
          canCheckPlayBilling = false;
        }
      }
      else {
        canCheckPlayBilling = false;
      }
      // callback.start() runs only on the path that called connect.
      if (canCheckPlayBilling) {
        callback.start();
      }
      // The timer is scheduled whether or not billing was started, so the callback always gets the
      // delayed CatalogLoadTimer run.
      new Timer().schedule(new CatalogLoadTimer(callback), 500);
    }
    else {
      // This is the in-app-only case: no billing query and no timer, just an immediate completion
      // with null.
      CatalogoActivity.getHandler(activity).onComplete(null);
    }
  }
  
}
