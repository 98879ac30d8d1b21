/*
 * A product list dialog that opens the dictionary management screen on the positive button or on
 * cancel. The neutral button opens the restore purchases FAQ.
 */
package org.torrinex.dictionaries.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.Navigator;
import org.torrinex.dictionaries.Screen;
import org.torrinex.dictionaries.products.ProductStore;
import org.torrinex.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

public class PurchasedProductsDialog extends CommonDialogProductList {

	private void openManageDictionaries() {
		if (getActivity() instanceof ActionBarActivity) {
			// Acts only when hosted by an ActionBarActivity. The product is looked up by the first
			// list item, so the list must be non-empty.
			Navigator.open(null, (ActionBarActivity) getActivity(), Screen.MY_DICTIONARIES_MANAGE, ProductStore.getInstance().findProduct(getListArgs().items.get(0)));
		}
	}

	@Override
	protected final void onButtonPressed(int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				openManageDictionaries();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				startActivity(new Intent(getContext(), RestorePurchasesFAQActivity.class).putExtra("gmob", true));
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		openManageDictionaries();
	}
}
