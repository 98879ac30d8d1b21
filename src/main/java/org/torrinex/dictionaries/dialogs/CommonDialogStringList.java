/*
 * Shows a list of strings between a message and a second message, and hides either message when it
 * is unset. Tapping an item sends a local broadcast on the dialog's request-code action, carrying
 * the item's index and string. The dialog's args must be a ListDialogArgs, because getListArgs
 * casts them.
 */
package org.torrinex.dictionaries.dialogs;

import android.content.BroadcastReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import org.torrinex.dictionaries.R;

/**
 * Show the list of strings.
 */
public class CommonDialogStringList extends CommonDialogText implements AdapterView.OnItemClickListener {

	public static final String ON_ITEM_ACTION = CommonDialogFragment.class
			+ ".onitem";

	public static final String ITEM_INDEX_KEY = CommonDialogFragment.class
			+ ".item_index";
	public static final String ITEM_VALUE_KEY = CommonDialogFragment.class
			+ ".item_value";

	/**
	 * If a dialog with the same tag is already shown, the receiver is attached to that dialog and
	 * that dialog is returned.
	 */
	public static CommonDialogStringList showList(
			FragmentActivity activity, Collection<String> items,
			DialogType type, BroadcastReceiver receiver) {

		return new CommonDialogStringList().showDialog(activity,
				new ListDialogArgs().withItems(items), type, receiver);
	}

	@Override
	protected final View createContentView(LayoutInflater inflater,
			ViewGroup container) {
		View root = inflater.inflate(R.layout.common_dialog_string_list,
				container, false);

		populateList((ListView) root.findViewById(R.id.list),
				getListArgs().items);

		bindMessage((TextView) root.findViewById(R.id.common_dialog_message));
		setTextOrHide(
				(TextView) root.findViewById(R.id.common_dialog_message2),
				getListArgs().message2, getListArgs().message2Res);

		return root;
	}

	protected void populateList(ListView list, ArrayList<String> items) {
		// A null list hides the list view. An empty list still shows the view, with no rows.
		if (items == null) {
			list.setVisibility(View.GONE);
		} else {
			list.setAdapter(new ArrayAdapter<>(getActivity(),
					android.R.layout.simple_list_item_1, android.R.id.text1,
					items));
			list.setOnItemClickListener(this);
		}
	}

	protected final ListDialogArgs getListArgs() {
		return ((ListDialogArgs) args);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissal is requested before the broadcast is sent, in the same order as button clicks
		// in the base class.
		dismissIfRequested();
		sendLocalBroadcast(createResultIntent(ON_ITEM_ACTION)
				.putExtra(ITEM_INDEX_KEY, position)
				.putExtra(ITEM_VALUE_KEY, getListArgs().items.get(position)));
	}
}
