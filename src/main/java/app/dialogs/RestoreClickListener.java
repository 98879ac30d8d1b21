/*
 * Click handler for the buy dialog's restore button; it starts a purchase restore from the
 * dialog's activity with false and no restore listener, and casts that activity to
 * ActionBarActivity.
 */
package app.dialogs;

import android.view.View;

import app.catalog.BillingHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;

public class RestoreClickListener implements View.OnClickListener {
    public final BuyDictionaryDialog dialog;

    public RestoreClickListener(BuyDictionaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Utils.restorePurchases((ActionBarActivity) dialog.getActivity(), false, (BillingHelper.RestoreListener) null);
    }
}
