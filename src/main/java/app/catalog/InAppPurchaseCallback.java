/*
 * Launches PurchaseActivity for one product under request code 666. It turns the returned result
 * into a (ResultType, payload) pair for onPurchaseResult: RESULT_OK is success with the stored
 * serial, a BILLING_RESULT extra picks cancel, unavailable, already owned or generic error, and no
 * extra means a generic error. Any purchase data extra travels along with every outcome.
 */
package app.catalog;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.vending.PurchaseActivity;

import app.AppSettings;
import app.catalog2.Product;
import app.restore.PurchaseRestorer;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

// Handles an in-app purchase made through PurchaseActivity.
public class InAppPurchaseCallback extends PurchaseManager.PurchaseCallback {

  public InAppPurchaseCallback(ActionBarActivity activity, Product item) {
    super(activity, item);
  }

  @Override
  public boolean onResult(int requestCode, int resultCode, Intent data) {
    PurchaseRestorer.PurchaseResult info;
    // Only the 666 request launched below is handled. Any other code returns false and leaves the
    // callback untouched.
    if (requestCode == 666) {
      info = null;
      if (data != null && data.hasExtra("INAPP_PURCHASE_DATA")) {
        // The purchase data is optional; info stays null when the extra is absent.
        info = (PurchaseRestorer.PurchaseResult) data.getSerializableExtra("INAPP_PURCHASE_DATA");
      }
      if (resultCode == Activity.RESULT_OK) {
        onPurchaseResult(new Pair<ResultType, Object>(
            ResultType.SUCCESS, AppSettings.getInstance().getSerial()), info);
      }
      else if (data != null && data.hasExtra("BILLING_RESULT")) {
        Pair<ResultType, Object> result;
        // Cases are ordinals of the billing result.
        switch (((PurchaseRestorer.PurchaseHistory)
            (data.getSerializableExtra("BILLING_RESULT"))).ordinal()) {
        case 0:
          // For CANCELED, onPurchaseResult ignores the second value, so it is just a placeholder.
          result = new Pair<ResultType, Object>(ResultType.CANCELED, ResultType.CANCELED);
          break;
        case 3:
          result = new Pair<ResultType, Object>(
              ResultType.ERROR, activity.getString(R.string.in_app_buy_item_unavailable));
          break;
        // An already-owned item counts as success. Its message string becomes the pair's second
        // value, which onPurchaseResult passes to completePurchase as the serial.
        case 6:
          result = new Pair<ResultType, Object>(ResultType.SUCCESS,
              activity.getString(R.string.in_app_buy_allready_owned));
          break;
        // Any other ordinal, including 1, 2, 4 and 5, maps to the generic error message.
        default:
          result = new Pair<ResultType, Object>(
              ResultType.ERROR, activity.getString(R.string.in_app_buy_error));
          break;
        }
        onPurchaseResult(result, info);
      }
      else {
        // A non-OK result without a BILLING_RESULT extra is also treated as a generic error.
        onPurchaseResult(new Pair<ResultType, Object>(
            ResultType.ERROR, activity.getString(R.string.in_app_buy_error)), info);
      }
      // True marks the 666 result as consumed, even for cancel and error outcomes.
      return true;
    }
    return false;
  }

  @Override
  public void onCancel() {
    // Nothing.
  }

  @Override
  public void launch() {
    // The list holds a single SKU, the item's product id.
    ArrayList<String> skus = new ArrayList<String>(1);
    skus.add(item.productId);
    // 666 is sent both as the BILLING_ACTION extra and as the request code that onResult checks.
    activity.startActivityForResult(
        new Intent(activity.getApplicationContext(), PurchaseActivity.class)
            .putStringArrayListExtra("PURCHASE_INFO", skus)
            .putExtra("BILLING_ACTION", 666),
        666);
  }
}
