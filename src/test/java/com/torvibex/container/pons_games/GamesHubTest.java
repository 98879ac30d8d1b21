/*
 * Robolectric tests that drive the games hub only through its screens and read the games' fragment
 * fields to check their state. Each test opens a word list, takes its drawer to the hub, picks
 * groups in the word picker and taps a game in the hub's list. It then plays that game until a
 * GameOverFragment appears in its own container, which is separate from the game's. The brand
 * property is set once for the class and downloads are removed after each test.
 * SettingsGamesActivity.demoMode is static, so it stays as the last opened hub left it.
 */
package com.torvibex.container.pons_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.launch;
import static start.Screens.next;
import static start.Screens.press;
import static start.Screens.removeDownloads;
import static start.Screens.texts;
import static start.Screens.waitUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.DrawerInfoEntriesTest;
import app.catalog2.Product;
import app.dictionary.ui.WordsFragmentTest;
import app.game.GameOverFragment;
import app.game.actions.WordCombinatorFragment;
import app.game.scroll.MenuFragment;
import app.memory.CardTag;
import app.memory.MemoryGameFragment;
import app.quiz.answer.WordQuizFragment;
import app.selection.ActivityType;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.OnStartPrivacyPolicyActivity;
import com.torvibex.container.ProductActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;

/**
 * The games hub of the English-German sample product, started from its word list's drawer as the
 * publisher's brand ships it: the word picker, the direction, and each of the five games
 * played on the sample games base to its game-over screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesHubTest {

	/** the root groups of the games base, in its order */
	static final int PEOPLE = 0, HOME = 1, NATURE = 3, TOWN = 5;
	/**
	 * English words alternate with their German translations, so an even index's translation is at
	 * index + 1 and an odd index's is at index - 1. For example, "door" at 2 pairs with "Tür" at
	 * 3; the snake and profi-test checks rely on this.
	 */
	static final List<String> HOME_WORDS = Arrays.asList("house", "Haus", "door", "Tür", "window", "Fenster",
			"table", "Tisch", "chair", "Stuhl", "key", "Schlüssel", "garden", "Garten");

	@BeforeClass
	public static void publisherBrand() {
		// Set before any activity of the class is launched, so every screen these tests open reads
		// the publisher brand.
		System.setProperty("catalog.brand", "publisher");
	}

	@AfterClass
	public static void defaultBrand() {
		// Cleared after the class, so later test classes launch with the default brand again.
		System.clearProperty("catalog.brand");
	}

	@After
	public void removeTheDownloads() {
		// Runs after each test so that a base downloaded by openDemoHub is not present when the
		// next test starts.
		removeDownloads();
	}

	/** the hub, opened from the drawer of the word list */
	static SettingsGamesActivity openHub(WordsActivity words) {
		// next fails the test unless the drawer's choice started a SettingsGamesActivity from this
		// word list.
		DrawerInfoEntriesTest.choose(words, ActivityType.PONS_GAMES);
		return next(words, SettingsGamesActivity.class);
	}

	/**
	 * the hub of a product tried as its demo: English German Plus (a games base ships for its
	 * languages), chosen in the catalog the launcher opens after the privacy policy, its demo base
	 * downloaded by its page's Try, and Try again opening its word list
	 */
	static SettingsGamesActivity openDemoHub() throws Exception {
		// Free space and served downloads must be set before launch, or the demo's download later
		// in this method could not finish.
		Host.giveFreeSpace();
		Host.serveDownloads();
		final OnStartPrivacyPolicyActivity policy = next(launch(), OnStartPrivacyPolicyActivity.class);
		policy.findViewById(R.id.privacy_accept).performClick();
		final CatalogoActivity catalog = next(policy, CatalogoActivity.class);
		final ListView products = catalog.getCatalog().listView;
		for (int i = 0; i < products.getAdapter().getCount(); i++)
			if (((Product) products.getAdapter().getItem(i)).productId.equals("EnDePlus"))
				products.performItemClick(products.getAdapter().getView(i, null, products), i, i);
		final ProductActivity page = next(catalog, ProductActivity.class);
		final View demo = page.findViewById(R.id.demo);
		demo.performClick();
		// Idling lets the confirmation dialog that the first click posted appear, so lastDialog
		// can find it.
		ShadowLooper.idleMainLooper();
		press(lastDialog(page), R.id.common_dialog_btn_positive);
		// The demo view says "DOWNLOADED" only after the download ends; the second click on it
		// then opens the word list instead of downloading again.
		waitUntil(() -> demo.isShown() && "DOWNLOADED".equals(demo.getContentDescription()));
		demo.performClick();
		return openHub(next(page, WordsActivity.class));
	}

	/** leaves the word picker by its up button */
	static void leave(SettingsGamesActivityGroups picker) {
		// clickMenuItem returns false when no handler takes the up item, and the second assertion
		// fails if the picker stays open.
		assertTrue(shadowOf(picker).clickMenuItem(android.R.id.home));
		assertTrue(picker.isFinishing());
	}

	static void tap(ListView list, int position) {
		// getChildAt takes the index among visible children, which equals the adapter position
		// only while the list is not scrolled. The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		// Idling runs the work the click posted, so a started activity or a dialog is there for
		// the next check.
		ShadowLooper.idleMainLooper();
	}

	/** chooses groups of the root in the word picker, opened by the hub's own-vocabulary link */
	static void choose(SettingsGamesActivity hub, int... groups) {
		// Each group is tapped once, and a tap toggles a row, so passing a group twice would leave
		// it unchosen.
		hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
		final SettingsGamesActivityGroups picker = next(hub, SettingsGamesActivityGroups.class);
		for (int group : groups)
			tap(picker.list, group);
		leave(picker);
	}

	/** the game at position of the hub's list, started by a tap on it */
	static GameActivity play(SettingsGamesActivity hub, int position) {
		// The hub's list holds the games in the order these tests use: 0 memory, 1 word
		// combinator, 2 snake, 3 alphabet soup, 4 profi test.
		tap(hub.recognizing, position);
		return next(hub, GameActivity.class);
	}

	static GameActivity play(int position, int... groups) {
		// Opens a new word list and hub on each call, so the groups chosen come only from this
		// call's arguments.
		final SettingsGamesActivity hub = openHub(WordsFragmentTest.openWords());
		choose(hub, groups);
		return play(hub, position);
	}

	static Fragment shown(GameActivity game) {
		// The game itself sits in dictionaries_container, while the game-over screen uses
		// fragment_pons_game, so a test can see both at once.
		return game.getSupportFragmentManager().findFragmentById(R.id.dictionaries_container);
	}

	static void wait(int ms) {
		// Advances the main looper's clock and runs the tasks that come due, such as the delays
		// the games post after a move.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** the game-over screen over the game, showing the game's name */
	static void assertGameOver(GameActivity game, int name) {
		final Fragment over = game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game);
		assertTrue(over instanceof GameOverFragment);
		assertEquals(game.getString(name), ((TextView) over.getView().findViewById(R.id.game_over_title)).getText().toString());
		// The new-game action only counts as part of the game-over state when it is visible.
		assertEquals(View.VISIBLE, game.findViewById(R.id.action_new_game).getVisibility());
	}

	@Test
	public void memoryPairsCardsUpToItsGameOverAndStartsAgain() {
		final GameActivity game = play(0, HOME);
		final MemoryGameFragment memory = (MemoryGameFragment) shown(game);
		// The six pairs give twelve cards.
		assertEquals(6, memory.pairCount);
		assertEquals(12, memory.cards.size());
		final View[][] pairs = new View[6][2];
		for (View card : memory.cards) {
			final CardTag tag = (CardTag) card.getTag();
			// A pair's first card seen goes to slot 0 and its second to slot 1; for example, two
			// cards tagged pairIndex 2 fill pairs[2][0] and then pairs[2][1].
			pairs[tag.pairIndex][pairs[tag.pairIndex][0] == null ? 0 : 1] = card;
		}
		// two cards of different pairs stay on the board; a tap beside them turns them back
		pairs[0][0].performClick();
		wait(1000);
		pairs[1][0].performClick();
		wait(1000);
		assertFalse(((CardTag) pairs[0][0].getTag()).removed);
		// The tap beside the cards goes to the fragment's root view.
		memory.rootView.performClick();
		wait(1000);
		assertEquals(MemoryGameFragment.GameState.GAME_ALL_CLOSED, memory.state);
		assertFalse(((CardTag) pairs[1][0].getTag()).open);

		for (View[] pair : pairs) {
			pair[0].performClick();
			wait(1000);
			pair[1].performClick();
			// The second card of a pair gets 3000 ms so that the matched pair's removal has run
			// before its removed flag is read.
			wait(3000);
			assertTrue(((CardTag) pair[1].getTag()).removed);
		}
		assertEquals(MemoryGameFragment.GameState.GAME_OVER, memory.state);
		assertGameOver(game, R.string.memory);

		// "play again": a new round, the game-over screen gone
		game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game).getView()
				.findViewById(R.id.game_over_restart).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(game) instanceof MemoryGameFragment);
		// The restart gives a new fragment instance rather than a reset of the old one, which is
		// what the identity check shows.
		assertTrue(shown(game) != memory);
		assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));
	}

	/** drags the cell onto the other one: a touch, then the drag's events as the system sends them */
	static void drag(WordCombinatorFragment game, View from, View to) {
		final long now = SystemClock.uptimeMillis();
		// The touch comes first, so the dragged cell has its gesture before the drag events
		// arrive.
		from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (View cell : game.cellStates.keySet())
			cell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
		to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).build());
		to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		for (View cell : game.cellStates.keySet())
			cell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wordCombinatorJoinsQuestionsToAnswersUpToItsGameOver() {
		final GameActivity game = play(1, HOME);
		final WordCombinatorFragment combinator = (WordCombinatorFragment) shown(game);
		assertEquals(6, combinator.questionCells.size());
		final View first = combinator.questionCells.get(0);
		// The first question is dropped on the answer that belongs to the second question, so the
		// check marks it failed and no game-over appears.
		drag(combinator, first, combinator.correctAnswers.get(combinator.questionCells.get(1)));
		combinator.checkButton.performClick();
		assertEquals(WordCombinatorFragment.CellState.CELL_FAILED, combinator.cellStates.get(first));
		assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));

		for (View question : combinator.questionCells)
			drag(combinator, question, combinator.correctAnswers.get(question));
		// The count is six, not seven, so dragging the first question again replaced its wrong
		// link instead of adding a second one.
		assertEquals(6, combinator.connectedQuestions.size());
		combinator.checkButton.performClick();
		assertEquals(WordCombinatorFragment.CellState.CELL_WIN, combinator.cellStates.get(first));
		// The game-over screen comes after a delay, so the looper is advanced first.
		wait(1500);
		assertGameOver(game, R.string.word_combinator);

		// the action bar's new game, then its solution: every answer goes to its question
		game.findViewById(R.id.action_new_game).performClick();
		ShadowLooper.idleMainLooper();
		final WordCombinatorFragment next = (WordCombinatorFragment) shown(game);
		assertTrue(next != combinator);
		assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));
		next.solutionButton.performClick();
		wait(1500);
		for (int i = 0; i < 6; i++) {
			// After the solution, the i-th connected answer is the correct answer of the i-th
			// connected question.
			assertEquals(next.correctAnswers.get(next.connectedQuestions.get(i)), next.connectedAnswers.get(i));
			assertEquals(WordCombinatorFragment.CellState.CELL_WIN, next.cellStates.get(next.connectedAnswers.get(i)));
		}
		assertEquals(View.VISIBLE, next.restartButton.getVisibility());
		assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));
	}

	/** the game at position of the hub's list, started by a tap on it, on a screen that can turn */
	static ActivityController<GameActivity> playTurnable(int position) {
		final SettingsGamesActivity hub = openHub(WordsFragmentTest.openWords());
		choose(hub, HOME);
		tap(hub.recognizing, position);
		// The game is built from the intent the hub started, through a controller, so the test can
		// recreate it later; next would return only the activity.
		final ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper();
		return game;
	}

	static List<String> sortedTexts(View view) {
		final List<String> texts = texts(view);
		// Sorting compares the words regardless of the order the recreated layout places them in.
		Collections.sort(texts);
		return texts;
	}

	@Test
	public void wordCombinatorKeepsItsWordsAndPairsWhenTheScreenTurns() {
		final ActivityController<GameActivity> game = playTurnable(1);
		final WordCombinatorFragment combinator = (WordCombinatorFragment) shown(game.get());
		final View question = combinator.questionCells.get(0);
		drag(combinator, question, combinator.correctAnswers.get(question));
		final List<String> words = sortedTexts(combinator.gameLayout);

		// recreate destroys the activity and builds it again from its saved state, as a screen
		// rotation does.
		game.recreate();
		ShadowLooper.idleMainLooper();
		final WordCombinatorFragment turned = (WordCombinatorFragment) shown(game.get());
		assertTrue(turned != combinator);
		assertEquals(words, sortedTexts(turned.gameLayout));
		// The one pair dragged before the turn is still connected, and check remains enabled for
		// it.
		assertEquals(1, turned.connectedQuestions.size());
		assertTrue(turned.checkButton.isEnabled());
	}

	@Test
	public void snakeGivesUpItsCellsOneAnswerAtATimeUpToItsGameOver() {
		final GameActivity game = play(2, HOME);
		final MenuFragment snake = (MenuFragment) shown(game);
		assertEquals(6, snake.cells.size());
		// a wrong cell stays, marked failed
		final Integer asked = snake.asked.get(0);
		TextView wrong = null;
		for (TextView cell : snake.cells)
			if (!cell.getTag().equals(asked))
				wrong = cell;
		wrong.performClick();
		// A failed cell shows its state through its background's drawable level rather than by
		// leaving the board.
		assertEquals(MenuFragment.CellState.CELL_FAILED.value, wrong.getBackground().getLevel());
		assertEquals(0, snake.answered);
		wait(1500);

		while (snake.answered < 6) {
			final String question = snake.head.getText().toString();
			final Integer wanted = snake.asked.get(snake.answered);
			TextView right = null;
			for (TextView cell : snake.cells)
				if (cell.getTag().equals(wanted))
					right = cell;
			// the cell holds the translation of the word at the head
			final int at = HOME_WORDS.indexOf(question.replace(" (noun)", ""));
			// The " (noun)" suffix is stripped before the lookup. For example, a head of "door
			// (noun)" gives index 2, so the cell must read "Tür".
			assertEquals(HOME_WORDS.get(at % 2 == 0 ? at + 1 : at - 1), right.getText().toString().replace(" (noun)", ""));
			right.performClick();
			wait(1500);
			// A right answer takes the cell off the board, so the loop ends after six right taps.
			assertFalse(snake.cells.contains(right));
		}
		assertTrue(snake.cells.isEmpty());
		assertGameOver(game, R.string.snake);
	}

	@Test
	public void alphabetSoupSpellsTheAnswerUpToItsGameOver() {
		final GameActivity game = play(3, HOME);
		final Fragment soup = shown(game);
		final String answer = soup.getArguments().getString("answer");
		final View view = soup.getView();
		final ViewGroup letters = (ViewGroup) view.findViewById(R.id.answer_layout);
		final TextView field = (TextView) view.findViewById(R.id.answer_text_field);
		// The soup shows exactly one letter button per character of the answer.
		assertEquals(answer.length(), letters.getChildCount());

		// a wrong spelling is marked wrong, and backspace takes a letter back
		final List<View> picked = new ArrayList<>();
		// Tapping the letters in reverse order gives a spelling that is wrong in most cases.
		for (int i = letters.getChildCount() - 1; i >= 0; i--)
			picked.add(letters.getChildAt(i));
		for (View letter : picked)
			letter.performClick();
		// If the reversed order happens to spell the answer, checking it would end the game, so
		// the check is skipped.
		if (!field.getText().toString().equalsIgnoreCase(answer)) {
			view.findViewById(R.id.check_button).performClick();
			assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));
			wait(1500);
		}
		for (int i = 0; i < picked.size(); i++)
			view.findViewById(R.id.backspace_button).performClick();
		assertEquals("", field.getText().toString());

		spell(letters, answer);
		// The field shows the answer in its own case, even though spell matched the letters
		// against lower case.
		assertEquals(answer, field.getText().toString());
		view.findViewById(R.id.check_button).performClick();
		wait(1500);
		assertGameOver(game, R.string.alphabet_soup);
	}

	@Test
	public void alphabetSoupStaysWonWhenTheScreenTurns() {
		final ActivityController<GameActivity> game = playTurnable(3);
		final Fragment soup = shown(game.get());
		final String answer = soup.getArguments().getString("answer");
		final ViewGroup letters = (ViewGroup) soup.getView().findViewById(R.id.answer_layout);
		spell(letters, answer);
		soup.getView().findViewById(R.id.check_button).performClick();
		wait(1500);
		assertGameOver(game.get(), R.string.alphabet_soup);

		game.recreate();
		ShadowLooper.idleMainLooper();
		final View turned = shown(game.get()).getView();
		// After the turn, both check and solution stay hidden, so the won round is not offered
		// again.
		assertEquals(View.GONE, turned.findViewById(R.id.check_button).getVisibility());
		assertEquals(View.GONE, turned.findViewById(R.id.solution_button).getVisibility());
	}

	/** taps the alphabet soup's letters of the answer, in its order */
	static void spell(ViewGroup letters, String answer) {
		final List<View> picked = new ArrayList<>();
		// The answer is lowered so that its characters compare with the buttons' first characters;
		// spell relies on those buttons showing lower-case letters.
		for (char c : answer.toLowerCase().toCharArray())
			for (int i = 0; i < letters.getChildCount(); i++) {
				final TextView letter = (TextView) letters.getChildAt(i);
				// A letter already used is skipped, so repeated characters take distinct buttons.
				// For example, "door" taps d, then the first o, then another o, then r.
				if (!picked.contains(letter) && letter.getText().charAt(0) == c) {
					letter.performClick();
					picked.add(letter);
					break;
				}
			}
	}

	@Test
	public void profiTestChecksTheTypedTranslationUpToItsGameOver() {
		final GameActivity game = play(4, HOME);
		final WordQuizFragment quiz = (WordQuizFragment) shown(game);
		final String question = ((TextView) quiz.getView().findViewById(R.id.question_text_view)).getText().toString();
		final int at = HOME_WORDS.indexOf(question);
		// The expected answer is the question's partner in HOME_WORDS, for example "Garten" for
		// "garden".
		final String answer = HOME_WORDS.get(at % 2 == 0 ? at + 1 : at - 1);
		assertEquals(Arrays.asList(answer), quiz.answerTexts);

		// The extra "x" makes the answer wrong; after the delay the field is empty and no
		// game-over has appeared.
		quiz.answerField.setText(answer + "x");
		quiz.checkButton.performClick();
		wait(1500);
		assertEquals("", quiz.answerField.getText().toString());
		assertNull(game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game));

		// the dictionary's comparison: a lower-case answer ignores the case typed
		quiz.answerField.setText(Character.isUpperCase(answer.charAt(0)) ? answer : answer.toUpperCase());
		quiz.checkButton.performClick();
		wait(1500);
		assertGameOver(game, R.string.profi_test);
	}

	@Test
	public void theWordPickerKeepsTheChoiceAndTheGamesAskOnlyIt() throws Exception {
		final SettingsGamesActivity hub = openHub(WordsFragmentTest.openWords());
		// the direction from English (the second choice) is kept for the product
		hub.findViewById(R.id.vartwo).performClick();
		// The second direction is stored as "1" under the current product's gameSettingsKey in the
		// hub's own preferences.
		assertEquals("1", hub.getPreferences(0).getString(LaunchApplication.getCurrentProduct().gameSettingsKey, null));

		hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
		final SettingsGamesActivityGroups root = next(hub, SettingsGamesActivityGroups.class);
		tap(root.list, HOME);
		assertEquals(0xffd9f3e0, ((ColorDrawable) root.list.getChildAt(HOME).getBackground()).getColor());
		// down to the animals, where one word is chosen
		root.list.getChildAt(NATURE).findViewById(R.id.settings_go_to_subcatalog).performClick();
		final SettingsGamesActivityGroups nature = next(root, SettingsGamesActivityGroups.class);
		assertEquals("Nature", nature.getSupportActionBar().getTitle().toString());
		nature.list.getChildAt(0).findViewById(R.id.settings_go_to_subcatalog).performClick();
		final SettingsGamesActivityGroups animals = next(nature, SettingsGamesActivityGroups.class);
		assertEquals("Hund (noun)", ((TextView) animals.list.getChildAt(0).findViewById(R.id.wordname)).getText().toString());
		assertEquals("Nature - Animals", ((TextView) animals.list.getChildAt(0).findViewById(R.id.textView9)).getText().toString());
		tap(animals.list, 0);
		// Tapping the second word twice chooses it and then unchooses it, which leaves Hund as the
		// only chosen word.
		tap(animals.list, 1);
		tap(animals.list, 1);
		leave(animals);

		final android.content.SharedPreferences store = SettingsGamesActivity.getSettingsStore(hub);
		final JSONArray groups = new JSONArray(store.getString("ende_groups", null));
		assertEquals(1, groups.length());
		assertEquals("Home", groups.getJSONObject(0).getString("name"));
		// ierarhy holds the path of root positions, so Home's is [1], HOME's index.
		assertEquals("[1]", groups.getJSONObject(0).getJSONArray("ierarhy").toString());
		final JSONArray words = new JSONArray(store.getString("ende_words", null));
		assertEquals(1, words.length());
		assertEquals("Hund", words.getJSONObject(0).getString("word"));
		// Hund's path [3,0] is NATURE's index, then the first subgroup, Animals.
		assertEquals("[3,0]", words.getJSONObject(0).getJSONArray("ierarhy").toString());

		// a picker opened again shows Nature partly chosen
		hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
		final SettingsGamesActivityGroups again = next(hub, SettingsGamesActivityGroups.class);
		assertEquals(0xfffffdf0, ((ColorDrawable) again.list.getChildAt(NATURE).getBackground()).getColor());

		// the game asks the chosen words from English
		final List<String> chosen = new ArrayList<>(HOME_WORDS);
		// "dog" is added at index 14, an even index, so like the English words of HOME_WORDS it
		// passes the even-index check.
		chosen.add("dog");
		for (int round = 0; round < 3; round++) {
			// Each round starts the profi test from the same hub, which stays open behind the
			// game.
			final GameActivity game = play(hub, 4);
			final String question = ((TextView) shown(game).getView().findViewById(R.id.question_text_view)).getText().toString();
			// Both the choice and the direction are checked: the question must be one of the
			// chosen words and must sit at an even, English index.
			assertTrue(question, chosen.contains(question.replace(" (noun)", "")) && chosen.indexOf(question.replace(" (noun)", "")) % 2 == 0);
			// The delay lets the game's posted work run before the next round's tap.
			wait(1500);
		}
	}

	@Test
	public void tooFewWordsAndTheDemoKeepGamesClosed() throws Exception {
		final SettingsGamesActivity hub = openHub(WordsFragmentTest.openWords());
		// The flag is static, so it is read here before openDemoHub sets it later in this test.
		assertFalse(SettingsGamesActivity.demoMode);
		// no words chosen: the game asks for some, and offers the picker
		tap(hub.recognizing, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose at least 1 words for this game.", shadowOf(dialog).getMessage().toString());
		// With no words chosen, the tap opens only the dialog and no game activity is started.
		assertNull(shadowOf(hub).getNextStartedActivity());
		// The dialog's positive button opens the word picker.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		next(hub, SettingsGamesActivityGroups.class);
		wait(1500);

		// four words: enough for the snake, too few for memory
		choose(hub, PEOPLE);
		tap(hub.recognizing, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose at least 6 words for this game.", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(hub).getNextStartedActivity());
		wait(1500);
		assertNotNull(play(hub, 2));

		// the demo: only the first game, and no locked group
		final SettingsGamesActivity demo = openDemoHub();
		assertTrue(SettingsGamesActivity.demoMode);
		// The first game shows no status mark, and the second shows one.
		assertNull(demo.recognizing.getChildAt(0).findViewById(R.id.game_status).getBackground());
		assertNotNull(demo.recognizing.getChildAt(1).findViewById(R.id.game_status).getBackground());
		tap(demo.recognizing, 2);
		assertEquals(demo.getString(R.string.demo_part_locked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A locked game starts no activity.
		assertNull(shadowOf(demo).getNextStartedActivity());
		demo.findViewById(R.id.settings_change_own_vocabulary).performClick();
		final SettingsGamesActivityGroups picker = next(demo, SettingsGamesActivityGroups.class);
		// The picker marks the locked group through its content description.
		assertEquals("locked", picker.list.getChildAt(TOWN).getContentDescription());
		tap(picker.list, TOWN);
		assertEquals(demo.getString(R.string.demo_part_locked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The empty default covers the case where no groups were stored, and Town must not appear
		// in the stored groups after the locked tap.
		assertFalse(SettingsGamesActivity.getSettingsStore(demo).getString("ende_groups", "").contains("Town"));
	}
}
