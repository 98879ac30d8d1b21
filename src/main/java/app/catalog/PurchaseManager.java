/*
 * Keeps one lazily created PurchaseManager with the pending PurchaseCallback and a set of purchase
 * listeners. A callback reports through onPurchaseResult, which detaches it as current and, unless
 * it is finished, ignores a cancel, shows an error dialog or calls completePurchase.
 * completePurchase updates the dictionary reference, opens the manage screen, notifies each
 * listener and registers purchase info when given. handleActivityResult forwards results only to a
 * current unfinished callback, and cancelCurrentCallback sets finished so later results are
 * dropped.
 */
package app.catalog;

import android.content.Intent;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.restore.PurchaseRestorer;
import app.selection.ActivityType;

import java.util.HashSet;

/**
 * Tracks the pending purchase callback and notifies listeners about completed purchases.
 */
public class PurchaseManager {

  /**
   * Set on the first getInstance call and reused afterwards.
   */
  public static PurchaseManager instance;

  /**
   * Being a HashSet, a listener added twice is stored once, and the notification order is not
   * defined.
   */
  public final HashSet<PurchaseListener> listeners = new HashSet<PurchaseListener>(2);

  /**
   * Cleared by cancelCurrentCallback or when this callback reports a result.
   */
  public PurchaseCallback currentCallback;

  // Tracks the result of a single purchase.
  public static abstract class PurchaseCallback {
    public final ActionBarActivity activity;
    public final Product item;

    /**
     * Set only by cancelCurrentCallback. Once true, handleActivityResult skips the callback and
     * onPurchaseResult returns right after detaching it.
     */
    public boolean finished;

    public PurchaseCallback(ActionBarActivity activity, Product item) {
      this.activity = activity;
      this.item = item;
    }

    public abstract void onCancel();

    public abstract void launch();

    public abstract boolean onResult(int requestCode, int resultCode, Intent data);

    public final void onPurchaseResult(Pair<ResultType, Object> result,
        PurchaseRestorer.PurchaseResult info) {
      PurchaseManager bridge = PurchaseManager.getInstance();
      // Detaching happens before the finished check, so a finished callback is still removed if it
      // is current.
      if (bridge.currentCallback == this) {
        bridge.currentCallback = null;
      }
      if (finished) {
        return;
      }
      switch (result.first) {
      case CANCELED:
        break;
      case SUCCESS:
        PurchaseManager.getInstance().completePurchase(
            activity, item, (String) result.second, info);
        break;
      case ERROR:
        AppUtils.showErrorDialog(activity, (String) result.second);
        break;
      // Any ResultType other than the three handled values fails with IllegalArgumentException.
      default:
        throw new IllegalArgumentException();
      }
    }
  }

  // Singleton.
  public static PurchaseManager getInstance() {
    if (PurchaseManager.instance == null) {
      PurchaseManager.instance = new PurchaseManager();
    }
    return PurchaseManager.instance;
  }

  // Finish current callback.
  public void cancelCurrentCallback() {
    if (currentCallback == null) {
      return;
    }
    // finished is set before onCancel runs, so results that arrive through onPurchaseResult
    // afterwards are ignored.
    currentCallback.finished = true;
    currentCallback.onCancel();
    currentCallback = null;
  }

  public void startPurchase(ActionBarActivity activity, Product item) {
    // This is a direct purchase path: it uses the stored serial and passes no purchase info, so
    // nothing is registered.
    completePurchase(activity, item, AppSettings.getInstance().getSerial(), null);
  }

  public final void completePurchase(
      final ActionBarActivity activity, final Product item, String serial,
      PurchaseRestorer.PurchaseResult info) {
    DictionaryRef.update(activity, item);
    // With a serial, the manage screen opens with that serial. Without one, it opens with the
    // item, or with null when the item is a serial product.
    if (serial != null) {
      AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, serial);
    }
    else {
      // Move onto the product screens.
      AppUtils.openScreen(
          null, activity, ActivityType.MY_DICTIONARIES_MANAGE, item.isSerial() ? null : item);
    }
    // The singleton's set is iterated. A listener that adds or removes listeners during
    // onPurchased makes the HashSet iterator throw ConcurrentModificationException.
    for (PurchaseListener listener : PurchaseManager.getInstance().listeners) {
      listener.onPurchased(item);
    }
    if (info != null) {
      BaseLoginDialog.DialogFactory.register(LaunchApplication.instance, item, info);
    }
  }

  // Passes an activity result to the pending callback, if it is still active.
  public boolean handleActivityResult(ActionBarActivity activity, int requestCode, int resultCode,
      Intent data) {
    PurchaseCallback callback = currentCallback;
    // When there is no pending callback, or it is finished, the result is reported as not handled.
    if (callback != null && !callback.finished) {
      return callback.onResult(requestCode, resultCode, data);
    }
    return false;
  }

  public interface PurchaseListener {
    void onPurchased(Product item);
  }
}
