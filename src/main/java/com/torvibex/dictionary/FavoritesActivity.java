/*
 * Shows the user's favourite dictionary words as a list that can be nested into folders, sorted,
 * exported, cleared and, on tablets, shown beside a translation pane. onCreate loads the
 * dictionary through the shared launcher, builds the list helper and bread crumbs, and restores
 * any saved folder path. onStart opens the favourites manager and calls loadFavourites, which
 * builds a query from the folder path and stored sort order and installs a fresh adapter; onStop
 * closes both again. Entering a folder pushes its name and the current list state onto
 * FolderStack, and leaving pops both and reloads. The public static methods expose fields and
 * methods of a given instance to outside callers.
 */
package com.torvibex.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryStore;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.storage.FavouritesManager;
import app.core.dictionary.storage.FolderDialog;
import app.core.dictionary.storage.FolderValidator;
import app.storage.ImportTask;
import app.core.dictionary.storage.ManagedFileFilter;
import app.navigation.NavigationTarget;
import app.AppSettings;
import app.dialog.DialogTags;
import app.catalog.AppUtils;
import app.catalog.ThemeSelector;
import app.selection.NavHelper;
import app.common.util.FontManager;
import app.ui.dictionary.BreadCrumbsClickListener;
import app.ui.dictionary.ClearAllRunnable;
import app.ui.dictionary.ConfigChangeRunnable;
import app.ui.dictionary.ConfirmRunnable;
import app.ui.dictionary.DeleteFolderRunnable;
import app.ui.dictionary.DeleteWordRunnable;
import app.dictionary.ui.FavoritesActionListener;
import app.dictionary.ui.FavoritesClickListener;
import app.ui.dictionary.FavoritesDataObserver;
import app.dictionary.ui.FavoritesFolderReceiver;
import app.ui.dictionary.FavoritesLongClickListener;
import app.ui.dictionary.FilterItemClickListener;
import app.ui.dictionary.FolderCreatedReceiver;
import app.dictionary.ui.TranslationFragment;
import app.ui.export.ExportController;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class FavoritesActivity extends ActionBarActivity implements DialogLauncher.ItemListener {

	/**
	 * Available sort order modes for favorites/folders. Displayed on filter popup.
	 */
	public static enum SortOrder {
		/**
		 * getSortOrder picks a constant by its position in values(), read from the stored
		 * "favorites_order" index, so the order of these constants is what a stored number means;
		 * for example, a stored 2 gives DATE_SORT_ASC.
		 */
		ALPHABET_SORT_ASC(R.string.order_alphabet_asc, R.drawable.sort_alph_asc),
		ALPHABET_SORT_DESC(R.string.order_alphabet_desc, R.drawable.sort_alph_desc),
		DATE_SORT_ASC(R.string.order_date_asc, R.drawable.sort_date_asc),
		DATE_SORT_DESC(R.string.order_date_desc, R.drawable.sort_date_desc);

		/**
		 * labelRes is the string shown in the filter popup and the filter title, and iconRes is
		 * the sort menu icon set by updateIcon.
		 */
		final public int labelRes;
		final public int iconRes;

		SortOrder(int labelRes, int iconRes) {
			this.labelRes = labelRes;
			this.iconRes = iconRes;
		}
	};

	// obtain default sort order for favorites/folders
	public final SortOrder defaultSortOrder = AppSettings.getInstance().defaultSortOrder();
	/**
	 * loadFavourites overwrites this from preferences on every load, and setSortOrder changes it
	 * without storing it.
	 */
	public SortOrder sortOrder = defaultSortOrder;

	/**
	 * A new adapter is built on every loadFavourites and set to null in onStop, so it is null
	 * between onStop and the next load.
	 */
	public HistoryCursorAdapter adapter;
	public SelectionHelper selection;

	/**
	 * Holds the observer registered on the latest adapter, so that onStop can unregister that same
	 * instance.
	 */
	public DataSetObserver dataObserver;

	public FavouritesManager favourites;
	public ExportController exportController;
	public MenuItem sortMenuItem;

	/**
	 * Set in onCreate from the application, and it supplies the dictionary; on tablets this
	 * activity is its listener while resumed.
	 */
	public DialogLauncher dialogLauncher;

	/**
	 * Created and registered in each onResume and unregistered and cleared in onPause.
	 */
	public BroadcastReceiver folderCreatedReceiver;

	// true while the favourites manager is open
	public boolean initialized = false;

	/**
	 * Filter label, for indicating the current sort order. Only used when filter
	 * options are enabled.
	 */
	public TextView filterLabel;
	/**
	 * Set by showFilterPopup, and dismissed and set back to null by updateEmptyView and
	 * onConfigurationChanged.
	 */
	public PopupWindow filterPopup = null;

	/**
	 * Caps the folder depth restored from saved state and hides the add-folder menu item once the
	 * path reaches it.
	 */
	public final int maxFolderDepth = AppSettings.getInstance().maxFolderCount();
	/**
	 * The current folder path, where an empty stack means the root list; loadFavourites passes its
	 * names to the favourites manager and its query.
	 */
	public final FolderStack folders = new FolderStack(maxFolderDepth);
	public TextView breadCrumbsText;
	public View breadCrumbsView;

	/**
	 * The click listeners are created with the activity itself when it is constructed, before
	 * onCreate runs.
	 */
	public final SelectionHelper.ItemClickListener itemClickListener =
			new FavoritesClickListener(this);

	public final SelectionHelper.ItemLongClickListener longClickListener
			= new FavoritesLongClickListener(this);

	/**
	 * A single final instance, registered for "ON_FOLDER_CREATED" local broadcasts in onResume, so
	 * that onPause can unregister the same object.
	 */
	public final BroadcastReceiver favoritesFolderReceiver =
			new FavoritesFolderReceiver(this);

	public static FolderStack getFolderStack(FavoritesActivity activity) {
		return activity.folders;
	}

	/**
	 * Get the currently selected sort order for favorites and folders.
	 */
	public static SortOrder getSortOrder(Context ctx) {
		// The -1 default marks a missing preference. It fails the range check below, as does an
		// index at or above the number of constants, so both fall back to the configured default.
		int index = DictionaryStore.getPreferences(ctx).getInt("favorites_order", -1);
		SortOrder[] values = SortOrder.values();
		SortOrder order;
		if (index >= 0 && index < values.length)
			order = values[index];
		else
			order = AppSettings.getInstance().defaultSortOrder();
		return order;
	}

	/**
	 * Changes only the in-memory field and does not write the preference that getSortOrder reads.
	 */
	public static SortOrder setSortOrder(FavoritesActivity activity, SortOrder order) {
		activity.sortOrder = order;
		return order;
	}

	/**
	 * A null item means the whole favourites list should be cleared (see confirmDelete).
	 */
	public static void requestDelete(FavoritesActivity activity, WordItem item) {
		activity.confirmDelete(item);
	}

	/**
	 * Enters a subfolder, remembering the list state of the current one.
	 */
	public static void openFolder(FavoritesActivity activity, String folder) {
		// Saves the list state of the folder being left, or null when it is empty. popFolder
		// restores this state when the user comes back to it.
		activity.folders.push(folder,
				activity.selection.getItemCount() > 0 ? activity.selection.saveState() : null);
		activity.updateBreadCrumbs();
		activity.loadFavourites();
	}

	public static DialogLauncher getDialogLauncher(FavoritesActivity activity) {
		return activity.dialogLauncher;
	}

	public static void applyFilterTitle(FavoritesActivity activity, SortOrder order) {
		activity.updateFilterTitle(order);
	}

	public static void refreshIcon(FavoritesActivity activity) {
		activity.updateIcon();
	}

	public static void refreshEmptyView(FavoritesActivity activity) {
		activity.updateEmptyView();
	}

	/**
	 * Selects the word shown in the translation pane, or clears the pane when the
	 * list is empty.
	 */
	public static void syncSelection(FavoritesActivity activity) {
		// The fragment is found by id, so it is null when the loaded layout has no translation
		// pane, and then nothing happens.
		TranslationFragment fragment = (TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
		if (fragment != null) {
			HistoryCursorAdapter historyAdapter = activity.adapter;
			// A closed cursor counts as zero rows, so the pane is hidden then as well as for an
			// empty list.
			if ((!historyAdapter.cursor.isClosed() ? historyAdapter.cursor.getCount() : 0) <= 0) {
				fragment.hideContent();
			} else {
				WordItem current = fragment.getCurrentWord();
				if (current != null) {
					// Remembers the checked row before searching, so it can be unchecked when the
					// current word is not in the list.
					int selected = activity.selection.getCheckedPosition();
					HistoryCursorAdapter query = activity.adapter;
					int index = -1;
					if (!query.cursor.isClosed()) {
						// Linear scan; a row matches only when both the list index and the word
						// index equal those of the word in the pane.
						for (int pos = 0; pos < query.getCount(); pos++) {
							WordItem entry = query.getWordItem(pos);
							if (entry.getListIndex() == current.getListIndex()
									&& entry.getIndex() == current.getIndex()) {
								index = pos;
								break;
							}
						}
					}
					// If the word is found, its row is checked; otherwise the row that was checked
					// is unchecked, so no stale row stays selected.
					if (index > -1) {
						activity.selection.setItemChecked(index, true);
					} else {
						activity.selection.setItemChecked(selected, false);
					}
					// The pane is refreshed only while the manager is editable and the word is
					// still stored in the folder its settings name.
					if (current.getSettings().inFavorites && activity.favourites.isEditable()
							&& activity.favourites.containsWord(current, current.getSettings().folderPath)) {
						fragment.refreshCurrentItem();
					}
				}
			}
		}
	}

	public static void openFilterPopup(FavoritesActivity activity) {
		activity.showFilterPopup();
	}

	public static BroadcastReceiver getFolderCreatedReceiver(FavoritesActivity activity) {
		return activity.folderCreatedReceiver;
	}

	public static FavouritesManager getFavourites(FavoritesActivity activity) {
		return activity.favourites;
	}

	public static void refreshBreadCrumbs(FavoritesActivity activity) {
		activity.updateBreadCrumbs();
	}

	public static void reloadFavourites(FavoritesActivity activity) {
		activity.loadFavourites();
	}

	public static SelectionHelper getSelection(FavoritesActivity activity) {
		return activity.selection;
	}

	/**
	 * Returns false at the root, where there is no folder to leave.
	 */
	public static boolean navigateUp(FavoritesActivity activity) {
		return activity.popFolder();
	}

	public static SortOrder getCurrentSortOrder(FavoritesActivity activity) {
		return activity.sortOrder;
	}

	public static HistoryCursorAdapter getAdapter(FavoritesActivity activity) {
		return activity.adapter;
	}

	public static void notifyTranslationFragment(FavoritesActivity activity) {
		TranslationFragment fragment = (TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
		if (fragment != null) {
			// Fires only when a translation pane exists.
			AppUtils.notifyChanged(activity);
		}
	}

	/**
	 * Re-applies theme backgrounds. filterLabel and selection are null until onCreate assigns
	 * them, hence the null checks.
	 */
	@Override
	public void updateActionBar() {
		super.updateActionBar();
		ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
		if (themeSelector != null) {
			if (AppSettings.getInstance().hasThemedContent() && findViewById(R.id.activity_content) != null) {
				AppSettings.getInstance().getThemeSelector().applyBackground(findViewById(R.id.activity_content));
			}
			TextView label = filterLabel;
			if (label != null) {
				themeSelector.applyBackground(label);
			}
			if (selection != null) {
				themeSelector.applyBackgroundUnlessFixed(true, findViewById(R.id.content));
				themeSelector.applyBackgroundUnlessFixed(true, selection.view);
			}
		}
	}

	/**
	 * Needs selection, favourites and dialogLauncher from onCreate, and a manager already opened
	 * by onStart or onCreateOptionsMenu. It closes the previous adapter, points the manager at the
	 * current path, re-reads the sort order, builds a new adapter from the query, then rebinds
	 * observer, pane callbacks, empty view and export controller.
	 */
	public final void loadFavourites() {
		Dictionary dict = dialogLauncher.getDictionary();

		// The old adapter is closed before being replaced.
		if (adapter != null)
			adapter.close();
		
		// set current folder path
		favourites.setFolderPath(folders.names);

		// get current sort order
		sortOrder = getSortOrder(this);
		if (AppSettings.getInstance().hasFilterOptions())
			updateFilterTitle(sortOrder);

		adapter = AppSettings.getInstance().createHistoryAdapter(this, dict,
				favourites.buildQuery(folders.names, sortOrder), sortOrder);

		selection.setAdapter(adapter);
		// A new observer is created for each adapter, and the field keeps only the latest one.
		adapter.registerDataSetObserver(dataObserver = new FavoritesDataObserver(this));

		TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
		// The pane's callbacks are set again on each load.
		if (fragment != null)
			fragment.setCallbacks(new FavoritesActionListener(this));
		updateEmptyView();

		// Recreated on each load; before the first load it is null, which onOptionsItemSelected
		// and onActivityResult check for.
		exportController = new ExportController(this, favourites);
	}

	/**
	 * At the root, returns false and changes nothing. Otherwise it drops the last name and the
	 * state saved when that folder was entered, reloads, and restores the state. For example, path
	 * [A, B] becomes [A], and the list scrolls back to where it was in A.
	 */
	public final boolean popFolder() {
		boolean popped = folders.size() > 0;
		if (popped) {
			Parcelable state = null;
			int pos = folders.size();
			if (pos > 0) {
				folders.names.remove(pos - 1);
				state = folders.states.remove(pos - 1);
			}
			// The state is restored here right after the reload and then cleared, so onResume does
			// not apply it a second time.
			pendingState = state;
			updateBreadCrumbs();
			loadFavourites();
			if (pendingState != null) {
				// A state that cannot be restored is ignored and the list keeps its default
				// position.
				try {
					selection.restoreState(pendingState);
				} catch (Exception ex) {
					// ignored
				}
				pendingState = null;
			}
		}
		return popped;
	}

	/**
	 * Save state of folder stack.
	 */
	public static class FolderStack {

		// names of current selected path (folder path)
		public final List<String> names;
		// last scroll position within each folder
		public final List<Parcelable> states;

		/**
		 * names and states are parallel lists: entry i is a folder name and the list state shown
		 * just before entering it. The capacity is only an initial size, and push does not enforce
		 * any depth limit.
		 */
		public FolderStack(int maxCapacity) {
			names = new ArrayList<String>(maxCapacity);
			states = new ArrayList<Parcelable>(maxCapacity);
		}

		public void clear() {
			names.clear();
			states.clear();
		}

		/**
		 * Adds to both lists together so they stay the same length; the state may be null.
		 */
		public void push(String folder, Parcelable state) {
			names.add(folder);
			states.add(state);
		}

		public int size() {
			return names.size();
		}

	}

	/**
	 * List state to restore when the list is shown again.
	 */
	public Parcelable pendingState;

	public FavoritesActivity() {
	}

	/**
	 * Always reports an action bar for this screen.
	 */
	public boolean hasActionBar() {
		return true;
	}

	/*
	 * Confirm the user is deleting all favourites, a folder or a single item.
	 */
	public final void confirmDelete(final WordItem item) {
		// Chooses title, message and action from the item: null clears everything, a
		// WordItem.FolderItem deletes a folder, and any other item deletes one word. The chosen
		// action goes to the yes/no dialog wrapped in a ConfirmRunnable.
		Runnable runnable;
		int titleRes, msgRes;
		if (item != null) {
			titleRes = R.string.translation_del_favorites;
			boolean isFolder = item instanceof WordItem.FolderItem;
			if (!isFolder) {
				runnable = new DeleteWordRunnable(this, item);
				msgRes = R.string.favorites_clear_dialog_msg_one;
			} else {
				runnable = new DeleteFolderRunnable(this, item);
				msgRes = R.string.favorites_clear_dialog_msg_folder;
			}
		} else {
			runnable = new ClearAllRunnable(this);
			titleRes = R.string.clear_favorites;
			msgRes = R.string.favorites_clear_dialog_msg_all;
		}

		AppUtils.showYesNoDialog(
				this,
				getString(titleRes),
				getString(msgRes),
				new ConfirmRunnable(this, runnable)
		);
	}

	/**
	 * Bundle keys: LIST_STATE holds the current folder's list state, and FOLDER_PATH and
	 * FOLDER_STATES hold the parallel folder names and states.
	 */
	static final private String LIST_STATE = "list_state";
	static final private String FOLDER_PATH = "folder_path";
	static final private String FOLDER_STATES = "list_states";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// cache dictionary handle
		dialogLauncher = ((LaunchApplication) getApplication()).getDialogLauncher();

		// Loads the dictionary only if it is not loaded yet, and continues only when loading
		// returns ERROR_NO.
		boolean loadOk = dialogLauncher.isLoaded() || dialogLauncher.load(false)
				== DictionaryLoader.LoadResult.ERROR_NO;

		if (!loadOk) {
			// Returning here leaves favourites null, which onCreateOptionsMenu checks for.
			finish(); // exit
			return;
		}

		// User data is imported before the list is built on the first load.
		ImportTask.importUserData(getApplicationContext(),
				dialogLauncher.manager);

		// Tablets get the two-pane layout that holds the translation fragment.
		setContentView(AppUtils.isTablet ? R.layout.favorites_activity_two_panes
				: R.layout.favorites_activity);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		if (!AppSettings.getInstance().hasCustomActionBar(this)) {
			getSupportActionBar().setIcon(getApplicationInfo().icon);
		}

		getSupportActionBar().setTitle(R.string.shdd_favorites_title);

		filterLabel = (TextView) findViewById(R.id.curFilter);

		selection = SelectionHelper.forView(findViewById(R.id.list));
		selection.setEmptyView(AppSettings.getInstance().createEmptyFavoritesView(this));
		selection.setOnItemClickListener(itemClickListener);
		selection.setOnItemLongClickListener(longClickListener);
		// The list helper gets the favourites delete mode value from the settings.
		selection.setChildIndex(AppSettings.getInstance().getFavouritesDeleteMode());

		// bread crumbs
		breadCrumbsView = findViewById(R.id.bread_crumbs_view);
		breadCrumbsText = (TextView) breadCrumbsView.findViewById(R.id.bread_crumbs_text);
		FontManager.applyFontStyle(breadCrumbsText);

		breadCrumbsView.findViewById(R.id.bread_crumbs_view_clickable).setOnClickListener(
				new BreadCrumbsClickListener(this)
		);

		// The manager is created here but opened later, by whichever of onCreateOptionsMenu or
		// onStart runs first, guarded by initialized.
		this.favourites = new FavouritesManager(this);

		if (savedInstanceState != null) {
			// get folder path from saved state (e.g. on rotation)
			pendingState = savedInstanceState.getParcelable(LIST_STATE);

			String names[] = savedInstanceState.getStringArray(FOLDER_PATH);
			if (names == null)
				names = new String[0];

			Parcelable childStates[] = savedInstanceState.getParcelableArray(FOLDER_STATES);
			if (childStates == null)
				childStates = new Parcelable[0];

			// ensure arrays obtained from same call always match
			int size = Math.min(names.length, childStates.length);
			// ensure folder path is of accepted maximum depth
			size = Math.min(size, maxFolderDepth);

			// Rebuilds the path from the shorter of the two arrays, capped at maxFolderDepth. For
			// example, 5 names, 4 states and a maximum of 3 give 3 folders.
			folders.clear();
			for (int r = 0; r < size; ++r)
				folders.push(names[r], childStates[r]);
		}
		// The bread crumbs show the restored path at once; the list itself is loaded in onStart.
		updateBreadCrumbs();
		updateActionBar();
		AppSettings.getInstance().registerSelection(this, selection);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// save scroll position in current folder
		if (selection.getItemCount() > 0)
			savedInstanceState.putParcelable(LIST_STATE, selection.saveState());

		// save current folder path for restoring from rotation ...
		String names[] = new String[folders.size()]; // folders names
		// Arrays sized to the stack so toArray fills them; LIST_STATE above is saved only when the
		// list has rows, so on restore it can be null.
		Parcelable childStates[] = new Parcelable[folders.size()]; // scroll positions
		savedInstanceState.putStringArray(FOLDER_PATH, folders.names.toArray(names));
		savedInstanceState.putParcelableArray(FOLDER_STATES, folders.states.toArray(childStates));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		if (AppSettings.getInstance().hasFilterOptions())
			inflater.inflate(R.menu.filter_favourites, menu);

		inflater.inflate(R.menu.favorites, menu);
		inflater.inflate(R.menu.clear, menu);

		// favourites is null when onCreate finished early, and then all favourites-dependent items
		// are left alone.
		if (favourites != null) {
			// Opens the manager if the menu is built before onStart has opened it.
			if (!initialized) {
				favourites.open();
				initialized = true;
			}

			sortMenuItem = menu.findItem(R.id.sortfilter);
			if (sortMenuItem != null) {
				// With an empty list, the sort item is hidden and the subtitle that showed the
				// sort order is cleared.
				boolean hasItems = selection.getItemCount() > 0;
				sortMenuItem.setVisible(hasItems);
				if (!hasItems) {
					getSupportActionBar().setSubtitle(null);
				}
				updateIcon();
			}

			MenuItem export = menu.findItem(R.id.export);
			if (export != null)
				export.setVisible(selection.getItemCount() > 0);

			MenuItem del = menu.findItem(R.id.clear);
			// R.menu.clear is always inflated above, so the clear item is looked up without a null
			// check.
			del.setVisible(AppSettings.getInstance().canDelete()
					&& favourites.isEditable());
		}
		if (folders != null) {
			MenuItem add = menu.findItem(R.id.add_folder);
			// Hidden once the path is as deep as allowed; for example, with a maximum of 3 and 3
			// folders open, no more folders can be added.
			add.setVisible(folders.size() < maxFolderDepth);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the screen rather than leaving the current folder.
		case android.R.id.home:
			finish();
			return true;
		case R.id.clear:
			confirmDelete(null);
			return true;
		case R.id.sortfilter:
			showFilterPopup();
			return true;
		case R.id.export: {
			// Skipped before the first load creates the controller, and while an export is still
			// running.
			if (exportController != null && !exportController.isExporting()) {
				exportController.exportFolders(folders.names, dialogLauncher.getDictionary());
			}
			return true;
		}
		case R.id.add_folder: {
			FavouritesManager favourites = this.favourites;
			// The filter acts both as the positive button handler and as the show listener; a
			// FolderValidator is added only when folder support is on.
			ManagedFileFilter filter = new ManagedFileFilter(favourites, folders.names);
			if (AppSettings.getInstance().hasFolderSupport()) {
				filter.validator = new FolderValidator(this);
			}

			FolderDialog builder = new FolderDialog(this);
			builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.create), filter);
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
			builder.setView(LayoutInflater.from(this).inflate(R.layout.add_folder, null));

			String title = getString(R.string.add_folder);
			builder.titleView.setText(title);

			builder.setOnShowListener(filter);
			builder.show();

			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds a new popup on each call, listing the sort options with the current order checked,
	 * and anchors it under the sort menu item's view. Focusable so the popup takes key input.
	 */
	public final void showFilterPopup() {

		app.common.util.AppUtils.hideKeyboard(getCurrentFocus());

		filterPopup = new PopupWindow(this);
		//create a new ListView inside a new PopupWindow

		View popupView;

		popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_window_filter, null);

		final ListView list = (ListView) popupView
				.findViewById(R.id.filterlist);
		final FilterAdapter filterAdapter = new FilterAdapter(this, sortOrder);
		list.setAdapter(filterAdapter);
		list.setOnItemClickListener(new FilterItemClickListener(this, filterAdapter));

		filterPopup.setContentView(popupView);
		filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		filterPopup.setFocusable(true);
		View anchor = findViewById(R.id.sortfilter);
		filterPopup.showAsDropDown(anchor);
	}

	/**
	 * Lists the sort options from the settings, which need not be every SortOrder constant.
	 * getView inflates a new row on each call without reusing the given view, and the check image
	 * is visible on every row; only the selected order gets the selected icon.
	 */
	public class FilterAdapter extends ArrayAdapter {

		public final LayoutInflater inflater;
		public final SortOrder selected;

		public FilterAdapter(Context context, SortOrder selected) {
			super(context, 0, AppSettings.getInstance().getSortOptions());
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.selected = selected;
		}

		public SortOrder getSortOrderAt(int pos) {
			return (SortOrder) super.getItem(pos);
		}
		
		@Override
		public Object getItem(int position){
			return (SortOrder) super.getItem(position);
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View itemView = inflater.inflate(
					R.layout.popup_filter_item, parent, false);
			itemView.findViewById(R.id.check).setVisibility(View.VISIBLE);
			final TextView lbl = ((TextView) itemView.findViewById(R.id.label));
			final int labelRes = ((SortOrder) super.getItem(position)).labelRes;
			lbl.setText(labelRes);
			if (((SortOrder) super.getItem(position)).equals(selected))
				((ImageView) itemView.findViewById(R.id.check))
						.setImageResource(R.drawable.icn_check_sel);
			return itemView;
		}
	}

	/**
	 * Results go to the export controller first, then to the translation pane on tablets.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (exportController != null) {
			exportController.onActivityResult(requestCode, resultCode, data);
		}

		if (AppUtils.isTablet) {
			TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
			if (fragment != null)
				fragment.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * A pending OPEN_PATH navigation event closes this screen without loading the list.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_PATH)) {
			finish();
		} else {
			// Opens the manager unless onCreateOptionsMenu already did, then builds the list.
			if (!initialized) {
				favourites.open();
				initialized = true;
			}
			loadFavourites();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The observer is unregistered before the adapter is closed, and the adapter is set to
		// null so the next loadFavourites has nothing to close.
		if (adapter != null) {
			if (dataObserver != null) {
				adapter.unregisterDataSetObserver(dataObserver);
			}
			adapter.close();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		if (favourites != null) {
			// Closing the manager resets initialized, so the next onStart or menu build opens it
			// again.
			favourites.close();
			initialized = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Same instance that onResume registers.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(favoritesFolderReceiver);
		// Keeps the list position for onResume, or null for an empty list.
		pendingState = selection.getItemCount() > 0 ? selection.saveState() : null;
		if (exportController.isExporting())
			exportController.cancelExport();

		if (folderCreatedReceiver != null) {
			AppUtils.unregisterReceiver(folderCreatedReceiver);
			folderCreatedReceiver = null;
		}

		// Registered again in onResume.
		if (dialogLauncher.listener == this) {
			dialogLauncher.listener = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// restore last known state
		if (pendingState != null) {
			try {
				selection.restoreState(pendingState);
			} catch (Exception ex) {
				// ignored
			}
			pendingState = null;
		}

		FavouritesManager favourites = this.favourites;
		// A new receiver is made on each resume because onPause discards the old one.
		folderCreatedReceiver = new FolderCreatedReceiver(this);
		AppUtils.registerReceiver(folderCreatedReceiver, AppUtils.ACTION_LISTS_CHANGED);

		// Only tablets take launcher callbacks, which feed the translation pane.
		if (AppUtils.isTablet) {
			dialogLauncher.listener = this;
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(favoritesFolderReceiver,
				new IntentFilter("ON_FOLDER_CREATED"));
	}

	/**
	 * Tablets show the sort order as the action bar subtitle, and phones show it in the filter
	 * label.
	 */
	public final void updateFilterTitle(SortOrder order) {
		if (AppUtils.isTablet) {
			String filterText = getResources().getString(order.labelRes);
			getSupportActionBar().setSubtitle(filterText);
		} else {
			filterLabel.setText(order.labelRes);
		}
	}

	/**
	 * Refreshes the bread crumbs and shows the favourites mode message at the root or a
	 * folder-is-empty message in a subfolder. On phones with filter options, the filter label is
	 * hidden when the list is empty. Any open filter popup is dismissed.
	 */
	public final void updateEmptyView() {
		int emptyViewViewResId = R.id.empty;

		boolean initialMode = folders.size() <= 0;
		updateBreadCrumbs();

		if (AppSettings.getInstance().hasFilterOptions() && !AppUtils.isTablet)
			filterLabel.setVisibility(selection.getItemCount() > 0 ? View.VISIBLE
					: View.GONE);

		final TextView mesgView = (TextView) findViewById(emptyViewViewResId);
		mesgView.setText(initialMode ? AppSettings.getInstance().getFavouritesMode(getApplicationContext())
				: getString(R.string.folder_is_empty));

		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
			filterPopup = null;
		}
	}

	/**
	 * Only the innermost folder name is shown; at the root the bread crumbs are hidden and their
	 * text is emptied.
	 */
	public final void updateBreadCrumbs() {
		boolean rootFolder = folders.size() <= 0;
		if (rootFolder) {
			breadCrumbsView.setVisibility(View.GONE);
			breadCrumbsText.setText("");
		} else {
			breadCrumbsView.setVisibility(View.VISIBLE);
			breadCrumbsText.setText(folders.names.get(folders.size() - 1));
			breadCrumbsText.setTextColor(getResources().getColor(android.R.color.black));
		}
	}

	public final void updateIcon() {
		// Needs sortMenuItem from onCreateOptionsMenu; a custom icon setting keeps the sort icon
		// unchanged.
		if (sortMenuItem != null && !AppSettings.getInstance().hasCustomIcon()) {
			sortMenuItem.setIcon(sortOrder.iconRes);
		}
	}

	@Override
	public boolean onWordClicked(WordItem item, String queryString) {
		// Phones report the click as handled; tablets depend on the pane existing and accepting
		// the word.
		if (AppUtils.isTablet) {
			TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
			if (fragment == null || !fragment.onWordClicked(item, queryString))
				return false;
		}
		return true;
	}

	@Override
	public void onItemLoaded(WordItem item) {
	}

	@Override
	public void onLinkClicked(NavigationTarget navItem) {
		// Links are handled only by the tablet translation pane.
		if (AppUtils.isTablet) {
			TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
			if (fragment != null) {
				fragment.onLinkClicked(navItem);
			}
		}
	}

	@Override
	public void onResult(DialogTags tag, int resultCode, Bundle data) {
		// Finishes only for code 250 together with the tag EMPTY_FAVOURITES. Other dialog results
		// go to the base.
		if (250 == resultCode
				&& DialogTags.EMPTY_FAVOURITES == tag)
			finish();
		else
			super.onResult(tag, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The action bar background is reset before the base handling runs.
		getSupportActionBar()
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_background));
		super.onConfigurationChanged(newConfig);
		AppUtils.applyLeftRightSpacer(this,
				R.dimen.left_right_spacer_weight_center);
		// An open filter popup is dismissed and a ConfigChangeRunnable is posted 300 ms later.
		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
			filterPopup = null;
			new Handler().postDelayed(
					new ConfigChangeRunnable(this), 300);
		}
		AppSettings.getInstance().registerSelection(this, selection);
		AppUtils.adjustLayout(getResources(), getContentView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// On tablets, the translation pane gets the key first.
		if (AppUtils.isTablet) {

			TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
			if (fragment != null)
				handled = fragment.onKeyDown(keyCode, event);

		}
		// Back leaves the current folder. At the root popFolder returns false, so the key goes on
		// to the base class.
		if (!handled && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = popFolder();
		}
		return !handled ? super.onKeyDown(keyCode, event) : handled;
	}
}
