package app.core.settings.wordlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.torrinex.dictionaries.R;

/**
 * Lets the user choose the word list to open; the choice goes to the callback.
 */
public class WordListDialog {

	public final AlertDialog dialog;

	public WordListDialog(Activity activity, DialogInterface.OnClickListener callback) {
		dialog = new AlertDialog.Builder(activity)
				.setItems(new CharSequence[]{activity.getString(R.string.shdd_favorites_title)}, callback)
				.create();
	}

	public void show() {
		dialog.show();
	}
}
