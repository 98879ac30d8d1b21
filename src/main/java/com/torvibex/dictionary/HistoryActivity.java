package com.torvibex.dictionary;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.HistoryItemClickListener;
import app.dictionary.ui.HistoryReceiver;
import app.dictionary.ui.TranslationFragment;
import app.storage.HistoryManager;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * The history: the words whose articles were read in the current product, the last read first. A
 * word opens its article again (on tablets in the pane beside the list) and moves to the top. The
 * list follows every change of the user's word lists (AppUtils.ACTION_LISTS_CHANGED) while the
 * screen is started.
 */
public class HistoryActivity extends ActionBarActivity {

	public DialogLauncher session;
	/** the history table the list reads, open while the screen is started */
	public HistoryManager history;
	public SelectionHelper historyList;
	public HistoryCursorAdapter adapter;
	/** the article pane of the tablet layout, or null */
	public TranslationFragment translationFragment;

	public final SelectionHelper.ItemClickListener itemClickListener = new HistoryItemClickListener(this);
	public final BroadcastReceiver historyReceiver = new HistoryReceiver(this);

	/** the session, whose history a chosen word moves to the top of */
	public static DialogLauncher getHistoryController(HistoryActivity activity) {
		return activity.session;
	}

	public static void refreshHistory(HistoryActivity activity) {
		activity.loadHistory();
	}

	public static SelectionHelper getHistoryList(HistoryActivity activity) {
		return activity.historyList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = LaunchApplication.instance.getDialogLauncher();
		// Without the product's bases there is nothing to show the words with.
		if (!session.isLoaded() && session.load(false) != DictionaryLoader.LoadResult.ERROR_NO) {
			finish();
			return;
		}

		setContentView(AppUtils.isTablet ? R.layout.history_activity_two_panes : R.layout.history_activity);
		AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet ? R.dimen.left_right_spacer_weight_twopanes
				: R.dimen.left_right_spacer_weight_center);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.shdd_history);

		historyList = SelectionHelper.forView(findViewById(R.id.list));
		historyList.setOnItemClickListener(itemClickListener);
		historyList.setEmptyView(findViewById(R.id.empty));

		translationFragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
		history = new HistoryManager(this);
		AppSettings.getInstance().setupHistoryRemoval(this, historyList, history);
		updateActionBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		loadHistory();
		AppUtils.registerReceiver(historyReceiver, AppUtils.ACTION_LISTS_CHANGED);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.unregisterReceiver(historyReceiver);
		if (adapter != null) {
			adapter.close();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		history.close();
	}

	/**
	 * Reads the history again into a new list adapter; the one before is closed.
	 */
	public final void loadHistory() {
		if (adapter != null) {
			adapter.close();
		}
		adapter = new HistoryCursorAdapter(this, session.getDictionary(), history.query());
		historyList.setAdapter(adapter);
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.clear, menu);
		final MenuItem clear = menu.findItem(R.id.clear);
		clear.setTitle(R.string.history_clear_dialog_msg_header);
		clear.setVisible(historyList.getItemCount() > 0);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.clear:
				AppSettings.getInstance().confirmClearHistory(this, history);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The article pane sees keys first.
		return (translationFragment != null && translationFragment.onKeyDown(keyCode, event))
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (translationFragment != null) {
			translationFragment.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet ? R.dimen.left_right_spacer_weight_twopanes
				: R.dimen.left_right_spacer_weight_center);
		AppUtils.adjustLayout(getResources(), getContentView());
	}
}
