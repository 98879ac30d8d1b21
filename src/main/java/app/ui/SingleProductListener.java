/*
 * Handles the close of the single-product dialog: it forgets the activity's recorded dialog when
 * it is this one, then opens the dialog's product on accept or refreshes the dictionary view
 * otherwise.
 */
package app.ui;

import android.app.Dialog;

import app.catalog.AppUtils;
import app.catalog.DownloadManager;
import app.ivs.dialog.DismissListener;
import app.ivs.dialog.SingleProductDialog;

import com.torvibex.ActionBarActivity;

/**
 * The product the account gives: accepted, it opens; either way the screen is refreshed.
 */
public class SingleProductListener implements DismissListener {

	public final ProductActionHandler owner;

	public SingleProductListener(ProductActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDialogDismissed(Dialog dialog, boolean result) {
		// Only the dialog still recorded is cleared, so one set after it stays.
		if (ActionBarActivity.getDialog(owner.activity) == dialog)
			ActionBarActivity.setDialog(owner.activity, null);
		if (result) {
			// The cast holds only where this listener is given to a SingleProductDialog.
			final SingleProductDialog box = (SingleProductDialog) dialog;
			AppUtils.openDownloadedProduct(owner.activity, box.product,
					DownloadManager.getInstance().getStatus(box.product, box.product.getMainFile()));
		} else {
			owner.activity.refreshDictionaryView();
		}
	}
}
