package app.ui;

import android.app.Dialog;

import app.ivs.dialog.DismissListener;

import com.torvibex.ActionBarActivity;

/**
 * The products the account gives were shown: the screen is refreshed.
 */
public class MultiProductListener implements DismissListener {

	public final ProductActionHandler owner;

	public MultiProductListener(ProductActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDialogDismissed(Dialog dialog, boolean result) {
		if (ActionBarActivity.getDialog(owner.activity) == dialog)
			ActionBarActivity.setDialog(owner.activity, null);
		owner.activity.refreshDictionaryView();
	}
}
