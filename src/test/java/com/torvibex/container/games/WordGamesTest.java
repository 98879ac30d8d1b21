/*
 * Tests the word games under Robolectric. Each test opens the sample dictionary's word list,
 * builds a game's preview with a "gamename" extra and presses start. It then drives the game
 * through its text input, check button, outcome dialog and results dialog, reading whichever
 * dialog ShadowDialog last saw. Hangman is won by typing each distinct letter of the answer and
 * lost by typing nine letters it lacks. The picture and word quizzes play rounds of ten questions
 * with chosen right and wrong answers and check the "N of 10 correct" tally. The quizzes' history
 * of asked words is a JSON array in the app's files folder under "games", read and written
 * directly to check what it keeps.
 */
package com.torvibex.container.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.next;
import static start.Screens.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.AppUtils;
import app.dictionary.ui.WordsFragmentTest;

import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The word games, started as the host starts their preview while a dictionary is open: Hangman and
 * the picture quiz played to their outcomes and results, and the quizzes' history of questions.
 */
@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    /** The preview of a game, opened over the word list of the sample dictionary. */
    static PreviewActivity openPreview(String game) {
        // The word list opens the sample dictionary first, so the game starts while a dictionary
        // is open.
        WordsFragmentTest.openWords();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("gamename", game);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Opens the game's preview, presses its start button and returns the activity of the given
     * class that the preview started.
     */
    static <T extends Activity> T start(String game, Class<T> type) {
        final PreviewActivity preview = openPreview(game);
        preview.findViewById(R.id.startgame).performClick();
        return next(preview, type);
    }

    static void type(Activity game, String text) {
        final EditText input = game.findViewById(R.id.testedit);
        // Each append is its own edit of the input, so the game sees the letters one at a time, as
        // from a keyboard.
        for (char c : text.toCharArray())
            input.append(String.valueOf(c));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static boolean shows(Dialog dialog, int stringId) {
        // True only when the dialog is up and one of the texts in its window is the given string
        // resource.
        return dialog.isShowing() && texts(dialog.getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(stringId));
    }

    static String counter(AppCompatActivity quiz) {
        // The question counter sits in the action bar's custom view, not in the content view.
        return text(quiz.getSupportActionBar().getCustomView(), R.id.game_counter);
    }

    @Test
    public void hangmanWonThenLostWithItsResults() {
        final PreviewActivity preview = openPreview("HANGMAN");
        assertEquals("Hangman", text(preview.getWindow().getDecorView(), R.id.GameName));
        preview.findViewById(R.id.startgame).performClick();
        final HangManActivity game = next(preview, HangManActivity.class);

        // a win: each of the word's letters typed once (accents aside)
        final String answer = HangManActivity.getAnswer(game);
        // The question row holds one cell per letter of the answer.
        assertEquals(answer.length(), ((android.view.ViewGroup) game.findViewById(R.id.question_layout)).getChildCount());
        final StringBuilder letters = new StringBuilder();
        // Keeps each accent-stripped letter once, in order of first appearance: "book" would give
        // "bok", which fills every cell.
        for (char c : AppUtils.stripAccents(answer).toCharArray())
            if (letters.indexOf(String.valueOf(c)) < 0)
                letters.append(c);
        type(game, letters.toString());
        final Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(shows(won, R.string.game_win));

        // Hangman's round is its one word: the results list it, counted correct
        won.findViewById(R.id.new_game).performClick();
        final Dialog results = ShadowDialog.getLatestDialog();
        assertEquals("1 of 1 correct", text(results, R.id.resultview));
        final LinearLayout rows = results.findViewById(R.id.listresults);
        assertEquals(1, rows.getChildCount());
        assertEquals(answer, text(rows.getChildAt(0), R.id.answer));

        // the results' restart opens a new word
        results.findViewById(R.id.restart_button).performClick();
        // Restart finishes this game and starts a fresh HangManActivity with its own word.
        assertTrue(game.isFinishing());
        final HangManActivity second = next(game, HangManActivity.class);

        // the exit asks first; "no" goes on with the game
        second.findViewById(R.id.exit).performClick();
        final Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(shows(leave, R.string.exit_game_question));
        leave.findViewById(R.id.no).performClick();
        assertFalse(leave.isShowing());
        assertFalse(second.isFinishing());

        // a loss: nine letters the word lacks draw the nine pictures, the last one ends the game
        final String word = AppUtils.stripAccents(HangManActivity.getAnswer(second)).toUpperCase();
        final StringBuilder wrong = new StringBuilder();
        // Collects, from 'A' upwards, the first nine letters not in the word: for "BREAD" that is
        // C, F, G, H, I, J, K, L, M.
        for (char c = 'A'; wrong.length() < 9; c++)
            if (word.indexOf(c) < 0)
                wrong.append(c);
        type(second, wrong.toString());
        assertEquals(9, HangManActivity.getMistakes(second));
        // The used letters list ends with the ninth wrong letter, after a space.
        assertTrue(text(second.getWindow().getDecorView(), R.id.usedchars).endsWith(" " + wrong.charAt(8)));
        // The losing dialog is shown after a delay, so 200 ms of looper time pass before looking
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(shows(lost, R.string.game_lose));
        assertEquals(HangManActivity.getAnswer(second), text(lost, R.id.answer));
    }

    @Test
    public void pictureQuizRoundsOfTenEndInTheirResults() {
        PictureQuizActivity quiz = start("PICTUREQUIZ", PictureQuizActivity.class);
        Dialog results = null;
        // three rounds, each begun again from the results: each asks pictures the rounds before didn't
        final Set<String> asked = new HashSet<>();
        for (int round = 1; round <= 3; round++) {
            if (round > 1) {
                results.findViewById(R.id.restart_button).performClick();
                quiz = next(quiz, PictureQuizActivity.class);
            }
            for (int question = 1; question <= 10; question++) {
                assertEquals(question + "/10", counter(quiz));
                assertNotNull(((ImageView) quiz.findViewById(R.id.questionpicture)).getDrawable());
                final String word = PictureQuizActivity.getWord(quiz);
                assertTrue(word, asked.add(word));
                // Only the very first question takes the hint; afterwards the hint button stays
                // disabled for that question.
                if (question == 1 && round == 1) {
                    // the hint gives the first letter; the rest is typed
                    quiz.findViewById(R.id.hintbutton).performClick();
                    assertEquals(word.substring(0, 1).toUpperCase(),
                            text(PictureQuizActivity.getCellViews(quiz).get(0), R.id.cell_text_view));
                    assertFalse(quiz.findViewById(R.id.hintbutton).isEnabled());
                    type(quiz, word.substring(1));
                } else if (question <= 2) {
                    type(quiz, word);
                } else {
                    type(quiz, "zz");
                }
                quiz.findViewById(R.id.checkview).performClick();
                final Dialog outcome = ShadowDialog.getLatestDialog();
                assertTrue(shows(outcome, question <= 2 ? R.string.game_win : R.string.game_lose));
                if (question > 2)
                    assertEquals(word, text(outcome, R.id.answer));
                outcome.findViewById(R.id.new_game).performClick();
                // After the tenth outcome no new quiz screen starts; the results dialog follows
                // instead.
                if (question < 10)
                    quiz = next(quiz, PictureQuizActivity.class);
            }
            results = ShadowDialog.getLatestDialog();
            assertEquals("2 of 10 correct", text(results, R.id.resultview));
        }
        final LinearLayout rows = results.findViewById(R.id.listresults);
        assertEquals(10, rows.getChildCount());

        // a word kept from the results is one of the dictionary's favourites
        final String first = text(rows.getChildAt(0), R.id.answer);
        // Marks the first result's word as a favourite; a fresh favourites screen then lists it.
        rows.getChildAt(0).findViewById(R.id.icon_favourites).performClick();
        results.findViewById(R.id.exit).performClick();
        assertTrue(quiz.isFinishing());
        final FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        final Set<String> kept = new HashSet<>();
        for (int i = 0; i < FavoritesActivity.getAdapter(favourites).getCount(); i++)
            kept.add(FavoritesActivity.getAdapter(favourites).getWordItem(i).getWord());
        assertTrue(kept.contains(first));
    }

    /** The word quiz's question: the article, which the quiz renders in the background. */
    static String question(WordQuizActivity quiz) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart with the main looper run each time, about two seconds
        // at most, until the question text is filled.
        for (int wait = 0; wait < 200 && text(quiz.getWindow().getDecorView(), R.id.question).isEmpty(); wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return text(quiz.getWindow().getDecorView(), R.id.question);
    }

    @Test
    public void wordQuizAsksForTheHeadwordOfADefinition() throws Exception {
        WordQuizActivity quiz = start("WORDQUIZ", WordQuizActivity.class);
        assertEquals("1/10", counter(quiz));
        final String word = WordQuizActivity.getWord(quiz);
        final String definition = question(quiz);
        // The definition starts with one of the part-of-speech labels and does not give away the
        // word asked for.
        assertTrue(definition, definition.matches("(?s)(noun|adjective|vt|vi)\\b.*"));
        assertFalse(definition, definition.contains(word));

        // the hint gives the first letter, the rest typed: right
        quiz.findViewById(R.id.hintbutton).performClick();
        type(quiz, word.substring(1));
        quiz.findViewById(R.id.checkview).performClick();
        final Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(shows(won, R.string.game_win));
        won.findViewById(R.id.new_game).performClick();

        // a wrong answer: the word leaves the history of asked words, to be asked again
        final WordQuizActivity second = next(quiz, WordQuizActivity.class);
        assertEquals("2/10", counter(second));
        assertFalse(question(second).isEmpty());
        // The index of the second question is in the history as soon as it is asked; the wrong
        // answer below takes it out again.
        final int index = WordQuizActivity.getQuestionIndexes(second).get(1);
        assertTrue(history().toString().contains("{\"index\":" + index + "}"));
        type(second, "zz");
        second.findViewById(R.id.checkview).performClick();
        final Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(shows(lost, R.string.game_lose));
        assertEquals(WordQuizActivity.getWord(second), text(lost, R.id.answer));
        assertFalse(history().toString().contains("{\"index\":" + index + "}"));

        // the outcome's "new game" goes on to the third question; the rounds go on to three, every
        // third answer from the second wrong, the next round begun from the results
        lost.findViewById(R.id.new_game).performClick();
        quiz = next(second, WordQuizActivity.class);
        // The first round picks up at question 3, since two were answered above; later rounds
        // start at 1. Questions 2, 5 and 8 are answered wrong, so each round ends at 7 of 10.
        for (int round = 1, question = 3; round <= 3; round++, question = 1) {
            for (; question <= 10; question++) {
                assertEquals(question + "/10", counter(quiz));
                assertFalse(question(quiz).isEmpty());
                type(quiz, question % 3 == 2 ? "zz" : WordQuizActivity.getWord(quiz));
                quiz.findViewById(R.id.checkview).performClick();
                final Dialog outcome = ShadowDialog.getLatestDialog();
                assertTrue(shows(outcome, question % 3 == 2 ? R.string.game_lose : R.string.game_win));
                outcome.findViewById(R.id.new_game).performClick();
                if (question < 10)
                    quiz = next(quiz, WordQuizActivity.class);
            }
            final Dialog results = ShadowDialog.getLatestDialog();
            assertEquals("7 of 10 correct", text(results, R.id.resultview));
            if (round < 3) {
                results.findViewById(R.id.restart_button).performClick();
                quiz = next(quiz, WordQuizActivity.class);
            }
        }
    }

    static JSONArray history() throws Exception {
        // Reads the whole history file as UTF-8 and parses it as one JSON array.
        return new JSONArray(new String(Files.readAllBytes(historyFile().toPath()), StandardCharsets.UTF_8));
    }

    static File historyFile() {
        return new File(new File(LaunchApplication.instance.getFilesDir(), "games"), "historycorrect.json");
    }

    static void writeHistory(int count) throws Exception {
        // Writes entries with indexes 1 to count, as if those words had already been asked.
        final JSONArray history = new JSONArray();
        for (int index = 1; index <= count; index++)
            history.put(new org.json.JSONObject().put("index", index));
        historyFile().getParentFile().mkdirs();
        Files.write(historyFile().toPath(), history.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void quizHistoryKeepsAskedWordsUntilFourFifthsAreAsked() throws Exception {
        // 5 of the 51 words asked: the round's ten are new ones, added to the history
        writeHistory(5);
        // Starting the quiz alone adds the round's ten words to the history, before any answer.
        start("PICTUREQUIZ", PictureQuizActivity.class);
        JSONArray history = history();
        assertEquals(15, history.length());
        // The ten new entries follow the five written and all have indexes above 5, none already
        // in the history.
        for (int i = 5; i < 15; i++)
            assertTrue(history.getJSONObject(i).getInt("index") > 5);

        // 41 of 51 asked: the history starts over with the round's ten
        writeHistory(41);
        start("PICTUREQUIZ", PictureQuizActivity.class);
        history = history();
        assertEquals(10, history.length());
    }
}
