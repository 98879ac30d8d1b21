/*
 * Runs one spelling round in which each question's expected answer and sound id arrive in a Bundle
 * and the player types an answer per question. A row of marker and connector images shows which
 * questions are correct, wrong, unanswered or current. markerStates holds one numeric code per
 * question: onClick writes the current question's code, findNextIndex picks the next unanswered
 * one, and resetMarkers plus updateConnectorLevels redraw the row from those codes. Answers are
 * checked either against a word list, with counts kept in a database table, or through a
 * dictionary lookup with accent-stripped comparison. When no unanswered question remains,
 * showResult hands the state to a ResultsFragment under the same Bundle keys used for saving.
 */
package app.spelling;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.catalog.AppUtils;
import app.catalog.PrefStore;
import app.catalog.ThemeSelector;
import app.catalog2.Product;
import app.dictionary.Language;
import app.storage.GameDatabase;
import app.storage.ItemTable;
import app.AppSettings;

import com.torvibex.container.spell_game.GameActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class SpellingGameFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * State codes grouped by meaning, one code per position (middle, first, last, single). These
     * static lists are appended to on every onCreate() call, so they gain duplicates; only contains() is
     * used on them.
     */
    public static final ArrayList<Integer> correctStates = new ArrayList<Integer>();

    /**
     * resetMarkers writes exactly these codes into markerStates at currentIndex.
     */
    public static final ArrayList<Integer> currentStates = new ArrayList<Integer>();

    /**
     * Only the next-button branch of onClick writes these codes, when checkAnswer returns false.
     */
    public static final ArrayList<Integer> wrongStates = new ArrayList<Integer>();

    /**
     * findNextIndex tests the literals 9, 10 and 11 directly instead of consulting this list.
     */
    public static final ArrayList<Integer> unansweredStates = new ArrayList<Integer>();
    /**
     * Set from answers.length in restoreState and 0 until then. Every per-question array and view
     * list is sized from it.
     */
    public int questionCount;

    /**
     * This initializer runs while questionCount is still 0, so the array stays empty until
     * restoreState sizes it to the answers.
     */
    public int[] markerStates = new int[questionCount];

    /**
     * Typed text per question index. A skipped question stores an empty string.
     */
    public String[] userAnswers;

    /**
     * Expected spellings, indexed the same way as markerStates, userAnswers and soundIds.
     */
    public String[] answers;

    /**
     * Index of the question being asked; it starts at 0 and becomes -1 once findNextIndex finds no
     * unanswered question.
     */
    public int currentIndex;

    public GameActivity gameActivity;

    /**
     * Read in restoreState and passed on unchanged through saving and results; nothing else in
     * this class changes it.
     */
    public int gameState = 0;

    public EditText answerField;

    /**
     * onViewCreated refills this with one marker per question. connectorViews gets questionCount -
     * 1 entries, with connector i sitting between markers i and i+1.
     */
    public final List<ImageView> markerViews = new LinkedList<ImageView>();

    public final List<ImageView> connectorViews = new LinkedList<ImageView>();

    /**
     * Sound id per question. It is used for playback and stored as the sound type in the
     * statistics row.
     */
    public int[] soundIds;

    /**
     * Kept across onCreateView calls so the layout inflated the first time is reused and not
     * rebuilt.
     */
    public View rootView;

    /**
     * Static accessors that let EnterKeyListener reach this fragment's views. Both need rootView
     * and answerField to be set first.
     */
    public static View findViewIn(SpellingGameFragment game, int viewId) {
        return game.rootView.findViewById(viewId);
    }

    public static EditText getAnswerField(SpellingGameFragment game) {
        return game.answerField;
    }

    /**
     * Packs the round into the keys onSaveInstanceState uses, hides the keyboard, and adds a
     * ResultsFragment into fragment_parent with add, which leaves this fragment in place.
     * chronoDelta is the milliseconds since the chronometer's base: a base of 10000 and a clock of
     * 70000 give 60000. From onClick, currentIndex is already -1 when this runs.
     */
    public final void showResult() {
        Bundle args = new Bundle();
        args.putStringArray("answers", answers);
        args.putIntArray("markerStates", markerStates);
        args.putInt("curentQuestionIndex", currentIndex);
        args.putStringArray("userAnswers", userAnswers);
        args.putIntArray("soundparam", soundIds);
        args.putLong("chronoDelta", SystemClock.elapsedRealtime() - ((Chronometer) findView(
            R.id.spelling_game_chrono)).getBase());
        args.putInt("gameState", gameState);

        InputMethodManager keyboard = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.hideSoftInputFromWindow(this.answerField.getWindowToken(), 0);
        ResultsFragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // fade transition
        transaction.setTransition(4099);
        transaction.add(R.id.fragment_parent, fragment, null);
        transaction.commit();
    }

    /**
     * Sets each connector's drawable level from the groups of the two markers it joins, for
     * example correct then wrong gives 2, and wrong then wrong gives 6. Group membership is what
     * counts, so the first, middle and last variants of a state behave alike. The loop runs
     * questionCount - 1 times, matching the connector count, so with one question it does nothing.
     */
    public final void updateConnectorLevels() {
        int count = questionCount - 1;
        for (int i = 0; i < count; i++) {
            if (correctStates.contains(markerStates[i])) {
                if (wrongStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(2);
                } else if (unansweredStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(3);
                } else if (correctStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(0);
                } else if (i + 1 == currentIndex) {
                    connectorViews.get(i).setImageLevel(1);
                }
            } else if (wrongStates.contains(markerStates[i])) {
                if (wrongStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(6);
                } else if (unansweredStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(7);
                } else if (correctStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(4);
                } else if (i + 1 == currentIndex) {
                    connectorViews.get(i).setImageLevel(5);
                }
            } else if (currentStates.contains(markerStates[i])) {
                if (wrongStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(13);
                } else if (unansweredStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(12);
                } else if (correctStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(11);
                }
            } else if (unansweredStates.contains(markerStates[i])) {
                // Only an unanswered marker on the left handles every group on the right,
                // including unanswered followed by unanswered at level 14.
                if (wrongStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(10);
                } else if (correctStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(8);
                } else if (currentStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(9);
                } else if (unansweredStates.contains(markerStates[i + 1])) {
                    connectorViews.get(i).setImageLevel(14);
                }
            }
        }

    }

    public int screenWidth;

    public int screenHeight;

    /**
     * Gives the marker at currentIndex the current code for its position: 4 for first, 5 for last,
     * 3 for middle, and 12 when there is a single question. It writes that code both to the image
     * level and to markerStates, since both use one numbering. Every other marker just redraws its
     * stored code. With 5 questions and currentIndex 4, the code is 5; with currentIndex -1, no
     * marker becomes current.
     */
    public final void resetMarkers() {
        for (int i = 0; i < questionCount; i++) {
            if (i == currentIndex) {
                markerViews.get(i).setImageLevel(i == 0
                                                 ? (questionCount == 1 ? 12 : 4)
                                                 : i == (questionCount - 1)
                                                 ? 5
                                                 : 3);
                markerStates[i] = i == 0 ? questionCount == 1 ? 12 : 4 : i == (questionCount - 1)
                                                                         ? 5
                                                                         : 3;
            } else {
                markerViews.get(i).setImageLevel(markerStates[i]);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                  final ViewGroup container,
                  final Bundle savedInstanceState) {
        // A reused rootView is detached from its old parent before it is returned, because Android
        // throws when a view that already has a parent is added again. Only a fresh inflation
        // receives the theme background.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentLayout = (ViewGroup) parent;
                parentLayout.removeView(rootView);
            }
        } else {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.spelling_game_play_layout,
                                                       container,
                                                       false);
            // When a theme selector is set, its background is applied to both the root and the
            // all_content view.
            if (AppSettings.getInstance().getThemeSelector() != null) {
                final ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
                themeSelector.applyBackgroundUnlessFixed(true, rootView);
                themeSelector.applyBackgroundUnlessFixed(true,
                        rootView.findViewById(R.id.all_content));
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity type hosts this fragment.
        gameActivity = ((GameActivity) activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Defaults every question to unanswered by position: 10 for first, 11 for last, 9 for
        // middle. A single question gets 10 because the i == 0 test is checked first.
        for (int i = 0; i < questionCount; i++) {
            if (i == 0) {
                markerStates[i] = 10;
            } else if (i == questionCount - 1) {
                markerStates[i] = 11;
            } else {
                markerStates[i] = 9;
            }
        }

        findView(R.id.spelling_game_play_sound).setOnClickListener(this);
        findView(R.id.spelling_game_next_button).setOnClickListener(this);
        findView(R.id.skip_button).setOnClickListener(this);
        answerField = (EditText) findView(R.id.spelling_game_answer_field);
        // The chronometer's base is moved back by the saved elapsed time so the count carries on,
        // for example 45000 ms saved shows 0:45 on return. A fresh start uses 0, so the count
        // begins at zero.
        long restoredChronoDelta = 0;
        // Only a real saved state brings back progress. A start from arguments keeps the defaults
        // above and currentIndex 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("markerStates")) {
            markerStates = savedInstanceState.getIntArray("markerStates");
            currentIndex = savedInstanceState.getInt("curentQuestionIndex");
            restoredChronoDelta = savedInstanceState.getLong("chronoDelta");
            userAnswers = savedInstanceState.getStringArray("userAnswers");
        }
        ((Chronometer) findView(R.id.spelling_game_chrono)).setBase(SystemClock.elapsedRealtime()
                                                                    - restoredChronoDelta);

        // The views are rebuilt on every onViewCreated while the lists live in fragment fields, so
        // the lists are emptied first to keep indices matched to questions.
        markerViews.clear();
        connectorViews.clear();

        LinearLayout answers_markers_ll = (LinearLayout) findView(R.id.answers_markers_ll);
        answers_markers_ll.removeAllViews();
        for (int i = 0; i < questionCount; i++) {
            // Both views are inflated with a null parent. addView then gives them LinearLayout
            // parameters, which the sizing loops below cast to LinearLayout.LayoutParams.
            ImageView marker = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_marker, null);
            ImageView connector = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_connector, null);
            markerViews.add(marker);
            answers_markers_ll.addView(marker);
            if (i != questionCount - 1) {
                connectorViews.add(connector);
                answers_markers_ll.addView(connector);
            }
        }
        // Drawing waits until both lists are filled, because updateConnectorLevels indexes
        // connectorViews by question position.
        resetMarkers();
        updateConnectorLevels();
        for (int i = 0; i < markerViews.size(); i++) {
            LinearLayout.LayoutParams markerParams = (LinearLayout.LayoutParams) markerViews.get(i).getLayoutParams();

            // End markers use factors 2 (height) and 1.8 (width), inner markers 1.9 and 1.71, each
            // over 25 of the short screen side. A width of 1000 gives end markers 80 by 71 and
            // inner markers 76 by 67.
            markerParams.height = (int) ((double) screenWidth * ((double) i == 0
                                                                 || (double) i == (double) (
                markerViews.size() - 1) ? 2 : 1.9) / 25f);
            markerParams.width = (int) ((double) screenWidth * ((double) i == 0
                                                                || (double) i == (double) (
                markerViews.size() - 1) ? 1.8 : 1.71) / 25f - 1);
            markerViews.get(i).setLayoutParams(markerParams);
        }
        for (int i = 0; i < connectorViews.size(); i++) {
            LinearLayout.LayoutParams connectorParams = (LinearLayout.LayoutParams) connectorViews.get(i).getLayoutParams();

            // On a screen 1000 wide, a connector is 63 high and 24 wide.
            connectorParams.height = (int) ((screenWidth * 1.9) / 30f);
            connectorParams.width = (int) (((screenWidth * 1.9) / 75f) - 1);
            connectorViews.get(i).setLayoutParams(connectorParams);
        }
        // Simulates a tap on the sound button so the first prompt plays as soon as the view is
        // ready.
        findView(R.id.spelling_game_play_sound).performClick();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility, so this call shows the keyboard when it
        // was hidden.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT,
                                           InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
        answerField.requestFocus();
        // Attaches a new EnterKeyListener on each view creation, so Enter drives the next button.
        answerField.setOnKeyListener(new EnterKeyListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        correctStates.add(0); // middle question
        correctStates.add(1); // first question
        correctStates.add(2); // last question
        correctStates.add(13); // single question

        wrongStates.add(6);   // middle question
        wrongStates.add(7);   // first question
        wrongStates.add(8);   // last question
        wrongStates.add(14);  // single question

        currentStates.add(3); // middle question
        currentStates.add(4); // first question
        currentStates.add(5); // last question
        currentStates.add(12); // single question

        unansweredStates.add(9); // middle question
        unansweredStates.add(10);  // first question
        unansweredStates.add(11);  // last question
        unansweredStates.add(15);


        final Bundle args = getArguments();

        // A saved state is used in preference to the arguments, so after recreation the answers
        // come from the Bundle that onSaveInstanceState filled with the same keys.
        if ((savedInstanceState != null) || (args != null)) {
            restoreState(savedInstanceState != null ? savedInstanceState : args);
        }
        // After the swap, screenWidth is the shorter side. A landscape screen 1920 wide by 1080
        // high ends with screenWidth 1080, the same as in portrait, so marker sizes do not depend
        // on orientation.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // keep the longer side as height
        if (screenHeight < screenWidth) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
    }

    /**
     * Looks only inside rootView, so onCreateView must have run before any caller uses it.
     */
    public final View findView(final int id) {
        return this.rootView.findViewById(id);
    }

    // next unanswered question after startIndex, else the first unanswered one, else -1
    public final int findNextIndex(int startIndex) {

        // The i > startIndex test limits the first pass to indices after startIndex, and the
        // second pass wraps round from 0. With codes [0, 9, 6, 10], a start of 2 returns 3 and a
        // start of 3 returns 1. Only 9, 10 and 11 count, so a current or answered code is never
        // returned.
        for (int i = 0; i < markerStates.length; i++) {
            if (i > startIndex) {
                if ((markerStates[i] == 9) || (markerStates[i] == 10) || (markerStates[i] == 11)) {
                    return i;
                }
            }
        }
        for (int i = 0; i < markerStates.length; i++) {
            if ((markerStates[i] == 9) || (markerStates[i] == 10) || (markerStates[i] == 11)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Keys must match those read in restoreState and onViewCreated(View, Bundle), including the spelling
        // "curentQuestionIndex".
        outState.putStringArray("answers", answers);
        outState.putIntArray("markerStates", markerStates);
        outState.putInt("curentQuestionIndex", currentIndex);
        outState.putStringArray("userAnswers", userAnswers);
        outState.putIntArray("soundparam", soundIds);
        // Storing elapsed milliseconds instead of the base lets onViewCreated rebuild the base
        // against the clock at restore time.
        outState.putLong("chronoDelta", SystemClock.elapsedRealtime() - ((Chronometer) findView(
            R.id.spelling_game_chrono)).getBase());
        outState.putInt("gameState", gameState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop halts the ticking display; the base set in onViewCreated stays as it was.
        final Chronometer chrono = (Chronometer) findView(R.id.spelling_game_chrono);
        chrono.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Chronometer chrono = (Chronometer) findView(R.id.spelling_game_chrono);
        chrono.start();
    }

    /**
     * markerStates and userAnswers are replaced with blank arrays sized to the answers. Saved
     * copies of both are put back later in onViewCreated(View, Bundle).
     */
    public final void restoreState(final Bundle savedInstanceState) {
        this.answers = savedInstanceState.getStringArray("answers");
        this.soundIds = savedInstanceState.getIntArray("soundparam");
        // answers must be present, because a missing key makes getStringArray return null and
        // answers.length throws NullPointerException.
        questionCount = answers.length;
        markerStates = new int[questionCount];
        userAnswers = new String[questionCount];

        gameState = savedInstanceState.getInt("gameState");
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.spelling_game_play_sound:
                // -1 means the game has ended, so there is no prompt to play.
                if (currentIndex == -1) {
                    return;
                }
                // Questions in languages other than Chinese play the prerecorded sound at this
                // index. Chinese questions speak the secondary text for the answer through
                // playText.
                if (!GameActivity.currentLanguage.equals(Language.Chinese.isoCode)) {
                    this.gameActivity.playSound(this.soundIds[this.currentIndex]);
                } else {
                    final String showSecondary = AppSettings.getInstance().getSecondaryText(1,
                            this.answers[this.currentIndex]);
                    if (!TextUtils.isEmpty(showSecondary)) {
                        this.gameActivity.playText(showSecondary);
                    } else {
                        new IllegalStateException("answer.showSecondary should not be empty");
                        // When there is no secondary text, nothing is played and the Spelling
                        // preference under GameDatabase's update key is removed.
                        PrefStore.Spelling.prefs()
                                .edit()
                                .remove(GameDatabase.getUpdateKey())
                                .apply();
                    }
                }
                break;
            case R.id.skip_button:
                if (currentIndex == -1) {
                    return;
                }
                // Skipping stores an empty answer and resets the marker to its unanswered code, so
                // findNextIndex can come back to it. If every other question is answered, the
                // search wraps to this same index and the prompt replays.
                userAnswers[currentIndex] = "";
                if (currentIndex == 0) {
                    markerStates[currentIndex] = 10;
                } else if (currentIndex == questionCount - 1) {
                    markerStates[currentIndex] = 11;
                } else {
                    markerStates[currentIndex] = 9;
                }
                answerField.setText("");

                currentIndex = findNextIndex(currentIndex);
                if (currentIndex == -1) {
                    showResult();
                    return;
                }
                resetMarkers();
                updateConnectorLevels();
                findView(R.id.spelling_game_play_sound).performClick();
                break;
            case R.id.spelling_game_next_button:
                // Blank or whitespace-only input is ignored, and the question stays current.
                String ans = answerField.getText().toString().trim();
                if (ans.length() == 0) {
                    return;
                }
                // userAnswers must be filled before checkAnswer, which reads it at currentIndex.
                userAnswers[currentIndex] = answerField.getText().toString().trim();
                int lastIndex = questionCount - 1;
                if (currentIndex == 0) {
                    // Codes by position: first is 1 or 7, last is 2 or 8, middle is 0 or 6. A
                    // single question takes this branch at index 0 and gets 13 or 14. checkAnswer
                    // runs once per click, and each call also writes the result to the database.
                    markerStates[currentIndex] = checkAnswer() ? questionCount == 1 ? 13 : 1 : questionCount == 1 ? 14 : 7;
                } else if (currentIndex == lastIndex) {
                    markerStates[currentIndex] = checkAnswer() ? 2 : 8;
                } else {
                    markerStates[currentIndex] = checkAnswer() ? 0 : 6;
                }
                answerField.setText("");

                // The code just written is not 9 to 11, so the search moves on to another
                // unanswered question. When none is left, -1 ends the round through showResult.
                currentIndex = findNextIndex(currentIndex);
                if (currentIndex == -1) {
                    showResult();
                    return;
                }
                resetMarkers();
                updateConnectorLevels();
                findView(R.id.spelling_game_play_sound).performClick();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks the user's answer to the current question and records the result.
     */
    public final boolean checkAnswer() {
        boolean result = false;
        String userAnswer = userAnswers[currentIndex];
        String answer = answers[currentIndex];
        final Product product = LaunchApplication.getCurrentProduct();
        // In word-list mode the comparison ignores case, and counts go to spell_statistics. An
        // existing row for this answer and language gets its correct or wrong count raised by one
        // and keeps its selected flag. Otherwise a new row starts at 1 and 0, or at 0 and 1.
        if (product.isWordListMode()) {
            result = userAnswer.equalsIgnoreCase(answer);
            final GameDatabase db = gameActivity.gameDatabase;
            final String wordLanguage = GameActivity.currentLanguage;
            final int soundType = soundIds[currentIndex];
            final int correctDefalut = result ? 1 : 0;
            final int wrongDefalut = result ? 0 : 1;
            Cursor c = null;
            try {
                String[] dbWordLanguage = {answer, wordLanguage};
                c = db.query(GameDatabase.WORD_SELECTION, dbWordLanguage, GameDatabase.SortOrder.ALPHABET);
                if (!c.moveToFirst()) {
                    ContentValues insertWordsInfo = GameDatabase.createValues(answer,
                                                                   wordLanguage,
                                                                   soundType,
                                                                   correctDefalut,
                                                                   wrongDefalut,
                                                                   false);
                    // CONFLICT_REPLACE makes SQLite replace any row that conflicts with the new
                    // values instead of failing.
                    db.database.insertWithOnConflict("spell_statistics",
                                              null,
                                              insertWordsInfo,
                                              SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    int correct = c.getInt(c.getColumnIndex("countcorrect"));
                    int wrong = c.getInt(c.getColumnIndex("countwrong"));
                    int selected = c.getInt(c.getColumnIndex("selected"));
                    c.close();
                    ContentValues insertWordsInfo = GameDatabase.createValues(answer,
                                                                   wordLanguage,
                                                                   soundType,
                                                                   result?(correct+1):correct,
                                                                   result?wrong:(wrong+1),
                                                                   selected == 1);
                    db.database.insertWithOnConflict("spell_statistics",
                                              null,
                                              insertWordsInfo,
                                              SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.notifyChanged();
            } catch (Throwable throwable) {
                if (c != null) {
                    c.close();
                }
                throw throwable;
            }
            if (c != null) {
                c.close();
            }
        } else {
            // In dictionary mode the answer's spelling variants from ItemTable are the candidates.
            // For hieroglyph languages the WordItem is found by the index of a matching variant.
            // Otherwise it is looked up by the answer text and its favourite flag is set.
            final Dictionary dictionary = AppUtils.getDictionaryForLanguage(
                GameActivity.currentLanguage);
            ArrayList<String> words = new ArrayList<String>();
            words.addAll(ItemTable.getVariants(answers[currentIndex]));
            WordItem wordItem = null;
            if (JNIEngine.hieroglyphLanguages.contains(Language.fromCode(GameActivity.currentLanguage))) {
                wordItem = dictionary.getWordItem(null,
                                        AppUtils.findWordIndex(dictionary, words, true),
                                        false,
                                        false);
            } else {
                wordItem = dictionary.getWordItem(answers[currentIndex], -1, false, false);
                wordItem.setFavourite(AppUtils.isWordFavouriteMatch(wordItem, dictionary));
            }
            int index = 0;
            // The result is true if any candidate of the same length as the typed text compares
            // equal under the dictionary's comparator after both are accent-stripped. A later
            // mismatch does not clear an earlier match.
            for (final String word : words) {
                // The lengths are compared on the raw strings, before stripAccents is applied.
                if ((userAnswer.length()) == word.length()) {
                    index = dictionary.getComparator().compare(AppUtils.stripAccents(word),
                                             AppUtils.stripAccents(userAnswer.trim()));
                    if (index == 0) {
                        result = true;
                    }
                }
            }
            // The outcome is recorded against the WordItem found above.
            gameActivity.gameDatabase.addResult(wordItem, result, false);
        }
        return result;
    }
}
