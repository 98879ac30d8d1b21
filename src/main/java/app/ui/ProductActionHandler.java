/*
 * Implements LoginListener for one ActionBarActivity and turns product and account events into
 * dialogs stored on that activity with ActionBarActivity.setDialog. Each dialog path checks that
 * the activity is not finishing and is current, builds the dialog through
 * BaseLoginDialog.DialogFactory, attaches a listener tied to this handler, then shows it.
 * handleDictionaryAction opens a search or manage screen instead when the activity type is not
 * active.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.ItemSynchronizer;
import app.catalog2.FilterManager;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.login.LoginListener;
import app.ivs.dialog.InaccessibleAccountDialog;
import app.ivs.dialog.MultiProductDialog;
import app.ivs.dialog.SingleProductDialog;
import app.selection.ActivityType;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * Handles product and account events for an ActionBarActivity.
 */
public class ProductActionHandler implements LoginListener {

  public final ActionBarActivity activity;

  public ProductActionHandler(ActionBarActivity activity) {
    this.activity = activity;
  }

  // Shows a purchase dialog for the accessible products that are not owned yet.
  @Override
  public void showPurchaseOptions(List<Product> components, List<Product> accessible) {
    // A finishing activity gets no dialog, and nothing is stored on it.
    if (activity.isFinishing()) {
      return;
    }
    List<Product> active;
    // Synchronization runs only when some product is accessible, and before the isOwned checks
    // below.
    if (!accessible.isEmpty()) {
      new ItemSynchronizer().synchronize();
    }
    // Collect the products that are not owned yet.
    active = new LinkedList<Product>();
    for (Product component : accessible) {
      if (!component.isOwned()) {
        active.add(component);
      }
    }
    // Exactly one unowned product gets the single-product dialog, and only while the activity is
    // current.
    if (active.size() == 1 && activity.isCurrent()) {
      ActionBarActivity.setDialog(activity,
          BaseLoginDialog.DialogFactory.create(activity, active.get(0)));
      // If the factory returns null, the method returns early: nothing is shown and the stored
      // dialog stays null.
      if (ActionBarActivity.getDialog(activity) == null) {
        return;
      }
      // noinspection ConstantConditions
      ((SingleProductDialog) ActionBarActivity.getDialog(activity))
          .listener = new SingleProductListener(ProductActionHandler.this);
    }
    else if (active.size() > 1 && activity.isCurrent()) {
      // Two or more unowned products are shown together in one multi-product dialog.
      ActionBarActivity.setDialog(activity,
          BaseLoginDialog.DialogFactory.create(activity, active));
      if (ActionBarActivity.getDialog(activity) == null) {
        return;
      }
      // noinspection ConstantConditions
      ((MultiProductDialog) ActionBarActivity.getDialog(activity))
          .listener = new MultiProductListener(ProductActionHandler.this);
    }
    else {
      // This branch covers no unowned products, or an activity that is not current. For example,
      // two accessible products that are both owned leave active empty and land here.
      ActionBarActivity.retryUnlessDialogShown(activity);
      return;
    }
    // This is reached only after one of the first two branches stored a non-null dialog.
    ActionBarActivity.getDialog(activity).show();
  }

  @Override
  public boolean isPurchaseEnabled() {
    // Always false for this handler.
    return false;
  }

  @Override
  public void showAccountInaccessibleDialog() {
    if (activity.isFinishing()) {
      return;
    }
    // When the activity is not current, nothing is shown and no dialog is stored.
    if (activity.isCurrent()) {
      // Message with a mail link to support.
      String text = activity.getString(R.string.ivs_account_inaccessible)
          .replace("%ivs_my%", AppSettings.getInstance().getAccountUrl(activity));
      String form = "<a href=\"mailto:%email%?subject=%subject%\">%email%</a>";
      // %email% is replaced in both places. For an address a@b the form becomes <a
      // href="mailto:a@b?subject=%subject%">a@b</a>.
      form = form.replace("%email%", AppSettings.getInstance().getSupportEmail());
      String subject = activity.getString(R.string.ivs_account_inaccessible_email_subject)
          .replace("%ivs_my%", AppSettings.getInstance().getAccountUrl(activity));
      // The order matters: %email% is replaced first, which inserts the link, so the %subject%
      // inside the link is then filled. Uri.encode percent-encodes the subject so it stays valid
      // in the mailto query.
      text = text.replace("%email%", form).replace("%subject%", Uri.encode(subject));
      ActionBarActivity.setDialog(activity, BaseLoginDialog.DialogFactory
          .create(ProductActionHandler.this.activity, Html.fromHtml(text)));
      // Unlike the other paths there is no null check here. The cast needs the factory to return
      // an InaccessibleAccountDialog for Spanned text.
      InaccessibleAccountDialog box = (InaccessibleAccountDialog) ActionBarActivity.getDialog(activity);
      // LinkMovementMethod makes the mailto anchor in the text view clickable.
      LinkMovementMethod method = new LinkMovementMethod();
      box.textView.setMovementMethod(method);
      // On dismissal, the stored dialog reference is cleared and the dictionary view is refreshed.
      box.listener = new DialogDismissHandler(this);
      ActionBarActivity.getDialog(activity).show();
    }
  }

  @Override
  public boolean handleDictionaryAction() {
    if (activity.isCurrent()) {
      if (activity.getActivityType().isActive()) {
        // Show the current product if possible; else, refresh the dictionary.
        if (AppSettings.getInstance().isLicensed() && LaunchApplication.getCurrentProduct() != null
            && !LaunchApplication.isRestarting() && !LaunchApplication.getCurrentProduct().isExpired()) {
          // A dialog is made only when the app is licensed, a current product exists, no restart
          // is in progress and that product has not expired.
          ActionBarActivity.setDialog(activity, BaseLoginDialog.DialogFactory
              .create(ProductActionHandler.this.activity, LaunchApplication.getCurrentProduct()));
          // A null dialog still returns true; nothing is shown.
          if (ActionBarActivity.getDialog(activity) == null) {
            return true;
          }
          // noinspection ConstantConditions
          ((SingleProductDialog) ActionBarActivity.getDialog(activity))
              .listener = new DictionaryActionListener(ProductActionHandler.this);
          ActionBarActivity.getDialog(activity).show();
        }
        else {
          // When any of those four conditions fails, the activity refreshes its dictionary
          // instead.
          ActionBarActivity.refreshDictionaryFor(activity);
        }
        return true;
      }
      else {
        // For an activity whose type is not active, the saved filter decides which screen opens.
        FilterManager.FilterType filter = FilterManager.loadSavedFilter();
        // compareTo returning 0 on enum constants means the saved filter is exactly this constant.
        // Only that filter opens the manage screen; every other filter is passed on to the search
        // screen.
        if (filter.compareTo(FilterManager.FilterType.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS) == 0) {
          AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, null);
        }
        else {
          AppUtils.openScreen(null, activity, ActivityType.FIND_DICTIONARY_STATE, filter);
        }
        return true;
      }
    }
    // Every path, including the one for an activity that is not current, returns true.
    return true;
  }
}
