package app.ui;

import android.app.Dialog;

import app.ivs.dialog.DismissListener;

import com.torvibex.ActionBarActivity;

/**
 * The current product after a login change: accepted, it is opened again with what the login
 * now gives.
 */
public class DictionaryActionListener implements DismissListener {

	public final ProductActionHandler owner;

	public DictionaryActionListener(ProductActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDialogDismissed(Dialog dialog, boolean result) {
		if (ActionBarActivity.getDialog(owner.activity) == dialog)
			ActionBarActivity.setDialog(owner.activity, null);
		if (result)
			ActionBarActivity.refreshDictionaryFor(owner.activity);
	}
}
