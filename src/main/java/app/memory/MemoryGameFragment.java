/*
 * Runs a memory card game in which each question is hidden on one card and its answer on another,
 * and the player turns two cards at a time to find matching pairs. restoreQuestions fills the word
 * lists and grid size, and onViewCreated then builds the grid and deals the pairs onto random
 * cards or restores a saved layout. onClick moves a small state machine between no, one and two
 * open cards and starts flip animations. onAnimationEnd turns cards face up or down mid-flip,
 * checks a pair once the second card is shown, and removes matched pairs. The fragment shows a
 * game-over screen after every card is removed, and card positions, open cards and removed cards
 * are saved in the Bundle so a configuration change rebuilds the same board.
 */
package app.memory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.catalog.AppUtils;
import app.game.BaseGameFragment;
import app.game.GameOverFragment;
import app.game.actions.WordCombinatorFragment;
import app.game.alphabet.AlphabetSoupFragment;
import app.quiz.answer.WordQuizFragment;
import app.game.scroll.MenuFragment;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class MemoryGameFragment extends BaseGameFragment implements Animation.AnimationListener, View.OnClickListener {
    /**
     * For pair i, the position in cards of the card showing questions[i]. answerCardIndexes holds
     * the same for answers[i]. Both arrays are written into the saved state.
     */
    public int[] questionCardIndexes;
    public int[] answerCardIndexes;
    public Class[] gameClasses;
    public String[] questions;
    public String questionText;
    public String[] answers;
    public String answerText;
    public int pairCount;
    public ArrayList<String> prefixes;
    public int rowCount;
    public int columnCount;
    public ArrayList<Boolean> wayTranslations;
    public float actionBarHeight;
    /**
     * Maps each pair's question card to its answer card. The match test looks it up in both
     * directions because either card may be turned first.
     */
    public final Map<View, View> pairMap = new HashMap<>(pairCount);
    /**
     * After onCreateView, screenHeight holds the longer side of the display and screenWidth the
     * shorter, whatever the current orientation.
     */
    public int screenHeight;
    public int screenWidth;

    public enum GameState {
        GAME_ALL_CLOSED, GAME_1_CARD_OPEN, GAME_2_CARDS_OPEN, GAME_OVER
    }

    public GameState state = GameState.GAME_ALL_CLOSED;

    /**
     * Cards in row-major order, so the card in row r and column c sits at r * columnCount + c.
     * Saved indexes refer to this order.
     */
    public final List<View> cards = new LinkedList<View>();

    public View rootView;

    /**
     * Cleared when any of the three animations starts and set again when one ends, so taps are
     * ignored while cards are moving.
     */
    public boolean inputEnabled = true;

    public Animation flipOutAnimation, flipInAnimation, flyAwayAnimation;


    /**
     * firstFlipped and secondFlipped are the cards opened in the current turn. closingFirst,
     * closingSecond and flippingCard are the cards waiting for the end of flipOutAnimation to swap
     * faces.
     */
    public View firstFlipped;
    public View secondFlipped;
    public View closingFirst;
    public View closingSecond;
    public View flippingCard;

    public final Random random = new Random();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // A View can have only one parent, so the kept root must be detached from its old
        // container before it is returned again.
        if (rootView != null) {
            // if we are returning from backstack, the view is still there, but should be detached
            final ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
        } else {
            rootView = gameActivity.getLayoutInflater().inflate(R.layout.memory_layout, container, false);
        }

        /*
         * We should count the action bar height, because it counts in height.
         */
        final TypedValue tv = new TypedValue();
        actionBarHeight = 0;
        // Stays 0 when the theme does not resolve actionBarSize. The value is later subtracted
        // from the screen size when card text is sized.
        if (gameActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        rootView.setOnClickListener(new RootClickListener(this));

        screenHeight = gameActivity.getResources().getDisplayMetrics().heightPixels;
        screenWidth = gameActivity.getResources().getDisplayMetrics().widthPixels;

        // Swapping makes the text-size math independent of orientation. For example, 1080 by 1920
        // in landscape still yields screenHeight 1920 and screenWidth 1080.
        if (screenHeight < screenWidth) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }

        return rootView;
    }

    /**
     * Vrne nakljucno view, ki se se ni uporabljen v paru
     *
     * @param usedViews seznam views, ki jih ni vredno vracati
     * @return view, ki se se ni uporabljen v paru
     */
    public final View pickUnusedCard(final List<View> usedViews) {
        // Picks by rejection: it draws random positions until it finds a card not yet in
        // usedViews, then records that card. If usedViews already holds every card, the loop never
        // ends, so callers must ask for no more than cards.size() picks.
        View card;

        do {
            final int cardIdx = random.nextInt(cards.size());

            card = cards.get(cardIdx);
        } while (usedViews.contains(card));
        usedViews.add(card);

        return card;
    }

    /**
     * Na view setira podatke par indeksa in besedila in nastavi besedilo spredaj
     *
     * @param pairIdx       indeks para
     * @param view          view spredaj
     * @param questionText besedilo
     */
    public final void setupCard(final int pairIdx, final View view, final String questionText) {
        // The tag carries the pair index, the text and the card's own view. The rest of the
        // fragment reads the card's open and removed flags from this tag.
        view.setTag(new CardTag(pairIdx, questionText, view));

        final TextView front = (TextView) view.findViewById(R.id.card_front_view);

        setCardText(front, questionText, gameActivity.getResources().getConfiguration());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Each card's parent is one of the row layouts, so removing those rows clears the grid
        // left by an earlier creation before it is rebuilt.
        for (View card : cards) {
            final ViewParent row = card.getParent();
            if (row instanceof View) {
                ((ViewGroup) rootView).removeView((View) row);
            }
        }
        cards.clear();

        final ViewGroup layout = (ViewGroup) rootView;
        layout.setClipChildren(false);

        // Builds rowCount rows of columnCount cards. Every row has weight 1, so the rows share the
        // height equally. Splitting touches across children is disabled so two cards cannot be
        // tapped at once.
        for (int row = 0; row < rowCount; row++) {
            final LinearLayout smth = new LinearLayout(gameActivity);
            smth.setOrientation(LinearLayout.HORIZONTAL);
            smth.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f));
            smth.setGravity(Gravity.CENTER);
            smth.setMotionEventSplittingEnabled(false);

            for (int col = 0; col < columnCount; col++) {
                final View cardView = gameActivity.getLayoutInflater().inflate(R.layout.memory_card_view, smth, false);

                cards.add(cardView);
                cardView.setOnClickListener(this);

                smth.addView(cardView);
            }

            layout.addView(smth);
        }


        // In a new game each pair takes two random unused cards. With 2 * pairCount cards in the
        // grid, every card gets exactly one text.
        if (savedInstanceState == null || !savedInstanceState.containsKey("questionIndexes")) { //new game
            pairMap.clear();
            questionCardIndexes = new int[pairCount];
            answerCardIndexes = new int[pairCount];

            final List<View> usedViews = new LinkedList<View>();

            for (int i = 0; i < pairCount; i++) {

                final View card1, card2;
                card1 = pickUnusedCard(usedViews);
                card2 = pickUnusedCard(usedViews);

                setupCard(i, card1, questions[i]);
                setupCard(i, card2, answers[i]);

                questionCardIndexes[i] = cards.indexOf(card1);
                answerCardIndexes[i] = cards.indexOf(card2);
                pairMap.put(card1, card2);

            }
        } else {  // now it may only be a configuration change
            pairMap.clear();
            questionCardIndexes = new int[pairCount];
            answerCardIndexes = new int[pairCount];
            // The saved index arrays replace the empty arrays made just above. Cards are re-dealt
            // to the same positions and given the same texts, which already carry any suffix.
            questionCardIndexes = savedInstanceState.getIntArray("questionIndexes");
            answerCardIndexes = savedInstanceState.getIntArray("answerIndexes");

            for (int i = 0; i < this.pairCount; i++) {
                final View card1 = cards.get(questionCardIndexes[i]);
                final View card2 = cards.get(answerCardIndexes[i]);
                setupCard(i, card1, this.questions[i]);
                setupCard(i, card2, this.answers[i]);

                pairMap.put(card1, card2);
            }

            final int[] openedViewsIndexes = savedInstanceState.getIntArray("openedViewsIndexes");

            for (int i = 0; i < openedViewsIndexes.length; i++) {
                final CardTag ct = (CardTag) cards.get(openedViewsIndexes[i]).getTag();
                ct.open = true;

                this.updateCardVisibility(ct);
            }

            // The state is rebuilt from how many open, not-removed cards were saved. With one
            // saved, it is GAME_1_CARD_OPEN. With two saved, it is GAME_2_CARDS_OPEN, and the
            // first two saved positions become firstFlipped and secondFlipped.
            state = GameState.GAME_ALL_CLOSED;

            if (openedViewsIndexes.length == 1) {
                state = GameState.GAME_1_CARD_OPEN;
                firstFlipped = cards.get(openedViewsIndexes[0]);
            } else if (openedViewsIndexes.length == 2) {
                state = GameState.GAME_2_CARDS_OPEN;
                this.firstFlipped = cards.get(openedViewsIndexes[0]);
                this.secondFlipped = cards.get(openedViewsIndexes[1]);
            }

            final int[] removedViewsIndexes = savedInstanceState.getIntArray("removedViewsIndexes");

            for (int i = 0; i < removedViewsIndexes.length; i++) {
                ((CardTag) cards.get(removedViewsIndexes[i]).getTag()).removed = true;
                cards.get(removedViewsIndexes[i]).setVisibility(View.INVISIBLE);
            }

            // A board restored with every card removed goes straight to the game-over screen.
            // Unlike the end-of-game path in onAnimationEnd, this one also passes the word lists
            // and the question and answer texts.
            if (isAllMatched()) {

                state = GameState.GAME_OVER;
                GameOverFragment gameOverFragment = new GameOverFragment();
                Bundle arguments = new Bundle();
                arguments.putString("question", questionText);
                arguments.putString("answer", answerText);
                arguments.putSerializable("questions", questions);
                arguments.putSerializable("answers", answers);
                arguments.putInt("game_number", 0);
                arguments.putString("gameClass", gameClasses[0].getCanonicalName());
                gameOverFragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_pons_game, gameOverFragment, null);
                transaction.commit();
            }
        }

    }


    /**
     * Breaks multi-word text into lines, then sets the font size and single-line mode. The
     * breaking is skipped on phones in landscape and for one-word text. Each pass turns the first
     * space that isLineBreakAt accepts into a newline, and passes repeat until none qualifies.
     * Each pass removes one space, so the loop ends.
     */
    public final void setCardText(final TextView front, final String word, final Configuration config) {
        String translation = word;

        // This local rowCount shadows the field. It counts space-separated words, not the lines
        // actually produced, and the single-line test below uses this count.
        int rowCount = 1;
        if ((AppUtils.isTablet || config.orientation != Configuration.ORIENTATION_LANDSCAPE) && word.contains(" ")) {
            final String[] wordSplit = word.split(" ");
            rowCount = wordSplit.length;
            int longestWord = 0;
            for (int i = 0; i < wordSplit.length; i++) {
                if (longestWord < wordSplit[i].length()) {
                    longestWord = wordSplit[i].length();
                }
            }


            boolean newLineAdded = true;
            while (newLineAdded) {
                newLineAdded = false;
                for (int i = 0; i < translation.length(); i++) {
                    if (translation.charAt(i) == ' ' && isLineBreakAt(translation, i)) {
                        newLineAdded = true;
                        break;
                    }
                }
                if (newLineAdded) {
                    for (int i = 0; i < translation.length(); i++) {
                        if (translation.charAt(i) == ' ' && isLineBreakAt(translation, i)) {
                            final char[] tempString = translation.toCharArray();
                            tempString[i] = '\n';
                            translation = String.valueOf(tempString);
                            break;
                        }
                    }
                }
            }
        }
        front.setText(translation);
        int heightOfTheScreen = screenHeight;

        // In landscape, the size comes from the shorter side over 23. In portrait, it comes from
        // the longer side over 40. For example, with 1920 by 1080 and an action bar of 168,
        // portrait gives (1920 - 168) / 40 = 43.8 px and landscape gives (1080 - 168) / 23 ≈ 39.7
        // px.
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            front.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth - actionBarHeight) / 23);
        } else {
            front.setTextSize(TypedValue.COMPLEX_UNIT_PX, (heightOfTheScreen - actionBarHeight) / 40);
        }
        final double textHeight = rowCount * front.getLineHeight();
        int scale = 5;
        // Forces one line when the estimated text height plus 10% exceeds a fifth of the usable
        // length, when the word count is 1, or on a phone in landscape. For example, 3 words at
        // line height 50 give 165, which is below (1920 - 168) / 5 = 350.4, so a tablet in
        // portrait keeps multiple lines.
        if ((textHeight * 1.1) > ((config.orientation == Configuration.ORIENTATION_PORTRAIT ? heightOfTheScreen : screenWidth) - actionBarHeight) / scale ||
                rowCount == 1 || (!AppUtils.isTablet && config.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            front.setSingleLine(true);
        } else {
            front.setSingleLine(false);
        }
    }

    /**
     * Poskrbi, da se objekt view ustrezno prikaze
     *
     * @param ct card tag
     */
    public final void updateCardVisibility(CardTag ct) {
        // Removed cards are hidden as whole views, so their inner faces are left as they are.
        if (ct.removed) {
            return; // ta ne rabimo, view je zaenkrat samo se nevidni ostanek, ki mu ne spreminjamo vec property-jev
        }
        final View cardBack = ct.view.findViewById(R.id.card_back_view);
        final View cardFrame = ct.view.findViewById(R.id.card_back_frame_view);
        final View cardFront = ct.view.findViewById(R.id.card_front_view);

        // An open card shows its front text and hides the back and the frame, and a closed card
        // shows the reverse.
        if (ct.open) {
            // show front
            cardBack.setVisibility(View.INVISIBLE);
            cardFrame.setVisibility(View.INVISIBLE);
            cardFront.setVisibility(View.VISIBLE);

        } else {
            cardBack.setVisibility(View.VISIBLE);
            cardFrame.setVisibility(View.VISIBLE);
            cardFront.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Preveri, ali lahko presledek na danem mestu pretvorimo v nov red.
     * Uporabljeno v {@link #setCardText(TextView, String, Configuration)}.
     *
     * @param word     beseda
     * @param whereIsSpace koordinate presledka, ki ga zelimo pretvoriti v nov red
     * @return <code>true</code>, ce je lahko beseda linebreakable
     */
    public final boolean isLineBreakAt(String word, int whereIsSpace) {
        // A space before index 8 is never a break point. Past that, the space qualifies if no
        // newline comes before it. Otherwise the last newline found scanning from the end of the
        // whole string must lie more than 9 characters before it. For example, in "good morning
        // everyone" the space at 4 is rejected and the space at 12 is accepted.
        int space = 9;
        String tempString = String.valueOf(word);

        if (whereIsSpace < space - 1) {
            return false;
        }

        String leftPart = tempString.substring(0, whereIsSpace);
        // A minimum of 9 or 8 characters in a string will be require to start a new line
        if (!leftPart.contains("\n")) {
            return true;
        }

        for (int i = tempString.length() - 1; i > -1; i--) {
            if (tempString.charAt(i) != '\n') {
                continue;
            }

            return whereIsSpace - i > space && whereIsSpace != i;
        }

        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three animations share this fragment as their listener, so onAnimationEnd tells them
        // apart by object identity.
        flipOutAnimation = AnimationUtils.loadAnimation(gameActivity, R.anim.memory_flip_animation_1);
        flipInAnimation = AnimationUtils.loadAnimation(gameActivity, R.anim.memory_flip_animation_2);
        flyAwayAnimation = AnimationUtils.loadAnimation(gameActivity, R.anim.memory_fly_away_animation);

        flipOutAnimation.setAnimationListener(this);
        flipInAnimation.setAnimationListener(this);
        flyAwayAnimation.setAnimationListener(this);

        // Saved state comes before the fragment arguments, so a recreated fragment keeps the words
        // it already showed, suffixes included.
        if (savedInstanceState != null) {
            this.restoreQuestions(savedInstanceState);
        } else if (getArguments() != null) {
            this.restoreQuestions(getArguments());
        }

        gameClasses = new Class[5];
        // Only the first entry is read in this class: its canonical name is passed to the
        // game-over screen as gameClass.
        gameClasses[0] = MemoryGameFragment.class;
        gameClasses[1] = WordCombinatorFragment.class;
        gameClasses[2] = MenuFragment.class;
        gameClasses[3] = AlphabetSoupFragment.class;
        gameClasses[4] = WordQuizFragment.class;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stored questions and answers already include any appended suffix. restoreQuestions
        // does not append again when questionIndexes is present.
        outState.putSerializable("questions", this.questions);
        outState.putSerializable("answers", this.answers);
        outState.putSerializable("prefixes", this.prefixes);
        outState.putSerializable("waytranslations", this.wayTranslations);
        outState.putIntArray("questionIndexes", questionCardIndexes);
        outState.putIntArray("answerIndexes", answerCardIndexes);

        // uporabljamo vmesni int[] zato, ker ne vemo v naprej, koliko bo velik,
        // Bundle pa zahteva, da je znotraj int[] element ze pripravljen
        final Vector<Integer> v1 = new Vector<Integer>();
        // Collects positions of cards that are open but not yet removed. onViewCreated reads the
        // count to rebuild the open-card state.
        for (View view : cards) {
            CardTag ct = (CardTag) view.getTag();
            if (ct.open && !ct.removed) {
                v1.add(cards.indexOf(view));
            }
        }
        final int[] openedViewsIndexes = new int[v1.size()];

        for (int i = 0; i < openedViewsIndexes.length; i++) {
            openedViewsIndexes[i] = v1.get(i);
        }
        outState.putIntArray("openedViewsIndexes", openedViewsIndexes);


        final Vector<Integer> v2 = new Vector<Integer>();
        // Removed cards are stored separately so they are hidden again after the rebuild.
        for (View view : cards) {
            CardTag ct = (CardTag) view.getTag();
            if (ct.removed) {
                v2.add(cards.indexOf(view));
            }
        }
        final int[] removedViewsIndexes = new int[v2.size()];

        for (int i = 0; i < removedViewsIndexes.length; i++) {
            removedViewsIndexes[i] = v2.get(i);
        }
        outState.putIntArray("removedViewsIndexes", removedViewsIndexes);
    }

    /**
     * Appends a non-empty prefix in parentheses to the answer when the wayTranslations flag is
     * false, or to the question when it is true. For example, "Hund" with prefix "der" becomes
     * "Hund (der)". Skipping this step when questionIndexes is present stops a restored word from
     * gaining a second suffix.
     */
    public final void restoreQuestions(final Bundle arguments) {
        this.questions = (String[]) arguments.getSerializable("questions");
        this.answers = (String[]) arguments.getSerializable("answers");
        this.wayTranslations = (ArrayList<Boolean>) arguments.getSerializable("waytranslations");
        this.prefixes = (ArrayList<String>) arguments.getSerializable("prefixes");
        for (int i = 0; i < answers.length; i++) {
            //append term suffix if exists
            if (!prefixes.get(i).equals("") && !arguments.containsKey("questionIndexes")) {
                if (!wayTranslations.get(i)) {
                    answers[i] = (answers[i].trim() + " (" + prefixes.get(i) + ")");
                } else {
                    questions[i] = (questions[i].trim() + " (" + prefixes.get(i) + ")");
                }
            }
        }
        // Every layout has 2 * pairCount cards. For example, 6 pairs give 3 rows of 4 on a tablet
        // or 6 rows of 2 on a phone.
        pairCount = questions.length;
        columnCount = AppUtils.isTablet ? 4 : 2;
        rowCount = AppUtils.isTablet ? pairCount / 2 : pairCount;
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        // The flip-out ends with the card edge-on. Its face is switched to match the tag's open
        // flag, and the flip-in is started. The pending references are then cleared, and the early
        // return leaves input disabled until the flip-in ends.
        if (animation == flipOutAnimation) {
            if (flippingCard != null) { //flipping in
                updateCardVisibility((CardTag) flippingCard.getTag());
                flippingCard.startAnimation(flipInAnimation);

            }
            if (closingFirst != null) { //flipping out
                updateCardVisibility((CardTag) closingFirst.getTag());
                closingFirst.startAnimation(flipInAnimation);

            }
            if (closingSecond != null) { //flipping out
                updateCardVisibility((CardTag) closingSecond.getTag());
                closingSecond.startAnimation(flipInAnimation);
            }
            closingSecond = closingFirst = flippingCard = null;
            return;
        } else if (animation == flipInAnimation && state == GameState.GAME_2_CARDS_OPEN) {
            // ko smo flippali drugo, preverimo, ce je kaj par
            final CardTag ctFirst = (CardTag) firstFlipped.getTag();
            final CardTag ctSecond = (CardTag) secondFlipped.getTag();
            if (firstFlipped != null && secondFlipped != null) {
                // The pair map holds question to answer only, so both directions are checked.
                boolean isMatch = firstFlipped == pairMap.get(secondFlipped) || secondFlipped == pairMap.get(firstFlipped);
                if (!isMatch) {
                    // kartici z enakim besedilom vprasanja in odgovora sta prav tako par
                    final CharSequence firstText = ((TextView) ((CardTag) firstFlipped.getTag()).view
                            .findViewById(R.id.card_front_view)).getText().toString().replace('\n', ' ');
                    final CharSequence secondText = ((TextView) ((CardTag) secondFlipped.getTag()).view
                            .findViewById(R.id.card_front_view)).getText().toString().replace('\n', ' ');
                    // The shown text has its newlines turned back into spaces before it is
                    // compared with the word lists. Two cards whose texts equal some pair's
                    // question and answer therefore match even when they belong to different pair
                    // indexes.
                    for (int i = 0; i < answers.length; i++) {
                        if (firstText.equals(answers[i]) && secondText.equals(questions[i])
                                || firstText.equals(questions[i]) && secondText.equals(answers[i])) {
                            isMatch = true;
                            break;
                        }
                    }
                }
                if (isMatch) {
                    ctFirst.removed = true;
                    ctSecond.removed = true;
                    // Touches on the window are blocked while a matched pair flies away. A
                    // FlipBackTask is posted to run after 1000 ms.
                    gameActivity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    new Handler().postDelayed(new FlipBackTask(this), 1000);

                    firstFlipped.startAnimation(flyAwayAnimation);
                    secondFlipped.startAnimation(flyAwayAnimation);
                    // Returning here keeps input disabled until the fly-away animation ends.
                    return;
                }
            }
        } else if (animation == flyAwayAnimation) {
            // Matched cards stay in the grid as invisible views so the positions of the other
            // cards and the saved indexes do not shift.
            firstFlipped.setVisibility(View.INVISIBLE);
            secondFlipped.setVisibility(View.INVISIBLE);
            firstFlipped = null;
            secondFlipped = null;
            if (isAllMatched()) {
                state = GameState.GAME_OVER;
                GameOverFragment gameOverFragment = new GameOverFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("game_number", 0);
                arguments.putString("gameClass", gameClasses[0].getCanonicalName());
                gameOverFragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_pons_game, gameOverFragment, null);
                transaction.commit();

            } else state = GameState.GAME_ALL_CLOSED;
        }

        inputEnabled = true;
    }


    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public void onAnimationStart(final Animation animation) {
        // Any starting animation blocks clicks. Together with onAnimationEnd, this stops taps from
        // changing state while cards are moving.
        inputEnabled = false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        if (inputEnabled) {
            // Clears any references left over from an earlier flip so that only this click's cards
            // are animated.
            closingFirst = closingSecond = flippingCard = null;

            final CardTag ct = (CardTag) v.getTag();

            if (state == GameState.GAME_ALL_CLOSED) {
                ct.open = true;
                firstFlipped = v;
                flippingCard = v;
                state = GameState.GAME_1_CARD_OPEN;
            } else if (state == GameState.GAME_1_CARD_OPEN) {
                // Tapping the only open card closes it again.
                if (ct.open) { //player clicked on opened card
                    ct.open = false;
                    firstFlipped = null;
                    closingFirst = v;
                    state = GameState.GAME_ALL_CLOSED;
                } else {
                    ct.open = true;
                    secondFlipped = v;
                    flippingCard = v;
                    state = GameState.GAME_2_CARDS_OPEN;
                }
            } else if (state == GameState.GAME_2_CARDS_OPEN) {
                // With two cards open, any tap closes both of them. A tap on a third, closed card
                // does not open it; the player must tap again.
                if (ct.open) { //player clicked on one of the opened cards
                    ((CardTag) firstFlipped.getTag()).open = false;
                    ((CardTag) secondFlipped.getTag()).open = false;
                    closingFirst = firstFlipped;
                    closingSecond = secondFlipped;
                    firstFlipped = null;
                    secondFlipped = null;
                } else {  //player clicked on third card
                    ((CardTag) firstFlipped.getTag()).open = false;
                    ((CardTag) secondFlipped.getTag()).open = false;
                    closingFirst = firstFlipped;
                    closingSecond = secondFlipped;
                    firstFlipped = null;
                    secondFlipped = null;
                    ct.open = false;

                    flippingCard = null;
                }
                state = GameState.GAME_ALL_CLOSED;
            }

            // Every affected card starts with flipOutAnimation. The face change and the matching
            // flip-in happen in onAnimationEnd.
            if (flippingCard != null) {
                flippingCard.startAnimation(flipOutAnimation);
            }
            if (closingFirst != null) {
                closingFirst.startAnimation(flipOutAnimation);
            }
            if (closingSecond != null) {
                closingSecond.startAnimation(flipOutAnimation);
            }

        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // vrne enako, kar smo dobili ob kreiranju, samo za drugo orientacijo
        super.onConfigurationChanged(newConfig);
        // Texts are re-laid for the new orientation through the stored indexes, because line
        // breaks and text size depend on the orientation.
        for (int i = 0; i < pairCount; i++) {
            final View view1 = cards.get(questionCardIndexes[i]).findViewById(R.id.card_front_view);
            final View view2 = cards.get(answerCardIndexes[i]).findViewById(R.id.card_front_view);

            setCardText((TextView) view1, questions[i], newConfig);
            setCardText((TextView) view2, answers[i], newConfig);
        }
    }

    /**
     * Returns true when no card is left unremoved, including when the card list is empty.
     */
    public final boolean isAllMatched() {
        for (View view : cards) {
            if (!((CardTag) view.getTag()).removed) {
                return false;
            }
        }

        return true;
    }
}
