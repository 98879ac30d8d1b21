/*
 * Runs a flashcard quiz screen that takes a QuizModel's cards one at a time. Each card's front is
 * rendered into one WebView; the card frame is then flipped with a two-stage 3D rotation to show
 * the back in a second WebView, and the right/wrong answer is recorded before the next card.
 * Control runs showNextCard, then startCard, then Card.requestRender, then onRendered. The front
 * render installs a BackSideWebClient, which waits for page load, the bullet animation and the
 * back HTML before it shows the back side and the answer panels. quiz.position, currentCard,
 * state, backHtml and the delete flag are shared with helper tasks that reach them through the
 * static accessors. onCreateView builds the views, animations, quiz and render session that every
 * other method relies on.
 */
package com.torvibex.container.flashcard.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

import app.catalog.ThemeSelector;
import app.flashcards.RenderManager;
import app.flashcards.box.CardBox.CardBoxType;
import app.flashcards.box.CardItem;
import app.flashcards.card.Card;
import app.flashcards.card.Card.CardSide;
import app.flashcards.card.Card.CardStatus;
import app.flashcards.card.CardRenderListener;
import core.main.app.flashcards.quiz.QuizModel;
import core.main.app.flashcards.quiz.QuizSnapshot;
import core.main.app.flashcards.view.CardReadyTask;
import core.main.app.flashcards.view.FadeInListener;
import core.main.app.flashcards.view.FlipListener;
import core.main.app.flashcards.view.HideProgressTask;
import core.main.app.flashcards.view.HighlightTask;
import core.main.app.flashcards.view.PronounceTask;
import app.flashcard.ui.QuizBullets;
import app.flashcard.ui.QuizNextCardTask;
import app.flashcard.ui.QuizPanels;
import app.common.util.ResourceUtils;
import core.shared.anim.Rotate3dAnimation;
import app.AppSettings;
import app.engine.article.Loader;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.Iterator;

public class FCQuizFragment extends Fragment implements OnClickListener, CardRenderListener {
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreateView.
	 */
	private static final String STATE_KEY_QUIZ = "STATE_KEY_QUIZ";
	private static final String STATE_KEY_CARD_BOX_IDS = "STATE_KEY_CARD_BOX_IDS";
	private static final String STATE_KEY_FRAGMENT_STATE = "STATE_KEY_FRAGMENT_STATE";

	/**
	 * COMPLETE is set once showNextCard runs past the last card; onConfigurationChanged does
	 * nothing in that state, and the value is saved and restored with the instance state.
	 */
	public enum QuizState {
		IN_PROGRESS, COMPLETE
	}

	/**
	 * Carries the delayed hideProgressRunnable posted by startCard; hideProgressBar removes it so
	 * a stale post cannot fire after a render has arrived.
	 */
	public final Handler handler = new Handler();
	public final Runnable hideProgressRunnable = new HideProgressTask(this);

	public final AnimationListener fadeInListener = new FadeInListener(this);
	/**
	 * Keyed by the WebView's hashCode so setupWebView reuses one bridge per WebView instead of
	 * making a new one on every call.
	 */
	public final SparseArrayCompat<JsBridge> jsBridgeCache = new SparseArrayCompat<JsBridge>(10);
	public final AnimationListener flipListener = new FlipListener(this);

	public RenderManager quizSession;
	public QuizState state;
	public QuizModel quiz;
	/**
	 * When true, hideProgressBar also runs the fadeOut animation on the progress bar and clears
	 * the flag; startCard clears it when a render is pending.
	 */
	public boolean flipping;
	public Animation fadeIn;
	public Animation slowFadeIn;
	public Animation fadeOut;
	public Card currentCard;
	public WordItem currentWord;
	/**
	 * Holds the last HTML handed to a WebView: the front HTML in onRendered, the back HTML from
	 * BackSideWebClient, or the statistics page at the end of the quiz.
	 */
	public String backHtml;

	public View rootView;
	public QuizBullets cardView;
	public View bulletsView;
	public View progressBar;
	public View cardFrame;

	public QuizPanels cardAnimator;

	public WebView frontWebView;
	public WebView backWebView;

	public MenuItem soundItem;
	public MenuItem deleteItem;
	/**
	 * Remembers the last delete state so onCreateOptionsMenu can reapply it when the menu is
	 * inflated again.
	 */
	public boolean deleteEnabled;
	public Bundle savedState;
	public boolean cardShown;

	/** Shows again the card that was current when the state was saved, or else the next card. */
	public static void restoreCard(FCQuizFragment fragment, Bundle savedState) {
		if (savedState != null) {
			fragment.frontWebView.setVisibility(View.VISIBLE);
			fragment.backWebView.setVisibility(View.INVISIBLE);
			if (!fragment.quiz.cards.isEmpty()) {
				QuizModel quiz = fragment.quiz;
				Card card;
				if (quiz.cards.isEmpty()) {
					card = null;
				} else {
					// quiz.position points one past the current card because showNextCard
					// post-increments it, so position 3 restores card index 2, and position 0 is
					// clamped to index 0.
					int index = quiz.position - 1;
					card = quiz.cards.get(index >= 0 ? index : 0);
				}
				fragment.currentCard = card;
				// A card still on its front is rendered again, a card showing its back waits for
				// readiness, and a completed card moves on; the COMPLETE branch returns early
				// because showNextCard does its own sound-item and panel updates.
				switch (card.status) {
					case WAIT_FOR_SHOW :
					case SHOWING_FRONT_SIDE :
						fragment.startCard(fragment.currentCard);
						break;
					case SHOWING_BACK_SIDE :
						fragment.waitForCardReady();
						break;
					case COMPLETE :
						fragment.showNextCard();
						return;
					default :
						break;
				}
				fragment.currentWord = fragment.getCurrentWord();
				fragment.updateSoundItem(true);
				fragment.cardAnimator.showPanelsAnimated(fragment.currentCard.status, fragment.fadeIn);
				return;
			}
		}
		// Reached with no saved state or with an empty quiz; on an empty quiz showNextCard goes
		// straight to the statistics page.
		fragment.showNextCard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		savedState = savedInstanceState;
		setHasOptionsMenu(true);

		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		slowFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// Same fade-in resource stretched to a resource-defined duration; it is used for the
		// statistics page and for the answer panels after the back side appears.
		slowFadeIn.setDuration(getResources().getInteger(R.integer.flashcard_long_fade_duration));

		fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

		rootView = inflater.inflate(R.layout.mflashcard_exercise_view, container, false);
		bulletsView = rootView.findViewById(R.id.quiz_panel_bullets);
		progressBar = rootView.findViewById(R.id.progressBar);

		cardAnimator = new QuizPanels(this, rootView);
		// Panels start in the waiting layout but stay hidden until a card is ready.
		cardAnimator.showPanelsAnimated(Card.CardStatus.WAIT_FOR_SHOW, null);
		cardAnimator.panelsContainer.setVisibility(View.INVISIBLE);

		cardFrame = rootView.findViewById(R.id.card_frame);

		int color = getResources().getColor(R.color.fc_card_webview_background);

		frontWebView = (WebView) rootView.findViewById(R.id.card_webview_one);
		setupWebView(frontWebView);
		frontWebView.setBackgroundColor(color);
		frontWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		backWebView = (WebView) rootView.findViewById(R.id.card_webview_two);
		setupWebView(backWebView);
		backWebView.setBackgroundColor(color);
		backWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// A fresh quiz takes every box. A restored quiz rebuilds from the snapshot plus the boxes
		// whose ids onSaveInstanceState() saved in card order.
		savedState = savedInstanceState;
		if (savedInstanceState == null) {
			quiz = new QuizModel(LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes);
			state = QuizState.IN_PROGRESS;
		} else {
			QuizSnapshot snap = (QuizSnapshot) savedState.getSerializable(STATE_KEY_QUIZ);
			long[] ids = savedState.getLongArray(STATE_KEY_CARD_BOX_IDS);
			quiz = new QuizModel(snap, LaunchApplication.instance.getDialogLauncher().getFlashcards().findBoxesByIds(ids));
			state = (QuizState) savedState.getSerializable(STATE_KEY_FRAGMENT_STATE);
		}

		cardView = new QuizBullets(rootView, quiz);

		// Both WebViews start with an empty page so nothing from a previous card shows before the
		// first render.
		frontWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8",
		        null);
		backWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8",
		        null);
		// The session renders every card in quiz.cards ahead of time; onSaveInstanceState and the
		// repeat button cancel it through cancelRequested.
		quizSession = RenderManager.restartRendering();
		quizSession.startRendering(quiz.cards);

		cardFrame.setVisibility(View.INVISIBLE);
		// fadeInListener receives the end of this fade; onConfigurationChanged fires the same
		// callback by hand when no card is current.
		fadeIn.setAnimationListener(fadeInListener);
		bulletsView.setVisibility(View.INVISIBLE);
		bulletsView.startAnimation(fadeIn);
		cardFrame.startAnimation(fadeIn);
		
		ThemeSelector selector = AppSettings.getInstance().getThemeSelector();
		if (selector != null) selector.applyBackgroundUnlessFixed(true, rootView);
		
		return rootView;
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	    
		// With the navigation drawer open the menu is not inflated, so soundItem and deleteItem
		// keep their earlier values, or stay null on the first call.
		if ((getActivity() instanceof MainNavDrawerActivity)&&((MainNavDrawerActivity)getActivity()).getNavHelper()!=null && ((MainNavDrawerActivity)getActivity()).getNavHelper().isDrawerOpen()) return;
        inflater.inflate(R.menu.flashcard_quiz, menu);
		soundItem = menu.findItem(R.id.sound);
		deleteItem = menu.findItem(R.id.delete);
		updateDeleteItem (deleteEnabled);
		updateSoundItem(true);
    }
	
	/**
	 * Same lookup as getCurrentWord, but any exception falls back to the cached currentWord
	 * instead of propagating.
	 */
	public final WordItem loadCurrentWord() {
		try {
			// Boxes of type MANY_CARDS_FOR_ARTICLE hold a word per card entry, so the entry's
			// front is used; other box types use the box's own item.
			CardItem item = CardBoxType.MANY_CARDS_FOR_ARTICLE == currentCard.box.type ? currentCard.entry.front
			        : currentCard.box.item;
			return LaunchApplication.instance.getDialogLauncher().getDictionary(item.dictionaryId).getWordItem(item.articleIndex, item.wordIndex);
		} catch (Exception e) {
			return currentWord;
		}
	}

	public final void setupWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript in the page reaches the bridge under the name "Android".
		if (jsBridgeCache.get(webView.hashCode()) == null) jsBridgeCache.put(webView.hashCode(),
		        new JsBridge(webView));
		webView.addJavascriptInterface(jsBridgeCache.get(webView.hashCode()), "Android");
	}

	public final void startCard(Card card) {
		// When requestRender returns false, the hide runnable is rescheduled 500 ms out, with any
		// earlier post removed first so only one is pending, and delete stays disabled until the
		// card appears.
		cardShown = card.requestRender(this);
		if (!cardShown) {
            handler.removeCallbacks(hideProgressRunnable);
            flipping = false;
            handler.postDelayed(hideProgressRunnable, 500);
            updateDeleteItem(false);
        }
	}

	@Override
	public void onRendered(String html, CardSide side, Card card, boolean fromCache) {
		hideProgressBar();
		if (side.equals(CardSide.FRONT)) {
			BackSideWebClient client = new BackSideWebClient();
			frontWebView.setWebViewClient(client);
			frontWebView.loadDataWithBaseURL("shdd:/card", backHtml = html, "text/html",
			        "utf-8", null);
			card.status = CardStatus.SHOWING_FRONT_SIDE;
			cardView.animateBullets(client);
			card.addListener(client);
		}
		// The back WebView gets a plain sound-link client each time a render arrives, whichever
		// side it is.
		backWebView.setWebViewClient(new SoundUrlWebClient());
	}

	public final void hideProgressBar() {
		handler.removeCallbacks(hideProgressRunnable);
		// The bar is hidden at once; the fade-out only plays after a flip.
		progressBar.setVisibility(View.INVISIBLE);
		if (flipping) {
			flipping = false;
			progressBar.startAnimation(fadeOut);
		}
	}
	
	public final void updateSoundItem(boolean visible) {
		WordItem w = visible ? loadCurrentWord() : null;
        // Shown only for a loaded word with a sound index other than -1, actual sound, a non-free
        // app version and no sound restriction; with visible false the word is not looked up at
        // all.
        soundItem.setVisible(visible && w != null && w.getSoundIndex() != -1 && w.hasSound() &&!AppSettings.getInstance().isFreeVersion() &&!w.isSoundRestricted() );
	}
	
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
		// The shared menu resource also holds export and import groups, which this screen always
		// hides.
		menu.setGroupVisible(R.id.export_group, false);
		menu.setGroupVisible(R.id.import_group, false);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == soundItem.getItemId()){
            LaunchApplication.instance.getDialogLauncher().speak(loadCurrentWord());
            return true;
        }else if(item.getItemId() == R.id.delete){
        	// Deletion goes through a confirmation dialog; QuizNextCardTask runs only when the
        	// user confirms.
        	AppSettings.getInstance().showConfirmDialog((ActionBarActivity) getActivity(), getString(R.string.flashcard_message_delete_card), new QuizNextCardTask (this));
            return true;
        }
	    return false;
    }

	/**
	 * Unlike loadCurrentWord, lookup failures propagate to the caller.
	 */
	public final WordItem getCurrentWord() {
		CardItem item = CardBoxType.MANY_CARDS_FOR_ARTICLE == currentCard.box.type ? currentCard.entry.front
		        : currentCard.box.item;

		return LaunchApplication.instance.getDialogLauncher()
		        .getDictionary(item.dictionaryId)
		        .getWordItem(item.articleIndex, item.wordIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Rendering is cancelled before saving. The id array follows quiz.cards order so the
		// restore in onCreateView() gets the same boxes back.
		quizSession.cancelRequested = true;
		outState.putSerializable(STATE_KEY_QUIZ, quiz.snapshot());
		outState.putSerializable(STATE_KEY_FRAGMENT_STATE, state);
		long[] ids = new long[quiz.cards.size()];
		Iterator<Card> it = quiz.cards.iterator();
		// The index runs alongside the iterator, so with three cards the array holds the three box
		// ids in card order.
		for (int i = 0; it.hasNext(); i++)
			ids[i] = it.next().box.id;
		outState.putLongArray(STATE_KEY_CARD_BOX_IDS, ids);
	}

	public final void showNextCard() {
		cardFrame.clearAnimation();
		backWebView.setVisibility(View.INVISIBLE);
		frontWebView.setVisibility(View.VISIBLE);
		// quiz.position is the index of the next card to show; the post-increment leaves it one
		// past the card now showing.
		if (quiz.position < quiz.cards.size()) {
			currentCard = quiz.cards.get(quiz.position++);
			currentWord = getCurrentWord();
			updateSoundItem(true);
			startCard(currentCard);
		} else {
			cardView.animateBullets(null);
			currentCard = null;
			currentWord = null;
			updateSoundItem(false);
			final int total = quiz.cards.size();
			int correct = 0;
			// usePrompt is set by markAnswer, so it counts the cards answered as right.
			for (Card c : quiz.cards)
				if (c.usePrompt) correct++;
			// The full statistics template is used only when the quiz is non-empty and wrong
			// answers do not outnumber right ones. For 5 cards with 3 right, 2 ≤ 3 picks
			// flashcard_quiz_statistic_html; with 2 right, 3 > 2 picks the _empty_quiz string.
			int statisticId = total != 0 && total - correct <= correct ? R.string.flashcard_quiz_statistic_html
			        : R.string.flashcard_quiz_statistic_html_empty_quiz;
			if(quiz.cards.isEmpty())
				cardAnimator.panelsContainer.setVisibility(View.INVISIBLE);
			else
				cardAnimator.showPanelsAnimated(Card.CardStatus.COMPLETE, fadeIn);
			
			updateDeleteItem(false);
			
			state = QuizState.COMPLETE;
			// Removing the client stops the last card's BackSideWebClient from reacting when the
			// statistics page finishes loading.
			frontWebView.setWebViewClient(null);
			// The template's %RIGHT_ANSWER_COUNT% and %WRONG_ANSWER_COUNT% placeholders are
			// replaced with the counts computed above.
			frontWebView.loadDataWithBaseURL(
			        "shdd:/card",
			        backHtml = LaunchApplication.instance.getResources()
			                .getString(statisticId)
			                .replace("%RIGHT_ANSWER_COUNT%",
			                        String.valueOf(correct))
			                .replace("%WRONG_ANSWER_COUNT%",
			                        String.valueOf(total - correct)), "text/html",
			        "utf-8", null);

			frontWebView.startAnimation(slowFadeIn);
		}
	}

	public final void waitForCardReady() {
		// Bullets animate with no listener; readiness is reported to CardReadyTask through the
		// card's listener list.
		cardView.animateBullets(null);
		currentCard.addListener(new CardReadyTask(this));
	}

	@Override
	public void onClick(View v) {
		// When the activity reports it is handling its launch state, the click is ignored.
		if (((ActionBarActivity)getActivity()).handleLaunchState()) return;
		switch (v.getId()) {
			case R.id.btn_positive_quiz :
				markAnswer(true);
				break;
			case R.id.btn_negative_quiz :
				markAnswer(false);
				break;
			case R.id.btn_repeat_quiz :
				savedState = null;
				cardAnimator = new QuizPanels(this, rootView);
				cardAnimator.showPanels(Card.CardStatus.WAIT_FOR_SHOW);
				cardAnimator.panelsContainer.setVisibility(View.INVISIBLE);
				// The repeat quiz is built from the current one; the old render session is
				// cancelled before a new one starts so two sessions never render at once.
				quiz = new QuizModel(quiz);
				state = QuizState.IN_PROGRESS;
				cardView = new QuizBullets(rootView, quiz);
				frontWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8",
				        null);
				if (quizSession != null) quizSession.cancelRequested = true;
				quizSession = RenderManager.restartRendering();
				quizSession.startRendering(quiz.cards);				
				cardFrame.setVisibility(View.INVISIBLE);
				fadeIn.setAnimationListener(fadeInListener);
				bulletsView.setVisibility(View.INVISIBLE);
				bulletsView.startAnimation(fadeIn);
				cardFrame.startAnimation(fadeIn);
				
				break;
			case R.id.btn_turn_card_quiz :
				final float centerX = cardFrame.getWidth() / 2.0f;
				final float centerY = cardFrame.getHeight() / 2.0f;
				// First half of the flip: 0 to 90 degrees in 300 ms, speeding up, with a depth of
				// 0.7 times the frame width. FlipToFrontListener then posts the second half.
				Animation rotation = new Rotate3dAnimation(0, 90, centerX, centerY,
				        0.7f * cardFrame.getWidth(), true);

				rotation.setDuration(300);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new AccelerateInterpolator());
				rotation.setAnimationListener(new FlipToFrontListener());
				
				cardFrame.startAnimation(rotation);				
				updateDeleteItem(false);
				break;
		}
	}

	public final void markAnswer(boolean showOther) {
		// A right answer sets usePrompt and raises timesCorrect; both answers stamp the show time
		// and raise timesShown.
		currentCard.usePrompt = showOther;
		currentCard.entry.lastShownTime = System.currentTimeMillis();
		currentCard.entry.timesShown++;
		if (showOther) currentCard.entry.timesCorrect++;
		currentCard.status = CardStatus.COMPLETE;
		cardAnimator.panelsContainer.setVisibility(View.INVISIBLE);
		updateDeleteItem(false);
		// Box statistics are saved after each answer, before the next card is shown.
		LaunchApplication.instance.getDialogLauncher().getFlashcards().saveBoxes();
		showNextCard();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
        if (state == QuizState.COMPLETE) return;
		// With no current card, the fade-in is treated as just finished. A card showing its back
		// is put back on its front and waits again for CardReadyTask.
		if (currentCard == null) fadeInListener.onAnimationEnd(fadeIn);
		else {
			if (currentCard.status == CardStatus.SHOWING_BACK_SIDE) {
				frontWebView.setVisibility(View.VISIBLE);
				backWebView.setVisibility(View.INVISIBLE);
				cardFrame.clearAnimation();
				cardView.animateBullets(null);
				currentCard.addListener(new CardReadyTask(this));
			}
		}
		
	}
	
	/**
	 * Second half of the flip. The WebViews swap at 90 degrees, where the frame is edge-on, then
	 * the frame turns from 90 to 180 degrees, slowing down, and flipListener handles the end.
	 */
	public final class FlipToBackRunnable implements Runnable {
		@Override
		public void run() {
			final float centerX = cardFrame.getWidth() / 2.0f;
			final float centerY = cardFrame.getHeight() / 2.0f;
			frontWebView.setVisibility(View.INVISIBLE);
			backWebView.setVisibility(View.VISIBLE);
			backWebView.requestFocus();
			Animation rotation = new Rotate3dAnimation(90, 180, centerX, centerY,
			        0.7f * cardFrame.getWidth(), false);

			rotation.setDuration(300);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(flipListener);

			cardFrame.startAnimation(rotation);

		}
	}

	@Override
	public void onStart() {
		super.onStart(); 
        ThemeSelector selector = AppSettings.getInstance().getThemeSelector();
        // Reapplies the theme background on every start, as onCreateView does on creation.
        if (selector != null) selector.applyBackgroundUnlessFixed(true, rootView);
	}
	
	public final class FlipToFrontListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting to the frame queues the second half to run after this animation callback has
			// returned.
			cardFrame.post(new FlipToBackRunnable());
		}
	}

	public class SoundUrlWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			final String scheme = uri.getScheme();

			int dictionaryId;
			try {
				// The first path segment is read as a dictionary id; a missing or non-numeric
				// segment falls back to 0.
				dictionaryId = Integer.parseInt(uri.getPathSegments().get(0));
			} catch (Exception e) {
				dictionaryId = 0;
			}

			// A "sound" link plays by its id and lang query parameters, and an "extsnd" link plays
			// external sound with its extDixtId parameter; other schemes play nothing.
			if (scheme.equals("sound"))
				Loader.playSound((ActionBarActivity) getActivity(), LaunchApplication.instance.getDialogLauncher(), dictionaryId,
						Integer.valueOf(uri.getQueryParameter("id")),
						uri.getQueryParameter("lang"));
			else if (scheme.equals("extsnd"))
				Loader.playExternalSound((ActionBarActivity) getActivity(), LaunchApplication.instance.getDialogLauncher(), uri, dictionaryId,
				        uri.getQueryParameter("extDixtId"));
			// Returning true for every URL keeps the WebView from navigating away from the card.
			return true;
		}
	}

	/**
	 * JavascriptInterface methods run on a WebView background thread, so each one posts its task
	 * to the Handler created with the bridge.
	 */
	public class JsBridge {

		public final Handler handler = new Handler();
		public final WebView webView;

		public JsBridge(WebView webView) {
			this.webView = webView;
		}

		@JavascriptInterface
		public void pronounce() {
			handler.post(new PronounceTask(this));
		}

		@JavascriptInterface
		public void scrollToFirstHighLight(int top, int left) {
			handler.post(new HighlightTask(this));
		}
	}

	/**
	 * Each of the three events sets its flag and calls showCardIfReady, so the back side is shown
	 * only after all three have happened, in whatever order they arrive.
	 */
	public class BackSideWebClient extends SoundUrlWebClient implements AnimationListener, CardRenderListener {
		public boolean pageLoaded = false;
		public boolean animationEnded = false;
		public boolean htmlReady = false;

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded = true;
			showCardIfReady();
		}

		@Override
		public void onAnimationStart(Animation animation) {
			updateDeleteItem(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {/* do nothing */
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animationEnded = true;
			showCardIfReady();
		}

		@Override
		public void onRendered(String html, CardSide side, Card card, boolean fromCache) {
			// Registered only as a listener for the back side, so a front-side callback here is
			// treated as an error.
			if (side != CardSide.BACK) throw new IllegalStateException(
			        "This method may listen for Back side html");
			backHtml = html;
			htmlReady = true;
			showCardIfReady();
		}

		public final void showCardIfReady() {
			if (pageLoaded && animationEnded && htmlReady) {
				backWebView.loadDataWithBaseURL("shdd:/card", backHtml, "text/html",
				        "utf-8", null);
				// Shows the panels for the card's current status with the slow fade, then enables
				// delete.
				cardAnimator.showPanelsAnimated(currentCard.status, slowFadeIn);
				updateDeleteItem(true);
			}
		}
	}

	public QuizState getState() {
		return state;
	}

	// What the delete task (QuizNextCardTask) reaches of the quiz.
	public static Card getCurrentCard(FCQuizFragment fragment) {
		return fragment.currentCard;
	}

	public static QuizModel getQuiz(FCQuizFragment fragment) {
		return fragment.quiz;
	}

	public static void setState(FCQuizFragment fragment, QuizState state) {
		fragment.state = state;
	}

	public static WebView getFrontWebView(FCQuizFragment fragment) {
		return fragment.frontWebView;
	}

	public static void setBackHtml(FCQuizFragment fragment, String html) {
		fragment.backHtml = html;
	}

	public static void hideProgressBarFor(FCQuizFragment fragment) {
		fragment.hideProgressBar();
	}

	public static QuizBullets getCardView(FCQuizFragment fragment) {
		return fragment.cardView;
	}

	public static QuizPanels getCardAnimatorFor(FCQuizFragment fragment) {
		return fragment.cardAnimator;
	}

	/**
	 * Advances exactly as an answered card does, with no statistics recorded.
	 */
	public static void advanceCardFor(FCQuizFragment fragment) {
		fragment.showNextCard();
	}

	public static void setDeleteItemEnabledFor(FCQuizFragment fragment, boolean enabled) {
		fragment.updateDeleteItem(enabled);
	}
	
	public final void updateDeleteItem(boolean enabled){
		// Before the menu exists the call is dropped and deleteEnabled is left unchanged.
		if (deleteItem != null){
			deleteEnabled = enabled;
			deleteItem.setEnabled(enabled);
			deleteItem.setIcon(ResourceUtils.resolveResourceId(
			        getActivity(), enabled ? R.drawable.icn_delete : R.drawable.icn_delete_dis));
		}
	}
	

}
