package app.ui.dictionary;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The choice in the word list dialog: the favourites list opens the favourites.
 */
public class FavoriteDialogCallback implements DialogInterface.OnClickListener {

	public final Activity activity;
	public final Runnable listener;

	public FavoriteDialogCallback(Activity activity, Runnable listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.run();
	}
}
