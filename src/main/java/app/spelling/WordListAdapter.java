/*
 * Lists one language's word statistics for the statistics screen, sorted alphabetically or by
 * accuracy. The constructor reads the language's rows from the game database, sorts them with
 * WordComparator and hands the list to ArrayAdapter. getView caches row views in a ViewHolder tag
 * and binds them. The language and the statistics activity are static, so the most recently
 * constructed adapter sets them for all.
 */
package app.spelling;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.DictionaryLoader;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;
import app.storage.GameDatabase.SortOrder;
import app.storage.ItemTable;

import com.torvibex.container.spell_game.StatisticsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.torrinex.dictionaries.R;

public class WordListAdapter extends ArrayAdapter<WordStat> {

	public final LayoutInflater inflater;

	/**
	 * Static, and read by sortBy to build its comparator.
	 */
	public static String language;
	public static class ViewHolder {
		public TextView titleView;
		public TextView accuracyView;
		public TextView secondaryView;
		public ImageView markerView;
	}

	public WordListAdapter(StatisticsActivity context, GameDatabase db, FavouritesManager f_,
			String language_, SortOrder sortOrder_) {
		// statisticsActivity is assigned inside the super call because loadSortedWords, evaluated
		// next, builds a WordComparator that may need it to open an engine.
		super(statisticsActivity = context, R.layout.spell_game_settings_worditem,
				loadSortedWords(db, language_, sortOrder_));

		statisticsActivity = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		favourites = f_;
		language = language_;
	}

	/**
	 * Collects every row whose language column equals the code, as WordStat values; String.valueOf
	 * turns a null code into the text null.
	 */
	private static ArrayList loadSortedWords(GameDatabase db, String language_,
			SortOrder sortOrder_) {
		// Quotes are doubled so the value cannot leave the quoted literal.
		Cursor cursor = db.query("language" + "=\"" + String.valueOf(language_).replace("\"", "\"\"") + "\"", null);
		WordComparator comparator = new WordComparator(sortOrder_, language_);

		ArrayList result = new ArrayList();
		// On an empty result moveToFirst is false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				result.add(GameDatabase.readWordStat(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		Collections.sort(result, comparator);
		return result;
	}

	public final FavouritesManager favourites;

	/**
	 * The title is the first variant from ItemTable.extractVariant when one exists, else the whole
	 * word; an unselected marker is invisible but still takes its space.
	 */
	public final void bindView(View view, Context context, int position) {

		final WordStat item = getItem(position);
		final ViewHolder holder = (ViewHolder) view.getTag();

		String title = item.word;
		String fromMatch = ItemTable.extractVariant(title, 0);
		holder.titleView.setText(fromMatch != null ? fromMatch : title);
		holder.accuracyView.setText(String.format("%d%%", item.accuracy));
		holder.accuracyView.setTextColor(AppUtils.getCardColor(context, item.accuracy));
		holder.markerView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

		// Outside game-only builds, the activity's dictionary item for the same position drives
		// the lower-cased secondary text and the favourite highlight.
		if (!LaunchApplication.instance.isGameOnly()) {
			WordItem wordItem = statisticsActivity.getWordItem(position, false);

			holder.secondaryView.setVisibility(wordItem == null || wordItem.getSecondaryText() == null ? View.GONE : View.VISIBLE);
			if (wordItem != null && wordItem.getSecondaryText() != null) {
				holder.secondaryView.setText(wordItem.getSecondaryText().toLowerCase());
			}
			// Non-favourite rows are reset to transparent because recycled views keep the previous
			// row's color.
			if (favourites != null) {
				int backgroundColor = statisticsActivity.getResources().getColor(
						wordItem != null && favourites.contains(wordItem) ? R.color.list_item_active
								: android.R.color.transparent);
				view.setBackgroundColor(backgroundColor);
			}
		}
	}

	public void sortBy(SortOrder sortOrder_) {
		sort(new WordComparator(sortOrder_, language));
	}

	/**
	 * Returns true for an empty list; otherwise it stops at the first unselected item.
	 */
	public boolean allSelected() {
		boolean result = true;
		for (int i = 0; i < getCount(); i++) {
			if (!getItem(i).selected) {
				result = false;
				break;
			}
		}
		return result;
	}

	public static class WordComparator implements Comparator {

		public final SortOrder sortOrder;
		public JNIEngine engine;

		public WordComparator(SortOrder sortOrder_, String dictionaryFileName) {

			// Full builds use the loaded dictionary's engine. Game-only builds open one through
			// the static activity and select list 0; if opening throws, engine stays null.
			if (!LaunchApplication.instance.isGameOnly()) {
				engine = AppUtils.getDictionaryForLanguage(dictionaryFileName).getEngine();
			} else {
				try {
					engine = DictionaryLoader.openEngine(statisticsActivity, dictionaryFileName);
					engine.selectList(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			sortOrder = sortOrder_;

		}

		@Override
		public int compare(final Object a_, final Object b_) {
			WordStat a = ((WordStat) a_);
			WordStat b = ((WordStat) b_);

			int result = 0;

			// Dispatches on the ordinal, so reordering SortOrder changes which case runs; any
			// ordinal above 1 throws.
			switch (sortOrder.ordinal()) {
			case 0:
				// alphabetical order
				String left = AppSettings.getInstance().prepareWord(0, a.word);
				String right = AppSettings.getInstance().prepareWord(0, b.word);
				// Without an engine the prepared words are compared as plain strings.
				result = engine != null ? engine.compareWords(left, right) : left.compareTo(right);

				break;

			// Ascending accuracy: 40 against 90 gives -50, so the word at 40% comes first.
			case 1:
				// by accuracy
				result = a.accuracy - b.accuracy;
				break;

			default:
				throw new IllegalStateException("Unsupported order type");
			}

			return result;
		}
	}

	/**
	 * Returns a new list in the current adapter order.
	 */
	public ArrayList<WordStat> getItems() {
		ArrayList<WordStat> result = new ArrayList<WordStat>();
		for (int i = 0; i < getCount(); i++) {
			WordStat item = getItem(i);
			result.add(item);
		}
		return result;
	}

	/**
	 * Static so that the static nested WordComparator can reach it.
	 */
	public static StatisticsActivity statisticsActivity;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only fresh rows are inflated and tagged with a ViewHolder; every row is bound on each
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spell_game_settings_worditem, parent, false);
			ViewHolder holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.word_name);
			holder.accuracyView = (TextView) convertView.findViewById(R.id.word_accuracy);
			holder.secondaryView = (TextView) convertView.findViewById(R.id.word_name_secondary);
			holder.markerView = (ImageView) convertView.findViewById(R.id.select_marker);
			convertView.setTag(holder);
		}

		bindView(convertView, statisticsActivity, position);

		return convertView;
	}
}
