/*
 * ProductActionHandler installs this listener on the inaccessible-account dialog. On dismissal it
 * refreshes the activity's dictionary view whatever the result flag is.
 */
package app.ui;

import android.app.Dialog;

import com.torvibex.ActionBarActivity;

import app.ivs.dialog.DismissListener;

/**
 * Clears the activity's dialog reference once that dialog is dismissed.
 */
public class DialogDismissHandler implements DismissListener {

  public final ProductActionHandler owner;

  public DialogDismissHandler(ProductActionHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onDialogDismissed(Dialog dialog, boolean result) {
    // The identity check keeps a different dialog, set on the activity after this one, from being
    // cleared.
    if (ActionBarActivity.getDialog(owner.activity) == dialog) {
      ActionBarActivity.setDialog(owner.activity, null);
    }
    owner.activity.refreshDictionaryView();
  }
}
