/*
 * Shows the results of a finished spelling round: a score header, the elapsed time, and one row
 * per question with a favourites star and a spelling-list toggle. onCreate fills the arrays and
 * the time through restoreState, from saved state or from arguments, and onSaveInstanceState
 * writes the same keys back. onAttach keeps the host GameActivity, which onViewCreated needs for
 * favourites and the game database. Every row is built from the arrays, indexed by question
 * position.
 */
package app.spelling;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dictionary.Language;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;
import app.storage.ItemTable;

import androidx.fragment.app.Fragment;

import com.torvibex.container.Utils;
import com.torvibex.container.spell_game.GameActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import org.torrinex.dictionaries.R;

/**
 * Results screen of the spelling game; it needs answers, user answers, marker states and a
 * non-zero elapsed time in its saved state or in its arguments.
 */
public class ResultsFragment extends Fragment {

	public enum ActionType {
		FAVOURITES, SPELLING
	}

	/**
	 * Expected word per question; a null entry locks that row's spelling toggle.
	 */
	public String[] answers;

	/**
	 * Typed answer per question, shown struck through before the expected word whenever the row is
	 * not counted as correct.
	 */
	public String[] userAnswers;

	/**
	 * One int per question, handed to SpellingToggleListener as its markerIndex.
	 */
	public int[] soundParams;

	/**
	 * Derived from answers.length and used as the row count; the score header uses
	 * GameActivity.questionCount instead.
	 */
	public int questionCount;

	public GameActivity gameActivity;

	public FavouritesManager favouritesStore;

	/**
	 * State code per question, sorted into correct, wrong or unanswered by the sets in
	 * SpellingGameFragment.
	 */
	public int[] markerStates;

	/**
	 * Round duration in milliseconds; onCreate treats zero as missing, and the screen shows it
	 * divided by 1000 as seconds.
	 */
	public long elapsedMillis;

	public Button restartButton;

	public View rootView;

	/**
	 * These static accessors let the listener classes reach the fragment's state.
	 */
	public static GameActivity getGameActivity(ResultsFragment fragment) {
		return fragment.gameActivity;
	}

	public static FavouritesManager getFavouritesStore(ResultsFragment fragment) {
		return fragment.favouritesStore;
	}

	public static Button getRestartButton(ResultsFragment fragment) {
		return fragment.restartButton;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// Reuse the already inflated view after detaching it from its old parent.
			ViewParent parent = rootView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}
		} else {
			// Only the first call inflates the layout, without attaching it to the container, and
			// applies the optional view decorator once.
			rootView = getActivity()
					.getLayoutInflater()
					.inflate(org.torrinex.dictionaries.R.layout.spelling_game_results, container,
							false);
			
			if (AppSettings.getInstance().getViewDecorator()!=null)
			{
				AppSettings.getInstance().getViewDecorator().decorate(false, rootView);
			}

		}

		// Watch for button clicks.
		restartButton = (Button) findView(org.torrinex.dictionaries.R.id.restart_game);
		restartButton.setOnClickListener(new RestartClickListener(this));

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a GameActivity.
		this.gameActivity = (GameActivity) activity;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		FavouritesManager r = new FavouritesManager(getActivity());
		r.load();
		favouritesStore = r;

		// The score counts markers in correctStates; for example, correct, wrong, correct gives 2.
		int finalScore = 0;
		for (int state : markerStates) {
			if (SpellingGameFragment.correctStates.contains(state)) {
				finalScore++;
			}
		}

		// Integer percentage rounded down, so 7 of 9 gives 77; an empty markerStates array throws
		// ArithmeticException here.
		int successRate = finalScore * 100 / markerStates.length;
		boolean analyticsEnabled = LaunchApplication.analyticsEnabled;
		String.format("SUCCESS_RATE_%d", successRate);

		findView(org.torrinex.dictionaries.R.id.spelling_game_congrats).setVisibility(finalScore == GameActivity.questionCount ? View.VISIBLE : View.GONE);

		//
		// HEADER TEXT
		TextView congratsTV = (TextView) findView(org.torrinex.dictionaries.R.id.spelling_game_results_title);
		String congratsTVString = getResources().getString(org.torrinex.dictionaries.R.string.spelling_game_congrats);
		// The score text replaces %s, so the span from that index over the score's length enlarges
		// just the score; for example, "7/10" covers 4 characters at 30 dip.
		int i1 = congratsTVString.indexOf("%s");
		String colored = String.format("%s/%s", finalScore, GameActivity.questionCount);
		int length = colored.length();
		SpannableString text = new SpannableString(String.format(congratsTVString, colored));
		text.setSpan(new AbsoluteSizeSpan(30, true), i1, length + i1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		congratsTV.setText(text);

		//
		// TIME
		((TextView) findView(org.torrinex.dictionaries.R.id.spelling_game_time)).setText(getString(
				org.torrinex.dictionaries.R.string.spelling_game_time, elapsedMillis / 1000F));

		// From here on, the stars and FavouriteClickListener use the game activity's favourites
		// store.
		favouritesStore = gameActivity.getFavourites();

		LinearLayout markersLayout = (LinearLayout) findView(org.torrinex.dictionaries.R.id.spelling_game_results_markers);
		// Rows are cleared first because a reused rootView still holds the rows from an earlier
		// pass.
		markersLayout.removeAllViews();
		// userAnswers, markerStates and soundParams must each be at least as long as answers,
		// which sets questionCount.
		for (int i = 0; i < questionCount; i++) {
			LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(org.torrinex.dictionaries.R.layout.spelling_game_results_line, null);
			TextView tv = (TextView) view.findViewById(org.torrinex.dictionaries.R.id.answer);
			ImageView favouriteIcon = (ImageView) view.findViewById(org.torrinex.dictionaries.R.id.icon_favourites);
			ImageView spellingIcon = (ImageView) view.findViewById(org.torrinex.dictionaries.R.id.add_to_spelling);
			// The left compound drawable's level becomes 2 for correct, 3 for wrong and 0 for
			// unanswered; a state in none of these sets keeps the inflated level.
			if (SpellingGameFragment.correctStates.contains(markerStates[i])) {
				tv.getCompoundDrawables()[0].setLevel(2);
			} else if (SpellingGameFragment.wrongStates.contains(markerStates[i])) {
				tv.getCompoundDrawables()[0].setLevel(3);
			} else if (SpellingGameFragment.unansweredStates.contains(markerStates[i])) {
				tv.getCompoundDrawables()[0].setLevel(0);
			}

			// TextView text
			CharSequence textToShow;
			if (SpellingGameFragment.correctStates.contains(markerStates[i])) {
				textToShow = ItemTable.cleanWord(answers[i]).toLowerCase();
			} else {
				String ans = answers[i];
				String userAns = userAnswers[i];

				// For example, user answer "hous" and expected "house" give "hous house", with
				// characters 0 to 4 struck through and 4 to the end, including the space, in red.
				SpannableString ss = new SpannableString(new StringBuilder().append(userAns).append(" ")
						.append(ItemTable.cleanWord(ans).toLowerCase()).toString());
				ss.setSpan(new StrikethroughSpan(), 0, userAns.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(getResources().getColor(org.torrinex.dictionaries.R.color.fc_red)), userAns.length(),
						ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textToShow = ss;
			}
			tv.setText(textToShow);

			markersLayout.addView(view);

			// Game-only builds hide the star and attach no favourites listener.
			if (LaunchApplication.instance.isGameOnly()) {
				favouriteIcon.setVisibility(View.GONE);
			} else {

				Dictionary dictionary = AppUtils.getDictionaryForLanguage(GameActivity.currentLanguage);

				// For Chinese, switch to the hieroglyph alphabet list.
				if (GameActivity.currentLanguage.equals(Language.Chinese.isoCode)
						&& dictionary.getAlphabet(dictionary.getCurrentListIndex()) != JNIEngine.AlphabetType.EAlphabet_Chin_Hierogliph) {
					// Selects the first word list with a hieroglyph alphabet; if there is none,
					// the current list stays selected.
					for (int index = 0; index < dictionary.getWordListCount(); index++) {

						JNIEngine.AlphabetType alphabet = dictionary.getAlphabet(index);
						if (alphabet == JNIEngine.AlphabetType.EAlphabet_Chin_Hierogliph) {
							dictionary.selectWordList(index);
							break;
						}
					}
				}

				// For Chinese the word is looked up by index through AppUtils.findWordIndex on the
				// extracted word; other languages use findWord on the raw answer.
				WordItem item = GameActivity.currentLanguage.equals(Language.Chinese.isoCode) ? dictionary.getWordItem(
										null, AppUtils.findWordIndex(dictionary, ItemTable.extractWord(answers[i]),
												JNIEngine.hieroglyphLanguages.contains(Language.fromCode(GameActivity.currentLanguage))), false, false)
										: dictionary.findWord(answers[i], -1, false, false);

				// A missing item, a negative index or no entry for the game language disables the
				// star; otherwise its image shows whether the item is already a favourite.
				if (item == null || item.getIndex() < 0
						|| AppUtils.findEntry(item, Language.fromCode(GameActivity.currentLanguage).languageId) == null) {
					favouriteIcon.setEnabled(false);
				} else {
					boolean wordSetAsFavourite = favouritesStore.contains(item);
					favouriteIcon.setImageResource(wordSetAsFavourite ? R.drawable.icn_add_favorites_dis
							: R.drawable.icn_add_favorites);
				}


				favouriteIcon.setOnClickListener(new FavouriteClickListener(ResultsFragment.this, item,
						favouriteIcon));
			}

			if (answers[i] == null) {
				spellingIcon.setEnabled(false);
				spellingIcon.setImageResource(R.drawable.icon_lock);
			} else {
				GameDatabase db = gameActivity.gameDatabase;
				String[] languageName = {answers[i], GameActivity.currentLanguage};
				Cursor c = null;
				boolean isSelected;
				try {
					// The result of moveToFirst is not checked, so the database must hold a row
					// for every answered word in this language; a selected value of 1 means the
					// word is on the spelling list.
					c = db.query(GameDatabase.WORD_SELECTION, languageName, GameDatabase.SortOrder.ALPHABET);
					c.moveToFirst();
					isSelected = c.getInt(c.getColumnIndex("selected")) == 1;
					c.close();
					db.close();
				} finally {
					if (c != null) {
						c.close();
					}
				}

				spellingIcon.setImageResource(isSelected ? R.drawable.spelling_remove : R.drawable.spelling_add);

				spellingIcon.setOnClickListener(new SpellingToggleListener(answers[i], soundParams[i]));
			}

		}

	}

	// Adds the word to the spelling list or removes it from there.
	public class SpellingToggleListener implements View.OnClickListener {

		public final String word;
		public final int markerIndex;

		public SpellingToggleListener(String word_, int index_) {
			word = word_;
			markerIndex = index_;
		}

		@Override
		public void onClick(View v) {
			// toggleSelected returns the new selection state, which picks both the icon and the
			// toast wording.
			boolean isSelected = ResultsFragment.getGameActivity(ResultsFragment.this).gameDatabase
					.toggleSelected(word, GameActivity.currentLanguage, markerIndex);
			ImageView marker = (ImageView) v;
			if (isSelected) {
				marker.setImageResource(R.drawable.spelling_remove);
				Utils.showFavoriteToast(ResultsFragment.this.getActivity(), true, ActionType.SPELLING);
			} else {
				marker.setImageResource(R.drawable.spelling_add);
				Utils.showFavoriteToast(ResultsFragment.this.getActivity(), false, ActionType.SPELLING);
			}

			// After each toggle, when GameActivity.selectedWordsOnly is set and the language's
			// word count is zero, the restart button is disabled and faded to 0.3 alpha; otherwise
			// it is enabled and opaque.
			int enabledCount = ResultsFragment.getGameActivity(ResultsFragment.this).gameDatabase
					.getWordCount(GameActivity.currentLanguage);

			ResultsFragment.getRestartButton(ResultsFragment.this)
					.setEnabled(enabledCount == 0 && GameActivity.selectedWordsOnly ? false : true);
			ResultsFragment.getRestartButton(ResultsFragment.this)
					.setAlpha(enabledCount == 0 && GameActivity.selectedWordsOnly ? 0.3F : 1.0F);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state takes precedence over the arguments.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else if (getArguments() != null) {
			restoreState(getArguments());
		}

		// The check runs after either source has been read, so missing values fail at creation
		// rather than later in onViewCreated.
		if (answers == null || userAnswers == null || markerStates == null || elapsedMillis == 0) {
			throw new IllegalArgumentException("Fragment arguments are not set.");
		}

	}

	/**
	 * Works only after onCreateView has set rootView.
	 */
	public final View findView(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * The keys match restoreState, so the same bundle layout serves as saved state and as creation
	 * arguments; questionCount is not saved because it is derived on restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArray("answers", answers);
		outState.putIntArray("markerStates", markerStates);
		outState.putIntArray("soundparam", soundParams);
		outState.putStringArray("userAnswers", userAnswers);
		outState.putLong("chronoDelta", elapsedMillis);
	}

	/**
	 * questionCount follows answers.length, so a null answers array throws here, before the check
	 * in onCreate.
	 */
	public final void restoreState(Bundle savedInstanceState) {
		answers = savedInstanceState.getStringArray("answers");
		soundParams = savedInstanceState.getIntArray("soundparam");
		userAnswers = savedInstanceState.getStringArray("userAnswers");
		markerStates = savedInstanceState.getIntArray("markerStates");
		elapsedMillis = savedInstanceState.getLong("chronoDelta");
		questionCount = answers.length;
	}

}
