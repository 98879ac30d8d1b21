package com.torvibex.container.notes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.catalog.AppUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.storage.Note;
import app.storage.NotesDao;

import com.evrivo.core.Dictionary;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.LinkedList;

import org.torrinex.dictionaries.R;

/**
 * The editor of the reader's note on an article's entry (on phones; NoteActivityTablet on
 * tablets). Extras: notes_gid (the entry's index across the base's lists), notes_lid (its word
 * list), notes_blob (the note the base holds for the entry, UTF-8, or none) and word (its
 * headword, the title). The note is kept under the list and the entry's index in it, as the
 * article menu looks it up. Save stores the text (an empty text removes the note), delete removes
 * it; leaving otherwise keeps the note as it was.
 */
public class NoteActivityPhone extends ActionBarActivity {

	public int globalIndex;
	public int listIndex;
	/** the entry's index in its word list */
	public int wordIndex;
	public String word;
	public EditText textView;
	public NotesDao notes;
	/** the note saved before, or null */
	public Note note;

	public int getLayoutId() {
		return R.layout.note_editor;
	}

	/**
	 * The index in its word list of the entry with the base-wide index; the dictionary's selected
	 * list and place are kept.
	 */
	public static int findIndex(Dictionary dictionary, int listIndex, int globalIndex) {
		final int currentList = dictionary.getCurrentListIndex();
		final LinkedList<Integer> path = dictionary.getPath();
		dictionary.selectWordList(listIndex);
		dictionary.resetList();
		final int index = dictionary.getArticleIndex(globalIndex);
		dictionary.selectWordList(currentList);
		dictionary.resetList();
		dictionary.navigate(path);
		return index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalIndex = getIntent().getIntExtra("notes_gid", -1);
		listIndex = getIntent().getIntExtra("notes_lid", -1);
		word = getIntent().getStringExtra("word");

		final DialogLauncher session = LaunchApplication.instance.getDialogLauncher();
		if (!session.isLoaded() && session.load(false) != DictionaryLoader.LoadResult.ERROR_NO) {
			finish();
			return;
		}
		wordIndex = findIndex(session.getDictionary(), listIndex, globalIndex);

		setContentView(getLayoutId());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(word);
		textView = (EditText) findViewById(R.id.note_text);

		try {
			notes = AppUtils.getNotesDbHelper(this).getDao();
			note = notes.find(listIndex, wordIndex);
		} catch (SQLException e) {
			e.printStackTrace();
			AppUtils.showErrorDialog(this, e.getMessage());
		}
		// After a restart the edit text keeps what was typed.
		if (savedInstanceState == null) {
			final byte[] blob = getIntent().getByteArrayExtra("notes_blob");
			textView.setText(note != null ? note.text : blob != null ? new String(blob, StandardCharsets.UTF_8) : "");
		}
		updateActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.note_editor, menu);
		menu.findItem(R.id.note_delete).setVisible(note != null);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.note_save:
				save(textView.getText().toString());
				return true;
			case R.id.note_delete:
				save("");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Stores the text as the entry's note (an empty one removes it) and closes the editor.
	 */
	public void save(String text) {
		if (notes == null) {
			return;
		}
		try {
			notes.save(listIndex, wordIndex, globalIndex, word, text);
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
			AppUtils.showErrorDialog(this, e.getMessage());
		}
	}
}
