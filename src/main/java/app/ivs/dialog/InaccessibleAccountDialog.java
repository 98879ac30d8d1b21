package app.ivs.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Tells that the account can't be reached; its text may hold a mail link to the support.
 */
public class InaccessibleAccountDialog extends AccountDialog {

	public final TextView textView;

	public InaccessibleAccountDialog(Context context, CharSequence message) {
		super(context, null, false);
		textView = new TextView(context);
		textView.setText(message);
		final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		setView(textView);
	}
}
