package app.dialogs;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The text selection actions of the serial field: the system's own (cut, copy, paste), so a
 * serial can be pasted; the field's mask formats what comes in.
 */
public class SelectionCallback implements ActionMode.Callback {

	public final RegisterDialog dialog;

	public SelectionCallback(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
