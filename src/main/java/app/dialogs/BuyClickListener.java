package app.dialogs;

import android.view.View;

import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The buy button of BuyDictionaryDialog: starts buying the current dictionary in the app store
 * and closes the dialog.
 */
public class BuyClickListener implements View.OnClickListener {
    public final BuyDictionaryDialog dialog;

    public BuyClickListener(BuyDictionaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog's host must be an ActionBarActivity, or the cast throws.
        AppSettings.getInstance().tryBuy(LaunchApplication.getCurrentProduct(), (ActionBarActivity) dialog.getActivity());
        dialog.dismiss();
    }
}
