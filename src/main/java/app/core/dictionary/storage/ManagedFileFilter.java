package app.core.dictionary.storage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.storage.FavouritesManager;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The new-folder dialog's create button: makes a folder of the name typed in the folder given by
 * the names from the root down, when the validator (if any) accepts the name, and announces it
 * ("ON_FOLDER_CREATED" with "FOLDER_NAME"), so the list selects it.
 */
public class ManagedFileFilter implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {

	public final FavouritesManager favourites;
	public final List<String> folders;
	public FolderValidator validator;
	/** the name field of the dialog, once it is shown */
	public EditText nameView;

	public ManagedFileFilter(FavouritesManager favourites, List<String> folders) {
		this.favourites = favourites;
		this.folders = new ArrayList<String>(folders);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		nameView = (EditText) ((Dialog) dialog).findViewById(R.id.folder_name);
		app.common.util.AppUtils.showKeyboard(nameView);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE || nameView == null) {
			return;
		}
		final String name = nameView.getText().toString().trim();
		if (name.isEmpty() && validator == null) {
			return;
		}
		if (validator != null && !validator.validate(name)) {
			return;
		}
		favourites.addFolder(folders, name);
		LocalBroadcastManager.getInstance(((Dialog) dialog).getContext())
				.sendBroadcast(new Intent("ON_FOLDER_CREATED").putExtra("FOLDER_NAME", name));
	}
}
