/*
 * Shows the user's saved notes in a selectable list and keeps the list in step with the notes
 * database. onCreate makes sure the shared dictionary session is loaded, then builds the list and
 * wires up its click and long-click listeners. onStart registers the activity as an observer of
 * the notes DAO and builds the adapter; onStop undoes both and stops any running import. DAO
 * changes arrive through onChange, which reloads the list, while export and import are handed to
 * the ImportManager, which also receives activity results.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.core.session.list.NotesAdapter;
import app.core.session.list.NotesRefreshRunnable;
import app.dictionary.adapter.SelectionHelper;
import app.AppSettings;
import app.catalog.AppUtils;
import app.common.util.FontManager;
import app.common.util.ResourceUtils;
import dictionary.importer.ImportManager;
import app.dictionary.ui.NotesClearAllRunnable;
import app.dictionary.ui.NotesClearItemRunnable;
import app.dictionary.ui.NotesClearListener;
import app.dictionary.ui.NotesConfirmRunnable;
import app.dictionary.ui.NotesExportImportHandler;
import app.dictionary.ui.NotesItemClickListener;
import app.dictionary.ui.TranslationFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.sql.SQLException;

import org.torrinex.dictionaries.R;

public class NotesActivity extends ActionBarActivity implements Dao.DaoObserver
{
	public SelectionHelper notesList;
	public NotesAdapter notesAdapter;
	
	public DialogLauncher session;
	public ImportManager transferHelper;
	
	public final SelectionHelper.ItemClickListener itemListener = new NotesItemClickListener(this);
	public final SelectionHelper.ItemLongClickListener clearListener = new NotesClearListener(this);
	
	/**
	 * These static accessors let the listener and runnable classes reach the activity's session,
	 * adapter, clear dialog and reload logic.
	 */
	public static DialogLauncher sessionOf(NotesActivity activity)
	{
		return activity.session;
	}
	
	public static void confirmClear(NotesActivity activity, WordItem item)
	{
		activity.showClearDialog(item);
	}
	
	public static NotesAdapter adapterOf(NotesActivity activity)
	{
		return activity.notesAdapter;
	}
	
	public static void reload(NotesActivity activity)
	{
		activity.reloadNotes();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        session = ((LaunchApplication) getApplication()).getDialogLauncher();
        if (!session.isLoaded())
        {
        	// An unloaded session is loaded here. Any result other than ERROR_NO finishes the
        	// activity before a layout is set, so none of the later fields get created.
        	if (session.load(false) != DictionaryLoader.LoadResult.ERROR_NO)
        	{
        		finish();
        		return;
        	}
        }

		setContentView(AppUtils.isTablet ? R.layout.notes_activity_tablet : R.layout.notes_activity_phone);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

		// set title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		if (!AppSettings.getInstance().isLogoHidden(this))
		{
			getSupportActionBar().setIcon(AppSettings.getInstance().getActionBarBackground(
					getResources(), getPackageName()));
		}
		getSupportActionBar().setTitle(ResourceUtils.getStringByName("notes"));
		
		notesList = SelectionHelper.forView(findViewById(R.id.list));
		notesList.setOnItemClickListener(itemListener);
		notesList.setOnItemLongClickListener(clearListener);
		final TextView emptyView = (TextView) findViewById(R.id.empty);
		FontManager.applyFontStyle(emptyView);
		notesList.setEmptyView(emptyView);

		transferHelper = new ImportManager(new NotesExportImportHandler());
    }
	
	@Override 
	public void onStart() {
		super.onStart();
		
		try {
			// Registering here and unregistering in onStop limits DAO change callbacks to the
			// visible lifetime. A failed DAO lookup is only logged.
			AppUtils.getNotesDbHelper(this).getDao().registerObserver(this);
		} catch (SQLException e) {
			e.printStackTrace();	
		}
		
		final Dictionary dictionary = session.getDictionary();
		NotesAdapter adapter;
		// If the adapter cannot be built, the list gets a null adapter. Both menu visibility
		// checks test for null, so clear and export stay hidden.
		try {
			adapter = new NotesAdapter(this, dictionary);
		} catch (SQLException e) {
			e.printStackTrace();
			adapter = null;
		}
		notesList.setAdapter(notesAdapter = adapter);
		invalidateOptionsMenu();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		try {
			AppUtils.getNotesDbHelper(this).getDao().unregisterObserver(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		final ImportManager manager = transferHelper;
		final AsyncTask task = manager.importTask;
		// A running import task is cancelled with interruption. When no task exists, the manager's
		// busy flag is set instead.
		if (task != null)
		{
			task.cancel(true);
		}
		else
		{
			manager.busy.set(true);
		}
		notesAdapter = null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		transferHelper = null;
		
		// Releases the shared ORMLite helper and drops the cached reference in AppUtils, so the
		// cached reference does not outlive the release.
		OpenHelperManager.releaseHelper();
		AppUtils.databaseHelper = null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.favorites, menu);
		inflater.inflate(R.menu.clear, menu);
		inflater.inflate(R.menu.export_import_notes, menu);
		
		MenuItem clear = menu.findItem(R.id.clear);
		clear.setTitle(ResourceUtils.getStringByName("clear_notes"));
		// Clear is shown only when the adapter holds at least one note, decided once when the menu
		// is created. Export visibility is rechecked each time the menu is prepared.
		clear.setVisible(notesAdapter != null && notesAdapter.getCount() > 0);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.export_notes).setVisible(
				notesAdapter != null && notesAdapter.getCount() >= 1);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		final int itemId = item.getItemId();

		switch (itemId)
		{
		case R.id.clear:
			showClearDialog(null);
			return true;
			
		case R.id.export_notes:
			// Export and import break out of the switch, so their return value is whatever the
			// superclass returns rather than true.
			transferHelper.exportAndShare(this);
			break;
		
		case R.id.import_notes:
			transferHelper.chooseFile(this);
			break;
		
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The transfer helper sees every result first, before the superclass handles it.
		transferHelper.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onChange()
	{
		reloadNotes();
	}
	
	public final void reloadNotes()
	{
		// Posting through the adapter's activity keeps the list refresh on the UI thread,
		// whichever thread delivers onChange.
		supportInvalidateOptionsMenu();
		final NotesAdapter adapter = notesAdapter;
		adapter.activity.runOnUiThread(new NotesRefreshRunnable(adapter));

		// On tablets, an empty list also hides the content of the translation pane.
		if (notesAdapter.getCount() < 1 && AppUtils.isTablet)
		{
			TranslationFragment trfragment =
					(TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
			trfragment.hideContent();
		}
	}
	
	public final void showClearDialog(final WordItem item)
	{
		final Runnable action;
		final int titleId;
		final int msgId;
		
		// A non-null item deletes just that note, while null, as sent by the clear menu entry,
		// clears every note. The chosen runnable is wrapped in NotesConfirmRunnable and handed to
		// the yes/no dialog.
		if (item != null)
		{
			action = new NotesClearItemRunnable(this, item);
			titleId = R.string.translation_del_notes;
			msgId = R.string.notes_clear_dialog_msg_one;
		}
		else
		{
			action = new NotesClearAllRunnable(this);
			titleId = R.string.clear_notes;
			msgId = R.string.notes_clear_dialog_msg_all;
		}

		AppUtils.showYesNoDialog(this,
				getString(titleId),
				getString(msgId),
				new NotesConfirmRunnable(this, action));
	}
}
