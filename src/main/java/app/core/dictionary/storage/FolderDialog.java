package app.core.dictionary.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The dialog that asks for the name of a new favourites folder; its title is a text view of its
 * own (titleView).
 */
public class FolderDialog extends AlertDialog {

	public final TextView titleView;

	public FolderDialog(Context context) {
		super(context);
		titleView = new TextView(context);
		final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, padding, padding, 0);
		titleView.setTextSize(20);
		setCustomTitle(titleView);
	}
}
