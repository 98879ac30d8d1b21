package com.torvibex.container.daos_quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.press;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dictionary.ui.WordsFragmentTest;
import app.quiz.ui.dialog.AchievementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The quiz with awards over the English-German sample product: its main menu (started by the
 * host), a session of five cards answered through the cards' page bridge, the score, an award
 * (listed by the menu's Awards), and clearing the progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DoasQuizTest {

	/** the quiz's main menu over the open product, once its cards are loaded */
	static ActivityController<DoasQuizMainActivity> openQuiz() {
		WordsFragmentTest.openWords();
		final ActivityController<DoasQuizMainActivity> menu = Robolectric.buildActivity(DoasQuizMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DoasQuizMainActivity.class)).setup();
		awaitCards(menu.get());
		return menu;
	}

	/** waits for the menu's cards, which load in the background */
	static void awaitCards(DoasQuizMainActivity menu) {
		for (int i = 0; i < 200 && menu.mainFragment.listView.getVisibility() != View.VISIBLE; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, menu.mainFragment.listView.getVisibility());
	}

	static String answered(DoasQuizMainActivity menu) {
		return menu.mainFragment.answeredText.getText().toString();
	}

	/** a session of cards from the menu's "take a quiz" */
	static DoasQuizActivity takeQuiz(DoasQuizMainActivity menu) {
		menu.findViewById(R.id.take_quiz).performClick();
		final Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(DoasQuizActivity.class.getName(), intent.getComponent().getClassName());
		final DoasQuizActivity quiz = Robolectric.buildActivity(DoasQuizActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return quiz;
	}

	/** answers the card shown as its page does, then goes on as its page does */
	static void answer(DoasQuizFragment.JsBridge bridge, boolean right) {
		bridge.verifyTest(right);
		ShadowLooper.idleMainLooper();
		if (bridge.lastQuestion()) {
			bridge.score();
		} else {
			bridge.next();
		}
		ShadowLooper.idleMainLooper();
	}

	static DoasQuizFragment.JsBridge bridge(DoasQuizFragment fragment) {
		return (DoasQuizFragment.JsBridge) shadowOf(fragment.cardWebView).getJavascriptInterface("Android");
	}

	@Test
	public void aSessionScoresItsCardsAndEarnsAnAward() {
		final DoasQuizMainActivity menu = openQuiz().get();
		assertEquals("0/51 questions answered correctly", answered(menu));

		final DoasQuizFragment fragment = takeQuiz(menu).quizFragment;
		assertEquals(5, fragment.quizzes.size());
		// the card is an article without its headword, asking for it through the bridge
		final String card = shadowOf(fragment.cardWebView).getLastLoadDataWithBaseURL().data;
		assertTrue(card, card.contains("Android.verifyTest("));
		final String word = fragment.dictionary.getWordItem(fragment.currentQuiz.getListIndex(), fragment.currentQuiz.getWordIndex()).getWord();
		assertTrue(card, card.contains("var quizWord = \"" + word + "\""));
		assertFalse(card, card.contains(">" + word + "</span>"));

		final DoasQuizFragment.JsBridge bridge = bridge(fragment);
		answer(bridge, false);
		for (int i = 1; i < 5; i++)
			answer(bridge, true);
		assertEquals(View.VISIBLE, fragment.wellDoneLayout.getVisibility());
		assertEquals("4 of 5 answered correctly", fragment.scoreTextView.getText().toString());
		assertEquals(null, fragment.getFragmentManager().findFragmentByTag("dialog"));

		// the fifth card answered right earns the first award
		fragment.view.findViewById(R.id.another).performClick();
		ShadowLooper.idleMainLooper();
		answer(bridge, true);
		final AchievementDialog award = (AchievementDialog) fragment.getFragmentManager().findFragmentByTag("dialog");
		assertNotNull(award);
		assertEquals(1, award.achievements.size());
		final android.app.AlertDialog dialog = (android.app.AlertDialog) award.getDialog();
		assertEquals("5 questions answered correctly", shadowOf(dialog).getMessage().toString());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(award.isAdded());

		// the menu's Awards lists the awards, the one earned among them
		menu.findViewById(R.id.achievement).performClick();
		final DoasQuizAchievementActivity awards = next(menu, DoasQuizAchievementActivity.class);
		final ListView list = awards.findViewById(R.id.achievement_list);
		boolean earned = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			final View row = list.getAdapter().getView(i, null, list);
			earned |= row.getAlpha() == 1f && "5 questions answered correctly".equals(((TextView) row).getText().toString());
		}
		assertTrue(earned);
	}

	@Test
	public void clearingTheProgressCountsNoCardAnswered() {
		final ActivityController<DoasQuizMainActivity> controller = openQuiz();
		final DoasQuizMainActivity menu = controller.get();
		final DoasQuizActivity quiz = takeQuiz(menu);
		// the session covers the menu
		controller.pause().stop();
		answer(bridge(quiz.quizFragment), true);
		// back from the session (its question to stop answered yes), the menu shows the progress again
		quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		press(lastDialog(quiz), R.id.common_dialog_btn_positive);
		assertTrue(quiz.isFinishing());
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertEquals("1/51 questions answered correctly", answered(menu));

		menu.findViewById(R.id.clear_progress).performClick();
		ShadowLooper.idleMainLooper();
		final DialogFragment question = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("TAG_CLEARPROGRESS");
		question.getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		awaitCards(menu);
		assertEquals("0/51 questions answered correctly", answered(menu));
		assertFalse(menu.mainFragment.clearProgressButton.isClickable());
	}
}
