/*
 * Runs a translation quiz round. One question is picked from the argument or saved-state arrays
 * and shown with a text field, and the typed answer is checked against every accepted answer
 * through the app's Dictionary. onCreate must run loadState before onViewCreated binds the views,
 * because the view setup reads questionTexts and isGameOver. A check paints the field as correct
 * or incorrect and posts one-second runnables from this package, which reach the fragment's views
 * through the static getters. The solution button ends the round and lists all accepted answers in
 * a disabled field.
 */
package app.quiz.answer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.game.BaseGameFragment;
import app.game.actions.WordCombinatorFragment;
import app.game.alphabet.AlphabetSoupFragment;
import app.memory.MemoryGameFragment;
import app.game.scroll.MenuFragment;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

/**
 * It displays the translation question and input EditField. As user press a check button
 * it performs the correctness test of the input text and shows the result in GUI.
 */
public class WordQuizFragment extends BaseGameFragment implements TextWatcher, android.view.View.OnClickListener {

    /**
     * Kept across view recreation so onCreateView can return the same tree instead of inflating
     * again.
     */
    public View rootView;
    /**
     * After onViewCreated, screenHeight holds the longer display side and screenWidth the shorter
     * one, whatever the orientation.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Accepted answers for the current question; it can hold several translations.
     */
    public ArrayList<String> answerTexts;
    public ArrayList<String> questionTexts;
    /**
     * Index 4 must stay WordQuizFragment, since ReplaceWithGameRunnable reads that slot.
     */
    public Class[] gameClasses;
    public EditText answerField;
    /**
     * Set when the solution is revealed; it is saved and restored, and while true it keeps the
     * check and clear buttons off.
     */
    public boolean isGameOver;
    public String changedLangFrom;
    public String changedLangTo;
    public String[] answerArray;
    public String[] questionArray;
    public ArrayList<ArrayList<String>> translations;
    /**
     * Per question: true means the question is the questionArray entry and its translations are
     * the answers; false reverses the two.
     */
    public ArrayList<Boolean> wayTranslations;
    /**
     * Shared index into answerArray, questionArray, translations and wayTranslations.
     */
    public int questionNum;
    public LinearLayout solutionButton;
    public LinearLayout checkButton;
    public LinearLayout restartButton;
    public Button clearButton;
    /**
     * Assigned only in the check-button branch of onClick, not in onViewCreated.
     */
    public ImageView stateImage;

    public static EditText getAnswerField(WordQuizFragment fragment) {
        return fragment.answerField;
    }

    public static void applyKeyboardVisible(WordQuizFragment fragment, boolean visible) {
        fragment.setKeyboardVisible(visible);
    }

    public static LinearLayout getCheckButton(WordQuizFragment fragment) {
        return fragment.checkButton;
    }

    public static Class[] getGameClasses(WordQuizFragment fragment) {
        return fragment.gameClasses;
    }

    public static ImageView getStateImage(WordQuizFragment fragment) {
        return fragment.stateImage;
    }

    public static LinearLayout getSolutionButton(WordQuizFragment fragment) {
        return fragment.solutionButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the reused tree is removed from its old container
        // before being returned; otherwise attaching it again would throw.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.profitest, container, false);
        }
        return rootView;
    }

    // Reads the quiz data from the bundle and the languages from the activity intent;
    // a restored instance keeps its saved question number, a new one picks a random question.
    public final void loadState(Bundle args, boolean restore) {
        answerTexts = new ArrayList<String>();
        questionTexts = new ArrayList<String>();
        // A missing key reads as false, so fresh arguments without it start an unfinished round.
        isGameOver = args.getBoolean("isGameOver");
        wayTranslations = (ArrayList<Boolean>) args.getSerializable("waytranslations");
        // The language codes come from the launching intent's extras, not from the bundle, so that
        // intent must carry extras.
        changedLangTo = getActivity().getIntent().getExtras().getString("changedLangTo");
        changedLangFrom = getActivity().getIntent().getExtras().getString("changedLangFrom");
        answerArray = (String[]) args.getSerializable("answers");
        questionArray = (String[]) args.getSerializable("questions");
        translations = (ArrayList<ArrayList<String>>) args.getSerializable("translates");

        if (restore) {
            questionNum = args.getInt("quest_num");
        } else {
            // Picks an index from 0 up to length − 1; with 10 answers, Math.random() in [0, 1)
            // gives 0 to 9.
            questionNum = (int) (Math.random() * answerArray.length);
        }

        if (wayTranslations.get(questionNum)) {
            answerTexts.addAll(translations.get(questionNum));
            questionTexts.add(questionArray[questionNum]);
        } else {
            answerTexts.add(answerArray[questionNum]);
            questionTexts.addAll(translations.get(questionNum));
        }

        // With English on either side and the reverse direction, a leading "to " is removed, so "to
        // run" becomes "run". The loop goes backwards because the edited text is appended at the
        // end and must not be visited again.
        if ((changedLangFrom.equals("en") || changedLangTo.equals("en")) && !wayTranslations.get(questionNum))
            for (int i = answerTexts.size() - 1; i > -1; i--) {
                if (answerTexts.get(i).startsWith("to ")) {

                    String str_tmp = answerTexts.get(i).substring(3);
                    answerTexts.remove(i);
                    answerTexts.add(str_tmp);
                }
            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

        // A 1920×1080 landscape display gives screenHeight 1920 and screenWidth 1080.
        if (screenHeight < screenWidth) {
            int c = screenHeight;
            screenHeight = screenWidth;
            screenWidth = c;
        }

        solutionButton = (LinearLayout) findView(R.id.solution_button);
        checkButton = (LinearLayout) findView(R.id.check_button);
        restartButton = (LinearLayout) findView(R.id.button_restart_profi);
        clearButton = (Button) findView(R.id.clear_button);
        solutionButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        answerField = (EditText) findView(R.id.answer_text_field);
        answerField.requestFocus();
        answerField.setFocusable(true);
        answerField.setFocusableInTouchMode(true);
        TextView questionTextView = (TextView) findView(R.id.question_text_view);
        // When the question side holds several translations, one of them is shown at random.
        questionTextView.setText(questionTexts.get((int) (Math.random() * questionTexts.size())));
        // The watcher is added before the text is cleared, so afterTextChanged and onTextChanged
        // run once for the empty field: the clear button is hidden, check is disabled and the
        // empty-field text size is applied.
        answerField.addTextChangedListener(this);
        answerField.setText("");
        setKeyboardVisible(true);
        ((FrameLayout.LayoutParams) answerField.getLayoutParams()).height = 2 * (int) getActivity().getResources().getDimension(R.dimen.answer_text_size);
        answerField.setOnKeyListener(new AnswerKeyListener(this));
        // A restored round that had already ended shows the solution straight away.
        if (isGameOver)
            showSolution();
        // This replaces the listener set a few lines earlier, so restart clicks reach
        // AnswerFieldClickListener and never this fragment's onClick.
        restartButton.setOnClickListener(new AnswerFieldClickListener(this));
        // restart button label
        TextView record = (TextView) view.findViewById(R.id.pons_restart_textview);
        record.setText(getResources().getString(R.string.restart_pons_game));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the round is over, typing cannot re-enable check or clear.
        if (answerField.getText().length() > 0 && !isGameOver) {
            clearButton.setVisibility(View.VISIBLE);
            checkButton.setEnabled(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            checkButton.setEnabled(false);
        }
        answerField.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the original arguments, so a recreated fragment keeps
        // its question instead of drawing a new random one.
        if (savedInstanceState != null) {
            loadState(savedInstanceState, true);
        } else {
            Bundle args = getArguments();
            if (args != null)
                loadState(args, false);
        }
        // With neither a saved state nor arguments, loadState never runs and the lists stay null.
        if (questionTexts == null || answerTexts == null) {
            throw new IllegalArgumentException("Fragment arguments are not set.");
        }
        // Game classes, including this one
        gameClasses = new Class[5];
        gameClasses[0] = MemoryGameFragment.class;
        gameClasses[1] = WordCombinatorFragment.class;
        gameClasses[2] = MenuFragment.class;
        gameClasses[3] = AlphabetSoupFragment.class;
        gameClasses[4] = WordQuizFragment.class;
    }

    /**
     * Only valid after onCreateView has set rootView.
     */
    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("question", questionTexts);
        outState.putStringArrayList("answer", answerTexts);
        outState.putStringArray("answers", answerArray);
        outState.putBoolean("isGameOver", isGameOver);
        outState.putSerializable("waytranslations", wayTranslations);
        outState.putSerializable("translates", translations);
        outState.putSerializable("questions", questionArray);
        // The int is boxed as an Integer here; loadState still reads it back with getInt.
        outState.putSerializable("quest_num", questionNum);
    }

    /**
     * Hiding uses the decor view's window token and drops focus. Showing requests focus first,
     * because the input method serves the focused view.
     */
    public final void setKeyboardVisible(boolean visible) {
        if (!visible) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            answerField.clearFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            answerField.requestFocus();
            imm.showSoftInput(answerField, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        answerField.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_button:
                boolean isCorrect = false;
                // With no dictionary loaded, no comparison runs and the answer counts as wrong.
                Dictionary dictionary = LaunchApplication.instance.getDictionaryHolder().getDictionary();
                if (dictionary != null) {
                    // Every accepted answer is tried, and any result of 0 marks the input correct.
                    for (int i = 0; i < answerTexts.size(); i++) {
                        int cs = 0;
                        // An accepted answer beginning with an uppercase letter goes through
                        // compareExact, others through compare; an answer that is empty after
                        // trimming would make charAt(0) throw.
                        if (Character.isUpperCase(answerTexts.get(i).trim().charAt(0))) {
                            cs = dictionary.compareExact(answerField.getText().toString(), answerTexts.get(i));
                        } else {
                            cs = dictionary.compare(answerField.getText().toString(), answerTexts.get(i));
                        }
                        if (cs == 0) {
                            isCorrect = true;
                        }
                    }
                }
                stateImage = (ImageView) findView(R.id.imagewinstate);
                // Padding is saved before the background change because the new drawable would
                // replace it.
                int paddingRight = answerField.getPaddingRight();
                int paddingLeft = answerField.getPaddingLeft();

                if (isCorrect) {
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_correct);
                    answerField.setPadding(paddingLeft, 0, paddingRight, 0);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
                } else {
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
                    answerField.setPadding(paddingLeft, 0, paddingRight, 0);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);
                }
                // Hidden for the one-second feedback; ReplaceWithGameRunnable or
                // EnableSolutionButtonRunnable shows it again.
                getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
                if (isCorrect) {
                    solutionButton.setEnabled(false);
                    // Removing the listener means this check button cannot fire again while the
                    // game-over fragment is being added.
                    v.setOnClickListener(null);
                    v.postDelayed(new ReplaceWithGameRunnable(this), 1000);
                } else {
                    // A wrong answer resets the field after a second; the solution button stays
                    // disabled until then.
                    v.postDelayed(new ResetAnswerFieldRunnable(this), 1000);
                    solutionButton.setEnabled(false);
                    solutionButton.postDelayed(new EnableSolutionButtonRunnable(this), 1000);
                }
                // Check stays disabled until the text changes again, which on the wrong path
                // happens when the reset clears the field.
                checkButton.setEnabled(false);

                break;
            case R.id.solution_button:
                // The flag is set before showSolution so that its setText reaches afterTextChanged
                // with the round already over.
                isGameOver = true;
                setKeyboardVisible(false);
                showSolution();
                final Handler handler = new Handler();
                handler.postDelayed(new RevealSolutionRunnable(this), 300);
                break;
            case R.id.clear_button:
                answerField.setText("");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The keyboard is shown only in portrait while the round is running; landscape or a
        // finished round hides it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isGameOver) {
            setKeyboardVisible(true);
            return;
        }
        setKeyboardVisible(false);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(s)) {
            // Empty-field size comes from the shorter screen side with integer division; at 1080
            // px that is 1080 / 35 = 30 px on tablets and 1080 / 25 = 43 px otherwise.
            answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.isTablet ? screenWidth / 35 : screenWidth / 25);
        } else {
            answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.answer_text_size));
        }
    }

    /**
     * Ends the round in the UI: check, clear and solution are removed, restart appears, and the
     * field becomes a multi-line, disabled list of the answers.
     */
    public final void showSolution() {
        solutionButton.setEnabled(false);
        solutionButton.setVisibility(View.GONE);
        checkButton.setEnabled(false);
        checkButton.setVisibility(View.GONE);
        clearButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        String str = "";
        // Several answers become bullet lines with no trailing newline, e.g. ["run", "go"] gives
        // "• run\n• go"; a single answer is shown plain, and at least one must exist.
        if (answerTexts.size() > 1) {
            for (int i = 0; i < answerTexts.size(); i++) {
                int finalList = answerTexts.size() - 1;
                str += "\u2022 " + (i != finalList ? (answerTexts.get(i) + "\n") : answerTexts.get(i));
            }
        } else {
            str = answerTexts.get(0);
        }

        answerField.setText(str);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findView(R.id.answer_text_field).getLayoutParams();
        // The height grows with the answer count: three answers at a 24 px text size give 3 × 48 =
        // 144 px.
        layoutParams.height = answerTexts.size() * ((int) getActivity().getResources().getDimension(R.dimen.answer_text_size) * 2);
        answerField.setEnabled(false);

    }

}
